package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of the ExecutionObject for GenerateConstraints
 * database procedure.  The ExecutionObject is designed to be executed
 * against a JDBC Connection by calling the performExecution method
 * normally via the execute method of the DataAccessManager
 * implementation.
 */
public class ExecutionObjectGenerateConstraintsImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectGenerateConstraints
{
	/**
	 * @see ExecutionObjectGenerateConstraints#setTableName
	 */
	private String parameterTableName = null;
	
	/**
	 * @see ExecutionObjectGenerateConstraints#setKeyType
	 */
	private String parameterKeyType = null;
	
	/**
	 * @see ExecutionObjectGenerateConstraints#setAbortOnFailInd
	 */
	private int parameterAbortOnFailInd = 0;
	
	/**
	 * @see ExecutionObjectGenerateConstraints#getCreateCount
	 */
	private int parameterCreateCount = 0;
	
	/**
	 * @see ExecutionObjectGenerateConstraints#getFailedCount
	 */
	private int parameterFailedCount = 0;
	
	/**
	 * @see ExecutionObjectGenerateConstraints#getErrorMessage
	 */
	private String parameterErrorMessage = null;
	
	/**
	 * @see ExecutionObjectGenerateConstraints#getRC
	 */
	private int parameterRC = 0;

	/**
	 * @see ExecutionObjectGenerateConstraints#setSetFKInd
	 */
	private int parameterSetFKInd = 0;

	/**
	 * Log4j Logger object used to log messages for this class.
	 */
	private static Logger log =
			Logger.getLogger(ExecutionObjectGenerateConstraints.class);

	/**
	 * Default constructor that will set the ExecutionObjectType on the
	 * super class.
	 */
	public ExecutionObjectGenerateConstraintsImpl()
	{
		// The type tag identifies this object as the generate_constraints execution to the data
		// access manager.
		setType(ExecutionObjectType.GENERATE_CONSTRAINTS);
	}

	/**
	 * Calls generate_constraints with inputs in slots 1 to 3 and 8 and outputs in slots 4 to 7,
	 * then throws DataAccessException when RC is nonzero; the counts and message stay stored for
	 * the getters either way.
	 */
	@Override
	protected void performExecution(Connection connection) throws Exception
	{
		// Setup procedure naming
		String procPrefix = "cmxut";

		// Override procedure naming on a per database basis.
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			// On DB2 the database name replaces the "cmxut" schema prefix.
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";

		// Create the procedure object.
		CallableStatement procGenerateConstraints =
				connection.prepareCall("{ call " + procPrefix + "generate_constraints( ?, ?, ?, ?, ?, ?, ?, ? )}");
		// The try begins right after prepareCall so the finally block always closes a statement
		// that really exists.
		try
		{
			// Set the input parameters for generate_constraints.
			procGenerateConstraints.setString(1, parameterTableName);
			log.debug("Parameter TableName = " + parameterTableName);
			procGenerateConstraints.setString(2, parameterKeyType);
			log.debug("Parameter KeyType = " + parameterKeyType);
			procGenerateConstraints.setInt(3, parameterAbortOnFailInd);
			log.debug("Parameter AbortOnFailInd = " + parameterAbortOnFailInd);
			// SetFKInd is the eighth parameter, after the outputs, so its index must not be
			// renumbered along with the inputs in slots 1 to 3.
			procGenerateConstraints.setInt(8, parameterSetFKInd);
			log.debug("Parameter SetFKInd = " + parameterSetFKInd);
			// Setup the output parameters for generate_constraints.
			procGenerateConstraints.registerOutParameter(4, Types.INTEGER);
			procGenerateConstraints.registerOutParameter(5, Types.INTEGER);
			procGenerateConstraints.registerOutParameter(6, Types.VARCHAR);
			procGenerateConstraints.registerOutParameter(7, Types.INTEGER);

			// Execute the procedure.
			procGenerateConstraints.execute();

			// Clear the non-error warnings.
			procGenerateConstraints.clearWarnings();

			// Prepare storage variable
			String errorMessage;
			
			// Set the parameterCreateCount with the value of output parameter
			// CreateCount.
			parameterCreateCount = procGenerateConstraints.getInt(4);
			// CreateCount and FailedCount are kept even when RC later causes a throw, so callers
			// can inspect partial results.
			log.debug("Out parameter value CreateCount = " + parameterCreateCount);

			// Set the parameterFailedCount with the value of output parameter
			// FailedCount.
			parameterFailedCount = procGenerateConstraints.getInt(5);
			log.debug("Out parameter value FailedCount = " + parameterFailedCount);

			// Set the parameterErrorMessage with the value of output parameter
			// ErrorMessage.
			parameterErrorMessage = procGenerateConstraints.getString(6);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);

			// Set the parameterRC with the value of output parameter
			// RC.
			parameterRC = procGenerateConstraints.getInt(7);
			log.debug("Out parameter value RC = " + parameterRC);
			// Only this local copy gets the fallback text; getErrorMessage returns exactly what
			// the procedure gave back, which may be null.
			errorMessage = parameterErrorMessage;
			// The failed count alone never raises an error; only a nonzero RC throws.
			if (parameterRC != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure GenerateConstraints.";
				}
				// The RC value is carried into the exception as its code.
				throw new DataAccessException(parameterRC, errorMessage,
						procPrefix + "generate_constraints", null, false);
			}
		}
		finally
		{
			// Attempt to close the callable statement because the
			// database connection may be from a pool and not physically
			// closed by the close call.
			try
			{
				// Close errors are swallowed so that cleanup cannot replace an exception raised in
				// the try.
				procGenerateConstraints.close();
			}
			// Should swallow the exception and log it at the warn level
			// to allow the program to continue.  Cleanup failed but the
			// procedure finshed normally.
			catch (SQLException exception)
			{
				log.warn("Unable to close callable statement for GenerateConstraints during cleanup.",
						exception);
			}
		}
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#setTableName
	 */
	@Override
	public void setTableName(String parameterTableName)
	{
		this.parameterTableName = parameterTableName;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#getTableName
	 */
	@Override
	public String getTableName()
	{
		return this.parameterTableName;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#setKeyType
	 */
	@Override
	public void setKeyType(String parameterKeyType)
	{
		this.parameterKeyType = parameterKeyType;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#getKeyType
	 */
	@Override
	public String getKeyType()
	{
		return this.parameterKeyType;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#setAbortOnFailInd
	 */
	@Override
	public void setAbortOnFailInd(int parameterAbortOnFailInd)
	{
		this.parameterAbortOnFailInd = parameterAbortOnFailInd;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#getAbortOnFailInd
	 */
	@Override
	public int getAbortOnFailInd()
	{
		return this.parameterAbortOnFailInd;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#getCreateCount
	 */
	@Override
	public int getCreateCount()
	{
		return this.parameterCreateCount;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#getFailedCount
	 */
	@Override
	public int getFailedCount()
	{
		return this.parameterFailedCount;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#getErrorMessage
	 */
	@Override
	public String getErrorMessage()
	{
		return this.parameterErrorMessage;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#getRC
	 */
	@Override
	public int getRC()
	{
		return this.parameterRC;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#setSetFKInd
	 */
	@Override
	public void setSetFKInd(int parameterSetFKInd)
	{
		this.parameterSetFKInd = parameterSetFKInd;
	}

	/**
	 * @see ExecutionObjectGenerateConstraints#getSetFKInd
	 */
	@Override
	public int getSetFKInd()
	{
		return this.parameterSetFKInd;
	}
}
