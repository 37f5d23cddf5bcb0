package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps one row of C_REPOS_DATA_SECURITY_FILTER; ROWID_SECURITY_FILTER is the only key column, and
 * commit picks insert, update or delete from the data status.
 */
public class ReposDataSecurityFilterDataAccessObject extends DataAccessObject implements
		java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
		ReposDataSecurityFilterDataObject {

	private static Logger log = Logger.getLogger(ReposDataSecurityFilterDataAccessObject.class);

	private java.sql.Timestamp mCreateDate = null;

	private String mCreator = null;

	private java.sql.Timestamp mLastUpdateDate = null;

	private String mUpdatedBy = null;

	private String mRowidSecurityFilter = null;

	private String mRowidSubjectArea = null;

	private String mRowidMatchPathComponent = null;

	private String mRowidColumn = null;

	private String mFilterValue = null;

	private String mRowidSamRole = null;

	/* reflected class members */

	public final static String CREATE_DATE = "CREATE_DATE";

	public final static String CREATOR = "CREATOR";

	public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

	public final static String UPDATED_BY = "UPDATED_BY";

	public final static String ROWID_SECURITY_FILTER = "ROWID_SECURITY_FILTER";

	public final static String ROWID_SUBJECT_AREA = "ROWID_SUBJECT_AREA";

	public final static String ROWID_MATCH_PATH_COMPONENT = "ROWID_MATCH_PATH_COMPONENT";

	public final static String ROWID_COLUMN = "ROWID_COLUMN";

	public final static String FILTER_VALUE = "FILTER_VALUE";

	public final static String ROWID_SAM_ROLE = "ROWID_SAM_ROLE";

	public final static String C_REPOS_DATA_SECURITY_FILTER = "C_REPOS_DATA_SECURITY_FILTER";

	/**
	 * Constructor for a data object.
	 */
	public ReposDataSecurityFilterDataAccessObject(DataObjectType dataObjectType) {

		super(dataObjectType);

		// Create persistent variables
		mCreateDate = null;

		// A new object carries "CMX" as creator until commit, where a NEW insert replaces it with
		// the modifying user.
		mCreator = "CMX";

		mLastUpdateDate = null;

		mUpdatedBy = null;

		mRowidSecurityFilter = null;

		mRowidSubjectArea = null;

		mRowidMatchPathComponent = null;

		mRowidColumn = null;

		mFilterValue = null;

		mRowidSamRole = null;

	}

	/**
	 * The key is set after the main constructor has cleared the fields, so it is not overwritten.
	 */
	public ReposDataSecurityFilterDataAccessObject(DataObjectType dataObjectType, String primaryKey) {
		this(dataObjectType);
		setPrimaryKey(primaryKey);
	}

	public ReposDataSecurityFilterDataAccessObject() {
		this(DataObjectType.DATA_SECURITY_FILTER);
	}

	public ReposDataSecurityFilterDataAccessObject(String primaryKey) {
		this(DataObjectType.DATA_SECURITY_FILTER, primaryKey);
	}

	/**
	 * Compare the primary key values to see if this data object equals another data object
	 */

	public boolean equals(Object dataObject) {

		if (dataObject instanceof ReposDataSecurityFilterDataAccessObject) {

			ReposDataSecurityFilterDataAccessObject ddao = (ReposDataSecurityFilterDataAccessObject) dataObject;

			// An object without a key only equals itself; two keyed objects are equal when their
			// keys match, whatever their other fields hold.
			if ((ddao.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
				return ddao == this;
			}

			return ddao.getFullPrimaryKey().equals(getFullPrimaryKey());

		} else {
			return false;
		}
	}

	/**
	 * Set all the variables to their initial values
	 */
	public void setToInitialValues() {

		// Perform common initialization
		if (mCreateDate == null) mCreateDate = null;
		if (mCreator == null) mCreator = null;
		if (mLastUpdateDate == null) mLastUpdateDate = null;
		if (mUpdatedBy == null) mUpdatedBy = null;
		if (mRowidSecurityFilter == null) mRowidSecurityFilter = null;
		if (mRowidSubjectArea == null) mRowidSubjectArea = null;
		if (mRowidMatchPathComponent == null) mRowidMatchPathComponent = null;
		if (mRowidColumn == null) mRowidColumn = null;
		if (mFilterValue == null) mFilterValue = null;
		if (mRowidSamRole == null) mRowidSamRole = null;
	}

	/**
	 * Forces the status of the object to be "existing" in the database.
	 */

	public void forceExisting() {

		super.forceExisting();

		// An object forced to existing has no creator value, so a later update cannot write one.
		mCreator = null;
	}

	/**
	 * Gets the full primary key object.
	 */

	public String getFullPrimaryKey() {

		// The table has a single-column key, so the full key is the base class key as it stands.
		return (getPrimaryKey());
	}

	/**
	 * Converts the data object to its XML representation
	 */

	public Element toXml(Document factory) {

		return null;
	}

	/**
	 * Fills the properties of the data object from an XML representation
	 */

	public void fromXml(Element node) {

		String att;

		att = node.getAttribute(CREATE_DATE);
		if (att.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		att = node.getAttribute(CREATOR);
		if (att.length() > 0) {
			// An empty or missing CREATOR attribute falls back to "CMX", the same default the
			// constructor uses.
			mCreator = att;
		} else {
			mCreator = "CMX";
		}
		att = node.getAttribute(LAST_UPDATE_DATE);
		if (att.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		att = node.getAttribute(UPDATED_BY);
		if (att.length() > 0) {
			mUpdatedBy = att;
		} else {
			mUpdatedBy = null;
		}
		att = node.getAttribute(ROWID_SECURITY_FILTER);
		if (att.length() > 0) {
			mRowidSecurityFilter = att;
		} else {
			mRowidSecurityFilter = null;
		}
		att = node.getAttribute(ROWID_SUBJECT_AREA);
		if (att.length() > 0) {
			mRowidSubjectArea = att;
		} else {
			mRowidSubjectArea = null;
		}
		att = node.getAttribute(ROWID_MATCH_PATH_COMPONENT);
		if (att.length() > 0) {
			mRowidMatchPathComponent = att;
		} else {
			mRowidMatchPathComponent = null;
		}
		att = node.getAttribute(ROWID_COLUMN);
		if (att.length() > 0) {
			mRowidColumn = att;
		} else {
			mRowidColumn = null;
		}
		att = node.getAttribute(FILTER_VALUE);
		if (att.length() > 0) {
			mFilterValue = att;
		} else {
			mFilterValue = null;
		}
		att = node.getAttribute(ROWID_SAM_ROLE);
		if (att.length() > 0) {
			mRowidSamRole = att;
		} else {
			mRowidSamRole = null;
		}

		// The ROWID_SECURITY_FILTER attribute must be present and non-empty; otherwise
		// mRowidSecurityFilter is null at this point and the key cannot be set.
		super.setPrimaryKey(mRowidSecurityFilter.toString());

		// A node read from XML is treated as a stored row, so a later commit with no changes does
		// nothing.
		markAsExisting();
	}

	/**
	 * Methods dealing with the database.
	 */
	public void commit(ConnectionData cd, Connection connection) throws SQLException,
			DataAccessException {

		// Logged before any status check, so every call shows the status it started with.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		// --- Check data status first:

		// There isn't anything to do if it hasn't changed 
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}

		// This data object has no valid data
		if (getDataStatus().equals(DataStatus.NULL)) {
			// NULL status is what a successful delete leaves behind, so a second commit after a
			// delete ends here.
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		// If this is a new object, then we need to set the real primary key 
		// value, which when working with SQL this is a "rowid" string, and then
		// use that rowid to reference this object.
		if (getDataStatus().equals(DataStatus.NEW) && ((mRowidSecurityFilter == null) || ((keyType == 1) && mRowidSecurityFilter.toString().equals("")))) {
			// A NEW object with no key, or with an empty key when keyType is 1, gets a fresh row
			// id here; setPrimaryKey also copies it into mRowidSecurityFilter, so the insert below
			// carries it as a column.
			setPrimaryKey(generateNewRowId(cd, connection));
		}

		// --- Commit the data changes:

		PreparedStatement stmt = null;
		String query = null;

		try {
			int I = 1; // Used for incrementing the parameter placeholder index			
			int count; // Used for returning a count value from an update statement

			// Store last update information (always)
			mLastUpdateDate = new java.sql.Timestamp(new java.util.Date().getTime());

			// If the object is NEW, then add it:
			if (getDataStatus().equals(DataStatus.NEW)) {

				// Set the creation user (applies only when object has NEW status)
				mCreator = getModifyingUser();

				// Set the last update user (always)
				mUpdatedBy = getModifyingUser();

				// Create a insert statement builder object for SQL statements
				InsertStatementBuilder insertBuilder = getBuilderFactory().createInsertStatementBuilder();

				// Set the table into which data will be inserted
				insertBuilder.setTableToInsertInto(C_REPOS_DATA_SECURITY_FILTER);

				// Sanitize the data to what we actually a have placeholders for
				// (Since nulls and empty default really forces us to a single
				// concept of nullness, make sure we have that concept when
				// we populate the query - otherwise we may get a query failure 
				// because of nulls when it unexpected.)

				// - the ReposDataSecurityFilterDataAccessObject.CREATOR value

				if (mCreator != null && mCreator.equals("")) {
					// Empty strings become null so that such a field is left out of the column
					// list entirely, letting the database apply its own null or default instead of
					// storing an empty string.
					mCreator = null;
				}

				// - the ReposDataSecurityFilterDataAccessObject.UPDATED_BY value

				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SECURITY_FILTER value

				if (mRowidSecurityFilter != null && mRowidSecurityFilter.equals("")) {
					mRowidSecurityFilter = null;
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SUBJECT_AREA value

				if (mRowidSubjectArea != null && mRowidSubjectArea.equals("")) {
					mRowidSubjectArea = null;
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_MATCH_PATH_COMPONENT value

				if (mRowidMatchPathComponent != null && mRowidMatchPathComponent.equals("")) {
					mRowidMatchPathComponent = null;
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_COLUMN value

				if (mRowidColumn != null && mRowidColumn.equals("")) {
					mRowidColumn = null;
				}

				// - the ReposDataSecurityFilterDataAccessObject.FILTER_VALUE value

				if (mFilterValue != null && mFilterValue.equals("")) {
					mFilterValue = null;
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SAM_ROLE value

				if (mRowidSamRole != null && mRowidSamRole.equals("")) {
					mRowidSamRole = null;
				}

				// Add columns to the insert statement for each persistent variable
				// (only those that are not null)
				// - the ReposDataSecurityFilterDataAccessObject.CREATOR value

				if (mCreator != null) {
					insertBuilder.addToColumnList("CREATOR");

				}

				// - the ReposDataSecurityFilterDataAccessObject.LAST_UPDATE_DATE value

				if (mLastUpdateDate != null) {
					insertBuilder.addToColumnList("LAST_UPDATE_DATE");

				}

				// - the ReposDataSecurityFilterDataAccessObject.UPDATED_BY value

				if (mUpdatedBy != null) {
					insertBuilder.addToColumnList("UPDATED_BY");

				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SECURITY_FILTER value

				if (mRowidSecurityFilter != null) {
					insertBuilder.addToColumnList("ROWID_SECURITY_FILTER");

				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SUBJECT_AREA value

				if (mRowidSubjectArea != null) {
					insertBuilder.addToColumnList("ROWID_SUBJECT_AREA");

				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_MATCH_PATH_COMPONENT value

				if (mRowidMatchPathComponent != null) {
					insertBuilder.addToColumnList("ROWID_MATCH_PATH_COMPONENT");

				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_COLUMN value

				if (mRowidColumn != null) {
					insertBuilder.addToColumnList("ROWID_COLUMN");

				}

				// - the ReposDataSecurityFilterDataAccessObject.FILTER_VALUE value

				if (mFilterValue != null) {
					insertBuilder.addToColumnList("FILTER_VALUE");

				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SAM_ROLE value

				if (mRowidSamRole != null) {
					insertBuilder.addToColumnList("ROWID_SAM_ROLE");

				}

				// Get the query statement (a prepared statement version of the insert)
				stmt = insertBuilder.getPreparedStatement(connection);
				query = insertBuilder.getPreparedStatementQuery();

				// Placeholders are bound in the same order and under the same null checks as the
				// column list above; adding, removing or reordering a column in only one of the
				// two lists shifts every later parameter.
				I = 1;
				// Log data object variables for debugging transactions
				logObjectValues();
				// Set values for the query 
				// - the ReposDataSecurityFilterDataAccessObject.CREATOR value

				if (mCreator != null) {
					stmt.setString(I++, mCreator);
				}

				// - the ReposDataSecurityFilterDataAccessObject.LAST_UPDATE_DATE value

				if (mLastUpdateDate != null) {
					stmt.setTimestamp(I++, mLastUpdateDate);
				}

				// - the ReposDataSecurityFilterDataAccessObject.UPDATED_BY value

				if (mUpdatedBy != null) {
					stmt.setString(I++, mUpdatedBy);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SECURITY_FILTER value

				if (mRowidSecurityFilter != null) {
					stmt.setString(I++, mRowidSecurityFilter);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SUBJECT_AREA value

				if (mRowidSubjectArea != null) {
					stmt.setString(I++, mRowidSubjectArea);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_MATCH_PATH_COMPONENT value

				if (mRowidMatchPathComponent != null) {
					stmt.setString(I++, mRowidMatchPathComponent);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_COLUMN value

				if (mRowidColumn != null) {
					stmt.setString(I++, mRowidColumn);
				}

				// - the ReposDataSecurityFilterDataAccessObject.FILTER_VALUE value

				if (mFilterValue != null) {
					stmt.setString(I++, mFilterValue);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SAM_ROLE value

				if (mRowidSamRole != null) {
					stmt.setString(I++, mRowidSamRole);
				}

				// Execute the insertion
				if ((count = stmt.executeUpdate()) <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + count, log);
				}

				// reset the status of the data object so that it now "exists"
				// in reality, since it actually just now saved it to the db
				super.setPrimaryKey(mRowidSecurityFilter.toString());

				markAsExisting();

				// Delete the existing object
			} else if (getDataStatus().equals(DataStatus.DELETED)) {

				DeleteStatementBuilder deleteBuilder = getBuilderFactory().createDeleteStatementBuilder();
				deleteBuilder.setTableToDeleteFrom(C_REPOS_DATA_SECURITY_FILTER);
				// Construct a string buffer for building the where clause
				StringBuffer sb = new StringBuffer();

				// - add column=value expressions to the where clause
				sb.append("ROWID_SECURITY_FILTER" + " = ?");

				// - Create the where clause
				deleteBuilder.getWhereClause().setClause(sb.toString());

				// - Get the query statement (a prepared statement version of the delete)
				stmt = deleteBuilder.getPreparedStatement(connection);
				query = deleteBuilder.getPreparedStatementQuery();

				I = 1;
				// Log data object variables for debugging transactions
				logObjectValues();

				// Set values for the query - 
				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SECURITY_FILTER value

				stmt.setString(I++,padString(mRowidSecurityFilter,14));

				// Execture the delete
				if ((count = stmt.executeUpdate()) <= 0) {
					// A delete that matches no row is only logged, not thrown, so deleting an
					// already missing row still ends in the NULL status.
					log.error("dataObject delete failed: count = " + count);
				}

				// After a delete the object has NULL status, and a further commit throws, because
				// a NULL object cannot be committed.
				markAsNull();

				// Update an existing object (this goes last, after the new and delete object states are checked.)
			} else if (getDataStatus().equals(DataStatus.CHANGED)) { // if (getDataStatus().equals(DataStatus.CHANGED))

				// - the ReposDataSecurityFilterDataAccessObject.CREATOR value
				
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				

				// - the ReposDataSecurityFilterDataAccessObject.UPDATED_BY value
				
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}
				

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SECURITY_FILTER value
				
				if (mRowidSecurityFilter != null && mRowidSecurityFilter.equals("")) {
					mRowidSecurityFilter = null;
				}
				

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SUBJECT_AREA value
				
				if (mRowidSubjectArea != null && mRowidSubjectArea.equals("")) {
					mRowidSubjectArea = null;
				}
				

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_MATCH_PATH_COMPONENT value
				
				if (mRowidMatchPathComponent != null && mRowidMatchPathComponent.equals("")) {
					mRowidMatchPathComponent = null;
				}
				

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_COLUMN value
				
				if (mRowidColumn != null && mRowidColumn.equals("")) {
					mRowidColumn = null;
				}
				

				// - the ReposDataSecurityFilterDataAccessObject.FILTER_VALUE value
				
				if (mFilterValue != null && mFilterValue.equals("")) {
					mFilterValue = null;
				}
				

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SAM_ROLE value
				
				if (mRowidSamRole != null && mRowidSamRole.equals("")) {
					mRowidSamRole = null;
				}
				
				// Cannot update some columns, so null the value if 
				// this is an existing object.

				// - the ReposDataSecurityFilterDataAccessObject.CREATOR value
				

				mCreator = null;

				// Set the last update user (always)
				mUpdatedBy = getModifyingUser();

				// Create an update statement builder to take this object and
				// make the desired modifications
				UpdateStatementBuilder updateBuilder = getBuilderFactory().createUpdateStatementBuilder();
				updateBuilder.setTableToUpdate(C_REPOS_DATA_SECURITY_FILTER);
				// Construct a string buffer for building the where clause
				StringBuffer sb = new StringBuffer();

				// - add column=value expressions to the where clause
				sb.append("ROWID_SECURITY_FILTER" + " = ?");

				// - Create the where clause
				updateBuilder.getWhereClause().setClause(sb.toString());

				// Add columns to the update statement for each persistent variable
				// - the ReposDataSecurityFilterDataAccessObject.CREATOR value
				if (mCreator != null) {
					updateBuilder.addColumn("CREATOR");
				}

				// - the ReposDataSecurityFilterDataAccessObject.LAST_UPDATE_DATE value
				if (mLastUpdateDate != null) {
					updateBuilder.addColumn("LAST_UPDATE_DATE");
				}

				// - the ReposDataSecurityFilterDataAccessObject.UPDATED_BY value
				if (mUpdatedBy != null) {
					updateBuilder.addColumn("UPDATED_BY");
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SECURITY_FILTER value
				if (mRowidSecurityFilter != null) {
					updateBuilder.addColumn("ROWID_SECURITY_FILTER");
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SUBJECT_AREA value
				if (mRowidSubjectArea != null) {
					updateBuilder.addColumn("ROWID_SUBJECT_AREA");
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_MATCH_PATH_COMPONENT value
				if (mRowidMatchPathComponent != null) {
					updateBuilder.addColumn("ROWID_MATCH_PATH_COMPONENT");
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_COLUMN value
				if (mRowidColumn != null) {
					updateBuilder.addColumn("ROWID_COLUMN");
				}

				// - the ReposDataSecurityFilterDataAccessObject.FILTER_VALUE value
				if (mFilterValue != null) {
					updateBuilder.addColumn("FILTER_VALUE");
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SAM_ROLE value
				if (mRowidSamRole != null) {
					updateBuilder.addColumn("ROWID_SAM_ROLE");
				}
				// Get the query statement (a prepared statement version of the update)
				stmt = updateBuilder.getPreparedStatement(connection);
				query = updateBuilder.getPreparedStatementQuery();

				// Binding order must match the addColumn order above, and the where-clause key is
				// bound last, after every SET value.
				I = 1;
				// Log data object variables for debugging transactions
				logObjectValues();
				// Set values for the query - 
				// - the ReposDataSecurityFilterDataAccessObject.CREATOR value

				if (mCreator != null) {
					stmt.setString(I++, mCreator);
				}

				// - the ReposDataSecurityFilterDataAccessObject.LAST_UPDATE_DATE value

				if (mLastUpdateDate != null) {
					stmt.setTimestamp(I++, mLastUpdateDate);
				}

				// - the ReposDataSecurityFilterDataAccessObject.UPDATED_BY value

				if (mUpdatedBy != null) {
					stmt.setString(I++, mUpdatedBy);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SECURITY_FILTER value

				if (mRowidSecurityFilter != null) {
					stmt.setString(I++, mRowidSecurityFilter);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SUBJECT_AREA value

				if (mRowidSubjectArea != null) {
					stmt.setString(I++, mRowidSubjectArea);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_MATCH_PATH_COMPONENT value

				if (mRowidMatchPathComponent != null) {
					stmt.setString(I++, mRowidMatchPathComponent);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_COLUMN value

				if (mRowidColumn != null) {
					stmt.setString(I++, mRowidColumn);
				}

				// - the ReposDataSecurityFilterDataAccessObject.FILTER_VALUE value

				if (mFilterValue != null) {
					stmt.setString(I++, mFilterValue);
				}

				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SAM_ROLE value

				if (mRowidSamRole != null) {
					stmt.setString(I++, mRowidSamRole);
				}
				
				// - the ReposDataSecurityFilterDataAccessObject.ROWID_SECURITY_FILTER value for where clause
				stmt.setString(I++,padString(mRowidSecurityFilter,14));

				//Execute the update
				if ((count = stmt.executeUpdate()) <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + count, log);
				}

				markAsExisting();

			} // if (getDataStatus().equals(DataStatus.CHANGED))
		} catch (SQLException x) {
			// Any SQLException from building, binding or executing is rethrown with the statement
			// text held in query, which stays null if the failure happens before a statement was
			// built.
			throw new DataAccessException("SIP-05001", null, query, x);
		} finally {
			// The statement is closed whichever branch ran or threw; a failure to close is only
			// logged so it cannot hide the original exception.
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException x) {
				log.warn("Failure when trying to close statement during commit", x);
			}
		}
	}

	/**
	 * Fills the persistent data members from the database contents.
	 */
	public void populate(ResultSet rs) throws java.sql.SQLException, DataAccessException {

		mCreateDate = rs.getTimestamp("CREATE_DATE");
		if (rs.wasNull()) {
			mCreateDate = null;
		}

		mCreator = rs.getString("CREATOR");
		if (rs.wasNull()) {
			mCreator = null;
		}

		mLastUpdateDate = rs.getTimestamp("LAST_UPDATE_DATE");
		if (rs.wasNull()) {
			mLastUpdateDate = null;
		}

		mUpdatedBy = rs.getString("UPDATED_BY");
		if (rs.wasNull()) {
			mUpdatedBy = null;
		}

		// The key column is trimmed on read, which removes the width padding the where clauses add
		// on write; the column must not be null here, as trim is called before wasNull is checked.
		mRowidSecurityFilter = rs.getString("ROWID_SECURITY_FILTER").trim();
		if (rs.wasNull()) {
			mRowidSecurityFilter = null;
		}

		mRowidSubjectArea = rs.getString("ROWID_SUBJECT_AREA");
		if (rs.wasNull()) {
			mRowidSubjectArea = null;
		}

		mRowidMatchPathComponent = rs.getString("ROWID_MATCH_PATH_COMPONENT");
		if (rs.wasNull()) {
			mRowidMatchPathComponent = null;
		}

		mRowidColumn = rs.getString("ROWID_COLUMN");
		if (rs.wasNull()) {
			mRowidColumn = null;
		}

		mFilterValue = rs.getString("FILTER_VALUE");
		if (rs.wasNull()) {
			mFilterValue = null;
		}

		mRowidSamRole = rs.getString("ROWID_SAM_ROLE");
		if (rs.wasNull()) {
			mRowidSamRole = null;
		}

		// Sanitize the data.
		// the ReposDataSecurityFilterDataAccessObject.CREATOR value - NULL or EMPTY

		if (mCreator != null && mCreator.equals("")) {
			// Empty strings from the database are stored as null, matching what commit writes, so
			// null and empty mean the same thing throughout.
			mCreator = null;
		}

		// the ReposDataSecurityFilterDataAccessObject.UPDATED_BY value - NULL or EMPTY

		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}

		// the ReposDataSecurityFilterDataAccessObject.ROWID_SECURITY_FILTER value - NULL or EMPTY

		if (mRowidSecurityFilter != null && mRowidSecurityFilter.equals("")) {
			mRowidSecurityFilter = null;
		}

		// the ReposDataSecurityFilterDataAccessObject.ROWID_SUBJECT_AREA value - NULL or EMPTY

		if (mRowidSubjectArea != null && mRowidSubjectArea.equals("")) {
			mRowidSubjectArea = null;
		}

		// the ReposDataSecurityFilterDataAccessObject.ROWID_MATCH_PATH_COMPONENT value - NULL or EMPTY

		if (mRowidMatchPathComponent != null && mRowidMatchPathComponent.equals("")) {
			mRowidMatchPathComponent = null;
		}

		// the ReposDataSecurityFilterDataAccessObject.ROWID_COLUMN value - NULL or EMPTY

		if (mRowidColumn != null && mRowidColumn.equals("")) {
			mRowidColumn = null;
		}

		// the ReposDataSecurityFilterDataAccessObject.FILTER_VALUE value - NULL or EMPTY

		if (mFilterValue != null && mFilterValue.equals("")) {
			mFilterValue = null;
		}

		// the ReposDataSecurityFilterDataAccessObject.ROWID_SAM_ROLE value - NULL or EMPTY

		if (mRowidSamRole != null && mRowidSamRole.equals("")) {
			mRowidSamRole = null;
		}

		// Set the primary key
		setPrimaryKey(mRowidSecurityFilter.toString());

		// Set the data status as existing
		markAsExisting();

		// If you have a old status for this data object, you might as well remove it!
		clearOldStatus();
	}

	/**
	 * Used to (somewhat) safely map the byte array from a blob
	 */
	private byte[] byteArray(java.sql.Blob dataBlob) throws java.sql.SQLException {
		if (dataBlob == null) return null;
		else return dataBlob.getBytes(1, (int) dataBlob.length());
	}

	/**
	 * Sets the primary key, also setting the exclusive primary key that is used in this table.
	 */
	public void setPrimaryKey(String key) {
		// Keeps the base class key and the ROWID_SECURITY_FILTER field in step; every path that
		// changes the key goes through here or sets both.
		super.setPrimaryKey(key);
		mRowidSecurityFilter = key;
	}

	// Externalization interface
	// (java.io.Externalizable)
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {

		// Fields are written in a fixed order after the base class state; readExternal must read
		// them back in exactly the same order and types.
		super.writeExternal(out);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mRowidSecurityFilter);
		out.writeObject(mRowidSubjectArea);
		out.writeObject(mRowidMatchPathComponent);
		out.writeObject(mRowidColumn);
		out.writeObject(mFilterValue);
		out.writeObject(mRowidSamRole);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {

		super.readExternal(in);
		// Order and casts mirror writeExternal; a field added to one method must be added at the
		// same position in the other.
		mCreateDate = (java.sql.Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (java.sql.Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mRowidSecurityFilter = (String) in.readObject();
		mRowidSubjectArea = (String) in.readObject();
		mRowidMatchPathComponent = (String) in.readObject();
		mRowidColumn = (String) in.readObject();
		mFilterValue = (String) in.readObject();
		mRowidSamRole = (String) in.readObject();
	}

	// Implementation of the ReposDataSecurityFilterDataObject interface

	/**
	 * Get function for the CREATE_DATE field.
	 */
	public java.sql.Timestamp getCreateDate() {

		return mCreateDate;
	}

	/**
	 * Get function for the CREATOR field.
	 */
	public String getCreator() {

		return mCreator;
	}

	/**
	 * Set function for the CREATOR field.
	 */
	public void setCreator(String newCreator) {

		// Setting an equal value, including null over null, returns early without marking the
		// object changed, so it does not cause an update.
		if (newCreator == mCreator || ((newCreator != null) && newCreator.equals(mCreator))) return;
		mCreator = newCreator;
		markAsChanged();
	}

	/**
	 * Get function for the LAST_UPDATE_DATE field.
	 */
	public java.sql.Timestamp getLastUpdateDate() {

		return mLastUpdateDate;
	}

	/**
	 * Get function for the UPDATED_BY field.
	 */
	public String getUpdatedBy() {

		return mUpdatedBy;
	}

	/**
	 * Get function for the ROWID_SECURITY_FILTER field. This field is the primary key field.
	 */
	public String getRowidSecurityFilter() {

		return mRowidSecurityFilter;
	}

	/**
	 * Set function for the ROWID_SECURITY_FILTER field. This field is the primary key field.
	 */
	public void setRowidSecurityFilter(String newRowidSecurityFilter) {

		// Changing the key of an existing object marks it changed, and the update then looks up
		// the row by the new key.
		if (newRowidSecurityFilter == mRowidSecurityFilter || ((newRowidSecurityFilter != null) && newRowidSecurityFilter.equals(mRowidSecurityFilter))) return;
		mRowidSecurityFilter = newRowidSecurityFilter;
		markAsChanged();
		// With a null argument the base key becomes the text "null", while the field itself holds
		// null.
		super.setPrimaryKey(String.valueOf(newRowidSecurityFilter));
	}

	/**
	 * Get function for the ROWID_SUBJECT_AREA field.
	 */
	public String getRowidSubjectArea() {

		return mRowidSubjectArea;
	}

	/**
	 * Set function for the ROWID_SUBJECT_AREA field.
	 */
	public void setRowidSubjectArea(String newRowidSubjectArea) {

		if (newRowidSubjectArea == mRowidSubjectArea || ((newRowidSubjectArea != null) && newRowidSubjectArea.equals(mRowidSubjectArea))) return;
		mRowidSubjectArea = newRowidSubjectArea;
		markAsChanged();
	}

	/**
	 * Get function for the ROWID_MATCH_PATH_COMPONENT field.
	 */
	public String getRowidMatchPathComponent() {

		return mRowidMatchPathComponent;
	}

	/**
	 * Set function for the ROWID_MATCH_PATH_COMPONENT field.
	 */
	public void setRowidMatchPathComponent(String newRowidMatchPathComponent) {

		if (newRowidMatchPathComponent == mRowidMatchPathComponent || ((newRowidMatchPathComponent != null) && newRowidMatchPathComponent.equals(mRowidMatchPathComponent))) return;
		mRowidMatchPathComponent = newRowidMatchPathComponent;
		markAsChanged();
	}

	/**
	 * Get function for the ROWID_COLUMN field.
	 */
	public String getRowidColumn() {

		return mRowidColumn;
	}

	/**
	 * Set function for the ROWID_COLUMN field.
	 */
	public void setRowidColumn(String newRowidColumn) {

		if (newRowidColumn == mRowidColumn || ((newRowidColumn != null) && newRowidColumn.equals(mRowidColumn))) return;
		mRowidColumn = newRowidColumn;
		markAsChanged();
	}

	/**
	 * Get function for the FILTER_VALUE field.
	 */
	public String getFilterValue() {

		return mFilterValue;
	}

	/**
	 * Set function for the FILTER_VALUE field.
	 */
	public void setFilterValue(String newFilterValue) {

		if (newFilterValue == mFilterValue || ((newFilterValue != null) && newFilterValue.equals(mFilterValue))) return;
		mFilterValue = newFilterValue;
		markAsChanged();
	}

	/**
	 * Get function for the ROWID_SAM_ROLE field.
	 */
	public String getRowidSamRole() {

		return mRowidSamRole;
	}

	/**
	 * Set function for the ROWID_SAM_ROLE field.
	 */
	public void setRowidSamRole(String newRowidSamRole) {

		if (newRowidSamRole == mRowidSamRole || ((newRowidSamRole != null) && newRowidSamRole.equals(mRowidSamRole))) return;
		mRowidSamRole = newRowidSamRole;
		markAsChanged();
	}

	/**
	 * Write out the values of the object to the logging stream for debugging - this is used before any SQL statement is executed to log the values of fields being addded to the SQL statement.
	 */
	private void logObjectValues() {
		// The dump is built only when debug logging is on, so the string building costs nothing
		// otherwise; CREATE_DATE is not listed.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_DATA_SECURITY_FILTER);
			sb.append("[ ");
			sb.append("CREATOR");
			sb.append("=");
			if (mCreator == null) {
				sb.append("null");
			} else {
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE");
			sb.append("=");
			if (mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append("UPDATED_BY");
			sb.append("=");
			if (mUpdatedBy == null) {
				sb.append("null");
			} else {
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append("ROWID_SECURITY_FILTER");
			sb.append("=");
			if (mRowidSecurityFilter == null) {
				sb.append("null");
			} else {
				sb.append(mRowidSecurityFilter.toString());
			}
			sb.append(' ');
			sb.append("ROWID_SUBJECT_AREA");
			sb.append("=");
			if (mRowidSubjectArea == null) {
				sb.append("null");
			} else {
				sb.append(mRowidSubjectArea.toString());
			}
			sb.append(' ');
			sb.append("ROWID_MATCH_PATH_COMPONENT");
			sb.append("=");
			if (mRowidMatchPathComponent == null) {
				sb.append("null");
			} else {
				sb.append(mRowidMatchPathComponent.toString());
			}
			sb.append(' ');
			sb.append("ROWID_COLUMN");
			sb.append("=");
			if (mRowidColumn == null) {
				sb.append("null");
			} else {
				sb.append(mRowidColumn.toString());
			}
			sb.append(' ');
			sb.append("FILTER_VALUE");
			sb.append("=");
			if (mFilterValue == null) {
				sb.append("null");
			} else {
				sb.append(mFilterValue.toString());
			}
			sb.append(' ');
			sb.append("ROWID_SAM_ROLE");
			sb.append("=");
			if (mRowidSamRole == null) {
				sb.append("null");
			} else {
				sb.append(mRowidSamRole.toString());
			}
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
