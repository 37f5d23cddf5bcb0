package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of the ExecutionObject for GenerateBvtForTable
 * database procedure.  The ExecutionObject is designed to be executed
 * against a JDBC Connection by calling the performExecution method
 * normally via the execute method of the DataAccessManager
 * implementation.
 */
public class ExecutionObjectGenerateBvtForTableImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectGenerateBvtForTable
{
	/**
	 * @see ExecutionObjectGenerateBvtForTable#setRowidBo
	 */
	private String parameterRowidBo = null;
	
	/**
	 * @see ExecutionObjectGenerateBvtForTable#setXrefInputTableName
	 */
	private String parameterXrefInputTableName = null;
	
	/**
	 * @see ExecutionObjectGenerateBvtForTable#setAllowCommit
	 */
	private int parameterAllowCommit = 0;
	
	/**
	 * @see ExecutionObjectGenerateBvtForTable#setHistoryDate
	 */
	private Timestamp parameterHistoryDate = null;
	
	/**
	 * @see ExecutionObjectGenerateBvtForTable#getBvtTableName
	 */
	private String parameterBvtTableName = null;
	
	/**
	 * @see ExecutionObjectGenerateBvtForTable#getErrorMessage
	 */
	private String parameterErrorMessage = null;
	
	/**
	 * @see ExecutionObjectGenerateBvtForTable#getReturnCode
	 */
	private int parameterReturnCode = 0;
	
	/**
	 * Log4j Logger object used to log messages for this class.
	 */
	private static Logger log =
			Logger.getLogger(ExecutionObjectGenerateBvtForTable.class);

	/**
	 * Default constructor that will set the ExecutionObjectType on the
	 * super class.
	 */
	public ExecutionObjectGenerateBvtForTableImpl()
	{
		// The type tag is set once here so the data access manager can tell this execution object
		// apart from others sharing the same adapter base.
		setType(ExecutionObjectType.GENERATE_BVT_FOR_TABLE);
	}

	/**
	 * Calls generate_bvt_for_table with four inputs and three outputs, stores the outputs on this
	 * object, and throws DataAccessException when the return code is nonzero; the outputs remain
	 * readable through the getters even after that throw.
	 */
	@Override
	protected void performExecution(Connection connection) throws Exception
	{
		// Setup procedure naming
		String procPrefix = "cmxbv";

		// Override procedure naming on a per database basis.
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			// On DB2 the database name replaces the default "cmxbv" schema prefix, so the call
			// becomes, for example, "MYDB.generate_bvt_for_table".
			procPrefix = getConnectionData().getDatabaseName();
		}
		// The dot is appended only after the database-specific choice, so every branch yields
		// "prefix." exactly once.
		procPrefix = procPrefix + ".";

		// Create the procedure object.
		CallableStatement procGenerateBvtForTable =
				connection.prepareCall("{ call " + procPrefix + "generate_bvt_for_table( ?, ?, ?, ?, ?, ?, ? )}");
		// Everything after prepareCall sits inside this try so the statement is closed on every
		// path, including the throw for a nonzero return code.
		try
		{
			// Set the input parameters for generate_bvt_for_table.
			procGenerateBvtForTable.setString(1, parameterRowidBo);
			log.debug("Parameter RowidBo = " + parameterRowidBo);
			procGenerateBvtForTable.setString(2, parameterXrefInputTableName);
			log.debug("Parameter XrefInputTableName = " + parameterXrefInputTableName);
			// AllowCommit is passed as an int indicator rather than a boolean, and its default is
			// 0 when the setter is never called.
			procGenerateBvtForTable.setInt(3, parameterAllowCommit);
			log.debug("Parameter AllowCommit = " + parameterAllowCommit);
			// A null HistoryDate is passed through to the procedure as a SQL null.
			procGenerateBvtForTable.setTimestamp(4, parameterHistoryDate);
			log.debug("Parameter HistoryDate = " + parameterHistoryDate);

			// Setup the output parameters for generate_bvt_for_table.
			procGenerateBvtForTable.registerOutParameter(5, Types.VARCHAR);
			// Output positions 5 to 7 must match the order of the procedure signature: table name,
			// error message, return code.
			procGenerateBvtForTable.registerOutParameter(6, Types.VARCHAR);
			procGenerateBvtForTable.registerOutParameter(7, Types.INTEGER);

			// Execute the procedure.
			procGenerateBvtForTable.execute();

			// Clear the non-error warnings.
			procGenerateBvtForTable.clearWarnings();

			// Prepare storage variable
			String errorMessage;
			
			// Set the parameterBvtTableName with the value of output parameter
			// BvtTableName.
			parameterBvtTableName = procGenerateBvtForTable.getString(5);
			log.debug("Out parameter value BvtTableName = " + parameterBvtTableName);

			// Set the parameterErrorMessage with the value of output parameter
			// ErrorMessage.
			parameterErrorMessage = procGenerateBvtForTable.getString(6);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);

