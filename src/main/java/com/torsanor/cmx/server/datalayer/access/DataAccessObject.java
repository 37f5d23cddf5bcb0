package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.valmeto.mdm.datasource.SequenceGenerator;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Tracks the insert, update or delete state through status and oldStatus; oldStatus keeps the
 * previous state so it can be undone and so wasNew can answer.
 */
public abstract class DataAccessObject implements DataObject, DataObjectControl, Externalizable
{
	/**
	 * Use INTEGER_NOT_SET to prevent filling with NULL value in Integer properties as NULL will also be a valid value
	 */
	public static final Integer INTEGER_NOT_SET = null;
	public static final Float FLOAT_NOT_SET = null;
	public static final Double DOUBLE_NOT_SET = null;
	
	public String modifyingUserName = null;
	/**
	 * The row ID key type used by the two-argument generateNewRowId; it defaults to 1.
	 */
	public int keyType = 1;
	
	private transient SqlBuilderFactory builderFactory = null;
	private DataStatus status = DataStatus.NEW;
	private DataStatus oldStatus = null;
	private String primaryKey = null;
	private DataObjectType _type;
	
	private static Category log = Category.getInstance( DataAccessObject.class );
	
	public DataAccessObject( DataObjectType type )
	{
		super();
		_type = type; 
	}
	
	// To be used only inside Externalizable
	public DataAccessObject()
	{
		super();
	}
	
	protected final SqlBuilderFactory getBuilderFactory()
	{
		return builderFactory;
	}
	
	/**
	 * Gets the description for this data access object instance (for logging/debugging purposes) that includes
	 * the type of the object and its primary key
	 */
	protected String getDataAccessObjectDescription()
	{
		return "\"" + getDataObjectType().toString() + "-" + primaryKey + "\"";
	}
	
	public void setPrimaryKey( String primaryKey )
	{
		this.primaryKey = primaryKey;
	}
	
	/**
	 * Sets the status of this instance as being "existing" (was read from the database, not new) AND it hasn't changed
	 * (still marked as existing).
	 */
	protected final void markAsExisting()
	{
		if ( status.equals( DataStatus.EXISTING ) )
		{
			return;
		}
		
		oldStatus = status;
		status = DataStatus.EXISTING;
		
		log.debug( "Data object " + getDataAccessObjectDescription() + " marked as " + status.toString() + ". Old status: " + oldStatus.toString() );
	}
	
	/**
	 * Sets the status of this instance as being changed, except if the status was "new", "null" or already "changed"
	 */
	protected final void markAsChanged()
	{
		// NEW and NULL stay as they are, because a new or null object is not an update.
		if ( status.equals( DataStatus.NEW ) || status.equals( DataStatus.NULL ) || status.equals( DataStatus.CHANGED ) )
		{
			return;
		}
		
		oldStatus = status;
		status = DataStatus.CHANGED;
		
		log.debug( "Data object " + getDataAccessObjectDescription() + " marked as " + status.toString() + ". Old status: " + oldStatus.toString() );
	}
	
	/**
	 * Set this value when loading from DB. This is required when there is a join query and the value of the last joined record is null. 
	 */
	protected final void markAsNull()
	{
		if ( status.equals( DataStatus.NULL ) )
		{
			return;
		}
		oldStatus = status;
		status = DataStatus.NULL;
		
		log.debug( "Data object " + getDataAccessObjectDescription() + " marked as " + status.toString() + ". Old status: " + oldStatus.toString() );
	}
	
	protected final void clearOldStatus()
	{
		oldStatus = null;
	}
	
	/**
	 * Generates a new ROWID for the key type of this DAO and returns it
	 */
	protected final String generateNewRowId( ConnectionData connectionData, Connection connection )
	{
		return generateNewRowId( connectionData, connection, keyType );
	}
	
	protected final String generateNewRowId( ConnectionData connectionData, Connection connection, int type )
	{
		return SequenceGenerator.generateNextRowid( type, connectionData, connection );
	}
	
	protected final String getModifyingUser()
	{
		return modifyingUserName;
	}
	
	void setSqlBuilderHelper( SqlBuilderFactory builderFactory )
	{
		this.builderFactory = builderFactory;
	}

	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataObject#markAsDeleted()
	 */
	public final void markAsDeleted()
	{
		if ( status != DataStatus.DELETED )
		{
			oldStatus = status;
			status = DataStatus.DELETED;
		}
		
		// Runs even when the object was already deleted; if oldStatus is null at that point, the
		// call throws NullPointerException.
		log.debug( "Data object " + getDataAccessObjectDescription() + " marked as " + status.toString() + ". Old status: " + oldStatus.toString() );
	}
	
