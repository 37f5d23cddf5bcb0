package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of the ExecutionObject for GetCleanseMatchUrl database
 * procedure. The ExecutionObject is designed to be executed against a JDBC
 * Connection by calling the performExecution method normally via the execute
 * method of the DataAccessManager implementation.
 */
public class ExecutionObjectGetCleanseMatchUrlImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectGetCleanseMatchUrl
{
	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#setCleanseMatchServerType
	 */
	private String parameterCleanseMatchServerType = null;

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#setBatchOnline
	 */
	private String parameterBatchOnline = null;

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getUrl
	 */
	private String parameterUrl = null;

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getThreadCount
	 */
	private int parameterThreadCount = 0;

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getErrorMessage
	 */
	private String parameterErrorMessage = null;

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getRC
	 */
	private int parameterRC = 0;
	
	/**
	 * Log4j Logger object used to log messages for this class.
	 */
	private static Logger log =
			Logger.getLogger(ExecutionObjectGetCleanseMatchUrl.class);

	/**
	 * Default constructor that will set the ExecutionObjectType on the super
	 * class.
	 */
	public ExecutionObjectGetCleanseMatchUrlImpl()
	{
		// The type tag marks this object as the get_cleanse_match_url execution.
		setType(ExecutionObjectType.GET_CLEANSE_MATCH_URL);
	}

	/**
	 * Calls get_cleanse_match_url with two inputs and four outputs, stores the url, thread count,
	 * message and RC, and throws when RC is nonzero.
	 */
	@Override
	protected void performExecution(Connection connection) throws Exception
	{
		// Setup procedure naming
		String procPrefix = "cmx";

		// Override procedure naming on a per database basis.
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
		{
			// Unlike the other procedures here, Oracle uses its own "cmxcl" schema, while any
			// database that is neither Oracle nor DB2 keeps "cmx".
			procPrefix = "cmxcl";
		}

		// The DB2 check runs last, so on DB2 the database name always wins over both earlier
		// values.
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";

		// Create the procedure object.
		CallableStatement procGetCleanseMatchUrl =
				connection.prepareCall("{ call " + procPrefix + "get_cleanse_match_url( ?, ?, ?, ?, ?, ? )}");
		try
		{
			// Set the input parameters for get_cleanse_match_url.
			procGetCleanseMatchUrl.setString(1, parameterCleanseMatchServerType);
			log.debug("Parameter CleanseMatchServerType = " + parameterCleanseMatchServerType);
			procGetCleanseMatchUrl.setString(2, parameterBatchOnline);
			log.debug("Parameter BatchOnline = " + parameterBatchOnline);

			// Setup the output parameters for get_cleanse_match_url.
			procGetCleanseMatchUrl.registerOutParameter(3, Types.VARCHAR);
			// The output types alternate: slot 4 (thread count) and slot 6 (RC) are INTEGER, while
			// slots 3 and 5 are VARCHAR.
			procGetCleanseMatchUrl.registerOutParameter(4, Types.INTEGER);
			procGetCleanseMatchUrl.registerOutParameter(5, Types.VARCHAR);
			procGetCleanseMatchUrl.registerOutParameter(6, Types.INTEGER);

			// Execute the procedure.
			procGetCleanseMatchUrl.execute();

			// Clear the non-error warnings.
			procGetCleanseMatchUrl.clearWarnings();

			// Prepare storage variable
			String errorMessage;

			// Set the parameterUrl with the value of output parameter
			// Url.
			parameterUrl = procGetCleanseMatchUrl.getString(3);
			log.debug("Out parameter value Url = " + parameterUrl);

			// Set the parameterThreadCount with the value of output parameter
			// ThreadCount.
			parameterThreadCount = procGetCleanseMatchUrl.getInt(4);
			// ThreadCount is read with getInt, so a SQL null comes back as 0.
			log.debug("Out parameter value ThreadCount = " + parameterThreadCount);

			// Set the parameterErrorMessage with the value of output parameter
			// ErrorMessage.
			parameterErrorMessage = procGetCleanseMatchUrl.getString(5);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);

			// Set the parameterRC with the value of output parameter
			// RC.
			parameterRC = procGetCleanseMatchUrl.getInt(6);
			log.debug("Out parameter value RC = " + parameterRC);
			// The fallback text is applied only to this local copy, never to the stored
			// parameterErrorMessage.
			errorMessage = parameterErrorMessage;
			if (parameterRC != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure GetCleanseMatchUrl.";
				}
				// The exception carries RC and the fully prefixed procedure name, for example
				// "cmxcl.get_cleanse_match_url" on Oracle.
				throw new DataAccessException(parameterRC, errorMessage,
						procPrefix + "get_cleanse_match_url", null, false);
			}
		}
		finally
		{
			// Attempt to close the callable statement because the
			// database connection may be from a pool and not physically
			// closed by the close call.
			try
			{
				// A close failure is logged at warn level and does not replace any exception
				// already in flight.
				procGetCleanseMatchUrl.close();
			}
			// Should swallow the exception and log it at the warn level
			// to allow the program to continue. Cleanup failed but the
			// procedure finshed normally.
			catch (SQLException exception)
			{
				log.warn("Unable to close callable statement for GetCleanseMatchUrl during cleanup.", exception);
			}
		}
	}

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#setCleanseMatchServerType
	 */
	@Override
	public void setCleanseMatchServerType(String parameterCleanseMatchServerType)
	{
		this.parameterCleanseMatchServerType = parameterCleanseMatchServerType;
	}

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getCleanseMatchServerType
	 */
	@Override
	public String getCleanseMatchServerType()
	{
		return this.parameterCleanseMatchServerType;
	}

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#setBatchOnline
	 */
	@Override
	public void setBatchOnline(String parameterBatchOnline)
	{
		this.parameterBatchOnline = parameterBatchOnline;
	}

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getBatchOnline
	 */
	@Override
	public String getBatchOnline()
	{
		return this.parameterBatchOnline;
	}

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getUrl
	 */
	@Override
	public String getUrl()
	{
		return this.parameterUrl;
	}

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getThreadCount
	 */
	@Override
	public int getThreadCount()
	{
		return this.parameterThreadCount;
	}

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getErrorMessage
	 */
	@Override
	public String getErrorMessage()
	{
		return this.parameterErrorMessage;
	}

	/**
	 * @see ExecutionObjectGetCleanseMatchUrl#getRC
	 */
	@Override
	public int getRC()
	{
		return this.parameterRC;
	}
}
