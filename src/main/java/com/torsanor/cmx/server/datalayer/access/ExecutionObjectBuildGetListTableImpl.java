package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ExecutionObjectBuildGetListTableImpl
	extends DataAccessExecutionObjectAdapter
	implements ExecutionObjectBuildGetListTable
{

	/** See <code>getUserRowId</code> and <code>setUserRowId</code> for a description of this parameter. */
	private String parameterUserRowId = null;
	/** See <code>getBaseObjectTableName</code> and <code>setBaseObjectTableName</code> for a description of this parameter. */
	private String parameterBaseObjectTableName = null;
	/** See <code>getGetListTableName</code> for a description of this parameter. */
	private String parameterGetListTableName = null;
	/** See <code>getGetListLimit</code> and <code>setGetListLimit</code> for a description of this parameter. */
	private int parameterGetListLimit = 0;
	/** See <code>getMatchColumnList</code> and <code>setMatchColumnList</code> for a description of this parameter. */
	private String parameterMatchColumnList = null;
	/** See <code>getMatchValueList</code> and <code>setMatchValueList</code> for a description of this parameter. */
	private String parameterMatchValueList = null;
	/** See <code>getSecurityIndicator</code> and <code>setSecurityIndicator</code> for a description of this parameter. */
	private int parameterSecurityIndicator = 0;


	/** Logger */
	private static Logger log = Logger.getLogger( ExecutionObjectBuildGetListTable.class );


	/**
	 * Constructor
	 */
	public ExecutionObjectBuildGetListTableImpl()
	{
		// Set type on super class.
		setType( ExecutionObjectType.BUILD_GET_LIST_TABLE );

	}



	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
	 */
	protected void performExecution( Connection connection )
		throws Exception
	{

		// Set to the default name and only change it if it's a Db2 connection.
		String procPrefix = "cmx";
		// Db2 connections use the database name as the qualifier; everything else uses the fixed
		// prefix.
		if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix += ".";

		// Prepared before the try block, so the finally block only runs once there is a statement
		// to close.
		CallableStatement procBuildGetListTable =
			connection.prepareCall( "{ call " + procPrefix + "getlist( ?, ?, ?, ?, ?, ?, ? )}" );

		try
		{
			procBuildGetListTable.setString( 1, parameterUserRowId );
			log.debug( "Parameter UserRowId = " + parameterUserRowId );
			procBuildGetListTable.setString( 2, parameterBaseObjectTableName );
			log.debug( "Parameter BaseObjectTableName = " + parameterBaseObjectTableName );
			// The limit is passed as given. A value of 0, the default, is sent unchanged.
			procBuildGetListTable.setInt( 4, parameterGetListLimit );
			log.debug( "Parameter GetListLimit = " + parameterGetListLimit );
			procBuildGetListTable.setString( 5, parameterMatchColumnList );
			log.debug( "Parameter MatchColumnList = " + parameterMatchColumnList );
			procBuildGetListTable.setString( 6, parameterMatchValueList );
			log.debug( "Parameter MatchValueList = " + parameterMatchValueList );
			// The interface lists 1 and 2 as the meaningful values. Any int is forwarded without a
			// check, including the default of 0.
			procBuildGetListTable.setInt( 7, parameterSecurityIndicator );
			log.debug( "Parameter SecurityIndicator = " + parameterSecurityIndicator );

			// Must use a Types.VARCHAR as input and output! Length is forced to 50 here.
			procBuildGetListTable.setString( 3, StringUtil.pad( "", 50 ) );
			// Slot 3 is bound as an input of 50 padded characters and also registered as an
			// output. The procedure writes the generated table name back into this slot.
			procBuildGetListTable.registerOutParameter( 3, java.sql.Types.VARCHAR );

			// The table name in slot 3 can only be read after this call.
			procBuildGetListTable.execute();

			procBuildGetListTable.clearWarnings();

			String errorNotificationStr = null;

			// No return code or error message is read here. Failures surface only as exceptions
			// thrown by the driver from execute.
			parameterGetListTableName = procBuildGetListTable.getString( 3 );
			log.debug( "Out parameter value GetListTableName = " + parameterGetListTableName );

		}
		finally
		{
			// always close callable statement so that db resources are not left dangling
			try
			{
				// A close failure is logged and ignored, so it never hides an exception from
				// execute.
				procBuildGetListTable.close();
			}
			catch ( SQLException re )
			{
				log.warn( "Unable to close callable statement for BuildGetListTable during cleanup.", re );
			}
		}

	}


	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#setUserRowId( String )
	 */
	public void setUserRowId( String parameterUserRowId )
	{
		this.parameterUserRowId = parameterUserRowId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#getUserRowId()
	 */
	public String getUserRowId()
	{
		return parameterUserRowId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#setBaseObjectTableName( String )
	 */
	public void setBaseObjectTableName( String parameterBaseObjectTableName )
	{
		this.parameterBaseObjectTableName = parameterBaseObjectTableName;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#getBaseObjectTableName()
	 */
	public String getBaseObjectTableName()
	{
		return parameterBaseObjectTableName;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#getGetListTableName()
	 */
	public String getGetListTableName()
	{
		return parameterGetListTableName;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#setGetListLimit( int )
	 */
	public void setGetListLimit( int parameterGetListLimit )
	{
		this.parameterGetListLimit = parameterGetListLimit;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#getGetListLimit()
	 */
	public int getGetListLimit()
	{
		return parameterGetListLimit;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#setMatchColumnList( String )
	 */
	public void setMatchColumnList( String parameterMatchColumnList )
	{
		this.parameterMatchColumnList = parameterMatchColumnList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#getMatchColumnList()
	 */
	public String getMatchColumnList()
	{
		return parameterMatchColumnList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#setMatchValueList( String )
	 */
	public void setMatchValueList( String parameterMatchValueList )
	{
		this.parameterMatchValueList = parameterMatchValueList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#getMatchValueList()
	 */
	public String getMatchValueList()
	{
		return parameterMatchValueList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#setSecurityIndicator( int )
	 */
	public void setSecurityIndicator( int parameterSecurityIndicator )
	{
		this.parameterSecurityIndicator = parameterSecurityIndicator;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildGetListTable#getSecurityIndicator()
	 */
	public int getSecurityIndicator()
	{
		return parameterSecurityIndicator;
	}


}
