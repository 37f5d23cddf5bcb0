package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of the ExecutionObject for GetAllTrustScore database procedure.
 * The ExecutionObject is designed to be executed against a JDBC Connection by
 * calling the performExecution method normally via the execute method of the
 * DataAccessManager implementation.
 */
public class ExecutionObjectGetAllTrustScoreImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectGetAllTrustScore
{
	/**
	 * @see ExecutionObjectGetAllTrustScore#setRowIdColumnList
	 */
	private String parameterRowIdColumnList = null;

	/**
	 * @see ExecutionObjectGetAllTrustScore#setRowIdObject
	 */
	private String parameterRowIdObject = null;

	/**
	 * @see ExecutionObjectGetAllTrustScore#setRowIdXref
	 */
	private String parameterRowIdXref = null;

	/**
	 * @see ExecutionObjectGetAllTrustScore#getBaseObjectTrustList
	 */
	private String parameterBaseObjectTrustList = null;

	/**
	 * @see ExecutionObjectGetAllTrustScore#getXrefTrustList
	 */
	private String parameterXrefTrustList = null;

	/**
	 * @see ExecutionObjectGetAllTrustScore#getOutErrorMessage
	 */
	private String parameterOutErrorMessage = null;

	/**
	 * @see ExecutionObjectGetAllTrustScore#getRc
	 */
	private int parameterRc = 0;
	
	/**
	 * Log4j Logger object used to log messages for this class.
	 */
	private static Logger log = Logger.getLogger(ExecutionObjectGetAllTrustScore.class);

	/**
	 * Default constructor that will set the ExecutionObjectType on the super
	 * class.
	 */
	public ExecutionObjectGetAllTrustScoreImpl()
	{
		// The type tag marks this object as the get_all_trust_score execution.
		setType(ExecutionObjectType.GET_ALL_TRUST_SCORE);
	}

	/**
	 * Calls get_all_trust_score with three inputs and four outputs, stores the two trust lists,
	 * the message and Rc, and throws when Rc is nonzero.
	 */
	@Override
	protected void performExecution(Connection connection) throws Exception
	{
		// Setup procedure naming
		String procPrefix = "cmx";

		// Override procedure naming on a per database basis.
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
		{
			// The Oracle branch assigns the same "cmx" value as the default, so it leaves the
			// prefix unchanged.
			procPrefix = "cmx";
		}

		// This DB2 check comes after the Oracle check and takes precedence, replacing the schema
		// with the database name.
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		// The dot is appended once, after all database-specific choices are made.
		procPrefix = procPrefix + ".";

		// Create the procedure object.
		CallableStatement procGetAllTrustScore = connection.prepareCall("{ call "
				+ procPrefix + "get_all_trust_score( ?, ?, ?, ?, ?, ?, ? )}");
		// The try starts right after prepareCall so the statement is closed on every exit path.
		try
		{
			// Set the input parameters for get_all_trust_score.
			procGetAllTrustScore.setString(1, parameterRowIdColumnList);
			log.debug("Parameter RowIdColumnList = " + parameterRowIdColumnList);
			procGetAllTrustScore.setString(2, parameterRowIdObject);
			log.debug("Parameter RowIdObject = " + parameterRowIdObject);
			procGetAllTrustScore.setString(3, parameterRowIdXref);
			log.debug("Parameter RowIdXref = " + parameterRowIdXref);

			// Setup the output parameters for get_all_trust_score.
			procGetAllTrustScore.registerOutParameter(4, Types.VARCHAR);
			// Slots 4 to 7 are, in order, the base object trust list, the xref trust list, the
			// error message and Rc, matching the procedure's parameter order.
			procGetAllTrustScore.registerOutParameter(5, Types.VARCHAR);
			procGetAllTrustScore.registerOutParameter(6, Types.VARCHAR);
			procGetAllTrustScore.registerOutParameter(7, Types.INTEGER);

			// Execute the procedure.
			procGetAllTrustScore.execute();

			// Clear the non-error warnings.
			procGetAllTrustScore.clearWarnings();

			// Prepare storage variable
			String errorMessage;

			// Set the parameterBaseObjectTrustList with the value of output
			// parameter BaseObjectTrustList.
			parameterBaseObjectTrustList = procGetAllTrustScore.getString(4);
			log.debug("Out parameter value BaseObjectTrustList = "
					+ parameterBaseObjectTrustList);

			// Set the parameterXrefTrustList with the value of output parameter
			// XrefTrustList.
			parameterXrefTrustList = procGetAllTrustScore.getString(5);
			log.debug("Out parameter value XrefTrustList = "
					+ parameterXrefTrustList);

			// Set the parameterOutErrorMessage with the value of output
			// parameter OutErrorMessage.
			parameterOutErrorMessage = procGetAllTrustScore.getString(6);
			// The stored OutErrorMessage stays exactly as returned, null included; the default
			// text applies only to the exception.
			log.debug("Out parameter value OutErrorMessage = "
					+ parameterOutErrorMessage);

			// Set the parameterRc with the value of output parameter Rc.
			parameterRc = procGetAllTrustScore.getInt(7);
			log.debug("Out parameter value Rc = " + parameterRc);
			errorMessage = parameterOutErrorMessage;
			// Any nonzero Rc is treated as failure, and the trust lists read above remain
			// available through the getters.
			if (parameterRc != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure GetAllTrustScore.";
				}
				// The exception carries Rc and the fully prefixed procedure name.
				throw new DataAccessException(parameterRc, errorMessage,
						procPrefix + "get_all_trust_score", null, false);
			}
		}
		finally
		{
			// Attempt to close the callable statement because the
			// database connection may be from a pool and not physically
			// closed by the close call.
			try
			{
				// A close failure is logged at warn level and never propagates.
				procGetAllTrustScore.close();
			}
			// Should swallow the exception and log it at the warn level
			// to allow the program to continue. Cleanup failed but the
			// procedure finshed normally.
			catch (SQLException exception)
			{
				log.warn("Unable to close callable statement for GetAllTrustScore during cleanup.", exception);
			}
		}
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#setRowIdColumnList
	 */
	@Override
	public void setRowIdColumnList(String parameterRowIdColumnList)
	{
		this.parameterRowIdColumnList = parameterRowIdColumnList;
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#getRowIdColumnList
	 */
	@Override
	public String getRowIdColumnList()
	{
		return this.parameterRowIdColumnList;
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#setRowIdObject
	 */
	@Override
	public void setRowIdObject(String parameterRowIdObject)
	{
		this.parameterRowIdObject = parameterRowIdObject;
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#getRowIdObject
	 */
	@Override
	public String getRowIdObject()
	{
		return this.parameterRowIdObject;
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#setRowIdXref
	 */
	@Override
	public void setRowIdXref(String parameterRowIdXref)
	{
		this.parameterRowIdXref = parameterRowIdXref;
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#getRowIdXref
	 */
	@Override
	public String getRowIdXref()
	{
		return this.parameterRowIdXref;
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#getBaseObjectTrustList
	 */
	@Override
	public String getBaseObjectTrustList()
	{
		return this.parameterBaseObjectTrustList;
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#getXrefTrustList
	 */
	@Override
	public String getXrefTrustList()
	{
		return this.parameterXrefTrustList;
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#getOutErrorMessage
	 */
	@Override
	public String getOutErrorMessage()
	{
		return this.parameterOutErrorMessage;
	}

	/**
	 * @see ExecutionObjectGetAllTrustScore#getRc
	 */
	@Override
	public int getRc()
	{
		return this.parameterRc;
	}
}
