/*
 * Represents one row of the C_REPOS_CL_TABLE_FUNCTION_MAP table, which links a function row id to
 * a source table row id and a target table row id, along with a name, description, SQL where
 * clause and distinct flag. Objects are filled from a JDBC result set, from XML attributes or from
 * Java externalization. They are changed through setters that flag the inherited status, and
 * written back by commit, which picks an insert, update or delete from that status. The row id
 * field and the base-class primary key are kept equal, and equals compares objects by that key.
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
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Relies on the inherited status methods (getDataStatus, markAsChanged, markAsExisting,
 * markAsNull) and key methods; this class holds the column values and maps each status to SQL in
 * commit.
 */
public class ReposCleanseMappingDataAccessObject extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseMappingDataObject {

	/**
	 * Shared by all instances; commit passes it to DataAccessException so failures are logged
	 * here, and debug output traces each commit.
	 */
	private static Logger log = Logger.getLogger(ReposCleanseMappingDataAccessObject.class);
	/**
	 * Row id of this mapping; setPrimaryKey keeps it equal to the base primary key, and it is the
	 * key in every delete and update WHERE clause.
	 */
	private String mRowid = null;
	private String mFunctionRowid = null;
	private String mSourceTableRowid = null;
	private String mTargetTableRowid = null;
	private String mName = null;
	private String mDescription = null;
	private String mSqlWhereClause = null;
	/**
	 * Held as an Integer so a missing value stays null; populate turns an SQL NULL into null
	 * rather than the 0 that getInt returns, and externalization writes a presence byte for it.
	 */
	private Integer mDistinctIndicator = null;
	/**
	 * Filled by populate and readExternal; commit never lists CREATE_DATE in an insert or update,
	 * so this value is never written.
	 */
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	/**
	 * Column names of the table; commit uses them for column lists, populate reads result columns
	 * by them, and fromXml uses them as attribute names.
	 */
	public static final String ROWID_CL_TABLE_FUNCTION_MAP = "ROWID_CL_TABLE_FUNCTION_MAP";
	public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
	public static final String ROWID_SRC_TABLE = "ROWID_SRC_TABLE";
	public static final String ROWID_TGT_TABLE = "ROWID_TGT_TABLE";
	public static final String MAP_NAME = "MAP_NAME";
	public static final String MAP_DESC = "MAP_DESC";
	public static final String SQL_WHERE_CLAUSE = "SQL_WHERE_CLAUSE";
	public static final String DISTINCT_IND = "DISTINCT_IND";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	/**
	 * Name of the table that every insert, update and delete in commit targets.
	 */
	public static final String C_REPOS_CL_TABLE_FUNCTION_MAP = "C_REPOS_CL_TABLE_FUNCTION_MAP";

