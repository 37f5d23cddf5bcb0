/*
 * Maps one row of the C_REPOS_SAM_RESOURCE_MAPPING table to an object with ten column fields and
 * writes changes back to the database. A row comes in through populate from a ResultSet or through
 * fromXml from an element's attributes. Both paths set the primary key and mark the object
 * existing. Setters change a field only when the value really differs, and then mark the object
 * changed. commit reads that status to pick an INSERT, DELETE or UPDATE from the builder factory,
 * then moves the status to existing or null. The row id field and the inherited primary key are
 * kept in step by setPrimaryKey and setRowId.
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
 * Holds one row of C_REPOS_SAM_RESOURCE_MAPPING. The data status, primary key, modifying user and
 * statement builder factory come from DataAccessObject, while the database, conversion and
 * data-object interfaces all read and write the same ten fields declared here.
 */
public class ReposSamResourceMappingDataAccessObject extends DataAccessObject

	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject
	, Cloneable
	,ReposSamResourceMappingDataObject

{

	/**
	 * Shared by every instance; commit and logObjectValues write to it, and it is handed to
	 * DataAccessException so the exception can log through it too.
	 */
	private static Logger log = Logger.getLogger(ReposSamResourceMappingDataAccessObject.class);



	/**
	 * Mirrors the inherited primary key; setPrimaryKey and setRowId update both together, and
	 * commit binds it as the key in delete and update.
	 */
	private String mRowId = null;
	/**
	 * Read by populate but never bound by commit, so inserts and updates leave the CREATE_DATE
	 * column to the database.
	 */
	private Timestamp mCreateDate = null;
	/**
	 * Set to the modifying user on insert, and cleared to null before an update so the CREATOR
	 * column is not rewritten.
	 */
	private String mCreator = null;
	/**
	 * commit stamps this with the current time before every insert or update, so it is never null
	 * when those statements are bound.
	 */
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	/**
	 * These five reference strings are written as plain columns; in commit and populate an empty
	 * string is treated like null, and a null field is left out of the statement.
	 */
	private String mRowidTable = null;
	private String mRowidColumn = null;
	private String mRowidClFunction = null;
	private String mRowidMatchSet = null;
	private String mRowidHmProfile = null;



	/**
	 * Column names, also used as XML attribute names by fromXml and as labels in the debug log
	 * line.
	 */
	public static final String ROWID_SAM_RESOURCE_MAPPING = "ROWID_SAM_RESOURCE_MAPPING";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String ROWID_COLUMN = "ROWID_COLUMN";
	public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
	public static final String ROWID_MATCH_SET = "ROWID_MATCH_SET";
	public static final String ROWID_HM_PROFILE = "ROWID_HM_PROFILE";

	/**
	 * Table that every statement built in commit targets.
	 */
	public static final String C_REPOS_SAM_RESOURCE_MAPPING = "C_REPOS_SAM_RESOURCE_MAPPING";



	/**
	 * Every field starts null except the creator, which defaults to "CMX"; fromXml falls back to
	 * the same default when the attribute is empty.
	 */
	public ReposSamResourceMappingDataAccessObject(DataObjectType pDataObjectType) {

		super(pDataObjectType);

		mRowId = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mRowidTable = null;
		mRowidColumn = null;
		mRowidClFunction = null;
		mRowidMatchSet = null;
		mRowidHmProfile = null;

	}

	/**
	 * Goes through the overridden setPrimaryKey, so mRowId receives the key as well as the parent.
	 */
	public ReposSamResourceMappingDataAccessObject(DataObjectType pDataObjectType, String pPrimaryKey) {
		this(pDataObjectType);
		this.setPrimaryKey(pPrimaryKey);
	}

	/**
	 * Uses SAM_RESOURCE_MAPPING as the object type.
	 */
	public ReposSamResourceMappingDataAccessObject() {
		this(DataObjectType.SAM_RESOURCE_MAPPING);
	}

	public ReposSamResourceMappingDataAccessObject(String pPrimaryKey) {
		this(DataObjectType.SAM_RESOURCE_MAPPING, pPrimaryKey);
	}

	/**
	 * Equality rests on the full primary key alone, so two objects loaded from the same row are
	 * equal even if their other fields differ; an object without a key equals only itself.
	 */
	public boolean equals(Object other) {
		if (other instanceof ReposSamResourceMappingDataAccessObject) {
			ReposSamResourceMappingDataAccessObject otherData = (ReposSamResourceMappingDataAccessObject) other;
			if ((otherData.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
				// only if they're both referencing the same exact object are
				// they equal
				return otherData == this;
			} else {
				// otherwise, only if the full primary keys are the same are
				// they equal
				return otherData.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
		} else {
			return false;
		}
	}

	public void setToInitialValues() {

		if (mRowId == null) {
			mRowId = null;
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
		if (mRowidTable == null) {
			mRowidTable = null;
		}
		if (mRowidColumn == null) {
			mRowidColumn = null;
		}
		if (mRowidClFunction == null) {
			mRowidClFunction = null;
		}
		if (mRowidMatchSet == null) {
			mRowidMatchSet = null;
		}
		if (mRowidHmProfile == null) {
			mRowidHmProfile = null;
		}

	}



	/**
	 * {@inheritDoc}
	 * <br>
	 * Note that the creator of this object is set to null by this method.
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#forceExisting()
	 */
	public void forceExisting() {

		super.forceExisting();

		mCreator = null;

	}

	/**
	 * The full key is just the row id, so equals ends up comparing row ids.
	 */
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}



	public Element toXml(Document targetDocument) {
		return null;
	}

	/**
	 * Reads each column from the attribute of the same name; getAttribute returns an empty string
	 * for a missing attribute, so an empty value becomes null, or "CMX" for the creator.
	 */
	public void fromXml(Element ele) {

		String lValue;

		lValue = ele.getAttribute(ROWID_SAM_RESOURCE_MAPPING);
		if (lValue.length() > 0) {
			mRowId = lValue;
		} else {
			mRowId = null;
		}
		;
		lValue = ele.getAttribute(CREATE_DATE);
		if (lValue.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		;
		lValue = ele.getAttribute(CREATOR);
		if (lValue.length() > 0) {
			mCreator = lValue;
		} else {
			mCreator = "CMX";
		}
		;
		lValue = ele.getAttribute(LAST_UPDATE_DATE);
		if (lValue.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		;
		lValue = ele.getAttribute(UPDATED_BY);
		if (lValue.length() > 0) {
			mUpdatedBy = lValue;
		} else {
			mUpdatedBy = null;
		}
		;
		lValue = ele.getAttribute(ROWID_TABLE);
		if (lValue.length() > 0) {
			mRowidTable = lValue;
		} else {
			mRowidTable = null;
		}
		;
		lValue = ele.getAttribute(ROWID_COLUMN);
		if (lValue.length() > 0) {
			mRowidColumn = lValue;
		} else {
			mRowidColumn = null;
		}
		;
		lValue = ele.getAttribute(ROWID_CL_FUNCTION);
		if (lValue.length() > 0) {
			mRowidClFunction = lValue;
		} else {
			mRowidClFunction = null;
		}
		;
		lValue = ele.getAttribute(ROWID_MATCH_SET);
		if (lValue.length() > 0) {
			mRowidMatchSet = lValue;
		} else {
			mRowidMatchSet = null;
		}
		;
		lValue = ele.getAttribute(ROWID_HM_PROFILE);
		if (lValue.length() > 0) {
			mRowidHmProfile = lValue;
		} else {
			mRowidHmProfile = null;
		}
		;

		// Requires the row id attribute to be present. The object is then marked existing, so a
		// following commit does nothing until a setter changes a field.
		super.setPrimaryKey(mRowId.toString());
		this.markAsExisting();

	}



	/**
	 * Writes the object according to its status. EXISTING returns at once, NULL throws, NEW
	 * inserts, DELETED deletes and CHANGED updates. An SQLException from building, binding or
	 * running the statement is wrapped in a DataAccessException carrying the query text, and the
	 * statement is closed on every path.
	 */
	public void commit(ConnectionData pConnectionData, Connection pConnection) throws SQLException, DataAccessException {



		log.debug("Executing commit (current status = " + getDataStatus() + ") on "
			+ getDataAccessObjectDescription());

		// only commit if the current object is actually new or has changes
		if (this.getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}

		// if for some reason the data access object's status is null,
		// then it should not be committed
		if (this.getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
				+ getDataAccessObjectDescription(), log);
		}

		if (getDataStatus().equals(DataStatus.NEW)) {
			// if there is not yet a primary key for this new object, generate
			// one
			if (((mRowId == null) || ((keyType == 1) && mRowId.toString().equals("")))) {
				setPrimaryKey(generateNewRowId(pConnectionData, pConnection));
			}
		}

		String queryString = null;
		PreparedStatement ps = null;

		try {

			// Taken once, so the same instant is written to LAST_UPDATE_DATE by whichever
			// statement follows. A delete also sets it but does not write it.
			mLastUpdateDate = new Timestamp(new Date().getTime());

			if (this.getDataStatus().equals(DataStatus.NEW)) {
				// Creator and updater both become the modifying user, which overwrites any creator
				// set earlier, including the "CMX" default.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				// Create the Insert Statement
				InsertStatementBuilder isb;
				isb = getBuilderFactory().createInsertStatementBuilder();
				isb.setTableToInsertInto(C_REPOS_SAM_RESOURCE_MAPPING);
				// Empty strings become null, so the matching column is left out of the insert
				// rather than written as an empty value.
				if ((mRowId != null) && mRowId.equals("")) {
					mRowId = null;
				}

				if ((mCreator != null) && mCreator.equals("")) {
					mCreator = null;
				}

				if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}

				if ((mRowidTable != null) && mRowidTable.equals("")) {
					mRowidTable = null;
				}

				if ((mRowidColumn != null) && mRowidColumn.equals("")) {
					mRowidColumn = null;
				}

				if ((mRowidClFunction != null) && mRowidClFunction.equals("")) {
					mRowidClFunction = null;
				}

				if ((mRowidMatchSet != null) && mRowidMatchSet.equals("")) {
					mRowidMatchSet = null;
				}

				if ((mRowidHmProfile != null) && mRowidHmProfile.equals("")) {
					mRowidHmProfile = null;
				}

				// The column list here and the bind steps below must test the same fields in the
				// same order, because placeholders follow column order and i counts them from 1.
				// Example: with only row id, creator, date and updater set, four columns are
				// listed and parameters 1 to 4 are bound in that order.
				if (mRowId != null) {
					isb.addToColumnList(ROWID_SAM_RESOURCE_MAPPING);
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
				if (mRowidTable != null) {
					isb.addToColumnList(ROWID_TABLE);
				}
				if (mRowidColumn != null) {
					isb.addToColumnList(ROWID_COLUMN);
				}
				if (mRowidClFunction != null) {
					isb.addToColumnList(ROWID_CL_FUNCTION);
				}
				if (mRowidMatchSet != null) {
					isb.addToColumnList(ROWID_MATCH_SET);
				}
				if (mRowidHmProfile != null) {
					isb.addToColumnList(ROWID_HM_PROFILE);
				}

				// The builder forms its statement from the columns added so far, so the list must
				// be complete before this call.
				ps = isb.getPreparedStatement(pConnection);
				queryString = isb.getPreparedStatementQuery();
				int i = 1;

				// Builds its text only when debug logging is on.
				logObjectValues();

				if (mRowId != null) {
					ps.setString(i++, mRowId);
				}
				if (mCreator != null) {
					ps.setString(i++, mCreator);
				}
				if (mLastUpdateDate != null) {
					ps.setTimestamp(i++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					ps.setString(i++, mUpdatedBy);
				}
				if (mRowidTable != null) {
					ps.setString(i++, mRowidTable);
				}
				if (mRowidColumn != null) {
					ps.setString(i++, mRowidColumn);
				}
				if (mRowidClFunction != null) {
					ps.setString(i++, mRowidClFunction);
				}
				if (mRowidMatchSet != null) {
					ps.setString(i++, mRowidMatchSet);
				}
				if (mRowidHmProfile != null) {
					ps.setString(i++, mRowidHmProfile);
				}

				// now we'll insert it on the database.
				int lCount = ps.executeUpdate();

				// Inserting no row raises an exception before markAsExisting, so the object stays
				// NEW and can be committed again.
				if (lCount <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + lCount, log);
				}

				// Re-syncs the inherited key and marks the object existing, so a second commit
				// returns without touching the database.
				super.setPrimaryKey(mRowId.toString());
				this.markAsExisting();

			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				// The row is matched by its row id alone; no other field takes part in the delete.
				DeleteStatementBuilder dsb;
				dsb = getBuilderFactory().createDeleteStatementBuilder();
				dsb.setTableToDeleteFrom(C_REPOS_SAM_RESOURCE_MAPPING);
				// create the where clause
				StringBuffer lWhereClause = new StringBuffer();
				lWhereClause.append(ROWID_SAM_RESOURCE_MAPPING).append(" = ?");
				dsb.getWhereClause().setClause(lWhereClause.toString());
				ps = dsb.getPreparedStatement(pConnection);
				queryString = dsb.getPreparedStatementQuery();
				int i = 1;

				logObjectValues();

				ps.setString(i++, padString(mRowId, 14));

				// now we'll delete this object data
				int lCount = ps.executeUpdate();

				// Unlike insert and update, a delete that matches no row is only logged, and the
				// object is still marked null below.
				if (lCount <= 0) {
					log.error("dataObject delete failed: count = " + lCount);
				}
				// Once null, a later commit of this object throws, because NULL status cannot be
				// committed.
				this.markAsNull();

			} else if (getDataStatus().equals(DataStatus.CHANGED)) {

				// Same empty-to-null rule as the insert, so blank fields are left out of the SET
				// list.
				if ((mRowId != null) && mRowId.equals("")) {
					mRowId = null;
				}

				if ((mCreator != null) && mCreator.equals("")) {
					mCreator = null;
				}

				if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}

				if ((mRowidTable != null) && mRowidTable.equals("")) {
					mRowidTable = null;
				}

				if ((mRowidColumn != null) && mRowidColumn.equals("")) {
					mRowidColumn = null;
				}

				if ((mRowidClFunction != null) && mRowidClFunction.equals("")) {
					mRowidClFunction = null;
				}

				if ((mRowidMatchSet != null) && mRowidMatchSet.equals("")) {
					mRowidMatchSet = null;
				}

				if ((mRowidHmProfile != null) && mRowidHmProfile.equals("")) {
					mRowidHmProfile = null;
				}

				// The creator is cleared so that it is left out of the update
				mCreator = null;
				// mLastUpdateDate was set just above, so the SET list always has at least that one
				// column.
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder usb;
				usb = getBuilderFactory().createUpdateStatementBuilder();
				usb.setTableToUpdate(C_REPOS_SAM_RESOURCE_MAPPING);
				// create the where clause
				StringBuffer lWhereClause = new StringBuffer();
				// The where placeholder follows every SET placeholder, so its value is bound last
				// at the index i reached after the loop. Example: with row id, date, updater and
				// table set, those take 1 to 4 and the where value takes 5.
				lWhereClause.append(ROWID_SAM_RESOURCE_MAPPING).append(" = ?");
				usb.getWhereClause().setClause(lWhereClause.toString());
				// The row id is also in the SET list, so the key column is rewritten with its own
				// value.
				if (mRowId != null) {
					usb.addColumn(ROWID_SAM_RESOURCE_MAPPING);
				}
				if (mCreator != null) {
					usb.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null) {
					usb.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					usb.addColumn(UPDATED_BY);
				}
				if (mRowidTable != null) {
					usb.addColumn(ROWID_TABLE);
				}
				if (mRowidColumn != null) {
					usb.addColumn(ROWID_COLUMN);
				}
				if (mRowidClFunction != null) {
					usb.addColumn(ROWID_CL_FUNCTION);
				}
				if (mRowidMatchSet != null) {
					usb.addColumn(ROWID_MATCH_SET);
				}
				if (mRowidHmProfile != null) {
					usb.addColumn(ROWID_HM_PROFILE);
				}

				ps = usb.getPreparedStatement(pConnection);
				queryString = usb.getPreparedStatementQuery();
				int i = 1;

				logObjectValues();

				if (mRowId != null) {
					ps.setString(i++, mRowId);
				}
				if (mCreator != null) {
					ps.setString(i++, mCreator);
				}
				if (mLastUpdateDate != null) {
					ps.setTimestamp(i++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					ps.setString(i++, mUpdatedBy);
				}
				if (mRowidTable != null) {
					ps.setString(i++, mRowidTable);
				}
				if (mRowidColumn != null) {
					ps.setString(i++, mRowidColumn);
				}
				if (mRowidClFunction != null) {
					ps.setString(i++, mRowidClFunction);
				}
				if (mRowidMatchSet != null) {
					ps.setString(i++, mRowidMatchSet);
				}
				if (mRowidHmProfile != null) {
					ps.setString(i++, mRowidHmProfile);
				}

				ps.setString(i++, padString(mRowId, 14));

				// now we'll update it on the database.
				int lCount = ps.executeUpdate();

				// Updating no row raises an exception before markAsExisting, so the status stays
				// CHANGED.
				if (lCount <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + lCount, log);
				}
				this.markAsExisting();
			}

		} catch (SQLException sqle) {
			// queryString stays null if the failure came before a builder produced its query text.
			throw new DataAccessException("SIP-05001", null, queryString, sqle);

		} finally {
			// Runs on success and on every exception, including a DataAccessException thrown after
			// the statement was prepared. A close failure is only logged, so it never hides the
			// original outcome.
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException sqle) {
				log.warn("Failure when trying to close statement during commit", sqle);
			}
		}

	}

	/**
	 * Fills every field from the current row of the result set by column name; the caller must
	 * have positioned the cursor on a row. wasNull after each read turns SQL NULL into null. Empty
	 * strings are then also mapped to null, so loaded objects follow the same rule as commit.
	 */
	public void populate(ResultSet recordset) throws SQLException, DataAccessException {

		// Primary Key
		mRowId = recordset.getString(ROWID_SAM_RESOURCE_MAPPING).trim();
		if (recordset.wasNull()) {
			mRowId = null;
		}

		mCreateDate = recordset.getTimestamp(CREATE_DATE);
		if (recordset.wasNull()) {
			mCreateDate = null;
		}

		mCreator = recordset.getString(CREATOR);
		if (recordset.wasNull()) {
			mCreator = null;
		}

		mLastUpdateDate = recordset.getTimestamp(LAST_UPDATE_DATE);
		if (recordset.wasNull()) {
			mLastUpdateDate = null;
		}

		mUpdatedBy = recordset.getString(UPDATED_BY);
		if (recordset.wasNull()) {
			mUpdatedBy = null;
		}

		mRowidTable = recordset.getString(ROWID_TABLE);
		if (recordset.wasNull()) {
			mRowidTable = null;
		}

		mRowidColumn = recordset.getString(ROWID_COLUMN);
		if (recordset.wasNull()) {
			mRowidColumn = null;
		}

		mRowidClFunction = recordset.getString(ROWID_CL_FUNCTION);
		if (recordset.wasNull()) {
			mRowidClFunction = null;
		}

		mRowidMatchSet = recordset.getString(ROWID_MATCH_SET);
		if (recordset.wasNull()) {
			mRowidMatchSet = null;
		}

		mRowidHmProfile = recordset.getString(ROWID_HM_PROFILE);
		if (recordset.wasNull()) {
			mRowidHmProfile = null;
		}

		if ((mRowId != null) && mRowId.equals("")) {
			mRowId = null;
		}

		if ((mCreator != null) && mCreator.equals("")) {
			mCreator = null;
		}

		if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}

		if ((mRowidTable != null) && mRowidTable.equals("")) {
			mRowidTable = null;
		}

		if ((mRowidColumn != null) && mRowidColumn.equals("")) {
			mRowidColumn = null;
		}

		if ((mRowidClFunction != null) && mRowidClFunction.equals("")) {
			mRowidClFunction = null;
		}

		if ((mRowidMatchSet != null) && mRowidMatchSet.equals("")) {
			mRowidMatchSet = null;
		}

		if ((mRowidHmProfile != null) && mRowidHmProfile.equals("")) {
			mRowidHmProfile = null;
		}

		// Setting the key, marking the object existing and clearing the old status leave a freshly
		// loaded object with no pending change.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();

	}

	private byte[] byteArray(Blob pBLOBObject) throws SQLException {
		if (pBLOBObject == null) {
			return null;
		}
		return pBLOBObject.getBytes(1, (int) pBLOBObject.length());
	}

	/**
	 * Keeps mRowId and the inherited key in step without marking a change. The constructors, key
	 * generation in commit and populate all reach the key through here.
	 */
	public void setPrimaryKey(String primaryKey) {
		super.setPrimaryKey(primaryKey);
		mRowId = primaryKey;
	}

	/**
	 * Writes the inherited state first, then the ten fields in a fixed order that readExternal
	 * must match field for field.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mRowidTable);
		out.writeObject(mRowidColumn);
		out.writeObject(mRowidClFunction);
		out.writeObject(mRowidMatchSet);
		out.writeObject(mRowidHmProfile);

	}

	/**
	 * Reads in the same order writeExternal wrote. Each cast expects the type written at that
	 * position, so the two methods must change together.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		mRowId = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mRowidTable = (String) in.readObject();
		mRowidColumn = (String) in.readObject();
		mRowidClFunction = (String) in.readObject();
		mRowidMatchSet = (String) in.readObject();
		mRowidHmProfile = (String) in.readObject();

	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	// *************************************
	// **************ACCESS*****************
	// *************************************
	// ////////////////////////////////////////////////////////////////////////////////////////////////////


	/**
	 * {@inheritDoc}
	 * <br>
	 * This field contains the unique row id value.
	 * It is the primary key.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getRowId()
	 */
	public String getRowId() {
		return mRowId;
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field contains the unique row id value.
	 * It is the primary key.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#setRowId(java.lang.String)
	 */
	public void setRowId(String it) {
		// The identity test covers both-null and same reference, and equals covers equal content.
		// Only a real change marks the object changed, so setting the same value causes no update.
		// String.valueOf turns a null argument into the text "null" for the inherited key, while
		// mRowId itself holds null.
		if ((it != mRowId) && ((it == null) || !it.equals(mRowId))) {
			mRowId = it;
			markAsChanged();
			super.setPrimaryKey(String.valueOf(it));
		}
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the date when this record was created.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getCreateDate()
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}




	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the creator of this record.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getCreator()
	 */
	public String getCreator() {
		return mCreator;
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the creator of this record.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#setCreator(java.lang.String)
	 */
	public void setCreator(String it) {
		// Same change test as setRowId. A creator set here is still replaced on insert and cleared
		// before update by commit.
		if ((it != mCreator) && ((it == null) || !it.equals(mCreator))) {
			mCreator = it;
			markAsChanged();
		}
	}


	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the date of the last update on this record.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getLastUpdateDate()
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}



	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the name of the user who updated this record.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getUpdatedBy()
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}



	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the table that the rule do mapping starts from
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getRowidTable()
	 */
	public String getRowidTable() {
		return mRowidTable;
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the table that the rule do mapping starts from
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#setRowidTable(java.lang.String)
	 */
	public void setRowidTable(String it) {
		// Marks the object changed only when the value differs, so commit then writes an UPDATE.
		if ((it != mRowidTable) && ((it == null) || !it.equals(mRowidTable))) {
			mRowidTable = it;
			markAsChanged();
		}
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the column of the table that the rule do mapping starts from
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getRowidColumn()
	 */
	public String getRowidColumn() {
		return mRowidColumn;
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the column of the table that the rule do mapping starts from
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#setRowidColumn(java.lang.String)
	 */
	public void setRowidColumn(String it) {
		// Same change test; a value that differs marks the object changed, so the next commit
		// updates it.
		if ((it != mRowidColumn) && ((it == null) || !it.equals(mRowidColumn))) {
			mRowidColumn = it;
			markAsChanged();
		}
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the name of the classification function that this mapping is going to use for evaluation
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getRowidClFunction()
	 */
	public String getRowidClFunction() {
		return mRowidClFunction;
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the name of the classification function that this mapping is going to use for evaluation
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#setRowidClFunction(java.lang.String)
	 */
	public void setRowidClFunction(String it) {
		// Same change test; an empty string set here is later written as null, since commit leaves
		// the column out.
		if ((it != mRowidClFunction) && ((it == null) || !it.equals(mRowidClFunction))) {
			mRowidClFunction = it;
			markAsChanged();
		}
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the name of the match set.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getRowidMatchSet()
	 */
	public String getRowidMatchSet() {
		return mRowidMatchSet;
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the name of the match set.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#setRowidMatchSet(java.lang.String)
	 */
	public void setRowidMatchSet(String it) {
		// Same change test; the field is bound only when it is non-null and non-empty at commit.
		if ((it != mRowidMatchSet) && ((it == null) || !it.equals(mRowidMatchSet))) {
			mRowidMatchSet = it;
			markAsChanged();
		}
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the row id of the host method profile.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#getRowidHmProfile()
	 */
	public String getRowidHmProfile() {
		return mRowidHmProfile;
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * This field has the row id of the host method profile.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject#setRowidHmProfile(java.lang.String)
	 */
	public void setRowidHmProfile(String it) {
		// Same change test; setting the current value again leaves the status unchanged.
		if ((it != mRowidHmProfile) && ((it == null) || !it.equals(mRowidHmProfile))) {
			mRowidHmProfile = it;
			markAsChanged();
		}
	}

	/**
	 * Builds one debug line of each committed column and its value, such as
	 * "C_REPOS_SAM_RESOURCE_MAPPING[ ROWID_SAM_RESOURCE_MAPPING=... CREATOR=null ... ]". The text
	 * is built only when debug is enabled. CREATE_DATE is left out, as commit never binds it.
	 */
	private void logObjectValues() {
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_SAM_RESOURCE_MAPPING);
			sb.append("[ ");
			sb.append(ROWID_SAM_RESOURCE_MAPPING);
			sb.append('=');
			if (mRowId == null) {
				sb.append("null");
			} else {
				sb.append(mRowId.toString());
			}
			sb.append(' ');
			sb.append(CREATOR);
			sb.append('=');
			if (mCreator == null) {
				sb.append("null");
			} else {
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE);
			sb.append('=');
			if (mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append(UPDATED_BY);
			sb.append('=');
			if (mUpdatedBy == null) {
				sb.append("null");
			} else {
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append(ROWID_TABLE);
			sb.append('=');
			if (mRowidTable == null) {
				sb.append("null");
			} else {
				sb.append(mRowidTable.toString());
			}
			sb.append(' ');
			sb.append(ROWID_COLUMN);
			sb.append('=');
			if (mRowidColumn == null) {
				sb.append("null");
			} else {
				sb.append(mRowidColumn.toString());
			}
			sb.append(' ');
			sb.append(ROWID_CL_FUNCTION);
			sb.append('=');
			if (mRowidClFunction == null) {
				sb.append("null");
			} else {
				sb.append(mRowidClFunction.toString());
			}
			sb.append(' ');
			sb.append(ROWID_MATCH_SET);
			sb.append('=');
			if (mRowidMatchSet == null) {
				sb.append("null");
			} else {
				sb.append(mRowidMatchSet.toString());
			}
			sb.append(' ');
			sb.append(ROWID_HM_PROFILE);
			sb.append('=');
			if (mRowidHmProfile == null) {
				sb.append("null");
			} else {
				sb.append(mRowidHmProfile.toString());
			}
			sb.append(' ');

			sb.append("]");
			log.debug(sb.toString());
		}
	}

}