			// Set the parameterReturnCode with the value of output parameter
			// ReturnCode.
			parameterReturnCode = procGenerateBvtForTable.getInt(7);
			log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
			// The raw procedure message is kept in parameterErrorMessage; only this local copy
			// receives the default text, so getErrorMessage still returns null when the procedure
			// gave none.
			errorMessage = parameterErrorMessage;
			// Any nonzero code counts as failure; the code itself is carried into the exception
			// unchanged.
			if (parameterReturnCode != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure GenerateBvtForTable.";
				}
				// The exception names the fully prefixed procedure, so on DB2 it includes the
				// database name.
				throw new DataAccessException(parameterReturnCode, errorMessage,
						procPrefix + "generate_bvt_for_table", null, false);
			}
		}
  	finally
  	{
  		// Attempt to close the callable statement because the
  		// database connection may be from a pool and not physically
  		// closed by the close call.
  	  try
  	  {
  	  	// A close failure is only logged, so it never hides a DataAccessException that is already
  	  	// propagating.
  	  	procGenerateBvtForTable.close();
  	  }
  	  
  		// Should swallow the exception and log it at the warn level
  		// to allow the program to continue.  Cleanup failed but the
  		// procedure finshed normally.
  	  catch (SQLException e)
  	  {
  		  log.warn("Unable to close callable statement for GenerateBvtForTable during cleanup.", e);
  	  }
  	}
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#setRowidBo
	 */
	@Override
	public void setRowidBo(String parameterRowidBo)
	{
		this.parameterRowidBo = parameterRowidBo;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#getRowidBo
	 */
	@Override
	public String getRowidBo()
	{
		return this.parameterRowidBo;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#setXrefInputTableName
	 */
	@Override
	public void setXrefInputTableName(String parameterXrefInputTableName)
	{
		this.parameterXrefInputTableName = parameterXrefInputTableName;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#getXrefInputTableName
	 */
	@Override
	public String getXrefInputTableName()
	{
		return this.parameterXrefInputTableName;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#setAllowCommit
	 */
	@Override
	public void setAllowCommit(int parameterAllowCommit)
	{
		this.parameterAllowCommit = parameterAllowCommit;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#getAllowCommit
	 */
	@Override
	public int getAllowCommit()
	{
		return this.parameterAllowCommit;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#setHistoryDate
	 */
	@Override
	public void setHistoryDate(Timestamp parameterHistoryDate)
	{
		this.parameterHistoryDate = parameterHistoryDate;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#getHistoryDate
	 */
	@Override
	public Timestamp getHistoryDate()
	{
		return this.parameterHistoryDate;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#getBvtTableName
	 */
	@Override
	public String getBvtTableName()
	{
		return this.parameterBvtTableName;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#getErrorMessage
	 */
	@Override
	public String getErrorMessage()
	{
		return this.parameterErrorMessage;
	}

	/**
	 * @see ExecutionObjectGenerateBvtForTable#getReturnCode
	 */
	@Override
	public int getReturnCode()
	{
		return this.parameterReturnCode;
	}
}
