/*
 * Gives data-layer operations a template to follow. Subclasses set a type, implement
 * performExecution and may opt out of a transaction. Callers set the executing user first and then
 * call execute, which opens a connection and passes it to performExecution. The type gives the
 * procedure name used in every log and error message in execute. The user name stamps the CREATOR
 * and UPDATED_BY columns in built statements.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Runs one performExecution per execute call on a fresh connection, and owns commit and rollback
 * when database transactions are on. Execution objects cross the wire to the beans that run them
 * (RepositoryTestingEjb); the connection is the server's, set at each execute.
 */
public abstract class DataAccessExecutionObjectAdapter implements DataAccessExecutionObject, DataAccessExecutionObjectControl, Serializable
{
	private ExecutionObjectType m_type = null;
	/**
	 * Being transient, this is not serialized. It is set only by execute, so it is null before the
	 * first execute.
	 */
	private transient ConnectionData m_connectionData = null;
	private String m_executingUserName = null;
	private String m_executingUserRowId = null;
	
	private static final Logger LOG = Logger.getLogger( DataAccessExecutionObjectAdapter.class );
	
	protected final void setType( ExecutionObjectType type )
	{
		m_type = type;
	}
	
	protected final ConnectionData getConnectionData()
	{
		return m_connectionData;
	}
	
	protected final SqlBuilderFactory getSqlBuilderFactory()
	{
		// This works only after execute has stored connection data that implements
		// ConnectionDataDetails. Otherwise the cast or the dereference throws.
		return ( (ConnectionDataDetails) m_connectionData ).getSqlBuilderFactory();
	}
	
	/**
	 * This should be overridden by implementations that do not need a transaction
	 * 
	 * @return Whether the implementation should be executed in a transaction
	 */
	protected boolean executeInTransaction()
	{
		return true;
	}
	
	protected abstract void performExecution( Connection connection ) throws Exception;
	
	protected void specifyCreator( InsertStatementBuilder insertStatement )
	{
		insertStatement.addToColumnList( "CREATOR" );
		insertStatement.addToValueList( m_executingUserName );
	}
	
	protected void specifyUpdatedBy( UpdateStatementBuilder updateStatement )
	{
		updateStatement.addValueToSet( "UPDATED_BY", m_executingUserName );
	}
	
	protected String getExecutingUser()
	{
		return m_executingUserName;
	}
	
	protected String getExecutingUserRowId()
	{
		return m_executingUserRowId;
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject#getProcedureName()
	 */
	public String getProcedureName()
	{
		// setType must have run first, or this throws a NullPointerException.
		return m_type.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject#getType()
	 */
	public ExecutionObjectType getType()
	{
		return m_type;
	}
	
	public final void setExecutingUser( String userName, String userRowId )
	{
		m_executingUserName = userName;
		m_executingUserRowId = userRowId;
	}
	
	public final void execute( ConnectionData connectionData ) throws DataAccessException
	{
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "Attempting to execute \"" + getProcedureName() + "\", useDBTx: " + connectionData.isUseDBTx() );
		}
		
		// This is stored before the connection opens so that performExecution can reach
		// getConnectionData and getSqlBuilderFactory.
		m_connectionData = connectionData;
		
		// try-with-resources closes the connection after any commit or rollback has run.
		try ( Connection connection = connectionData.getDatabaseConnection() )
		{
			try
			{
				if ( connectionData.isUseDBTx() )
				{
					// Auto-commit goes off when a transaction is wanted and on when it is not.
					// With DB transactions off, the connection's own setting is left alone.
					connection.setAutoCommit( !executeInTransaction() );
				}
				
				performExecution( connection );
				
				if ( connectionData.isUseDBTx() && executeInTransaction() )
				{
					connection.commit();
				}
			}
			catch ( Exception e )
			{
				LOG.error( "Execution failed.", e );
				
				try
				{
					// This mirrors the commit condition, so a rollback is tried only where a
					// commit would have been made.
					if ( connectionData.isUseDBTx() && executeInTransaction() )
					{
						connection.rollback();
					}
				}
				catch ( SQLException sqlException )
				{
					// A failed rollback is attached as suppressed, so the original failure stays
					// the cause.
					e.addSuppressed( new DataAccessException( sqlException, "Unable to rollback \"" + getProcedureName() + "\" connection successfully.", null ) );
				}
				
				throw new DataAccessException( e, "Unable to execute \"" + getProcedureName() + "\" due to execution error.", null, connectionData );
			}
		}
		catch ( SQLException e )
		{
			// This is reached when getting or closing the connection throws an SQLException.
			throw new DataAccessException( e, "Unable to execute \"" + getProcedureName() + "\" due to execution error.", null, connectionData );
		}
		
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "\"" + getProcedureName() + "\" executed successfully." );
		}
	}
}
