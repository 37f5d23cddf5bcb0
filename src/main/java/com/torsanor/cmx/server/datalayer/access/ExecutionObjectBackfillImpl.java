package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ExecutionObjectBackfillImpl
	extends DataAccessExecutionObjectAdapter
	implements ExecutionObjectBackfill
{

	/** See <code>getTableName</code> and <code>setTableName</code> for a description of this parameter. */
	private String parameterTableName = null;
	/** See <code>getRowidObjectTable</code> and <code>setRowidObjectTable</code> for a description of this parameter. */
	private String parameterRowidObjectTable = null;
	/** See <code>getErrorMessage</code> for a description of this parameter. */
	private String parameterErrorMessage = null;
	/** See <code>getReturnCode</code> for a description of this parameter. */
	private int parameterReturnCode = 0;
	/** See <code>getUsageType</code> and <code>setUsageType</code> for a description of this parameter. */
	private String parameterUsageType = null;

	/** Logger */
	private static Logger log = Logger.getLogger( ExecutionObjectBackfill.class );
	
	
	/**
	 * Constructor
	 */
	public ExecutionObjectBackfillImpl()
	{
		// Set type on super class.
		setType( ExecutionObjectType.BACKFILL );
		
	}


	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
	 */
	protected void performExecution( Connection connection )
		throws Exception
	{

		// Set to the default name and only change it if it's a Db2 connection.
		String procPrefix = "cmxzdt";
		// Db2 connections use the database name as the procedure qualifier. Every other database
		// uses the fixed prefix.
		if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix += ".";

		// Prepared outside the try block, so the finally block only runs once a statement exists
		// to close.
		CallableStatement procBackfill =
			connection.prepareCall( "{ call " + procPrefix + "backfill_api( ?, ?, ?, ?, ? )}" );

		try
		{
			procBackfill.setString( 1, parameterTableName );
			log.debug( "Parameter TableName = " + parameterTableName );
			procBackfill.setString( 2, parameterRowidObjectTable );
			log.debug( "Parameter RowidObjectTable = " + parameterRowidObjectTable );
			// Slot 5 is the usage type. Slots 3 and 4 are outputs, so the inputs are not numbered
			// in sequence.
			procBackfill.setString( 5, parameterUsageType );
			log.debug( "Parameter UsageType = " + parameterUsageType );

			procBackfill.registerOutParameter( 3, java.sql.Types.VARCHAR );
			procBackfill.registerOutParameter( 4, java.sql.Types.INTEGER );

			// The out parameters registered above can only be read after this call.
			procBackfill.execute();

			procBackfill.clearWarnings();

			String errorNotificationStr = null;

			parameterErrorMessage = procBackfill.getString( 3 );
			log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
			// Both out values are kept in fields before the return code is checked, so callers can
			// still read them after a failure.
			parameterReturnCode = procBackfill.getInt( 4 );
			log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );

			// process out parameters for errors, etc.
			errorNotificationStr = parameterErrorMessage;
			// A non-zero return code raises an exception. A message with a zero code is stored
			// silently.
			if ( ( parameterReturnCode != 0 ) )
			{
				if ( errorNotificationStr == null )
				{
					// Default text used when the procedure gives a failure code but no message.
					errorNotificationStr = "Error executing procedure Backfill.";
				}

				throw new DataAccessException(
					parameterReturnCode,
					errorNotificationStr,
					procPrefix + "backfill_api",
					null,
					false
				);
			}

		}
		finally
		{
			// always close callable statement so that db resources are not left dangling
			try
			{
				// A close error is logged and swallowed, so it cannot mask an exception from the
				// call itself.
				procBackfill.close();
			}
			catch ( SQLException re )
			{
				log.warn( "Unable to close callable statement for Backfill during cleanup.", re );
			}
		}

	}

	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#setTableName( String )
	 */
	public void setTableName( String parameterTableName )
	{
		this.parameterTableName = parameterTableName;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#getTableName()
	 */
	public String getTableName()
	{
		return parameterTableName;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#setRowidObjectTable( String )
	 */
	public void setRowidObjectTable( String parameterRowidObjectTable )
	{
		this.parameterRowidObjectTable = parameterRowidObjectTable;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#getRowidObjectTable()
	 */
	public String getRowidObjectTable()
	{
		return parameterRowidObjectTable;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#getErrorMessage()
	 */
	public String getErrorMessage()
	{
		return parameterErrorMessage;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#getReturnCode()
	 */
	public int getReturnCode()
	{
		return parameterReturnCode;
	}


	/**
	 * Sets the usage type, indicating to the backfill procedure what kind of operation this
	 * is.
	 */
	public void setUsageType(  String parameterUsageType  )
	{
		this.parameterUsageType = parameterUsageType;
	}


	/**
	 * Returns the usage type.
	 *
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#setUsageType( String )
	 *
	 * @return The usage type.
	 */
	public String getUsageType()
	{
		return parameterUsageType;
	}

}
