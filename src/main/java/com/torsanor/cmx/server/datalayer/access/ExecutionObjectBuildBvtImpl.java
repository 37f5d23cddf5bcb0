package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class ExecutionObjectBuildBvtImpl
	extends DataAccessExecutionObjectAdapter
	implements ExecutionObjectBuildBvt
{

	/** See <code>getRowIdTable</code> and <code>setRowIdTable</code> for a description of this parameter. */
	private String parameterRowIdTable = null;
	/** See <code>getGroupIdList</code> and <code>setGroupIdList</code> for a description of this parameter. */
	private String parameterGroupIdList = null;
	/** See <code>getUserName</code> and <code>setUserName</code> for a description of this parameter. */
	private String parameterUserName = null;
	/** See <code>getBvt</code> for a description of this parameter. */
	private String parameterBvt = null;
	/** See <code>getLineage</code> for a description of this parameter. */
	private String parameterLineage = null;
	/** See <code>getBvtCount</code> for a description of this parameter. */
	private int parameterBvtCount = 0;
	/** See <code>getOutErrorMessage</code> for a description of this parameter. */
	private String parameterOutErrorMessage = null;
	/** See <code>getRc</code> for a description of this parameter. */
	private int parameterRc = 0;
	/** See <code>getIncludePending</code> and <code>setIncludePending</code> for a description of this parameter. */
	private int parameterIncludePending = 0;
	/** See <code>getUseXref</code> and <code>setUseXref</code> for a description of this parameter. */
	private int parameterUseXref = 0;
	/** See <code>getEffectiveDate</code> and <code>setEffectiveDate</code> for a description of this parameter. */
	private Timestamp parameterEffectiveDate = null;
	/** See <code>getHistoryDate</code> and <code>setHistoryDate</code> for a description of this parameter. */
	private Timestamp parameterHistoryDate = null;
	
	
	/** Logger */
	private static Logger log = Logger.getLogger( ExecutionObjectBuildBvt.class );
	
	
	/**
	 * Constructor
	 */
	public ExecutionObjectBuildBvtImpl()
	{
		// Set type on super class.
		setType( ExecutionObjectType.BUILD_BVT );
		
	}


	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
	 */
	protected void performExecution( Connection connection )
		throws Exception
	{

		// Set to the default name and only change it if it's a Db2 or Oracle connection.
		String procName = "cmx";
		// Oracle uses a different qualifier from the default.
		if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) )
		{
			procName = "cmxbv";
		}
		// This check runs after the Oracle check, so for a Db2 connection the database name wins
		// over both fixed prefixes.
		if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
		{
			procName = getConnectionData().getDatabaseName();
		}
		// Example: an Oracle connection produces "cmxbv.get_bvt", and any non-Db2, non-Oracle
		// connection produces "cmx.get_bvt".
		procName += ".";

		// Prepared before the try block, so a failed prepare leaves nothing for the finally block
		// to close.
		CallableStatement procBuildBvt =
			connection.prepareCall( "{ call " + procName + "get_bvt( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}" );

		try
		{
			procBuildBvt.setString( 1, parameterRowIdTable );
			log.debug( "Parameter RowIdTable = " + parameterRowIdTable );
			procBuildBvt.setString( 2, parameterGroupIdList );
			log.debug( "Parameter GroupIdList = " + parameterGroupIdList );
			procBuildBvt.setString( 3, parameterUserName );
			log.debug( "Parameter UserName = " + parameterUserName );
			// Inputs take slots 1–3 and 9–12; slots 4–8 are outputs. The positions must match the
			// procedure's signature exactly.
			procBuildBvt.setInt( 9, parameterIncludePending );
			log.debug( "Parameter IncludePending = " + parameterIncludePending );
			procBuildBvt.setInt( 10, parameterUseXref );
			log.debug( "Parameter UseXref = " + parameterUseXref );
			// Null timestamps are passed straight through; nothing here substitutes a default
			// date.
			procBuildBvt.setTimestamp( 11, parameterEffectiveDate );
			log.debug( "Parameter EffectiveDate = " + parameterEffectiveDate );
			procBuildBvt.setTimestamp( 12, parameterHistoryDate );
			log.debug( "Parameter HistoryDate = " + parameterHistoryDate );

			// Slots 4–8 return, in order: the bvt, the lineage, the count, the error message and
			// the return code.
			procBuildBvt.registerOutParameter( 4, java.sql.Types.VARCHAR );
			procBuildBvt.registerOutParameter( 5, java.sql.Types.VARCHAR );
			procBuildBvt.registerOutParameter( 6, java.sql.Types.INTEGER );
			procBuildBvt.registerOutParameter( 7, java.sql.Types.VARCHAR );
			procBuildBvt.registerOutParameter( 8, java.sql.Types.INTEGER );

			// Out values are only available after execute returns.
			procBuildBvt.execute();

			procBuildBvt.clearWarnings();

			String errorNotificationStr = null;

			parameterBvt = procBuildBvt.getString( 4 );
			log.debug( "Out parameter value Bvt = " + parameterBvt );
			parameterLineage = procBuildBvt.getString( 5 );
			log.debug( "Out parameter value Lineage = " + parameterLineage );
			parameterBvtCount = procBuildBvt.getInt( 6 );
			log.debug( "Out parameter value BvtCount = " + parameterBvtCount );
			parameterOutErrorMessage = procBuildBvt.getString( 7 );
			log.debug( "Out parameter value OutErrorMessage = " + parameterOutErrorMessage );
			// Every out value, including the error text and code, is stored before the failure
			// check, so the getters stay valid after an exception.
			parameterRc = procBuildBvt.getInt( 8 );
			log.debug( "Out parameter value Rc = " + parameterRc );

			// process out parameters for errors, etc.
			errorNotificationStr = parameterOutErrorMessage;
			// Only a non-zero rc is treated as a failure. The bvt and count are kept either way.
			if ( ( parameterRc != 0 ) )
			{
				if ( errorNotificationStr == null )
				{
					// Fallback message, used when the procedure fails without supplying its own
					// text.
					errorNotificationStr = "Error executing procedure BuildBvt.";
				}

				// The qualified procedure name, such as "cmxbv.get_bvt", is passed into the
				// exception.
				throw new DataAccessException(
					parameterRc,
					errorNotificationStr,
					procName + "get_bvt",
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
				// A close failure is only logged, so the original exception, if any, still
				// propagates.
				procBuildBvt.close();
			}
			catch ( SQLException re )
			{
				log.warn( "Unable to close callable statement for BuildBvt during cleanup.", re );
			}
		}

	}

	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#setRowIdTable( String )
	 */
	public void setRowIdTable( String parameterRowIdTable )
	{
		this.parameterRowIdTable = parameterRowIdTable;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getRowIdTable()
	 */
	public String getRowIdTable()
	{
		return parameterRowIdTable;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#setGroupIdList( String )
	 */
	public void setGroupIdList( String parameterGroupIdList )
	{
		this.parameterGroupIdList = parameterGroupIdList;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getGroupIdList()
	 */
	public String getGroupIdList()
	{
		return parameterGroupIdList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#setUserName( String )
	 */
	public void setUserName( String parameterUserName )
	{
		this.parameterUserName = parameterUserName;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getUserName()
	 */
	public String getUserName()
	{
		return parameterUserName;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getBvt()
	 */
	public String getBvt()
	{
		return parameterBvt;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getLineage()
	 */
	public String getLineage()
	{
		return parameterLineage;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getBvtCount()
	 */
	public int getBvtCount()
	{
		return parameterBvtCount;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getOutErrorMessage()
	 */
	public String getOutErrorMessage()
	{
		return parameterOutErrorMessage;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getRc()
	 */
	public int getRc()
	{
		return parameterRc;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#setIncludePending( int )
	 */
	public void setIncludePending( int parameterIncludePending )
	{
		this.parameterIncludePending = parameterIncludePending;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getIncludePending()
	 */
	public int getIncludePending()
	{
		return parameterIncludePending;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#setUseXref( int )
	 */
	public void setUseXref( int parameterUseXref )
	{
		this.parameterUseXref = parameterUseXref;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getUseXref()
	 */
	public int getUseXref()
	{
		return parameterUseXref;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#setEffectiveDate( Timestamp )
	 */
	public void setEffectiveDate( Timestamp parameterEffectiveDate )
	{
		this.parameterEffectiveDate = parameterEffectiveDate;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getEffectiveDate()
	 */
	public Timestamp getEffectiveDate()
	{
		return parameterEffectiveDate;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#setHistoryDate( java.sql.Timestamp )
	 */
	public void setHistoryDate( Timestamp parameterHistoryDate )
	{
		this.parameterHistoryDate = parameterHistoryDate;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#getHistoryDate()
	 */
	public Timestamp getHistoryDate()
	{
		return parameterHistoryDate;
	}


}
