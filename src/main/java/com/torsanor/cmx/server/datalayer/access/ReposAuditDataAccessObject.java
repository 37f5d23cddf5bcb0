/*
 * Maps one row of the C_REPOS_AUDIT table to a mutable Java object that tracks its own data status
 * (new, changed, deleted, existing, null). Setters mark the object changed. commit() then turns
 * the current status into exactly one INSERT, DELETE or UPDATE, built from whichever fields are
 * non-null, and marks the object existing or null afterwards. populate() fills the fields from a
 * ResultSet and fromXml() fills them from DOM attributes. The same fields can also travel through
 * Java externalization, where writeExternal and readExternal must agree on field order.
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
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One instance per audit row, identified by a single string key held both in the base class and in
 * mRowidAudit. The overridden setPrimaryKey keeps those two copies in step. Status changes come
 * from the inherited markAsChanged, markAsExisting and markAsNull. commit() reads that status to
 * decide which SQL to run.
 */
public class ReposAuditDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAuditDataObject {

	/**
	 * Shared by every instance: it writes the debug trace in commit and logObjectValues, and it is
	 * passed to DataAccessException so the failure is logged where it is thrown.
	 */
	private static Logger log = Logger.getLogger( ReposAuditDataAccessObject.class );

	/**
	 * Mirror of the base-class primary key; setPrimaryKey, setRowidAudit, populate and fromXml all
	 * keep the two in step.
	 */
	private String mRowidAudit = null;
	/**
	 * Read by populate and carried through externalization, but commit never lists CREATE_DATE as
	 * a column, so this object never writes it.
	 */
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	/**
	 * Overwritten with the current time at the start of every commit that reaches the SQL stage,
	 * so any value held before then is discarded.
	 */
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private String mComponent = null;
	private String mAction = null;
	private String mRowidAuditPrevious = null;
	private String mStatus = null;
	private String mUsername = null;
	private String mFromSystem = null;
	private String mToSystem = null;
	/**
	 * A boxed Long so that "no value" can be told apart from 0; commit skips the column when null,
	 * and externalization writes a presence byte before the number.
	 */
	private Long mInteractionId = null;
	private String mTableName = null;
	private String mRowidObject = null;
	private String mContext = null;
	/**
	 * Both XML fields are bound as character streams rather than plain strings, and unlike the
	 * other string fields they are not turned from empty into null before a write.
	 */
	private String mDataXml = null;
	private String mContextXml = null;

	/**
	 * Column names serve three purposes: statement-builder column lists, ResultSet lookups in
	 * populate, and labels in the debug trace. fromXml reads attributes by literal strings with
	 * the same text, so a renamed column has to change in both places.
	 */
	public static final String ROWID_AUDIT = "ROWID_AUDIT";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String COMPONENT = "COMPONENT";
	public static final String ACTION = "ACTION";
	public static final String ROWID_AUDIT_PREVIOUS = "ROWID_AUDIT_PREVIOUS";
	public static final String STATUS = "STATUS";
	public static final String USERNAME = "USERNAME";
	public static final String FROM_SYSTEM = "FROM_SYSTEM";
	public static final String TO_SYSTEM = "TO_SYSTEM";
	public static final String INTERACTION_ID = "INTERACTION_ID";
	public static final String TABLE_NAME = "TABLE_NAME";
	public static final String ROWID_OBJECT = "ROWID_OBJECT";
	public static final String CONTEXT = "CONTEXT";
	public static final String DATA_XML = "DATA_XML";
	public static final String CONTEXT_XML = "CONTEXT_XML";

	/**
	 * Target table for every insert, update and delete that commit builds.
	 */
	public static final String C_REPOS_AUDIT = "C_REPOS_AUDIT";

	public ReposAuditDataAccessObject( DataObjectType dataObjectType ) {
		super( dataObjectType );
		mRowidAudit = null;
		mCreateDate = null;
		// A new object starts with the creator "CMX". commit replaces it with the modifying user
		// on insert, and forceExisting clears it.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mComponent = null;
		mAction = null;
		mRowidAuditPrevious = null;
		mStatus = null;
		mUsername = null;
		mFromSystem = null;
		mToSystem = null;
		mInteractionId = null;
		mTableName = null;
		mRowidObject = null;
		mContext = null;
		mDataXml = null;
		mContextXml = null;
	}

	/**
	 * Goes through the overridden setPrimaryKey, so the base key and mRowidAudit start out equal.
	 */
	public ReposAuditDataAccessObject( DataObjectType dataObjectType, String RowidAudit ) {
		this( dataObjectType );
		setPrimaryKey( RowidAudit );
	}

	/**
	 * Both no-type constructors fix the data object type to DataObjectType.AUDIT.
	 */
	public ReposAuditDataAccessObject() {
		this( DataObjectType.AUDIT );
	}

	/**
	 * Creates a data object based on DataObjectType.AUDIT
	 */
	public ReposAuditDataAccessObject( String RowidAudit ) {
		this( DataObjectType.AUDIT, RowidAudit );
	}