   // Constructors
	public
	ReposCleanseMappingDataAccessObject(DataObjectType objectType)
	{
		super(objectType);
		mRowid = null;
		mFunctionRowid = null;
		mSourceTableRowid = null;
		mTargetTableRowid = null;
		mName = null;
		mDescription = null;
		mSqlWhereClause = null;
		mDistinctIndicator = null;
		mCreateDate = null;
		// Default creator for a fresh object; commit replaces it with the modifying user on
		// insert, so it only shows until a commit or a populate.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}
	
	/**
	 * Applies the key through the overridden setPrimaryKey, so the row id field is set too and the
	 * status is not marked changed.
	 */
	public
	ReposCleanseMappingDataAccessObject(DataObjectType objectType, String primaryKey)
	{
		this(objectType);
		setPrimaryKey(primaryKey);
	}

	/**
	 * Uses CLEANSE_MAPPING as the object type.
	 */
	public
	ReposCleanseMappingDataAccessObject()
	{
		this(DataObjectType.CLEANSE_MAPPING);
	}
	
	public
	ReposCleanseMappingDataAccessObject(String primaryKey)
	{
		this(DataObjectType.CLEANSE_MAPPING, primaryKey);
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof ReposCleanseMappingDataAccessObject))
			return false;
		ReposCleanseMappingDataAccessObject t = (ReposCleanseMappingDataAccessObject) other;
		// Two objects that both have keys are equal when their full keys match; if either key is
		// null only the same instance is equal, so two unsaved new objects never match each other.
		if((t.getPrimaryKey()!=null) && (this.getPrimaryKey()!=null))
			return t.getFullPrimaryKey().equals(this.getFullPrimaryKey());
		else
			return (t == this);
	}
	
	/**
	   * sets the class values to initial values as they would be when a 
	   * new record is created
	   */
	public void setToInitialValues()
	{
		// Each check keeps an existing value; the only field that can receive a new value here is
		// the distinct indicator, which becomes 0 when it is null.
		if (mRowid == null) { 
			mRowid = null;
		}
		if (mFunctionRowid == null) { 
			mFunctionRowid = null;
		}
		if (mSourceTableRowid == null) { 
			mSourceTableRowid = null;
		}
		if (mTargetTableRowid == null) { 
			mTargetTableRowid = null;
		}
		if (mName == null) { 
			mName = null;
		}
		if (mDescription == null) { 
			mDescription = null;
		}
		if (mSqlWhereClause == null) { 
			mSqlWhereClause = null;
		}
		if (mDistinctIndicator == null) { 
			mDistinctIndicator = 0;
		}
		if (mCreateDate == null) { 
			mCreateDate = null;
		}
		if (mCreator == null) { 
			mCreator = null;
		}
		if (mLastUpdateDate == null) { 
			mLastUpdateDate = null;
		}
		if (mUpdatedBy == null) { 
			mUpdatedBy = null;
		}
	}

	/**
	   * Makes this ReposCleanseMappingDataAccessObject treat itself as an existing
	   * record, even though it may not actually exist in the database, and clears the creator.
	   */
	public void forceExisting() {
		super.forceExisting();
		// Clearing the creator means getCreator returns null afterwards; a later update commit
		// leaves CREATOR out of the SET list either way.
		mCreator = null;
	}

	public String getFullPrimaryKey()
	{
		
		// The key is the row id alone, so the full key equals getPrimaryKey; equals relies on
		// this.
		return getPrimaryKey();
	}
	
	/**
	 * xml output is not supported for this object
	 * @param targetDocument The document where this element would belong
	 * @return always null
	 */
	public Element toXml(Document targetDocument)
	{
		
		return null;
	}
	
	/**
	 * restores this object from the xml.
	 * @param xml the xml element representing this object
	 */
	public void fromXml(Element xml)
	{
		String holder = null;
		// DOM getAttribute returns an empty string for a missing attribute, so each empty result
		// is stored as null, the same form commit and populate use for empty text.
		holder = xml.getAttribute(ROWID_CL_TABLE_FUNCTION_MAP);
		if (holder.length() > 0) 
			mRowid = holder; 
		else 
			mRowid = null;
		holder = xml.getAttribute(ROWID_CL_FUNCTION);
		if (holder.length() > 0) 
			mFunctionRowid = holder; 
		else 
			mFunctionRowid = null;
		holder = xml.getAttribute(ROWID_SRC_TABLE);
		if (holder.length() > 0) 
			mSourceTableRowid = holder; 
		else 
			mSourceTableRowid = null;
		holder = xml.getAttribute(ROWID_TGT_TABLE);
		if (holder.length() > 0) 
			mTargetTableRowid = holder; 
		else 
			mTargetTableRowid = null;
		holder = xml.getAttribute(MAP_NAME);
		if (holder.length() > 0) 
			mName = holder; 
		else 
			mName = null;
			holder = xml.getAttribute(MAP_DESC);
		if (holder.length() > 0) 
			mDescription = holder; 
		else 
			mDescription = null;
		holder = xml.getAttribute(SQL_WHERE_CLAUSE);
		if (holder.length() > 0) 
			mSqlWhereClause = holder; 
		else 
			mSqlWhereClause = null;
		holder = xml.getAttribute(DISTINCT_IND);
		if (holder.length() > 0) 
			mDistinctIndicator = null; 
		else 
			mDistinctIndicator = null;
		holder = xml.getAttribute(CREATE_DATE);
		if (holder.length() > 0) 
			mCreateDate = null; 
		else 
			mCreateDate = null;
		// With no CREATOR attribute the creator falls back to "CMX", the same default the
		// constructor sets.
		holder = xml.getAttribute(CREATOR);
		if (holder.length() > 0) 
			mCreator = holder; 
		else 
			mCreator = "CMX";
		holder = xml.getAttribute(LAST_UPDATE_DATE);
		if (holder.length() > 0) 
			mLastUpdateDate = null; 
		else 
			mLastUpdateDate = null;
		holder = xml.getAttribute(UPDATED_BY);
		if (holder.length() > 0) 
			mUpdatedBy = holder; 
		else 
			mUpdatedBy = null;
		// Precondition: the row id attribute must be non-empty, otherwise mRowid is null and
		// toString throws. Afterwards the object is marked existing, so an immediate commit writes
		// nothing.
		super.setPrimaryKey(mRowid.toString());
		this.markAsExisting();
	}
	
	public void commit(ConnectionData connData, Connection c)
	throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on "+ getDataAccessObjectDescription());
		// Status order: EXISTING returns at once, NULL is rejected, NEW first gets a row id, then
		// the try block runs one of insert, delete or update.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+ getDataAccessObjectDescription(), log);
		}
		if (getDataStatus().equals(DataStatus.NEW)) {
			// A new row id comes from generateNewRowId when none is set, or when keyType is 1 and
			// the row id is empty; setPrimaryKey stores it in both the base key and mRowid, so the
			// insert below lists the row id column.
			if ( ( mRowid == null) || ( (this.keyType == 1) && mRowid.toString().equals("") ) ) {
				this.setPrimaryKey(this.generateNewRowId(connData, c));
			}
		}
		PreparedStatement ps = null;
		String statementText = null;
		try	{
			//set any "auditing" fields with their defaults
			mLastUpdateDate = new Timestamp(new Date().getTime());
			if (getDataStatus().equals(DataStatus.NEW)) {
				// On insert the creator and updater both become the modifying user, overriding the
				// "CMX" default or any value from setCreator.
				mCreator = this.getModifyingUser();
				mUpdatedBy = this.getModifyingUser();
				InsertStatementBuilder isb = this.getBuilderFactory().createInsertStatementBuilder();
				isb.setTableToInsertInto(C_REPOS_CL_TABLE_FUNCTION_MAP);
				// Empty strings turn into null before the column list is built, so an empty field
				// is left out of the insert rather than written as an empty string.
				if (mRowid != null && mRowid.equals("")) {
					mRowid = null;
				}
				if (mFunctionRowid != null && mFunctionRowid.equals("")) {
					mFunctionRowid = null;
				}
				if (mSourceTableRowid != null && mSourceTableRowid.equals("")) {
					mSourceTableRowid = null;
				}
				if (mTargetTableRowid != null && mTargetTableRowid.equals("")) {
					mTargetTableRowid = null;
				}
				if (mName != null && mName.equals("")) {
					mName = null;
				}
				if (mDescription != null && mDescription.equals("")) {
					mDescription = null;
				}
				if (mSqlWhereClause != null && mSqlWhereClause.equals("")) {
					mSqlWhereClause = null;
				}
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}
				// Only non-null fields are listed, and CREATE_DATE is never listed;
				// LAST_UPDATE_DATE is always present because it was just set.
				if (mRowid != null) {
					isb.addToColumnList(ROWID_CL_TABLE_FUNCTION_MAP);
				}
				if (mFunctionRowid != null) {
					isb.addToColumnList(ROWID_CL_FUNCTION);
				}
				if (mSourceTableRowid != null) {
					isb.addToColumnList(ROWID_SRC_TABLE);
				}
				if (mTargetTableRowid != null) {
					isb.addToColumnList(ROWID_TGT_TABLE);
				}
				if (mName != null) {
					isb.addToColumnList(MAP_NAME);
				}
				if (mDescription != null) {
					isb.addToColumnList(MAP_DESC);
				}
				if (mSqlWhereClause != null) {
					isb.addToColumnList(SQL_WHERE_CLAUSE);
				}
				if (mDistinctIndicator != null) {
					isb.addToColumnList(DISTINCT_IND);
				}
				if (mCreator != null) {
					isb.addToColumnList(CREATOR);
				}
				if (mLastUpdateDate != null) {
					isb.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					isb.addToColumnList(UPDATED_BY);
				}
				ps = isb.getPreparedStatement(c); //throws SQLException
				statementText  = isb.getPreparedStatementQuery();
				// divContext is the 1-based placeholder index; the binds below must test the same
				// fields in the same order as the column list, or values land in the wrong
				// columns. Example: with name and description null the binds are row id 1,
				// function 2, source 3, target 4, where clause 5, distinct 6, creator 7, last
				// update 8, updated by 9.
				int divContext = 1;
				logObjectValues();
				if (mRowid != null)	{
					ps.setString(divContext++,mRowid.toString());
				}
				if (mFunctionRowid != null)	{
					ps.setString(divContext++,mFunctionRowid.toString());
				}
				if (mSourceTableRowid != null)	{
					ps.setString(divContext++,mSourceTableRowid.toString());
				}
				if (mTargetTableRowid != null)	{
					ps.setString(divContext++,mTargetTableRowid.toString());
				}
				if (mName != null)	{
					ps.setString(divContext++,mName.toString());
				}
				if (mDescription != null)	{
					ps.setString(divContext++,mDescription.toString());
				}
				if (mSqlWhereClause != null)	{
					ps.setString(divContext++,mSqlWhereClause.toString());
				}
				if (mDistinctIndicator != null)	{
					ps.setInt(divContext++,mDistinctIndicator.intValue());
				}
				if (mCreator != null)	{
					ps.setString(divContext++,mCreator.toString());
				}
				if (mLastUpdateDate != null)	{
					ps.setTimestamp(divContext++,mLastUpdateDate);
				}
				if (mUpdatedBy != null)	{
					ps.setString(divContext++,mUpdatedBy.toString());
				}
				int i = ps.executeUpdate();
				// An insert that affects no row is an error; on success the key is refreshed from
				// the row id and the object becomes EXISTING.
				if (i <= 0) {
					throw new DataAccessException("dataObject insert failed: count = "+i, log);
				}
				super.setPrimaryKey(mRowid.toString());
				this.markAsExisting();
			}	else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder dsb = this.getBuilderFactory().createDeleteStatementBuilder();
				dsb.setTableToDeleteFrom(C_REPOS_CL_TABLE_FUNCTION_MAP);
				StringBuffer whereClause = new StringBuffer(ROWID_CL_TABLE_FUNCTION_MAP + " = ?");
				dsb.getWhereClause().setClause(whereClause.toString());
				ps = dsb.getPreparedStatement(c); //throws SQLException
				statementText  = dsb.getPreparedStatementQuery();
				int divContext = 1;
				logObjectValues();
				// The only parameter is the row id passed through padString with width 14, the
				// same key form the update binds in its WHERE clause.
				ps.setString(divContext++, padString(mRowid, 14));
				int i = ps.executeUpdate();
				// A delete that matches no row is only logged; the object is still marked NULL, so
				// committing it again throws.
				if (i <= 0) {
					log.error("dataObject delete failed: count = "+i);
				}
				this.markAsNull();
			}	
			else if (getDataStatus().equals(DataStatus.CHANGED)) {
				if (mRowid != null && mRowid.equals("")) {
					mRowid = null;
				}
				if (mFunctionRowid != null && mFunctionRowid.equals("")) {
					mFunctionRowid = null;
				}
				if (mSourceTableRowid != null && mSourceTableRowid.equals("")) {
					mSourceTableRowid = null;
				}
				if (mTargetTableRowid != null && mTargetTableRowid.equals("")) {
					mTargetTableRowid = null;
				}
				if (mName != null && mName.equals("")) {
					mName = null;
				}
				if (mDescription != null && mDescription.equals("")) {
					mDescription = null;
				}
				if (mSqlWhereClause != null && mSqlWhereClause.equals("")) {
					mSqlWhereClause = null;
				}
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}
				//Never allow CREATOR to change
				mCreator = null;
				// The updater is the modifying user on every update, whatever the field held
				// before.
				mUpdatedBy = this.getModifyingUser();
				UpdateStatementBuilder usb = getBuilderFactory().createUpdateStatementBuilder();
				usb.setTableToUpdate(C_REPOS_CL_TABLE_FUNCTION_MAP);
				StringBuffer whereClause = new StringBuffer(ROWID_CL_TABLE_FUNCTION_MAP + " = ?");
				usb.getWhereClause().setClause(whereClause.toString());
				if (mRowid != null) {
					usb.addColumn(ROWID_CL_TABLE_FUNCTION_MAP);
				}
				if (mFunctionRowid != null) {
					usb.addColumn(ROWID_CL_FUNCTION);
				}
				if (mSourceTableRowid != null) {
					usb.addColumn(ROWID_SRC_TABLE);
				}
				if (mTargetTableRowid != null) {
					usb.addColumn(ROWID_TGT_TABLE);
				}
				if (mName != null) {
					usb.addColumn(MAP_NAME);
				}
				// Description and where clause are always in the SET list, so a null value writes
				// NULL and clears the stored column; every other null field is left out and keeps
				// its stored value.
				if (mDescription != null) {
					usb.addColumn(MAP_DESC);
				} else { //must add null so setValue has something to chew on
					usb.addColumn(MAP_DESC);
				}
				if (mSqlWhereClause != null) {
					usb.addColumn(SQL_WHERE_CLAUSE);
				} else { //must add null so setValue has something to chew on
					usb.addColumn(SQL_WHERE_CLAUSE);
				}
				if (mDistinctIndicator != null) {
					usb.addColumn(DISTINCT_IND);
				}
				// CREATOR was cleared above, so it is not part of the update
				if (mCreator != null) {
					usb.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null) {
					usb.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					usb.addColumn(UPDATED_BY);
				}
				ps = usb.getPreparedStatement(c); //throws SQLException
				statementText  = usb.getPreparedStatementQuery();
				// Binds follow the SET list order. Example: all fields set except name gives row
				// id 1, function 2, source 3, target 4, description 5, where clause 6, distinct 7,
				// last update 8, updated by 9, then the WHERE key 10.
				int divContext = 1;
				logObjectValues();
				if (mRowid != null)	{
					ps.setString(divContext++,mRowid.toString());
				}
				if (mFunctionRowid != null)	{
					ps.setString(divContext++,mFunctionRowid.toString());
				}
				if (mSourceTableRowid != null)	{
					ps.setString(divContext++,mSourceTableRowid.toString());
				}
				if (mTargetTableRowid != null)	{
					ps.setString(divContext++,mTargetTableRowid.toString());
				}
				if (mName != null)	{
					ps.setString(divContext++,mName.toString());
				}
				if (mDescription != null)	{
					ps.setString(divContext++,mDescription.toString());
				} else { //must add null so setValue has something to chew on
					ps.setNull(divContext++, java.sql.Types.VARCHAR);
				}
				if (mSqlWhereClause != null)	{
					ps.setString(divContext++,mSqlWhereClause.toString());
				} else { //must add null so setValue has something to chew on
					ps.setNull(divContext++, java.sql.Types.VARCHAR);
				}
				if (mDistinctIndicator != null)	{
					ps.setInt(divContext++,mDistinctIndicator.intValue());
				}
				// CREATOR is null here, so no value is bound for it
				if (mCreator != null)	{
					ps.setString(divContext++,mCreator.toString());
				}
				if (mLastUpdateDate != null)	{
					ps.setTimestamp(divContext++,mLastUpdateDate);
				}
				if (mUpdatedBy != null)	{
					ps.setString(divContext++,mUpdatedBy.toString());
				}
				// The WHERE placeholder follows every SET placeholder, so the key is bound last.
				ps.setString(divContext++,padString(mRowid, 14));
				int i = ps.executeUpdate();
				// Unlike delete, an update that matches no row is an error; after success mCreator
				// stays null in memory because it was cleared above.
				if (i <= 0) {
					throw new DataAccessException("dataObject update failed: count = "+i, log);
				}
				this.markAsExisting();
			}
		} catch (SQLException e) {
			// JDBC failures are wrapped with code SIP-05001 and the statement text, which is null
			// if the failure happened before a statement was built.
			throw new DataAccessException("SIP-05001", null, statementText, e);   
		} finally {
			// The statement is closed on every path; a close failure is only logged, so it cannot
			// replace the exception already in flight.
			try { if (ps != null)	ps.close();} catch (SQLException e) {log.warn("Failure when trying to close statement during commit", e);}
		}
	}
	
	/**
	 * sets the class values based on the ResultSet passed as an argument
	 * @param rs the ResultSet
	*/
	public void populate(ResultSet rs)
	throws SQLException, DataAccessException
	{
		// Each column is read by name and checked with wasNull; the row id is also trimmed.
		mRowid = rs.getString(ROWID_CL_TABLE_FUNCTION_MAP).trim();
			if (rs.wasNull())
				mRowid = null;
		mFunctionRowid = rs.getString(ROWID_CL_FUNCTION);
			if (rs.wasNull())
				mFunctionRowid = null;
		mSourceTableRowid = rs.getString(ROWID_SRC_TABLE);
			if (rs.wasNull())
				mSourceTableRowid = null;
		mTargetTableRowid = rs.getString(ROWID_TGT_TABLE);
			if (rs.wasNull())
				mTargetTableRowid = null;
		mName = rs.getString(MAP_NAME);
			if (rs.wasNull())
				mName = null;
		mDescription = rs.getString(MAP_DESC);
			if (rs.wasNull())
				mDescription = null;
		mSqlWhereClause = rs.getString(SQL_WHERE_CLAUSE);
			if (rs.wasNull())
				mSqlWhereClause = null;
		// getInt returns 0 for SQL NULL, so the wasNull check is what keeps a missing distinct
		// flag as null instead of 0.
		mDistinctIndicator = rs.getInt(DISTINCT_IND);
			if (rs.wasNull())
				mDistinctIndicator = null;
		mCreateDate = rs.getTimestamp(CREATE_DATE);
			if (rs.wasNull())
				mCreateDate = null;
		mCreator = rs.getString(CREATOR);
			if (rs.wasNull())
				mCreator = null;
		mLastUpdateDate = rs.getTimestamp(LAST_UPDATE_DATE);
			if (rs.wasNull())
				mLastUpdateDate = null;
		mUpdatedBy = rs.getString(UPDATED_BY);
			if (rs.wasNull())
				mUpdatedBy = null;
	// As in commit, empty strings become null, so empty text in the row is held in the same form
	// commit uses.
	if (mRowid != null && mRowid.equals("")) {
		mRowid = null;
	}
	if (mFunctionRowid != null && mFunctionRowid.equals("")) {
		mFunctionRowid = null;
	}
	if (mSourceTableRowid != null && mSourceTableRowid.equals("")) {
		mSourceTableRowid = null;
	}
	if (mTargetTableRowid != null && mTargetTableRowid.equals("")) {
		mTargetTableRowid = null;
	}
	if (mName != null && mName.equals("")) {
		mName = null;
	}
	if (mDescription != null && mDescription.equals("")) {
		mDescription = null;
	}
	if (mSqlWhereClause != null && mSqlWhereClause.equals("")) {
		mSqlWhereClause = null;
	}
	if (mCreator != null && mCreator.equals("")) {
		mCreator = null;
	}
	if (mUpdatedBy != null && mUpdatedBy.equals("")) {
		mUpdatedBy = null;
	}
	// Sets both key and row id and marks EXISTING, so a freshly read object commits nothing until
	// a setter changes it.
	setPrimaryKey(mRowid.toString());
	this.markAsExisting();
	this.clearOldStatus();
	}
	
	/*
		* returns the bytes of the Blob passed as an argument
		* @param bl the Blob
	 */
	private byte[] byteArray(Blob bl) 
		throws SQLException 
	{
		// A null Blob gives null; JDBC Blob positions start at 1, so reading length bytes from
		// position 1 returns the whole value.
		if (bl == null) return null;
		return bl.getBytes(1, (int) bl.length());
	}

	/**
	   * Sets this object's primary key.
	   * The primary key should give us enough information to find the matching
	   * record in the database.  It is also stored as this object's row id.
	   */
	public void setPrimaryKey(String key)
	{
		// Unlike setRowid, this does not mark the object changed; commit and populate use it to
		// sync the key after generating or loading a row id.
		super.setPrimaryKey(key);
		mRowid = key;
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Writes the base state first, then each field in a fixed order that readExternal must
		// mirror exactly. The distinct indicator is written as a presence byte, 0 for null, or 1
		// followed by the int, so 5 becomes byte 1 then int 5.
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mFunctionRowid);
		out.writeObject(mSourceTableRowid);
		out.writeObject(mTargetTableRowid);
		out.writeObject(mName);
		out.writeObject(mDescription);
		out.writeObject(mSqlWhereClause);
		if (mDistinctIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mDistinctIndicator.intValue());
		}
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mFunctionRowid = (String) in.readObject();
		mSourceTableRowid = (String) in.readObject();
		mTargetTableRowid = (String) in.readObject();
		mName = (String) in.readObject();
		mDescription = (String) in.readObject();
		mSqlWhereClause = (String) in.readObject();
		// Any byte other than 1 reads as null, and the int is read only when the byte is 1,
		// keeping the stream aligned with writeExternal.
		byte b = in.readByte();
		mDistinctIndicator = (b == 1 ? Integer.valueOf(in.readInt()) : null);
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}

	public String getRowid() { 
		return mRowid;
	}

	public void setRowid(String i) { 
		// The test skips the assignment when the value is the same reference or an equal string,
		// so setting an unchanged value leaves the status alone; null to null is caught by the
		// reference check.
		if ((i != this.mRowid ) && ((i == null) || (!i.equals(mRowid)))) {
			this.mRowid = i;
			this.markAsChanged();
			// Also updates the base key; String.valueOf turns a null row id into the text "null"
			// for that key.
			super.setPrimaryKey(String.valueOf(i));
		}
	}

	public String getFunctionRowid() { 
		return mFunctionRowid;
	}

	public void setFunctionRowid(String i) { 
		if ((i != this.mFunctionRowid ) && ((i == null) || (!i.equals(mFunctionRowid)))) {
			this.mFunctionRowid = i;
			this.markAsChanged();
		}
	}

	public String getSourceTableRowid() { 
		return mSourceTableRowid;
	}

	public void setSourceTableRowid(String i) { 
		if ((i != this.mSourceTableRowid ) && ((i == null) || (!i.equals(mSourceTableRowid)))) {
			this.mSourceTableRowid = i;
			this.markAsChanged();
		}
	}

	public String getTargetTableRowid() { 
		return mTargetTableRowid;
	}

	public void setTargetTableRowid(String i) { 
		if ((i != this.mTargetTableRowid ) && ((i == null) || (!i.equals(mTargetTableRowid)))) {
			this.mTargetTableRowid = i;
			this.markAsChanged();
		}
	}

	public String getName() { 
		return mName;
	}

	public void setName(String i) { 
		if ((i != this.mName ) && ((i == null) || (!i.equals(mName)))) {
			this.mName = i;
			this.markAsChanged();
		}
	}

	public String getDescription() { 
		return mDescription;
	}

	public void setDescription(String i) { 
		if ((i != this.mDescription ) && ((i == null) || (!i.equals(mDescription)))) {
			this.mDescription = i;
			this.markAsChanged();
		}
	}

	public String getSqlWhereClause() { 
		return mSqlWhereClause;
	}

	public void setSqlWhereClause(String i) { 
		if ((i != this.mSqlWhereClause ) && ((i == null) || (!i.equals(mSqlWhereClause)))) {
			this.mSqlWhereClause = i;
			this.markAsChanged();
		}
	}

	public Integer getDistinctIndicator() { 
		return mDistinctIndicator;
	}

	public void setDistinctIndicator(Integer i) { 
		// Integer.equals compares values, so passing a different Integer instance with the same
		// number leaves the status unchanged.
		if ((i != this.mDistinctIndicator ) && ((i == null) || (!i.equals(mDistinctIndicator)))) {
			this.mDistinctIndicator = i;
			this.markAsChanged();
		}
	}

	/**
	 * Create date, last update date and updater have no setters; they change through commit,
	 * populate, fromXml and readExternal.
	 */
	public Timestamp getCreateDate() { 
		return mCreateDate;
	}

	public String getCreator() { 
		return mCreator;
	}

	public void setCreator(String i) { 
		// A creator set here marks the object changed, but commit replaces it with the modifying
		// user on insert and leaves it out of updates.
		if ((i != this.mCreator ) && ((i == null) || (!i.equals(mCreator)))) {
			this.mCreator = i;
			this.markAsChanged();
		}
	}

	public Timestamp getLastUpdateDate() { 
		return mLastUpdateDate;
	}

	public String getUpdatedBy() { 
		return mUpdatedBy;
	}

	private void logObjectValues() {
		// Builds the string only when debug logging is on; the output looks like
		// C_REPOS_CL_TABLE_FUNCTION_MAP[ ROWID_CL_TABLE_FUNCTION_MAP=value ROWID_CL_FUNCTION=null
		// ... ] with CREATE_DATE left out. commit calls it after empty strings are normalized, so
		// the log shows the values actually bound.
		if (log.isDebugEnabled()) {
			StringBuffer valueBuffer = new StringBuffer(); 
			valueBuffer.append(C_REPOS_CL_TABLE_FUNCTION_MAP);
			valueBuffer.append("[ ");
			valueBuffer.append( ROWID_CL_TABLE_FUNCTION_MAP );
			valueBuffer.append( '=' );
			if (mRowid == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mRowid.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( ROWID_CL_FUNCTION );
			valueBuffer.append( '=' );
			if (mFunctionRowid == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mFunctionRowid.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( ROWID_SRC_TABLE );
			valueBuffer.append( '=' );
			if (mSourceTableRowid == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mSourceTableRowid.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( ROWID_TGT_TABLE );
			valueBuffer.append( '=' );
			if (mTargetTableRowid == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mTargetTableRowid.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( MAP_NAME );
			valueBuffer.append( '=' );
			if (mName == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mName.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( MAP_DESC );
			valueBuffer.append( '=' );
			if (mDescription == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mDescription.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( SQL_WHERE_CLAUSE );
			valueBuffer.append( '=' );
			if (mSqlWhereClause == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mSqlWhereClause.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( DISTINCT_IND );
			valueBuffer.append( '=' );
			if (mDistinctIndicator == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mDistinctIndicator.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( CREATOR );
			valueBuffer.append( '=' );
			if (mCreator == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mCreator.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( LAST_UPDATE_DATE );
			valueBuffer.append( '=' );
			if (mLastUpdateDate == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mLastUpdateDate.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append( UPDATED_BY );
			valueBuffer.append( '=' );
			if (mUpdatedBy == null) { 
				valueBuffer.append("null");
			} else {
				valueBuffer.append( mUpdatedBy.toString() );
			}
			valueBuffer.append( ' ' );
			valueBuffer.append("]");
			log.debug(valueBuffer.toString());
		}
	}


}
