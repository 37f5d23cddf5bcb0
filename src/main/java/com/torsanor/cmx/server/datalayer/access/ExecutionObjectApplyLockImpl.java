package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Calls the acquire_lock stored procedure to apply a lock on objects.
 */
public class ExecutionObjectApplyLockImpl
	extends DataAccessExecutionObjectAdapter
	implements ExecutionObjectApplyLock
{

	/** See <code>getRowidTable</code> and <code>setRowidTable</code> for a description of this parameter. */
	private String parameterRowidTable = null;
	/** See <code>getExclusiveLockInd</code> and <code>setExclusiveLockInd</code> for a description of this parameter. */
	private int parameterExclusiveLockInd = 0;
	/** See <code>getCallingJobType</code> and <code>setCallingJobType</code> for a description of this parameter. */
	private String parameterCallingJobType = null;
	/** See <code>getCallingModuleName</code> and <code>setCallingModuleName</code> for a description of this parameter. */
	private String parameterCallingModuleName = null;
	/** See <code>getInteractionId</code> and <code>setInteractionId</code> for a description of this parameter. */
	private Long parameterInteractionId = new Long( -1 );
	/** See <code>getLockGroupStr</code> and <code>setLockGroupStr</code> for a description of this parameter. */
	private String parameterLockGroupStr = "null";
	/** See <code>getLockQuerySql</code> and <code>setLockQuerySql</code> for a description of this parameter. */
	private String parameterLockQuerySql = "null";
	/** See <code>getErrorMessage</code> for a description of this parameter. */
	private String parameterErrorMessage = null;
	/** See <code>getReturnCode</code> for a description of this parameter. */
	private int parameterReturnCode = 0;
	/** See <code>getLastLockInGroupInd</code> and <code>setLastLockInGroupInd</code> for a description of this parameter. */
	private int parameterLastLockInGroupInd = 0;


	/** Logger */
	private static Logger log = Logger.getLogger( ExecutionObjectApplyLock.class );
	
	
	/**
	 * Constructor
	 */
	public ExecutionObjectApplyLockImpl()
	{
		// Set type on super class.
		setType( ExecutionObjectType.APPLY_LOCK );
		
	}


	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
	 */
	protected void performExecution( Connection connection )
		throws Exception
	{

		// Set to the default name and only change it if it's a Db2 connection.
		String procPrefix = "cmxlock";
		// Stored procedures sit under a fixed schema prefix unless the connection is Db2, where
		// the database name is used as the qualifier instead.
		if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		// The dot is appended here, so the prefix is always joined to the procedure name as
		// "prefix.acquire_lock".
		procPrefix += ".";

		// The statement is prepared before the try block, so a failed prepareCall throws straight
		// out and the finally block never sees a null statement.
		CallableStatement procApplyLock =
			connection.prepareCall( "{ call " + procPrefix + "acquire_lock( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}" );

		try
		{
			procApplyLock.setString( 1, parameterRowidTable );
			log.debug( "Parameter RowidTable = " + parameterRowidTable );
			procApplyLock.setInt( 2, parameterExclusiveLockInd );
			log.debug( "Parameter ExclusiveLockInd = " + parameterExclusiveLockInd );
			procApplyLock.setString( 3, parameterCallingJobType );
			log.debug( "Parameter CallingJobType = " + parameterCallingJobType );
			procApplyLock.setString( 4, parameterCallingModuleName );
			log.debug( "Parameter CallingModuleName = " + parameterCallingModuleName );
			// A null interaction id is sent as SQL NULL, while the field's default of -1 is sent
			// as a real value.
			if ( parameterInteractionId == null )
			{
				procApplyLock.setNull( 5, java.sql.Types.INTEGER );
			}
			else
			{
				procApplyLock.setLong( 5, parameterInteractionId.longValue() );
			}
			log.debug( "Parameter InteractionId = " + parameterInteractionId );
			procApplyLock.setString( 6, parameterLockGroupStr );
			log.debug( "Parameter LockGroupStr = " + parameterLockGroupStr );
			procApplyLock.setString( 7, parameterLockQuerySql );
			log.debug( "Parameter LockQuerySql = " + parameterLockQuerySql );
			// Parameters are bound by position, not in order. Slot 10 is an input; slots 8 and 9
			// are outputs only.
			procApplyLock.setInt( 10, parameterLastLockInGroupInd );
			log.debug( "Parameter LastLockInGroupInd = " + parameterLastLockInGroupInd );

			// Slot 6 is both input and output: the lock group string goes in and the procedure's
			// value comes back in the same slot.
			procApplyLock.registerOutParameter( 6, java.sql.Types.VARCHAR );
			procApplyLock.registerOutParameter( 8, java.sql.Types.VARCHAR );
			procApplyLock.registerOutParameter( 9, java.sql.Types.INTEGER );

			// Output parameters can only be read after execute has returned.
			procApplyLock.execute();

			procApplyLock.clearWarnings();

			String errorNotificationStr = null;

			// The returned lock group replaces the field. If this object is executed again, it
			// sends the value from the previous call rather than the one set by the caller.
			parameterLockGroupStr = procApplyLock.getString( 6 );
			log.debug( "Out parameter value LockGroupStr = " + parameterLockGroupStr );
			parameterErrorMessage = procApplyLock.getString( 8 );
			log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
			// The error message and return code are stored before the check, so getErrorMessage
			// and getReturnCode show the failure even after the exception is thrown.
			parameterReturnCode = procApplyLock.getInt( 9 );
			log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );

			// process out parameters for errors, etc.
			errorNotificationStr = parameterErrorMessage;
			// Only a non-zero return code counts as failure. An error message that arrives with a
			// return code of 0 is kept but not thrown.
			if ( ( parameterReturnCode != 0 ) )
			{
				if ( errorNotificationStr == null )
				{
					// Fallback text, so the exception never carries a null message when the
					// procedure reports no message.
					errorNotificationStr = "Error executing procedure ApplyLock.";
				}

				// The qualified procedure name goes into the exception so the failing schema can
				// be identified.
				throw new DataAccessException(
					parameterReturnCode,
					errorNotificationStr,
					procPrefix + "acquire_lock",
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
				// A failure to close is only logged, so it never replaces an exception already
				// thrown from the try block.
				procApplyLock.close();
			}
			catch ( SQLException re )
			{
				log.warn( "Unable to close callable statement for ApplyLock during cleanup.", re );
			}
		}

	}



	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#setRowidTable( String )
	 */
	public void setRowidTable( String parameterRowidTable )
	{
		this.parameterRowidTable = parameterRowidTable;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getRowidTable()
	 */
	public String getRowidTable()
	{
		return parameterRowidTable;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#setExclusiveLockInd( int )
	 */
	public void setExclusiveLockInd( int parameterExclusiveLockInd )
	{
		this.parameterExclusiveLockInd = parameterExclusiveLockInd;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getExclusiveLockInd()
	 */
	public int getExclusiveLockInd()
	{
		return parameterExclusiveLockInd;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#setCallingJobType( String )
	 */
	public void setCallingJobType( String parameterCallingJobType )
	{
		this.parameterCallingJobType = parameterCallingJobType;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getCallingJobType()
	 */
	public String getCallingJobType()
	{
		return parameterCallingJobType;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#setCallingModuleName( String )
	 */
	public void setCallingModuleName( String parameterCallingModuleName )
	{
		this.parameterCallingModuleName = parameterCallingModuleName;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getCallingModuleName()
	 */
	public String getCallingModuleName()
	{
		return parameterCallingModuleName;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#setInteractionId( Long )
	 */
	public void setInteractionId( Long parameterInteractionId )
	{
		this.parameterInteractionId = parameterInteractionId;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getInteractionId()
	 */
	public Long getInteractionId()
	{
		return parameterInteractionId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#setLockGroupStr( String )
	 */
	public void setLockGroupStr( String parameterLockGroupStr )
	{
		this.parameterLockGroupStr = parameterLockGroupStr;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getLockGroupStr()
	 */
	public String getLockGroupStr()
	{
		return parameterLockGroupStr;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#setLockQuerySql( String )
	 */
	public void setLockQuerySql( String parameterLockQuerySql )
	{
		this.parameterLockQuerySql = parameterLockQuerySql;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getLockQuerySql()
	 */
	public String getLockQuerySql()
	{
		return parameterLockQuerySql;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getErrorMessage()
	 */
	public String getErrorMessage()
	{
		return parameterErrorMessage;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getReturnCode()
	 */
	public int getReturnCode()
	{
		return parameterReturnCode;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#setLastLockInGroupInd( int )
	 */
	public void setLastLockInGroupInd( int parameterLastLockInGroupInd )
	{
		this.parameterLastLockInGroupInd = parameterLastLockInGroupInd;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock#getLastLockInGroupInd()
	 */
	public int getLastLockInGroupInd()
	{
		return parameterLastLockInGroupInd;
	}


}