	public final void unmarkAsDeleted()
	{
		if ( status != DataStatus.DELETED )
		{
			throw new UnsupportedOperationException( "The DAO is not deleted" );
		}
		
		log.debug( "Data object " + getDataAccessObjectDescription() + " unmarked as deleted" );
		// Restores the state saved before deletion.
		status = oldStatus;
		oldStatus = null;
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataObject#isNew()
	 */
	public final boolean isNew()
	{
		return status.equals( DataStatus.NEW );
	}
	
	public boolean wasNew()
	{
		// Without a recorded transition the current state decides the answer.
		if ( oldStatus == null )
		{
			return isNew();
		}
		
		return oldStatus.equals( DataStatus.NEW );
	}

	public boolean isNull()
	{
		return status.equals( DataStatus.NULL );
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataObject#hasChanged()
	 */
	public final boolean hasChanged()
	{
		return status.equals( DataStatus.CHANGED );
	}
	
	public final void forceUpdate()
	{
		if ( !status.equals( DataStatus.EXISTING ) )
		{
			throw new UnsupportedOperationException( "The DAO is not an existing one, so it cannot be updated" );
		}
		
		log.debug( "Data object " + getDataAccessObjectDescription() + " forced to update (marked as changed)" );
		
		// Status is EXISTING here, so markAsChanged always changes it.
		markAsChanged();
	}
	
	public void forceInsert()
	{
		if ( status.equals( DataStatus.NEW ) )
		{
			return;
		}
		
		log.debug( "Data object " + getDataAccessObjectDescription() + " forced to new status" );
		
		oldStatus = status;
		status = DataStatus.NEW;
	}

	public void forceExisting()
	{
		if ( !status.equals( DataStatus.NEW ) )
		{
			throw new UnsupportedOperationException( "The DAO is not a new one, so it cannot be forced to be considered existing" );
		}
		
		log.debug( "Data object " + getDataAccessObjectDescription() + " forced to existing status" );
		
		markAsExisting();
	}
	
	public final DataStatus getDataStatus()
	{
		return status;
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataObject#getPrimaryKey()
	 */
	public final String getPrimaryKey()
	{
		return primaryKey;
	}
	
	/**
	 * This will special-case the duplication of this object to record and insert, essentially making it a new copy of the
	 * DAO without an assigned primary key, and with a fresh record status.
	 * @return New copy of the DAO, except as a new record without a certifiable PK
	 */
	public Object duplicateAsNew()
	{
		DataAccessObject duplicate = (DataAccessObject) duplicate();
		// duplicate is a shallow clone; oldStatus is kept as it was, unlike in
		// duplicateAsExisting.
		duplicate.status = DataStatus.NEW;
		duplicate.setPrimaryKey( null );
		return duplicate;
	}
	
	public Object duplicateAsExisting()
	{
		DataAccessObject duplicate = (DataAccessObject) duplicate();
		duplicate.status = DataStatus.EXISTING;
		duplicate.oldStatus = null;
		return duplicate;
	}
	
	public final void setModifyingUser( String userName )
	{
		modifyingUserName = userName;
	}
	
	/**
	 * Commits on its own only when no outer transaction is active, so that the ID sequence step is
	 * not held open.
	 */
	public void generatePrimarykey( ConnectionData connectionData ) throws DataAccessException
	{
		log.debug( "Generating new ROWID for data object" );
		
		Connection connection = null;
		
		try
		{
			connection = ( (ConnectionDataDetails) connectionData ).getDatabaseConnection();
			setPrimaryKey( generateNewRowId( connectionData, connection ) );
			
			if ( connectionData.isUseDBTx() && !connectionData.inTransaction() )
			{
				connection.commit();
			}
		}
		catch ( SQLException e )
		{
			try
			{
				if ( connection != null && connectionData.isUseDBTx() && !connectionData.inTransaction() )
				{
					connection.rollback();
				}
			}
			catch ( SQLException e1 )
			{
				// A rollback failure replaces the original exception, but the original stays its
				// cause.
				throw new DataAccessException( e, "Couldn't rollback when handling exception while generating new ROWID", log );
			}
			
			throw new DataAccessException( e, "SQL exception when trying to generate new ROWID", log );
		}
		finally
		{
			try
			{
				if ( connection != null )
				{
					connection.close();
				}
			}
			catch( SQLException e )
			{
				// An exception thrown here from finally hides any exception raised earlier in the
				// method.
				throw new DataAccessException( e, "Unable to close connection", log );
			}
		}
	}
	
	public void usePrimaryKeyOf( DataObject dataObject )
	{
		setPrimaryKey( dataObject.getPrimaryKey() );
	}
	
	public void setKeyType( int keyType )
	{
		this.keyType = keyType;
	}

	public String toString()
	{
		return this.getClass().getName() + ": " + getPrimaryKey();
	}
	
	public DataObjectType getDataObjectType()
	{
		return _type;
	}

	/**
	 * Right-pads with spaces up to the given length; null, or a string already that long, is
	 * returned as it is.
	 */
	public String padString(String string, int length) {
		int i;
		if ((string == null) || (string.length() >= length)) {
			return string;			
		} else {
			StringBuffer sb = new StringBuffer(string);
			for ( i = string.length(); i < length; i++) {
				sb.append(' ');
			}
			return sb.toString();			
		}
	}
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataObject#duplicate()
	 */
	public Object duplicate()
	{
		try
		{
			DataAccessObject clone = (DataAccessObject) clone();
			return clone;
		}
		catch ( CloneNotSupportedException e )
		{
			throw new IllegalStateException( "Couldn't duplicate batch metric due to clone error" );
		}
	}
	/**
	 * Field order must match readExternal; a null status is written as the byte -1.
	 */
	public void writeExternal( ObjectOutput out ) throws IOException
	{
		out.writeObject( modifyingUserName );
		out.writeInt( keyType );
		if( status == null ) {
			out.writeByte( -1 );
		}else {
			out.writeByte( status.getStatusValue() );
		}
		if( oldStatus == null ) {
			out.writeByte( -1 );
		}else {
			out.writeByte( oldStatus.getStatusValue() );
		}
		out.writeObject( primaryKey );
		out.writeObject( _type );
	}
	public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
	{
		modifyingUserName = (String) in.readObject();
		keyType = in.readInt();
		status = DataStatus.getDataStatus( in.readByte() );
		// The byte -1 must map back to null through getDataStatus for the round trip to work.
		oldStatus = DataStatus.getDataStatus( in.readByte() );
		primaryKey = (String) in.readObject();
		_type = (DataObjectType) in.readObject();
	}
}