	/**
	 * Two instances are equal when both have a key and the keys match. If either key is still
	 * null, for example on an unsaved object, only the very same instance counts as equal. Two
	 * distinct unsaved objects are therefore never equal.
	 */
	public boolean equals( Object o ) {
		if( o instanceof ReposAuditDataAccessObject ) {
			ReposAuditDataAccessObject otherObject = (ReposAuditDataAccessObject)o;
			if( otherObject.getPrimaryKey() == null || getPrimaryKey() == null ) {
				return otherObject == this;
			}
			return otherObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
		}
		return false;
	}

	/**
	 * Set all fields in this DataObject to initial values.
	 */
	public void setToInitialValues() {
		// Only mInteractionId can change here: a null id becomes 0L. Every other branch assigns
		// null to a field it has just found null, so each of those fields keeps the value it
		// already had.
		if( mRowidAudit == null ) {
			mRowidAudit = null;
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
		if( mComponent == null ) {
			mComponent = null;
		}
		if( mAction == null ) {
			mAction = null;
		}
		if( mRowidAuditPrevious == null ) {
			mRowidAuditPrevious = null;
		}
		if( mStatus == null ) {
			mStatus = null;
		}
		if( mUsername == null ) {
			mUsername = null;
		}
		if( mFromSystem == null ) {
			mFromSystem = null;
		}
		if( mToSystem == null ) {
			mToSystem = null;
		}
		if( mInteractionId == null ) {
			mInteractionId = 0L;
		}
		if( mTableName == null ) {
			mTableName = null;
		}
		if( mRowidObject == null ) {
			mRowidObject = null;
		}
		if( mContext == null ) {
			mContext = null;
		}
		if( mDataXml == null ) {
			mDataXml = null;
		}
		if( mContextXml == null ) {
			mContextXml = null;
		}
	}

	/**
	 * After the base class forces the existing status, the creator is cleared. This stops the
	 * constructor's "CMX" default from being treated as loaded data.
	 */
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * The key is a single column, so the full key is just the base-class primary key.
	 */
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}

	public Element toXml( Document targetDocument ) {
		return null;
	}

	/**
	 * DOM getAttribute returns an empty string for an attribute that is absent, so the length test
	 * sends both absent and empty attributes to the else branch. For most string fields that
	 * branch stores null; CREATOR instead falls back to "CMX", as the constructor does.
	 */
	public void fromXml( Element sourceElement ) {
		String sourceData = null;
		sourceData = sourceElement.getAttribute( "ROWID_AUDIT" );
		if( sourceData.length() > 0 ) {
			mRowidAudit = sourceData;
		}
		else {
			mRowidAudit = null;
		}
		sourceData = sourceElement.getAttribute( "CREATE_DATE" );
		if( sourceData.length() > 0 ) {
			mCreateDate = null;
		}
		else {
			mCreateDate = null;
		}
		sourceData = sourceElement.getAttribute( "CREATOR" );
		if( sourceData.length() > 0 ) {
			mCreator = sourceData;
		}
		else {
			mCreator = "CMX";
		}
		sourceData = sourceElement.getAttribute( "LAST_UPDATE_DATE" );
		if( sourceData.length() > 0 ) {
			mLastUpdateDate = null;
		}
		else {
			mLastUpdateDate = null;
		}
		sourceData = sourceElement.getAttribute( "UPDATED_BY" );
		if( sourceData.length() > 0 ) {
			mUpdatedBy = sourceData;
		}
		else {
			mUpdatedBy = null;
		}
		sourceData = sourceElement.getAttribute( "COMPONENT" );
		if( sourceData.length() > 0 ) {
			mComponent = sourceData;
		}
		else {
			mComponent = null;
		}
		sourceData = sourceElement.getAttribute( "ACTION" );
		if( sourceData.length() > 0 ) {
			mAction = sourceData;
		}
		else {
			mAction = null;
		}
		sourceData = sourceElement.getAttribute( "ROWID_AUDIT_PREVIOUS" );
		if( sourceData.length() > 0 ) {
			mRowidAuditPrevious = sourceData;
		}
		else {
			mRowidAuditPrevious = null;
		}
		sourceData = sourceElement.getAttribute( "STATUS" );
		if( sourceData.length() > 0 ) {
			mStatus = sourceData;
		}
		else {
			mStatus = null;
		}
		sourceData = sourceElement.getAttribute( "USERNAME" );
		if( sourceData.length() > 0 ) {
			mUsername = sourceData;
		}
		else {
			mUsername = null;
		}
		sourceData = sourceElement.getAttribute( "FROM_SYSTEM" );
		if( sourceData.length() > 0 ) {
			mFromSystem = sourceData;
		}
		else {
			mFromSystem = null;
		}
		sourceData = sourceElement.getAttribute( "TO_SYSTEM" );
		if( sourceData.length() > 0 ) {
			mToSystem = sourceData;
		}
		else {
			mToSystem = null;
		}
		sourceData = sourceElement.getAttribute( "INTERACTION_ID" );
		if( sourceData.length() > 0 ) {
			mInteractionId = null;
		}
		else {
			mInteractionId = null;
		}
		sourceData = sourceElement.getAttribute( "TABLE_NAME" );
		if( sourceData.length() > 0 ) {
			mTableName = sourceData;
		}
		else {
			mTableName = null;
		}
		sourceData = sourceElement.getAttribute( "ROWID_OBJECT" );
		if( sourceData.length() > 0 ) {
			mRowidObject = sourceData;
		}
		else {
			mRowidObject = null;
		}
		sourceData = sourceElement.getAttribute( "CONTEXT" );
		if( sourceData.length() > 0 ) {
			mContext = sourceData;
		}
		else {
			mContext = null;
		}
		sourceData = sourceElement.getAttribute( "DATA_XML" );
		if( sourceData.length() > 0 ) {
			mDataXml = null;
		}
		else {
			mDataXml = null;
		}
		sourceData = sourceElement.getAttribute( "CONTEXT_XML" );
		if( sourceData.length() > 0 ) {
			mContextXml = null;
		}
		else {
			mContextXml = null;
		}
		// Calling super here skips the override, which would only assign mRowidAudit again.
		// Marking the object existing means a following commit finds nothing to write.
		super.setPrimaryKey( mRowidAudit.toString() );
		markAsExisting();
	}

