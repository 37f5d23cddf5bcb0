/*
 * Maps one row of the C_REPOS_MQ_STATUS table onto typed fields and moves it between a JDBC
 * ResultSet, an XML element, an object stream and SQL insert, update or delete statements. Setters
 * change a field only when the new value differs, and then mark the object changed. commit reads
 * the data status kept by the superclass to choose between returning, throwing, inserting,
 * deleting or updating, and then moves that status on. populate and fromXml load values and mark
 * the object existing, so a commit straight after them returns early. The row id doubles as the
 * primary key, and setPrimaryKey keeps the two in step.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Incapsulates the data access operations for the "C_REPOS_MQ_STATUS" table in the repository.
 * <p>
 * This DataAccessObject marshals the database data contained in the "C_REPOS_MQ_STATUS"
 * table so that it may be used with other internal CMX classes and also with other tools.
 * The object can also be externalized.
 */
public class ReposMessageQueueStatusDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMessageQueueStatusDataObject {
	/**
	 * One logger shared by every instance; commit also hands it to the DataAccessException
	 * constructor when it throws.
	 */
	private static Logger log=Logger.getLogger(ReposMessageQueueStatusDataAccessObject.class);
	//- instance variables ----------------------------------------------------------------------------------------------
	private String mRowId = null;
	/**
	 * Numeric columns are held as Integer so that null can stand for SQL NULL: commit leaves each
	 * null field out of its column list, populate maps NULL back to null, and writeExternal writes
	 * a 0 flag byte for it.
	 */
	private Integer mDataChangesMonitorIndicator = null;
	private Integer mMessageReceiveTimeout = null;
	private Integer mMessageCheckInterval = null;
	private Integer mMessageReceiveBatchSize = null;
	/**
	 * CREATE_DATE is loaded by populate, fromXml and readExternal, but commit never adds it to an
	 * insert or update column list.
	 */
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private Integer mOutOfSyncCheckInterval = null;
	//- XML Attributes --------------------------------------------------------------------------------------------------
	public static final String ROWID_MQ_STATUS = "ROWID_MQ_STATUS";
	public static final String DATA_CHANGES_MONITOR_IND = "DATA_CHANGES_MONITOR_IND";
	public static final String RECEIVE_TIMEOUT = "RECEIVE_TIMEOUT";
	public static final String MESSAGE_CHECK_INTERVAL = "MESSAGE_CHECK_INTERVAL";
	public static final String RECEIVE_BATCH_SIZE = "RECEIVE_BATCH_SIZE";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String OUT_OF_SYNC_CHECK_INTERVAL = "OUT_OF_SYNC_CHECK_INTERVAL";
	public static final String C_REPOS_MQ_STATUS = "C_REPOS_MQ_STATUS";
	//- Contructors -----------------------------------------------------------------------------------------------------
	/** Constructor for use in subclasses. */
	public ReposMessageQueueStatusDataAccessObject( DataObjectType objectType ) {
		// After the superclass is built, every field starts null except the creator.
		super( objectType );

		//Initialize the object attributes to null; the creator defaults to CMX.
		mRowId = null;
		mDataChangesMonitorIndicator = null;
		mMessageReceiveTimeout = null;
		mMessageCheckInterval = null;
		mMessageReceiveBatchSize = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mOutOfSyncCheckInterval = null;
	}
	/** Constructor for use in subclasses with a rowId. */
	public ReposMessageQueueStatusDataAccessObject( DataObjectType type, String mRowId ) {
		this( type );
		// The overridden setPrimaryKey also stores the key in mRowId, so both hold the given
		// value.
		this.setPrimaryKey( mRowId );
	}
	/** Constructor for creating a new object instance. */
	public ReposMessageQueueStatusDataAccessObject() {
		// A new instance defaults to the MESSAGE_QUEUE_STATUS object type.
		this( DataObjectType.MESSAGE_QUEUE_STATUS );
	}
	/** Constructor for an object identified by its mRowId.*/
	public ReposMessageQueueStatusDataAccessObject( String mRowId ) {
		this( DataObjectType.MESSAGE_QUEUE_STATUS, mRowId );
	}
	//- Behaviour methods -----------------------------------------------------------------------------------------------
	/** Overridden equality test. */
	public boolean equals( Object object ) {
		if( object instanceof ReposMessageQueueStatusDataAccessObject ) {
			ReposMessageQueueStatusDataAccessObject that = (ReposMessageQueueStatusDataAccessObject)object;
			// Two objects without keys are equal only when they are the same instance; once both
			// have keys, two separate instances loaded with key "A" compare equal.
			if( that.getPrimaryKey() == null || this.getPrimaryKey() == null ) {
				//This is a new object, so we should just check it's identity.
				return that == this;
			}
			else {
				// getFullPrimaryKey just returns getPrimaryKey, so this compares the plain keys.
				return that.getFullPrimaryKey().equals( this.getFullPrimaryKey() );
			}
		}else {
			return false;
		}
	}
	/** Reverts the object to it's default initial values. */
	public void setToInitialValues() {
		// Only fields that are still null are touched: the five Integer fields become 0, while the
		// row id, dates, creator and updater stay null. A field that already holds a value keeps
		// it, and no change of data status is made here.
		if( mRowId == null ) {
			mRowId = null;
		}
		if( mDataChangesMonitorIndicator == null ) {
			mDataChangesMonitorIndicator = 0;
		}
		if( mMessageReceiveTimeout == null ) {
			mMessageReceiveTimeout = 0;
		}
		if( mMessageCheckInterval == null ) {
			mMessageCheckInterval = 0;
		}
		if( mMessageReceiveBatchSize == null ) {
			mMessageReceiveBatchSize = 0;
		}
		if( mCreateDate == null ) {
			mCreateDate = null;
		}
		if( mCreator == null ) {
			mCreator = null;
		}
		if( mLastUpdateDate == null ) {
			mLastUpdateDate = null;
		}
		if( mUpdatedBy == null ) {
			mUpdatedBy = null;
		}
		if( mOutOfSyncCheckInterval == null ) {
			mOutOfSyncCheckInterval = 0;
		}
	}
	/** Forces the object to assume a status of EXISTING, so that an attempt to save it's
	 * values to the database results in an update.  This method also clears the creator. */
	public void forceExisting() {
		// With mCreator null, an update built later by commit leaves CREATOR out of its SET list.
		super.forceExisting();
		mCreator = null;

	}
	/** Gets the identifying key, unique for this table and schema. */
	public String getFullPrimaryKey() {
		// For this table the full key is the same as the plain primary key, with nothing added.
		return this.getPrimaryKey();
	}
	//- ConvertableDataObject interface methods -------------------------------------------------------------------------
	/** XML conversion is not supported; always returns null. */
	public Element toXml( Document document ) {
		return null;
	}
	/** Populates this object from an XML Element. */
	public void fromXml( Element element ) {
		// The DOM getAttribute call returns an empty string for a missing attribute, so absent and
		// empty attributes are treated alike and give null here.
		String value = element.getAttribute( ROWID_MQ_STATUS );
		if( value.length() > 0 ) {
			mRowId=value;
		}else {
			mRowId=null;
		}

		value = element.getAttribute( DATA_CHANGES_MONITOR_IND );
		if( value.length() > 0 ) {
			// Integer.valueOf throws NumberFormatException on text such as "ten", and that
			// exception leaves the fields after this one unchanged.
			mDataChangesMonitorIndicator=Integer.valueOf( value );
		}else {
			mDataChangesMonitorIndicator=null;
		}

		value = element.getAttribute( RECEIVE_TIMEOUT );
		if( value.length() > 0 ) {
			mMessageReceiveTimeout=Integer.valueOf( value );
		}else {
			mMessageReceiveTimeout=null;
		}

		value = element.getAttribute( MESSAGE_CHECK_INTERVAL );
		if( value.length() > 0 ) {
			mMessageCheckInterval=Integer.valueOf( value );
		}else {
			mMessageCheckInterval=null;
		}

		value = element.getAttribute( RECEIVE_BATCH_SIZE );
		if( value.length() > 0 ) {
			mMessageReceiveBatchSize=Integer.valueOf( value );
		}else {
			mMessageReceiveBatchSize=null;
		}

		value = element.getAttribute( CREATE_DATE );
		if( value.length() > 0 ) {
			// Timestamp.valueOf accepts only the JDBC escape form yyyy-mm-dd hh:mm:ss with
			// optional fractional seconds, and throws IllegalArgumentException for anything else.
			mCreateDate=Timestamp.valueOf( value );
		}else {
			mCreateDate=null;
		}

		value = element.getAttribute( CREATOR );
		if( value.length() > 0 ) {
			mCreator=value;
		}else {
			// Unlike the other attributes, a missing creator falls back to "CMX", the same default
			// the constructor sets.
			mCreator="CMX";
		}

		value = element.getAttribute( LAST_UPDATE_DATE );
		if( value.length() > 0 ) {
			mLastUpdateDate=Timestamp.valueOf( value );
		}else {
			mLastUpdateDate=null;
		}

		value = element.getAttribute( UPDATED_BY );
		if( value.length() > 0 ) {
			mUpdatedBy=value;
		}else {
			mUpdatedBy=null;
		}

		value = element.getAttribute( OUT_OF_SYNC_CHECK_INTERVAL );
		if( value.length() > 0 ) {
			mOutOfSyncCheckInterval=Integer.valueOf( value );
		}else {
			mOutOfSyncCheckInterval=null;
		}

		// The ROWID_MQ_STATUS attribute must be non-empty for this call to succeed, since mRowId
		// is dereferenced; marking the object existing means its values count as already stored.
		super.setPrimaryKey( mRowId.toString() );
		this.markAsExisting();
	}
	//- DataAccessObjectForDatabase interface methods --------------------------------------------------------------------
	/** Preserves any object data changes to a database. */
	public void commit( ConnectionData connectionData, Connection connection ) throws SQLException, DataAccessException {
		// The status from the superclass picks the action: EXISTING returns at once, NULL throws,
		// NEW inserts, DELETED deletes and CHANGED updates; a NEW object with no row id first gets
		// one from generateNewRowId, which setPrimaryKey also copies into mRowId.
		log.debug("Executing commit (current status = "+this.getDataStatus()+") on "+this.getDataAccessObjectDescription());
		if( this.getDataStatus().equals( DataStatus.EXISTING ) ) {
			//This object hasn't changed, so there's nothing to do here.
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}else if( this.getDataStatus().equals( DataStatus.NULL ) ) {
			//This data object has no values so it can not be commited.
			throw new DataAccessException( "This data object has no valid data.  It cannot be commited: "+this.getDataAccessObjectDescription(), log );
		}
		else if( this.getDataStatus().equals( DataStatus.NEW ) && (mRowId == null || (keyType == 1 && mRowId.toString().equals(""))) ) {
			// This is a new entry but no one has set a mRowId yet, so create one for this record.
			this.setPrimaryKey( this.generateNewRowId( connectionData, connection ) );
		}
		// Both are declared outside the try so that finally can close whichever prepared statement
		// was built, and the catch can report the query text.
		Statement statement = null;
		String query = null;
		try{
			// The timestamp is taken before branching, so both the insert and the update write the
			// current time as LAST_UPDATE_DATE.
			mLastUpdateDate=new Timestamp(new Date().getTime());
			if( this.getDataStatus().equals( DataStatus.NEW ) ) {
				// On insert both the creator and the updater take the modifying user, replacing
				// any earlier value such as the "CMX" default.
				this.mCreator = this.getModifyingUser();
				this.mUpdatedBy = this.getModifyingUser();

				InsertStatementBuilder builder = this.getBuilderFactory().createInsertStatementBuilder();
				builder.setTableToInsertInto( C_REPOS_MQ_STATUS );

				// Empty strings are turned into null so that these columns are left out of the
				// insert rather than written as empty text.
				if (mRowId != null && mRowId.equals("")) {
					mRowId = null;
				}
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}

				// The column list here and the binding below must test the same fields in the same
				// order so that placeholder n matches column n; with only the row id, a receive
				// timeout of 30 and the update date non-null, the columns are ROWID_MQ_STATUS,
				// RECEIVE_TIMEOUT and LAST_UPDATE_DATE, bound at 1, 2 and 3.
				if( this.mRowId != null ) {
					builder.addToColumnList( ROWID_MQ_STATUS );
				}
				if( this.mDataChangesMonitorIndicator != null ) {
					builder.addToColumnList( DATA_CHANGES_MONITOR_IND );
				}
				if( this.mMessageReceiveTimeout != null ) {
					builder.addToColumnList( RECEIVE_TIMEOUT );
				}
				if( this.mMessageCheckInterval != null ) {
					builder.addToColumnList( MESSAGE_CHECK_INTERVAL );
				}
				if( this.mMessageReceiveBatchSize != null ) {
					builder.addToColumnList( RECEIVE_BATCH_SIZE );
				}
				if( this.mCreator != null ) {
					builder.addToColumnList( CREATOR );
				}
				if( this.mLastUpdateDate != null ) {
					builder.addToColumnList( LAST_UPDATE_DATE );
				}
				if( this.mUpdatedBy != null ) {
					builder.addToColumnList( UPDATED_BY );
				}
				if( this.mOutOfSyncCheckInterval != null ) {
					builder.addToColumnList( OUT_OF_SYNC_CHECK_INTERVAL );
				}

				// The statement text is fixed from the column list above before any value is
				// bound; the query text is kept for the error message in the catch.
				PreparedStatement pStatement = builder.getPreparedStatement( connection );
				query = builder.getPreparedStatementQuery();
				statement = pStatement;
				// JDBC placeholders are numbered from 1, and itemNum moves on once for each
				// non-null field.
				int itemNum = 1;

				logObjectValues();
				if( this.mRowId != null ) {
					pStatement.setString( itemNum++, this.mRowId );
				}
				if( this.mDataChangesMonitorIndicator != null ) {
					// setInt unboxes the Integer; the null test above keeps a null field from ever
					// reaching the unboxing.
					pStatement.setInt( itemNum++, this.mDataChangesMonitorIndicator );
				}
				if( this.mMessageReceiveTimeout != null ) {
					pStatement.setInt( itemNum++, this.mMessageReceiveTimeout );
				}
				if( this.mMessageCheckInterval != null ) {
					pStatement.setInt( itemNum++, this.mMessageCheckInterval );
				}
				if( this.mMessageReceiveBatchSize != null ) {
					pStatement.setInt( itemNum++, this.mMessageReceiveBatchSize );
				}
				if( this.mCreator != null ) {
					pStatement.setString( itemNum++, this.mCreator );
				}
				if( this.mLastUpdateDate != null ) {
					pStatement.setTimestamp( itemNum++, this.mLastUpdateDate );
				}
				if( this.mUpdatedBy != null ) {
					pStatement.setString( itemNum++, this.mUpdatedBy );
				}
				if( this.mOutOfSyncCheckInterval != null ) {
					pStatement.setInt( itemNum++, this.mOutOfSyncCheckInterval );
				}

				// A count of zero or less throws before markAsExisting, so the object stays NEW
				// and a later commit tries the insert again.
				int rowCount = pStatement.executeUpdate();
				if( rowCount <= 0 ){
					throw new DataAccessException( "dataObject insert failed: count = "+rowCount, log );
				}

				// The superclass key is set again from the row id that was just inserted, then the
				// object is marked existing.
				super.setPrimaryKey( mRowId.toString() );
				this.markAsExisting();

			}else if( this.getDataStatus().equals( DataStatus.DELETED ) ) {
				DeleteStatementBuilder builder = this.getBuilderFactory().createDeleteStatementBuilder();
				builder.setTableToDeleteFrom( C_REPOS_MQ_STATUS );
				// The delete matches on the row id alone, so it has a single placeholder.
				StringBuffer where = new StringBuffer( ROWID_MQ_STATUS ).append( " = ?");
				builder.getWhereClause().setClause( where.toString() );

				PreparedStatement pStatement = builder.getPreparedStatement( connection );
				query = builder.getPreparedStatementQuery();
				statement = pStatement;
				int itemNum = 1;

				logObjectValues();
				// The key is bound through padString with 14, the same way the update branch binds
				// its WHERE value.
				pStatement.setString( itemNum++, this.padString( mRowId, 14 ) );

				int rowCount = pStatement.executeUpdate();
				if( rowCount <= 0 ){
					// A delete that matches no row is only logged, not thrown, and the object
					// still becomes NULL, so a later commit on it throws.
					log.error("dataObject delete failed: count = "+rowCount);
				}
				this.markAsNull();

			}else if( this.getDataStatus().equals( DataStatus.CHANGED ) ) {
				// Empty strings are cleared to null here too, so the update leaves those columns
				// out of its SET list.
				if (mRowId != null && mRowId.equals("")) {
					mRowId = null;
				}
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}
				// The creator is cleared on every update, so CREATOR is never in the SET list and
				// the stored value in the table is left as it is; after an update, getCreator
				// returns null.
				mCreator = null;

				// The updater is always the modifying user at commit time, whatever setter calls
				// came before.
				mUpdatedBy = this.getModifyingUser();
				UpdateStatementBuilder builder = this.getBuilderFactory().createUpdateStatementBuilder();
				builder.setTableToUpdate( C_REPOS_MQ_STATUS );
				StringBuffer where = new StringBuffer( ROWID_MQ_STATUS ).append( " = ?");
				// The WHERE placeholder is bound last, after all SET values.
				builder.getWhereClause().setClause( where.toString() );

				// When non-null, the row id also appears in the SET list, so the key column is
				// rewritten with the value it is matched on.
				if( this.mRowId != null ) {
					builder.addColumn( ROWID_MQ_STATUS );
				}
				if( this.mDataChangesMonitorIndicator != null ) {
					builder.addColumn( DATA_CHANGES_MONITOR_IND );
				}
				if( this.mMessageReceiveTimeout != null ) {
					builder.addColumn( RECEIVE_TIMEOUT );
				}
				if( this.mMessageCheckInterval != null ) {
					builder.addColumn( MESSAGE_CHECK_INTERVAL );
				}
				if( this.mMessageReceiveBatchSize != null ) {
					builder.addColumn( RECEIVE_BATCH_SIZE );
				}
				if( this.mCreator != null ) {
					builder.addColumn( CREATOR );
				}
				if( this.mLastUpdateDate != null ) {
					builder.addColumn( LAST_UPDATE_DATE );
				}
				if( this.mUpdatedBy != null ) {
					builder.addColumn( UPDATED_BY );
				}
				if( this.mOutOfSyncCheckInterval != null ) {
					builder.addColumn( OUT_OF_SYNC_CHECK_INTERVAL );
				}

				PreparedStatement pStatement = builder.getPreparedStatement( connection );
				query = builder.getPreparedStatementQuery();
				statement = pStatement;
				int itemNum = 1;

				logObjectValues();
				if( this.mRowId != null ) {
					pStatement.setString( itemNum++, this.mRowId );
				}
				if( this.mDataChangesMonitorIndicator != null ) {
					pStatement.setInt( itemNum++, this.mDataChangesMonitorIndicator );
				}
				if( this.mMessageReceiveTimeout != null ) {
					pStatement.setInt( itemNum++, this.mMessageReceiveTimeout );
				}
				if( this.mMessageCheckInterval != null ) {
					pStatement.setInt( itemNum++, this.mMessageCheckInterval );
				}
				if( this.mMessageReceiveBatchSize != null ) {
					pStatement.setInt( itemNum++, this.mMessageReceiveBatchSize );
				}
				if( this.mCreator != null ) {
					pStatement.setString( itemNum++, this.mCreator );
				}
				if( this.mLastUpdateDate != null ) {
					pStatement.setTimestamp( itemNum++, this.mLastUpdateDate );
				}
				if( this.mUpdatedBy != null ) {
					pStatement.setString( itemNum++, this.mUpdatedBy );
				}
				if( this.mOutOfSyncCheckInterval != null ) {
					pStatement.setInt( itemNum++, this.mOutOfSyncCheckInterval );
				}
				// The WHERE value takes the next free placeholder; with the row id, the check
				// interval, the update date and the updater set, the SET values take 1 to 4 and
				// this key takes 5.
				pStatement.setString( itemNum++, this.padString( mRowId, 14 ) );

				int rowCount = pStatement.executeUpdate();
				// A count of zero or less throws before markAsExisting, so the status stays
				// CHANGED.
				if( rowCount <= 0 ){
					throw new DataAccessException( "dataObject update failed: count = "+rowCount, log );
				}
				this.markAsExisting();
			}
		} catch( SQLException sqle ) {
			// A SQLException from building, binding or running the statement is wrapped together
			// with the query text captured for the branch that ran.
			throw new DataAccessException( "SIP-05001", null, query, sqle );
		}finally{
			// A failure to close is only logged as a warning, so it never replaces the result or
			// the exception from the try.
			try{
				if( statement != null ) {
					statement.close();
				}
			}catch( SQLException sqle ){
				log.warn("Failure when trying to close statement during commit", sqle );
			}
		}

	}
	/** Populates this object from a supplied ResultSet and marks it as existing. */
	public void populate( ResultSet rset ) throws SQLException, DataAccessException {


		// Columns are read by name, and spaces around the key are trimmed, so "ABC   " becomes
		// "ABC"; the column must not be NULL here, since trim is called before wasNull is checked.
		mRowId=rset.getString( ROWID_MQ_STATUS ).trim();
		if( rset.wasNull() ) {
			mRowId=null;
		}
		// getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a NULL.
		mDataChangesMonitorIndicator=rset.getInt( DATA_CHANGES_MONITOR_IND );
		if( rset.wasNull()  ) {
			mDataChangesMonitorIndicator=null;
		}
		mMessageReceiveTimeout=rset.getInt( RECEIVE_TIMEOUT );
		if( rset.wasNull()  ) {
			mMessageReceiveTimeout=null;
		}
		mMessageCheckInterval=rset.getInt( MESSAGE_CHECK_INTERVAL );
		if( rset.wasNull()  ) {
			mMessageCheckInterval=null;
		}
		mMessageReceiveBatchSize=rset.getInt( RECEIVE_BATCH_SIZE );
		if( rset.wasNull()  ) {
			mMessageReceiveBatchSize=null;
		}
		mCreateDate=rset.getTimestamp( CREATE_DATE );
		if( rset.wasNull() ) {
			mCreateDate=null;
		}
		mCreator=rset.getString( CREATOR );
		if( rset.wasNull() ) {
			mCreator=null;
		}
		mLastUpdateDate=rset.getTimestamp( LAST_UPDATE_DATE );
		if( rset.wasNull() ) {
			mLastUpdateDate=null;
		}
		mUpdatedBy=rset.getString( UPDATED_BY );
		if( rset.wasNull() ) {
			mUpdatedBy=null;
		}
		mOutOfSyncCheckInterval=rset.getInt( OUT_OF_SYNC_CHECK_INTERVAL );
		if( rset.wasNull()  ) {
			mOutOfSyncCheckInterval=null;
		}

		// Empty strings read from the table become null, matching how commit treats them.
		if( mRowId != null && mRowId.equals("") ) {
			mRowId=null;
		}
		if( mCreator != null && mCreator.equals("") ) {
			mCreator=null;
		}
		if( mUpdatedBy != null && mUpdatedBy.equals("") ) {
			mUpdatedBy=null;
		}
		// The key is set from the row id, so ROWID_MQ_STATUS must be present for this call to
		// succeed; the object is then marked existing.
		this.setPrimaryKey( mRowId.toString() );
		this.markAsExisting();
		this.clearOldStatus();
	}
	/** Converts a sql blob to a byte array. */
	private byte[] byteArray( Blob blob ) throws SQLException{
		// A null blob gives null; otherwise the whole blob is copied from position 1, since Blob
		// positions start at 1, so a 10-byte blob yields bytes 1 to 10.
		if( blob == null ){
			return null;
		}else{
			// The blob length is cast to int, so this copy holds at most Integer.MAX_VALUE bytes.
			return blob.getBytes( 1, (int)blob.length() );
		}
	}
	//- Externalizable interface methods --------------------------------------------------------------------------------
	/** Sets the primary key for this DataObject. */
	public void setPrimaryKey( String pKey ) {
		// The superclass key and mRowId are kept in step; unlike setRowId, this does not mark the
		// object changed.
		super.setPrimaryKey( pKey );
		mRowId = pKey;
	}
	/** Standard externalization implementation that uses serialization. */
	public void writeExternal( ObjectOutput output ) throws IOException {
		// The superclass state is written first and the fields follow in a fixed order, which
		// readExternal must match read for read.
		super.writeExternal( output );
		output.writeObject( mRowId );
		// Each Integer is written as a flag byte, 0 for null or 1 followed by the int, because
		// writeInt cannot carry null; strings and timestamps go through writeObject, which can.
		if( mDataChangesMonitorIndicator == null ) {
			output.writeByte( 0 );
		}else {
			output.writeByte( 1 );
			output.writeInt( mDataChangesMonitorIndicator.intValue() );
		}
		if( mMessageReceiveTimeout == null ) {
			output.writeByte( 0 );
		}else {
			output.writeByte( 1 );
			output.writeInt( mMessageReceiveTimeout.intValue() );
		}
		if( mMessageCheckInterval == null ) {
			output.writeByte( 0 );
		}else {
			output.writeByte( 1 );
			output.writeInt( mMessageCheckInterval.intValue() );
		}
		if( mMessageReceiveBatchSize == null ) {
			output.writeByte( 0 );
		}else {
			output.writeByte( 1 );
			output.writeInt( mMessageReceiveBatchSize.intValue() );
		}
		output.writeObject( mCreateDate );
		output.writeObject( mCreator );
		output.writeObject( mLastUpdateDate );
		output.writeObject( mUpdatedBy );
		if( mOutOfSyncCheckInterval == null ) {
			output.writeByte( 0 );
		}else {
			output.writeByte( 1 );
			output.writeInt( mOutOfSyncCheckInterval.intValue() );
		}
	}
	/** Standard external object deserialization. */
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException {
		// The reads follow the exact order of writeExternal; reading a field out of turn would
		// shift every value that follows.
		super.readExternal( input );

		mRowId = (String)input.readObject();
		// A flag of 1 means an int follows; any other byte gives null and no int is read.
		byte isNotNull = input.readByte();
		mDataChangesMonitorIndicator = (isNotNull == 1 ? Integer.valueOf( input.readInt() ) : null);
		isNotNull = input.readByte();
		mMessageReceiveTimeout = (isNotNull == 1 ? Integer.valueOf( input.readInt() ) : null);
		isNotNull = input.readByte();
		mMessageCheckInterval = (isNotNull == 1 ? Integer.valueOf( input.readInt() ) : null);
		isNotNull = input.readByte();
		mMessageReceiveBatchSize = (isNotNull == 1 ? Integer.valueOf( input.readInt() ) : null);
		mCreateDate = (Timestamp)input.readObject();
		mCreator = (String)input.readObject();
		mLastUpdateDate = (Timestamp)input.readObject();
		mUpdatedBy = (String)input.readObject();
		isNotNull = input.readByte();
		mOutOfSyncCheckInterval = (isNotNull == 1 ? Integer.valueOf( input.readInt() ) : null);
	}
	//- Other Methods ---------------------------------------------------------------------------------------------------
	/** The rowId of the record to be changed/created. */
	public String getRowId() {
		return mRowId;
	}
	/** The rowId of the record to be changed/created. */
	public void setRowId( String value ) {
		// The reference test skips the same instance and null over null; the equals test then
		// skips equal values held in different instances, so setting 5 over a stored 5 changes
		// nothing, while setting null over 5 clears it and marks the object changed.
		if( value != mRowId ) {
			if( value == null || !value.equals( mRowId ) ) {
				mRowId = value;
				this.markAsChanged();
				// The superclass key is set through String.valueOf, so a null row id leaves it as
				// the text "null" while mRowId itself is null.
				super.setPrimaryKey( String.valueOf( value ) );
			}
		}
	}
	/** The data changes monitor indicator. */
	public Integer getDataChangesMonitorIndicator() {
		return mDataChangesMonitorIndicator;
	}
	/** The data changes monitor indicator. */
	public void setDataChangesMonitorIndicator( Integer value ) {
		// The same two-step test as setRowId: only a real change of value marks the object
		// changed, so a commit after setting an equal value still does nothing.
		if( value != mDataChangesMonitorIndicator ) {
			if( value == null || !value.equals( mDataChangesMonitorIndicator ) ) {
				mDataChangesMonitorIndicator = value;
				this.markAsChanged();
			}
		}
	}
	/** The time that a receive message call shall wait for a message. */
	public Integer getMessageReceiveTimeout() {
		return mMessageReceiveTimeout;
	}
	/** The time that a receive message call shall wait for a message. */
	public void setMessageReceiveTimeout( Integer value ) {
		if( value != mMessageReceiveTimeout ) {
			if( value == null || !value.equals( mMessageReceiveTimeout ) ) {
				mMessageReceiveTimeout = value;
				this.markAsChanged();
			}
		}
	}
	/** The interval between checks for messages in the queue. */
	public Integer getMessageCheckInterval() {
		return mMessageCheckInterval;
	}
	/** The interval between checks for messages in the queue. */
	public void setMessageCheckInterval( Integer value ) {
		if( value != mMessageCheckInterval ) {
			if( value == null || !value.equals( mMessageCheckInterval ) ) {
				mMessageCheckInterval = value;
				this.markAsChanged();
			}
		}
	}
	/** The number of messages to be received in a batch. */
	public Integer getMessageReceiveBatchSize() {
		return mMessageReceiveBatchSize;
	}
	/** The number of messages to be received in a batch. */
	public void setMessageReceiveBatchSize( Integer value ) {
		if( value != mMessageReceiveBatchSize ) {
			if( value == null || !value.equals( mMessageReceiveBatchSize ) ) {
				mMessageReceiveBatchSize = value;
				this.markAsChanged();
			}
		}
	}
	/** Date that the record was created. */
	public Timestamp getCreateDate() {
		// There are no setters for the create date, last update date or updater; commit sets the
		// last two itself and CREATE_DATE is only loaded.
		return mCreateDate;
	}
	/** The user who created the record. */
	public String getCreator() {
		return mCreator;
	}
	/** The user who created the record. */
	public void setCreator( String value ) {
		// A creator set here is kept only until commit, which replaces it on insert and clears it
		// on update.
		if( value != mCreator ) {
			if( value == null || !value.equals( mCreator ) ) {
				mCreator = value;
				this.markAsChanged();
			}
		}
	}
	/** Date that the record was last modified */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}
	/** The the user who last modified the record. */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}
	/** The interval between checks for data out of sync. */
	public Integer getOutOfSyncCheckInterval() {
		return mOutOfSyncCheckInterval;
	}
	/** The interval between checks for data out of sync. */
	public void setOutOfSyncCheckInterval( Integer value ) {
		// Same pattern as the other setters: no change is recorded when the new value equals the
		// old one.
		if( value != mOutOfSyncCheckInterval ) {
			if( value == null || !value.equals( mOutOfSyncCheckInterval ) ) {
				mOutOfSyncCheckInterval = value;
				this.markAsChanged();
			}
		}
	}
	/** Logs this object's contents when debug logging is enabled. */
	private void logObjectValues() {
		// The string is built only when debug logging is on, so the cost is skipped otherwise;
		// CREATE_DATE is not among the logged values.
		if( log.isDebugEnabled() ) {
			StringBuffer values = new StringBuffer();
			values.append( C_REPOS_MQ_STATUS ).append("[ ");

			values.append( ROWID_MQ_STATUS ).append("=");
			if( this.mRowId == null ) {
				values.append("null");
			}else {
				values.append( mRowId.toString() );
			}
			values.append(' ');
			values.append( DATA_CHANGES_MONITOR_IND ).append("=");
			if( this.mDataChangesMonitorIndicator == null ) {
				values.append("null");
			}else {
				values.append( mDataChangesMonitorIndicator.toString() );
			}
			values.append(' ');
			values.append( RECEIVE_TIMEOUT ).append("=");
			if( this.mMessageReceiveTimeout == null ) {
				values.append("null");
			}else {
				values.append( mMessageReceiveTimeout.toString() );
			}
			values.append(' ');
			values.append( MESSAGE_CHECK_INTERVAL ).append("=");
			if( this.mMessageCheckInterval == null ) {
				values.append("null");
			}else {
				values.append( mMessageCheckInterval.toString() );
			}
			values.append(' ');
			values.append( RECEIVE_BATCH_SIZE ).append("=");
			if( this.mMessageReceiveBatchSize == null ) {
				values.append("null");
			}else {
				values.append( mMessageReceiveBatchSize.toString() );
			}
			values.append(' ');
			values.append( CREATOR ).append("=");
			if( this.mCreator == null ) {
				values.append("null");
			}else {
				values.append( mCreator.toString() );
			}
			values.append(' ');
			values.append( LAST_UPDATE_DATE ).append("=");
			if( this.mLastUpdateDate == null ) {
				values.append("null");
			}else {
				values.append( mLastUpdateDate.toString() );
			}
			values.append(' ');
			values.append( UPDATED_BY ).append("=");
			if( this.mUpdatedBy == null ) {
				values.append("null");
			}else {
				values.append( mUpdatedBy.toString() );
			}
			values.append(' ');
			values.append( OUT_OF_SYNC_CHECK_INTERVAL ).append("=");
			if( this.mOutOfSyncCheckInterval == null ) {
				values.append("null");
			}else {
				values.append( mOutOfSyncCheckInterval.toString() );
			}
			values.append(' ');


			// The output has the form C_REPOS_MQ_STATUS[ ROWID_MQ_STATUS=value ... ], with every
			// field followed by a space before the closing bracket.
			values.append("]");
			log.debug( values.toString() );
		}
	}
}