	/**
	 * Status drives the whole method. EXISTING returns at once and NULL throws. NEW gets a
	 * generated key if it lacks one, then inserts. DELETED deletes by key and moves to the null
	 * status. CHANGED updates by key. Any SQLException is wrapped with the SQL text of the failing
	 * statement.
	 */
	public void commit( ConnectionData sourceConnectionData, Connection sourceConnection ) throws SQLException, DataAccessException {

		log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );

		// An unchanged row costs no statement and no connection use.
		if( getDataStatus().equals( DataStatus.EXISTING ) ) {
			log.debug( "Hasn't changed, so doesn't need committing." );
			return;
		}

		if( getDataStatus().equals( DataStatus.NULL ) ) {
			throw new DataAccessException( "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log );
		}

		if( getDataStatus().equals( DataStatus.NEW ) ) {
			// A key is generated only for a new row whose key is null, or is empty while keyType
			// is 1. setPrimaryKey copies the generated key into mRowidAudit before the insert
			// lists its columns.
			if( mRowidAudit == null || ( ( keyType == 1 ) && mRowidAudit.toString().equals( "" ) ) ) {
				setPrimaryKey( generateNewRowId( sourceConnectionData, sourceConnection ) );
			}
		}

		PreparedStatement out = null;
		// Filled only once a builder has produced its SQL. If the failure happens before that
		// point, the wrapped exception carries null instead of a query.
		String queryString = null; // store the SQL of a statement if this fails for error handling below

		try {

			// Force the last update date
			mLastUpdateDate = new Timestamp( new Date().getTime() );

			int count = 0;

			///////////////////////////////////////////////////////////////////////
			//  This is an insert request
			///////////////////////////////////////////////////////////////////////
			if( getDataStatus().equals( DataStatus.NEW ) ) {

				// Force the creator and updatedBy fields
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder sb = getBuilderFactory().createInsertStatementBuilder();

				sb.setTableToInsertInto( C_REPOS_AUDIT );

				// Turning empty strings into null drops those columns from the insert entirely, so
				// the database receives no value for them rather than an empty string.
				if( mRowidAudit != null && mRowidAudit.equals( "" ) ) mRowidAudit = null;
				if( mCreator != null && mCreator.equals( "" ) ) mCreator = null;
				if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) mUpdatedBy = null;
				if( mComponent != null && mComponent.equals( "" ) ) mComponent = null;
				if( mAction != null && mAction.equals( "" ) ) mAction = null;
				if( mRowidAuditPrevious != null && mRowidAuditPrevious.equals( "" ) ) mRowidAuditPrevious = null;
				if( mStatus != null && mStatus.equals( "" ) ) mStatus = null;
				if( mUsername != null && mUsername.equals( "" ) ) mUsername = null;
				if( mFromSystem != null && mFromSystem.equals( "" ) ) mFromSystem = null;
				if( mToSystem != null && mToSystem.equals( "" ) ) mToSystem = null;
				if( mTableName != null && mTableName.equals( "" ) ) mTableName = null;
				if( mRowidObject != null && mRowidObject.equals( "" ) ) mRowidObject = null;
				if( mContext != null && mContext.equals( "" ) ) mContext = null;

				// Generate the column list
				if( mRowidAudit != null ) sb.addToColumnList( ROWID_AUDIT );
				if( mCreator != null ) sb.addToColumnList( CREATOR );
				if( mLastUpdateDate != null ) sb.addToColumnList( LAST_UPDATE_DATE );
				if( mUpdatedBy != null ) sb.addToColumnList( UPDATED_BY );
				if( mComponent != null ) sb.addToColumnList( COMPONENT );
				if( mAction != null ) sb.addToColumnList( ACTION );
				if( mRowidAuditPrevious != null ) sb.addToColumnList( ROWID_AUDIT_PREVIOUS );
				if( mStatus != null ) sb.addToColumnList( STATUS );
				if( mUsername != null ) sb.addToColumnList( USERNAME );
				if( mFromSystem != null ) sb.addToColumnList( FROM_SYSTEM );
				if( mToSystem != null ) sb.addToColumnList( TO_SYSTEM );
				if( mInteractionId != null ) sb.addToColumnList( INTERACTION_ID );
				if( mTableName != null ) sb.addToColumnList( TABLE_NAME );
				if( mRowidObject != null ) sb.addToColumnList( ROWID_OBJECT );
				if( mContext != null ) sb.addToColumnList( CONTEXT );
				if( mDataXml != null ) sb.addToColumnList( DATA_XML );
				if( mContextXml != null ) sb.addToColumnList( CONTEXT_XML );

				// Generate the prepared statement
				out = sb.getPreparedStatement( sourceConnection );
				queryString = sb.getPreparedStatementQuery();

				// Parameters are numbered from 1 and col advances once per bound field. For
				// example, with only the key, creator, last update date and updated-by set, they
				// bind to parameters 1 to 4 in that order.
				int col = 1;
				logObjectValues();
				if( mRowidAudit != null ) out.setString( col++, mRowidAudit );
				if( mCreator != null ) out.setString( col++, mCreator );
				if( mLastUpdateDate != null ) out.setTimestamp( col++, mLastUpdateDate );
				if( mUpdatedBy != null ) out.setString( col++, mUpdatedBy );
				if( mComponent != null ) out.setString( col++, mComponent );
				if( mAction != null ) out.setString( col++, mAction );
				if( mRowidAuditPrevious != null ) out.setString( col++, mRowidAuditPrevious );
				if( mStatus != null ) out.setString( col++, mStatus );
				if( mUsername != null ) out.setString( col++, mUsername );
				if( mFromSystem != null ) out.setString( col++, mFromSystem );
				if( mToSystem != null ) out.setString( col++, mToSystem );
				if( mInteractionId != null ) out.setLong( col++, mInteractionId.longValue() );
				if( mTableName != null ) out.setString( col++, mTableName );
				if( mRowidObject != null ) out.setString( col++, mRowidObject );
				if( mContext != null ) out.setString( col++, mContext );
				// The length passed is the String's char count, matching the reader's content.
				if( mDataXml != null ) out.setCharacterStream( col++, new StringReader( mDataXml ), mDataXml.length() );
				if( mContextXml != null ) out.setCharacterStream( col++, new StringReader( mContextXml ), mContextXml.length() );
				count = out.executeUpdate();

				// A count of zero or less is treated as a failed insert. The object then stays NEW
				// and its key stays set, so a retry reuses that key.
				if( count <= 0 ) {
					throw new DataAccessException( "dataObject insert failed: count = " + count, log );
				}

				// Now set the data to existing
				super.setPrimaryKey( mRowidAudit.toString() );
				markAsExisting();

			}
			///////////////////////////////////////////////////////////////////////
			//  This is a delete request
			///////////////////////////////////////////////////////////////////////
			else if( getDataStatus().equals( DataStatus.DELETED ) ) {

				DeleteStatementBuilder sb = getBuilderFactory().createDeleteStatementBuilder();

				sb.setTableToDeleteFrom( C_REPOS_AUDIT );

				// The WHERE clause holds a single placeholder, which is bound to the padded key as
				// parameter 1.
				StringBuffer where = new StringBuffer( ROWID_AUDIT + " = ?" );
				sb.getWhereClause().setClause( where.toString() );

				// Generate the prepared statement
				out = sb.getPreparedStatement( sourceConnection );
				queryString = sb.getPreparedStatementQuery();

				int col = 1;
				logObjectValues();
				// The key is passed through padString with width 14 before binding. The comparison
				// therefore uses the padded form, not the trimmed value that populate stores.
				out.setString( col++, padString( mRowidAudit, 14 ) );
				count = out.executeUpdate();

				// Unlike insert and update, a delete that matches no row is only logged. The
				// object is still marked null afterwards.
				if( count <= 0 ) {
					log.error( "dataObject delete failed: count = " + count );
				}

				// Now set the data to null
				markAsNull();

			}
			///////////////////////////////////////////////////////////////////////
			//  This is an update request
			///////////////////////////////////////////////////////////////////////
			else if( getDataStatus().equals( DataStatus.CHANGED ) ) {

				// The same empty-to-null rule as the insert branch. Here it means such a column is
				// left out of the SET list, so the database keeps its current value rather than
				// being cleared.
				if( mRowidAudit != null && mRowidAudit.equals( "" ) ) mRowidAudit = null;
				if( mCreator != null && mCreator.equals( "" ) ) mCreator = null;
				if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) mUpdatedBy = null;
				if( mComponent != null && mComponent.equals( "" ) ) {
					mComponent = null;
				}
				if( mAction != null && mAction.equals( "" ) ) mAction = null;
				if( mRowidAuditPrevious != null && mRowidAuditPrevious.equals( "" ) ) mRowidAuditPrevious = null;
				if( mStatus != null && mStatus.equals( "" ) ) mStatus = null;
				if( mUsername != null && mUsername.equals( "" ) ) mUsername = null;
				if( mFromSystem != null && mFromSystem.equals( "" ) ) mFromSystem = null;
				if( mToSystem != null && mToSystem.equals( "" ) ) mToSystem = null;
				if( mTableName != null && mTableName.equals( "" ) ) mTableName = null;
				if( mRowidObject != null && mRowidObject.equals( "" ) ) mRowidObject = null;
				if( mContext != null && mContext.equals( "" ) ) mContext = null;

				// Force the creator and updatedBy fields
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder sb = getBuilderFactory().createUpdateStatementBuilder();

				sb.setTableToUpdate( C_REPOS_AUDIT );

				// The key placeholder comes after every SET placeholder. It therefore takes the
				// last parameter number, bound after all column values.
				StringBuffer where = new StringBuffer( ROWID_AUDIT + " = ?" );
				sb.getWhereClause().setClause( where.toString() );

				// Generate the column list
				if( mRowidAudit != null ) {
					sb.addColumn( ROWID_AUDIT );
				}
				if( mCreator != null ) sb.addColumn( CREATOR );
				if( mLastUpdateDate != null ) sb.addColumn( LAST_UPDATE_DATE );
				if( mUpdatedBy != null ) sb.addColumn( UPDATED_BY );
				if( mComponent != null ) sb.addColumn( COMPONENT );
				if( mAction != null ) sb.addColumn( ACTION );
				if( mRowidAuditPrevious != null ) sb.addColumn( ROWID_AUDIT_PREVIOUS );
				if( mStatus != null ) sb.addColumn( STATUS );
				if( mUsername != null ) sb.addColumn( USERNAME );
				if( mFromSystem != null ) sb.addColumn( FROM_SYSTEM );
				if( mToSystem != null ) sb.addColumn( TO_SYSTEM );
				if( mInteractionId != null ) sb.addColumn( INTERACTION_ID );
				if( mTableName != null ) sb.addColumn( TABLE_NAME );
				if( mRowidObject != null ) sb.addColumn( ROWID_OBJECT );
				if( mContext != null ) sb.addColumn( CONTEXT );
				if( mDataXml != null ) sb.addColumn( DATA_XML );
				if( mContextXml != null ) sb.addColumn( CONTEXT_XML );

				// Generate the prepared statement
				out = sb.getPreparedStatement( sourceConnection );
				queryString = sb.getPreparedStatementQuery();

				int col = 1;
				logObjectValues();
				if( mRowidAudit != null ) out.setString( col++, mRowidAudit );
				if( mCreator != null ) out.setString( col++, mCreator );
				if( mLastUpdateDate != null ) out.setTimestamp( col++, mLastUpdateDate );
				if( mUpdatedBy != null ) out.setString( col++, mUpdatedBy );
				if( mComponent != null ) out.setString( col++, mComponent );
				if( mAction != null ) out.setString( col++, mAction );
				if( mRowidAuditPrevious != null ) out.setString( col++, mRowidAuditPrevious );
				if( mStatus != null ) out.setString( col++, mStatus );
				if( mUsername != null ) out.setString( col++, mUsername );
				if( mFromSystem != null ) out.setString( col++, mFromSystem );
				if( mToSystem != null ) out.setString( col++, mToSystem );
				if( mInteractionId != null ) out.setLong( col++, mInteractionId.longValue() );
				if( mTableName != null ) out.setString( col++, mTableName );
				if( mRowidObject != null ) out.setString( col++, mRowidObject );
				if( mContext != null ) out.setString( col++, mContext );
				if( mDataXml != null ) out.setCharacterStream( col++, new StringReader( mDataXml ), mDataXml.length() );
				if( mContextXml != null ) out.setCharacterStream( col++, new StringReader( mContextXml ), mContextXml.length() );
				// With k non-null columns in the SET list, col is k+1 here. For example, the key,
				// last update date and updated-by give k = 3, so the padded key binds to parameter
				// 4.
				out.setString( col++, padString( mRowidAudit, 14 ) );
				count = out.executeUpdate();

				// A zero count leaves the status CHANGED, so the same update can be retried by
				// another commit.
				if( count <= 0 ) {
					throw new DataAccessException( "dataObject update failed: count = " + count, log );
				}

				// Now set the data to existing
				markAsExisting();
			}

		}
		catch( SQLException e ) {
			// The error code, the SQL text captured above and the cause travel together, so the
			// log shows which statement failed.
			throw new DataAccessException( "SIP-05001", null, queryString, e );
		}
		finally {
			// The statement is closed in finally whatever the outcome. A failure during close is
			// only warned about, so it cannot mask the exception already being thrown.
			try {
				if( out != null ) {
					out.close();
				}
			}
			catch( SQLException e ) {
				log.warn( "Failure when trying to close statement during commit", e );
			}
		}

	}

	/**
	 * Populate the class directly from a typed ResultSet.
	 */
	public void populate( ResultSet resultSet ) throws SQLException, DataAccessException {
		// wasNull is checked straight after each getter because it only reflects the most recent
		// column read. Moving a get without its check would test the wrong column.
		mRowidAudit = resultSet.getString( ROWID_AUDIT ).trim();
		if( resultSet.wasNull() ) {
			mRowidAudit = null;
		}
		mCreateDate = resultSet.getTimestamp( CREATE_DATE );
		if( resultSet.wasNull() ) {
			mCreateDate = null;
		}
		mCreator = resultSet.getString( CREATOR );
		if( resultSet.wasNull() ) {
			mCreator = null;
		}
		mLastUpdateDate = resultSet.getTimestamp( LAST_UPDATE_DATE );
		if( resultSet.wasNull() ) {
			mLastUpdateDate = null;
		}
		mUpdatedBy = resultSet.getString( UPDATED_BY );
		if( resultSet.wasNull() ) {
			mUpdatedBy = null;
		}
		mComponent = resultSet.getString( COMPONENT );
		if( resultSet.wasNull() ) {
			mComponent = null;
		}
		mAction = resultSet.getString( ACTION );
		if( resultSet.wasNull() ) {
			mAction = null;
		}
		mRowidAuditPrevious = resultSet.getString( ROWID_AUDIT_PREVIOUS );
		if( resultSet.wasNull() ) {
			mRowidAuditPrevious = null;
		}
		mStatus = resultSet.getString( STATUS );
		if( resultSet.wasNull() ) {
			mStatus = null;
		}
		mUsername = resultSet.getString( USERNAME );
		if( resultSet.wasNull() ) {
			mUsername = null;
		}
		mFromSystem = resultSet.getString( FROM_SYSTEM );
		if( resultSet.wasNull() ) {
			mFromSystem = null;
		}
		mToSystem = resultSet.getString( TO_SYSTEM );
		if( resultSet.wasNull() ) {
			mToSystem = null;
		}
		mInteractionId = resultSet.getLong( INTERACTION_ID );
		if( resultSet.wasNull() ) { // have to do this because getLong returns 0 for SQL NULL
			mInteractionId = null;
		}
		mTableName = resultSet.getString( TABLE_NAME );
		if( resultSet.wasNull() ) {
			mTableName = null;
		}
		mRowidObject = resultSet.getString( ROWID_OBJECT );
		if( resultSet.wasNull() ) {
			mRowidObject = null;
		}
		mContext = resultSet.getString( CONTEXT );
		if( resultSet.wasNull() ) {
			mContext = null;
		}
		mDataXml = resultSet.getString( DATA_XML );
		if( resultSet.wasNull() ) {
			mDataXml = null;
		}
		mContextXml = resultSet.getString( CONTEXT_XML );
		if( resultSet.wasNull() ) {
			mContextXml = null;
		}
		// The same empty-to-null rule commit applies, so a loaded object and a just-written one
		// hold matching values for the same row.
		if( mRowidAudit != null && mRowidAudit.equals( "" ) ) mRowidAudit = null;
		if( mCreator != null && mCreator.equals( "" ) ) mCreator = null;
		if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) mUpdatedBy = null;
		if( mComponent != null && mComponent.equals( "" ) ) mComponent = null;
		if( mAction != null && mAction.equals( "" ) ) mAction = null;
		if( mRowidAuditPrevious != null && mRowidAuditPrevious.equals( "" ) ) mRowidAuditPrevious = null;
		if( mStatus != null && mStatus.equals( "" ) ) mStatus = null;
		if( mUsername != null && mUsername.equals( "" ) ) mUsername = null;
		if( mFromSystem != null && mFromSystem.equals( "" ) ) mFromSystem = null;
		if( mToSystem != null && mToSystem.equals( "" ) ) mToSystem = null;
		if( mTableName != null && mTableName.equals( "" ) ) mTableName = null;
		if( mRowidObject != null && mRowidObject.equals( "" ) ) mRowidObject = null;
		if( mContext != null && mContext.equals( "" ) ) mContext = null;

		// Setting the key, marking the object existing and clearing the old status leaves a
		// freshly loaded object that commit treats as unchanged.
		setPrimaryKey( mRowidAudit.toString() );
		markAsExisting();
		clearOldStatus();
	}

	private byte[] byteArray( Blob b ) throws SQLException {
		if( b == null ) return null;
		return b.getBytes( 1, (int)b.length() );
	}

	/**
	 * Every path that sets the key through this method also updates mRowidAudit. commit relies on
	 * this after generating a new key.
	 */
	public void setPrimaryKey( String primaryKey ) {
		super.setPrimaryKey( primaryKey );
		mRowidAudit = primaryKey;
	}

	/**
	 * @see Externalizable#writeExternal(ObjectOutput)
	 */
	public void writeExternal( ObjectOutput out ) throws IOException {
		// The base-class state comes first, then each field in a fixed order. readExternal reads
		// in exactly this order, so adding or moving a field must be done in both methods.
		super.writeExternal( out );
		out.writeObject( mRowidAudit );
		out.writeObject( mCreateDate );
		out.writeObject( mCreator );
		out.writeObject( mLastUpdateDate );
		out.writeObject( mUpdatedBy );
		out.writeObject( mComponent );
		out.writeObject( mAction );
		out.writeObject( mRowidAuditPrevious );
		out.writeObject( mStatus );
		out.writeObject( mUsername );
		out.writeObject( mFromSystem );
		out.writeObject( mToSystem );
		// A Long cannot go through writeLong when null, so one byte records presence first. For
		// example, null writes just 0, while 42 writes 1 followed by the eight bytes of 42.
		if( mInteractionId == null ) {
			out.writeByte( 0 );
		}
		else {
			out.writeByte( 1 );
			out.writeLong( mInteractionId.longValue() );
		}
		out.writeObject( mTableName );
		out.writeObject( mRowidObject );
		out.writeObject( mContext );
		out.writeObject( mDataXml );
		out.writeObject( mContextXml );

	}

	/**
	 * @see Externalizable#readExternal(ObjectInput)
	 */
	public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
		byte isNull;

		// Mirrors writeExternal step for step. Any difference in order or type would misread every
		// field that follows the difference.
		super.readExternal( in );
		mRowidAudit = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mComponent = (String)in.readObject();
		mAction = (String)in.readObject();
		mRowidAuditPrevious = (String)in.readObject();
		mStatus = (String)in.readObject();
		mUsername = (String)in.readObject();
		mFromSystem = (String)in.readObject();
		mToSystem = (String)in.readObject();
		isNull = in.readByte();
		// Only a presence byte of exactly 1 is followed by a long. Any other byte value leaves
		// mInteractionId null and reads nothing more.
		mInteractionId = ( isNull == 1 ) ? Long.valueOf( in.readLong() ) : null;
		mTableName = (String)in.readObject();
		mRowidObject = (String)in.readObject();
		mContext = (String)in.readObject();
		mDataXml = (String)in.readObject();
		mContextXml = (String)in.readObject();

	}

	/*************************************************************************
  accessors/mutators
  **************************************************************************/

	public String getRowidAudit() {
		return mRowidAudit;
	}

	/**
	 * Like the other setters, this marks the object changed only on a real change. It also pushes
	 * the new value into the base key through String.valueOf, so the key used in WHERE clauses
	 * follows the field.
	 */
	public void setRowidAudit( String value ) {
		if( ( value != mRowidAudit ) && ( value == null || ( value.equals( mRowidAudit ) == false ) ) ) {
			mRowidAudit = value;
			markAsChanged();
			super.setPrimaryKey( String.valueOf( value ) );
		}
	}

	/**
	 * There are no setters for the create date, last update date or updated-by. commit alone
	 * assigns the last two, and the create date comes only from populate or deserialization.
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	public String getCreator() {
		return mCreator;
	}

	public void setCreator( String value ) {
		// The reference test handles null equal to null, and equals handles distinct but equal
		// strings. For example, setting "A" when "A" is already held leaves the status alone,
		// while setting null over "A" marks the object changed.
		if( ( value != mCreator ) && ( value == null || ( value.equals( mCreator ) == false ) ) ) {
			mCreator = value;
			markAsChanged();
		}
	}

	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	public String getComponent() {
		return mComponent;
	}

	public void setComponent( String value ) {
		if( ( value != mComponent ) && ( value == null || ( value.equals( mComponent ) == false ) ) ) {
			mComponent = value;
			markAsChanged();
		}
	}

	public String getAction() {
		return mAction;
	}

	public void setAction( String value ) {
		if( ( value != mAction ) && ( value == null || ( value.equals( mAction ) == false ) ) ) {
			mAction = value;
			markAsChanged();
		}
	}

	public String getRowidAuditPrevious() {
		return mRowidAuditPrevious;
	}

	public void setRowidAuditPrevious( String value ) {
		if( ( value != mRowidAuditPrevious ) && ( value == null || ( value.equals( mRowidAuditPrevious ) == false ) ) ) {
			mRowidAuditPrevious = value;
			markAsChanged();
		}
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus( String value ) {
		if( ( value != mStatus ) && ( value == null || ( value.equals( mStatus ) == false ) ) ) {
			mStatus = value;
			markAsChanged();
		}
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername( String value ) {
		if( ( value != mUsername ) && ( value == null || ( value.equals( mUsername ) == false ) ) ) {
			mUsername = value;
			markAsChanged();
		}
	}

	public String getFromSystem() {
		return mFromSystem;
	}

	public void setFromSystem( String value ) {
		if( ( value != mFromSystem ) && ( value == null || ( value.equals( mFromSystem ) == false ) ) ) {
			mFromSystem = value;
			markAsChanged();
		}
	}

	public String getToSystem() {
		return mToSystem;
	}

	public void setToSystem( String value ) {
		if( ( value != mToSystem ) && ( value == null || ( value.equals( mToSystem ) == false ) ) ) {
			mToSystem = value;
			markAsChanged();
		}
	}

	public Long getInteractionId() {
		return mInteractionId;
	}

	/**
	 * Long.equals compares values, so a new Long holding the same number as the current one does
	 * not mark the object changed.
	 */
	public void setInteractionId( Long value ) {
		if( ( value != mInteractionId ) && ( value == null || ( value.equals( mInteractionId ) == false ) ) ) {
			mInteractionId = value;
			markAsChanged();
		}
	}

	public String getTableName() {
		return mTableName;
	}

	public void setTableName( String value ) {
		if( ( value != mTableName ) && ( value == null || ( value.equals( mTableName ) == false ) ) ) {
			mTableName = value;
			markAsChanged();
		}
	}

	public String getRowidObject() {
		return mRowidObject;
	}

	public void setRowidObject( String value ) {
		if( ( value != mRowidObject ) && ( value == null || ( value.equals( mRowidObject ) == false ) ) ) {
			mRowidObject = value;
			markAsChanged();
		}
	}

	public String getContext() {
		return mContext;
	}

	public void setContext( String value ) {
		if( ( value != mContext ) && ( value == null || ( value.equals( mContext ) == false ) ) ) {
			mContext = value;
			markAsChanged();
		}
	}

	public String getDataXml() {
		return mDataXml;
	}

	public void setDataXml( String value ) {
		if( ( value != mDataXml ) && ( value == null || ( value.equals( mDataXml ) == false ) ) ) {
			mDataXml = value;
			markAsChanged();
		}
	}

	public String getContextXml() {
		return mContextXml;
	}

	public void setContextXml( String value ) {
		if( ( value != mContextXml ) && ( value == null || ( value.equals( mContextXml ) == false ) ) ) {
			mContextXml = value;
			markAsChanged();
		}
	}

	/************************************************************************** 
   utility methods
  **************************************************************************/

	private void logObjectValues() {
		// The whole message is built only when debug logging is on, which avoids string building
		// on every commit otherwise.
		if( log.isDebugEnabled() ) {
			StringBuffer sb = new StringBuffer();
			sb.append( C_REPOS_AUDIT );
			sb.append( "[ " );
			sb.append( ROWID_AUDIT );
			sb.append( "=" );
			if( mRowidAudit == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mRowidAudit.toString() );
			}
			sb.append( ' ' );

			sb.append( CREATOR );
			sb.append( "=" );
			if( mCreator == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mCreator.toString() );
			}
			sb.append( ' ' );

			sb.append( LAST_UPDATE_DATE );
			sb.append( "=" );
			if( mLastUpdateDate == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mLastUpdateDate.toString() );
			}
			sb.append( ' ' );

			sb.append( UPDATED_BY );
			sb.append( "=" );
			if( mUpdatedBy == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mUpdatedBy.toString() );
			}
			sb.append( ' ' );

			sb.append( COMPONENT );
			sb.append( "=" );
			if( mComponent == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mComponent.toString() );
			}
			sb.append( ' ' );

			sb.append( ACTION );
			sb.append( "=" );
			if( mAction == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mAction.toString() );
			}
			sb.append( ' ' );

			sb.append( ROWID_AUDIT_PREVIOUS );
			sb.append( "=" );
			if( mRowidAuditPrevious == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mRowidAuditPrevious.toString() );
			}
			sb.append( ' ' );

			sb.append( STATUS );
			sb.append( "=" );
			if( mStatus == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mStatus.toString() );
			}
			sb.append( ' ' );

			sb.append( USERNAME );
			sb.append( "=" );
			if( mUsername == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mUsername.toString() );
			}
			sb.append( ' ' );

			sb.append( FROM_SYSTEM );
			sb.append( "=" );
			if( mFromSystem == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mFromSystem.toString() );
			}
			sb.append( ' ' );

			sb.append( TO_SYSTEM );
			sb.append( "=" );
			if( mToSystem == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mToSystem.toString() );
			}
			sb.append( ' ' );

			sb.append( INTERACTION_ID );
			sb.append( "=" );
			if( mInteractionId == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mInteractionId.toString() );
			}
			sb.append( ' ' );

			sb.append( TABLE_NAME );
			sb.append( "=" );
			if( mTableName == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mTableName.toString() );
			}
			sb.append( ' ' );

			sb.append( ROWID_OBJECT );
			sb.append( "=" );
			if( mRowidObject == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mRowidObject.toString() );
			}
			sb.append( ' ' );

			sb.append( CONTEXT );
			sb.append( "=" );
			if( mContext == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mContext.toString() );
			}
			sb.append( ' ' );

			sb.append( DATA_XML );
			sb.append( "=" );
			if( mDataXml == null ) {
				sb.append( "null" );
			}
			else {
				// The full XML text is written into the debug line, so a large document makes a
				// correspondingly long log entry.
				sb.append( mDataXml.toString() );
			}
			sb.append( ' ' );

			sb.append( CONTEXT_XML );
			sb.append( "=" );
			if( mContextXml == null ) {
				sb.append( "null" );
			}
			else {
				sb.append( mContextXml.toString() );
			}
			sb.append( ' ' );

			sb.append( "]" );
			log.debug( sb.toString() );
		}
	}
}
