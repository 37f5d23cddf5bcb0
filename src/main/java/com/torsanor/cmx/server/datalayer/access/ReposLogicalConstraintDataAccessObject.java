/*
 * Maps one row of C_REPOS_LOGICAL_CONSTRAINT onto nine fields and moves it between the database,
 * XML attributes and Java serialization. populate and fromXml fill the fields and mark the object
 * as existing. The setters mark it as changed. commit then reads the status held by the superclass
 * and runs an INSERT, UPDATE or DELETE built through the statement builders, and afterwards sets
 * the status to existing or null. mRowId and the superclass primary key are meant to hold the same
 * value, so every key path (setPrimaryKey, setRowId, populate, fromXml, a successful insert)
 * writes both.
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
 * A data access object implementation that will commit and populate itself to
 * or from a database.
 */
public class ReposLogicalConstraintDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposLogicalConstraintDataObject {

	/**
	 * Shared by all instances. logObjectValues and commit write their debug output here, and a
	 * delete that affects no rows is logged as an error here.
	 */
	private static Logger log = Logger.getLogger(ReposLogicalConstraintDataAccessObject.class);

	/**
	 * Holds the ROWID_LOGICAL_CONSTRAINT column, which is the table's only key column; the WHERE
	 * clauses of DELETE and UPDATE bind it.
	 */
	private String mRowId = null;
	private String mRowidKeyConstraint = null;
	private String mLogicalConstraintType = null;
	private String mDataChangeEvent = null;
	private String mEnforcementAction = null;
	/**
	 * Only populate ever fills this field; neither the INSERT nor the UPDATE in commit writes a
	 * CREATE_DATE column.
	 */
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	/**
	 * commit overwrites this with the current time before it builds any statement, so the value
	 * written is the time of the commit.
	 */
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 *  Constructor 
	 */
	public ReposLogicalConstraintDataAccessObject(DataObjectType p_type) {
		super (p_type);

			mRowId = null;
			mRowidKeyConstraint = null;
			mLogicalConstraintType = null;
			mDataChangeEvent = null;
			mEnforcementAction = null;
			mCreateDate = null;
			// "CMX" is only the value held before a commit: an insert replaces it with
			// getModifyingUser(), and an update sets it to null.
			mCreator = "CMX";
			mLastUpdateDate = null;
			mUpdatedBy = null;

	}

	public ReposLogicalConstraintDataAccessObject(DataObjectType type, String keyStr) {
		
		// Goes through the overridden setPrimaryKey, so mRowId and the superclass key start out
		// equal.
		this(type);
		setPrimaryKey(keyStr);
	}

	public ReposLogicalConstraintDataAccessObject() {
		// When no type is given, the type is LOGICAL_CONSTRAINT.
		this(DataObjectType.LOGICAL_CONSTRAINT);
	}

	public ReposLogicalConstraintDataAccessObject(String key) {
		this(DataObjectType.LOGICAL_CONSTRAINT, key);
	}

	public boolean equals(Object obj) {
		if (obj instanceof ReposLogicalConstraintDataAccessObject) {
			ReposLogicalConstraintDataAccessObject dataObject = (ReposLogicalConstraintDataAccessObject)obj;
			// If either key is unset, only identity counts. For example, two fresh objects with no
			// key are equal only when they are the same instance. Once both have keys, objects
			// loaded separately with the same row key are equal.
			if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
				return dataObject == this;
			} else {
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			}
		} else {
			return false;
		}
	}


	/**
	 *  Method to set all local data to their initial values 
	 */
	public void setToInitialValues() {

			// Each check assigns null to a field that is already null, so a field that holds a
			// value keeps it, and one that is null stays null.
			if (mRowId == null) {
				mRowId = null;
			}
			if (mRowidKeyConstraint == null) {
				mRowidKeyConstraint = null;
			}
			if (mLogicalConstraintType == null) {
				mLogicalConstraintType = null;
			}
			if (mDataChangeEvent == null) {
				mDataChangeEvent = null;
			}
			if (mEnforcementAction == null) {
				mEnforcementAction = null;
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
	 * Really only used for loading/ unloading, this method turns a DataAccessObject
	 * into something that looks like it was just populated from a query.
	 *
	 */
	public void forceExisting() {
		// Besides the status the superclass sets, the creator is cleared, so a later UPDATE leaves
		// the CREATOR column out of its SET list.
		super.forceExisting();
			mCreator = null;
	}

	public String getFullPrimaryKey() {
		// There is one key column, so the full key is the plain primary key. equals compares this
		// value.
		return getPrimaryKey();
	}

	/**
	 *  Method to get the data object as an XML element 
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}

	/**
	 *  Method to populate the data from xml 
	 */
	public void fromXml(Element xmlElement) {
		// DOM getAttribute returns an empty string for a missing attribute, so each length check
		// below treats "absent" and "empty" alike.
		String columnData;

			columnData = xmlElement.getAttribute("ROWID_LOGICAL_CONSTRAINT");
			if (columnData.length() > 0) {
				mRowId = columnData;
			} else {
				mRowId = null;
			}
			columnData = xmlElement.getAttribute("ROWID_KEY_CONSTRAINT");
			if (columnData.length() > 0) {
				mRowidKeyConstraint = columnData;
			} else {
				mRowidKeyConstraint = null;
			}
			columnData = xmlElement.getAttribute("LOGICAL_CONSTRAINT_TYPE");
			if (columnData.length() > 0) {
				mLogicalConstraintType = columnData;
			} else {
				mLogicalConstraintType = null;
			}
			columnData = xmlElement.getAttribute("DATA_CHANGE_EVENT");
			if (columnData.length() > 0) {
				mDataChangeEvent = columnData;
			} else {
				mDataChangeEvent = null;
			}
			columnData = xmlElement.getAttribute("ENFORCEMENT_ACTION");
			if (columnData.length() > 0) {
				mEnforcementAction = columnData;
			} else {
				mEnforcementAction = null;
			}
			columnData = xmlElement.getAttribute("CREATE_DATE");
			if (columnData.length() > 0) {
				mCreateDate = null;
			} else {
				mCreateDate = null;
			}
			// A missing or empty CREATOR attribute falls back to "CMX", the same default the
			// constructor uses.
			columnData = xmlElement.getAttribute("CREATOR");
			if (columnData.length() > 0) {
				mCreator = columnData;
			} else {
				mCreator = "CMX";
			}
			columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
			if (columnData.length() > 0) {
				mLastUpdateDate = null;
			} else {
				mLastUpdateDate = null;
			}
			columnData = xmlElement.getAttribute("UPDATED_BY");
			if (columnData.length() > 0) {
				mUpdatedBy = columnData;
			} else {
				mUpdatedBy = null;
			}

		// Precondition: the element must carry a non-empty ROWID_LOGICAL_CONSTRAINT, because
		// mRowId is dereferenced here. Marking the object as existing means commit skips it until
		// a setter changes a field.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

	/**
	 * Method to do the insert, delete, updates as necessary
	 */
	public void commit(ConnectionData connectionData, Connection dbConnection) throws SQLException, DataAccessException {

		StringBuffer whereClause;
		String preparedStatementString = null;
		PreparedStatement preparedStatement = null;
		Statement statement = null;
		int rowcount;
		int position = 1;

		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
	    // An EXISTING object returns without touching the database. A NULL object, for example one
	    // already deleted, throws instead of committing.
	    if (getDataStatus().equals(DataStatus.EXISTING)) {
	    	log.debug("Hasn't changed, so doesn't need committing.");
	    	return;
	    } else if (getDataStatus().equals(DataStatus.NULL)) {
	    	throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
	    }

		// A NEW row gets a generated key when mRowId is null, or, when keyType is 1, when mRowId
		// is empty. setPrimaryKey stores that key in mRowId and in the superclass.
		if (getDataStatus().equals(DataStatus.NEW)) {
				// Get a new key when none is set
				if (mRowId == null || (keyType == 1 && mRowId.toString().equals("") ) ) {
					setPrimaryKey(generateNewRowId(connectionData, dbConnection));
				}
		}
			try {
			// This runs before the status branch, so the in-memory timestamp changes even for a
			// DELETED object, whose DELETE never writes it.
			mLastUpdateDate = new Timestamp((new Date()).getTime());

				// INSERT

		if (getDataStatus().equals(DataStatus.NEW)) {
			// Create the base statement
				mCreator = getModifyingUser();
				// An insert stamps both CREATOR and UPDATED_BY with the modifying user, replacing
				// any value set earlier.
				mUpdatedBy = getModifyingUser();
						InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
						insertStatement.setTableToInsertInto ("C_REPOS_LOGICAL_CONSTRAINT");
							// Force empty strings to null
		if (mRowId != null && mRowId.equals("")) {
			// An empty string becomes null here, as in the checks below, so the column is left out
			// of the INSERT column list rather than being written as an empty value.
			mRowId = null;
		}
		if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals("")) {
			mRowidKeyConstraint = null;
		}
		if (mLogicalConstraintType != null && mLogicalConstraintType.equals("")) {
			mLogicalConstraintType = null;
		}
		if (mDataChangeEvent != null && mDataChangeEvent.equals("")) {
			mDataChangeEvent = null;
		}
		if (mEnforcementAction != null && mEnforcementAction.equals("")) {
			mEnforcementAction = null;
		}
		if (mCreator != null && mCreator.equals("")) {
			mCreator = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}
						// Only non-null fields become columns. The bind calls below must test the
						// same fields in the same order, or values would land in the wrong
						// placeholders.
						if (mRowId != null) {
							insertStatement.addToColumnList ("ROWID_LOGICAL_CONSTRAINT");
						}
						if (mRowidKeyConstraint != null) {
							insertStatement.addToColumnList ("ROWID_KEY_CONSTRAINT");
						}
						if (mLogicalConstraintType != null) {
							insertStatement.addToColumnList ("LOGICAL_CONSTRAINT_TYPE");
						}
						if (mDataChangeEvent != null) {
							insertStatement.addToColumnList ("DATA_CHANGE_EVENT");
						}
						if (mEnforcementAction != null) {
							insertStatement.addToColumnList ("ENFORCEMENT_ACTION");
						}
						if (mCreator != null) {
							insertStatement.addToColumnList ("CREATOR");
						}
						if (mLastUpdateDate != null) {
							insertStatement.addToColumnList ("LAST_UPDATE_DATE");
						}
						if (mUpdatedBy != null) {
							insertStatement.addToColumnList ("UPDATED_BY");
						}
			// Get the PreparedStatement, and call the set methods based on its data types
						preparedStatement = insertStatement.getPreparedStatement(dbConnection);
						preparedStatementString = insertStatement.getPreparedStatementQuery();
						// Kept in a separate variable so the finally block can close whichever
						// statement the branch created.
						statement = preparedStatement;
						{
							position = 1;
							logObjectValues();
			// Placeholders are numbered in column-list order. For example, with only the key,
			// type, creator, update date and updater set, five columns are listed and positions 1
			// to 5 bind them in that order.
			if (mRowId != null) {
				preparedStatement.setString(position++, mRowId);
			}
			if (mRowidKeyConstraint != null) {
				preparedStatement.setString(position++, mRowidKeyConstraint);
			}
			if (mLogicalConstraintType != null) {
				preparedStatement.setString(position++, mLogicalConstraintType);
			}
			if (mDataChangeEvent != null) {
				preparedStatement.setString(position++, mDataChangeEvent);
			}
			if (mEnforcementAction != null) {
				preparedStatement.setString(position++, mEnforcementAction);
			}
			if (mCreator != null) {
				preparedStatement.setString(position++, mCreator);
			}
			if (mLastUpdateDate != null) {
				preparedStatement.setTimestamp(position++, mLastUpdateDate);
			}
			if (mUpdatedBy != null) {
				preparedStatement.setString(position++, mUpdatedBy);
			}
		        		rowcount = preparedStatement.executeUpdate();
		        		// An insert that affects zero rows is treated as a failure and thrown, so
		        		// the object never reaches the existing status.
		        		if (rowcount <= 0) {
		        			throw new DataAccessException ("dataObject insert failed: count = " + rowcount, log);
		        		}
		        		// The key used for the insert becomes the superclass key, and the status
		        		// moves to existing, so a second commit does nothing.
		        		super.setPrimaryKey(mRowId.toString());
		        		markAsExisting();
		}
			} else if (getDataStatus().equals(DataStatus.DELETED)) {

				// DELETE
			// CREATE THE BASE SQL STATEMENT

					DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
					// The delete targets exactly one row through the key column, and that key is
					// its only bound value.
					deleteStatement.setTableToDeleteFrom("C_REPOS_LOGICAL_CONSTRAINT");

			// ADD THE PRIMARY KEY VALUES AS THE WHERE CLAUSE

					whereClause = new StringBuffer("ROWID_LOGICAL_CONSTRAINT = ?");


			// Add the WHERE clause to the statement

					deleteStatement.getWhereClause().setClause(whereClause.toString());


			// Generate the actual statement

					preparedStatement = deleteStatement.getPreparedStatement(dbConnection);
					preparedStatementString = deleteStatement.getPreparedStatementQuery();
					statement = preparedStatement;

			// Load the formatted values into it and execute the delete

					{
						position = 1;
						logObjectValues();

		// Key (Primary) and join columns should always be padded on the right with spaces
		preparedStatement.setString(position++, padString(mRowId, 14));
		        		// The INSERT binds mRowId as it is, while this WHERE value goes through
		        		// padString to width 14, so both stored forms of the key can be matched.
		        		rowcount = preparedStatement.executeUpdate();
		        		if (rowcount <= 0) {
		        			// Unlike insert and update, a delete of zero rows only logs and does
		        			// not throw, and the object is still set to null afterwards.
		        			log.error("dataObject delete failed: count = " + rowcount);
		        		}

		        		// Mark object as null
		        		markAsNull();

		}
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// UPDATE THE VALUES STORED WITH THIS OBJECT

	if (mRowId != null && mRowId.equals("")) {
			// Empty strings become null, as on insert, so such columns drop out of the SET list
			// and keep their stored values.
			mRowId = null;
		}
	if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals("")) {
			mRowidKeyConstraint = null;
		}
	if (mLogicalConstraintType != null && mLogicalConstraintType.equals("")) {
			mLogicalConstraintType = null;
		}
	if (mDataChangeEvent != null && mDataChangeEvent.equals("")) {
			mDataChangeEvent = null;
		}
	if (mEnforcementAction != null && mEnforcementAction.equals("")) {
			mEnforcementAction = null;
		}
	if (mCreator != null && mCreator.equals("")) {
			mCreator = null;
		}
	if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}
		// Nulling the creator keeps CREATOR out of the SET list, so the stored creator survives.
		// The in-memory creator stays null after the update.
		mCreator = null;
		mUpdatedBy = getModifyingUser();

		{
					UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
					updateStatement.setTableToUpdate("C_REPOS_LOGICAL_CONSTRAINT");

					// CREATE THE WHERE CLAUSE TO BE ADDED TO THE UPDATE STATEMENT

					whereClause = new StringBuffer("ROWID_LOGICAL_CONSTRAINT = ?");

					// The row to update is found by the key alone, bound after all SET values.
					updateStatement.getWhereClause().setClause(whereClause.toString());

					// ADD THE COLUMN LIST TO THE UPDATE STATEMENT

	if (mRowId != null) {
						// The key column itself appears in the SET list whenever mRowId is
						// non-null, so the UPDATE rewrites the key with the same value it matches
						// on.
						updateStatement.addColumn("ROWID_LOGICAL_CONSTRAINT");
					}
	if (mRowidKeyConstraint != null) {
						updateStatement.addColumn("ROWID_KEY_CONSTRAINT");
					}
	if (mLogicalConstraintType != null) {
						updateStatement.addColumn("LOGICAL_CONSTRAINT_TYPE");
					}
	if (mDataChangeEvent != null) {
						updateStatement.addColumn("DATA_CHANGE_EVENT");
					}
	if (mEnforcementAction != null) {
						updateStatement.addColumn("ENFORCEMENT_ACTION");
					}
	if (mCreator != null) {
						updateStatement.addColumn("CREATOR");
					}
	if (mLastUpdateDate != null) {
						updateStatement.addColumn("LAST_UPDATE_DATE");
					}
	if (mUpdatedBy != null) {
						updateStatement.addColumn("UPDATED_BY");
					}

					// FORMAT THE FINAL STATEMENT AND ADD THE VALUES TO BE UPDATED

					preparedStatement = updateStatement.getPreparedStatement(dbConnection);
					preparedStatementString = updateStatement.getPreparedStatementQuery();

					statement = preparedStatement;

					{
						position = 1;
						logObjectValues();
	// SET values are bound in the same order their columns were added. For example, with every
	// field set except creator there are seven SET placeholders, and the WHERE key then takes
	// position 8.
	if (mRowId != null) {
						preparedStatement.setString(position++, mRowId);
					}
	if (mRowidKeyConstraint != null) {
						preparedStatement.setString(position++, mRowidKeyConstraint);
					}
	if (mLogicalConstraintType != null) {
						preparedStatement.setString(position++, mLogicalConstraintType);
					}
	if (mDataChangeEvent != null) {
						preparedStatement.setString(position++, mDataChangeEvent);
					}
	if (mEnforcementAction != null) {
						preparedStatement.setString(position++, mEnforcementAction);
					}
	if (mCreator != null) {
						preparedStatement.setString(position++, mCreator);
					}
	if (mLastUpdateDate != null) {
						preparedStatement.setTimestamp(position++, mLastUpdateDate);
					}
	if (mUpdatedBy != null) {
						preparedStatement.setString(position++, mUpdatedBy);
					}

					// CORRESPONDING VALUES FOR THE WHERE CLAUSE

		        	// Key (Primary) and join columns should always be padded on the right with spaces
					preparedStatement.setString(position++, padString(mRowId, 14));
			}
			// EXECUTE THE UPDATE STATEMENT

		        		rowcount = preparedStatement.executeUpdate();
		        		// Zero affected rows, for example when the key no longer exists, is thrown
		        		// as a failure and leaves the status as changed.
		        		if (rowcount <= 0) {
		        			throw new DataAccessException ("dataObject update failed: count = " + rowcount, log);
		        		}
		        		markAsExisting();
		}
			}
			}
	 catch (SQLException e) {
	 		// Wraps the database error with code SIP-05001 and the SQL text. The text is null if
	 		// the failure happened before a statement was built.
	 		throw new DataAccessException("SIP-05001", null, preparedStatementString, e);
	 } finally {
	 	try {
	 		// A close failure is only logged as a warning, so it cannot replace an exception
	 		// already on its way out of the try block.
	 		if (statement != null) {
	 			statement.close();
	 		}
		 } catch (SQLException e) {
		 	log.warn("Failure when trying to close statement during commit", e);
		 }
	 }
	}


	/**Method to populate this object from the resultset, pass in the full select
	* Statement, none of the column names are aliased, so there is no
	* need to keep track of the statement.  If there turns out to be
	* a problem with retrieving the wrong column, you can keep track of
	* the full statement.
	*/
	public void populate(ResultSet data) throws SQLException, DataAccessException {

		// Only the key is trimmed, so the key held in memory carries no surrounding spaces. The
		// other strings keep whatever the column returns.
		mRowId = data.getString("ROWID_LOGICAL_CONSTRAINT").trim();
		// wasNull refers to the column read just before it, so each check must directly follow its
		// own get call.
		if (data.wasNull()) {
			mRowId = null;
		}
		mRowidKeyConstraint = data.getString("ROWID_KEY_CONSTRAINT");
		if (data.wasNull()) {
			mRowidKeyConstraint = null;
		}
		mLogicalConstraintType = data.getString("LOGICAL_CONSTRAINT_TYPE");
		if (data.wasNull()) {
			mLogicalConstraintType = null;
		}
		mDataChangeEvent = data.getString("DATA_CHANGE_EVENT");
		if (data.wasNull()) {
			mDataChangeEvent = null;
		}
		mEnforcementAction = data.getString("ENFORCEMENT_ACTION");
		if (data.wasNull()) {
			mEnforcementAction = null;
		}
		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull()) {
			mCreateDate = null;
		}
		mCreator = data.getString("CREATOR");
		if (data.wasNull()) {
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) {
			mLastUpdateDate = null;
		}
		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull()) {
			mUpdatedBy = null;
		}
			// Force empty strings to null
	if (mRowId != null && mRowId.equals("")) {
			// The same empty-to-null rule as commit, so a loaded row and a row about to be written
			// treat empty text alike.
			mRowId = null;
		}
	if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals("")) {
			mRowidKeyConstraint = null;
		}
	if (mLogicalConstraintType != null && mLogicalConstraintType.equals("")) {
			mLogicalConstraintType = null;
		}
	if (mDataChangeEvent != null && mDataChangeEvent.equals("")) {
			mDataChangeEvent = null;
		}
	if (mEnforcementAction != null && mEnforcementAction.equals("")) {
			mEnforcementAction = null;
		}
	if (mCreator != null && mCreator.equals("")) {
			mCreator = null;
		}
	if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}

		// Precondition: the row's key must be non-null. Setting the status to existing and
		// clearing the old status makes a freshly loaded object a no-op for commit.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}

	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		}
		// JDBC Blob positions start at 1. The length is cast to int, so this copies the whole blob
		// only when it fits in an int.
		return blob.getBytes(1L, (int)blob.length());
	}

	/**
	 * Set the primary key for this object
	 */
	public void setPrimaryKey(String pk) {
		// Writes the key to the superclass and to mRowId, so getRowId and getPrimaryKey agree.
		super.setPrimaryKey (pk);
		mRowId = pk;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// The superclass data goes first. readExternal must read the fields back in exactly this
		// order and count.
		super.writeExternal(out);

	    out.writeObject(mRowId);
	    out.writeObject(mRowidKeyConstraint);
	    out.writeObject(mLogicalConstraintType);
	    out.writeObject(mDataChangeEvent);
	    out.writeObject(mEnforcementAction);
	    out.writeObject(mCreateDate);
	    out.writeObject(mCreator);
	    out.writeObject(mLastUpdateDate);
	    out.writeObject(mUpdatedBy);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);

		// This order mirrors writeExternal one for one. Changing either side alone would read
		// values into the wrong fields.
		mRowId = (String)in.readObject();
		mRowidKeyConstraint = (String)in.readObject();
		mLogicalConstraintType = (String)in.readObject();
		mDataChangeEvent = (String)in.readObject();
		mEnforcementAction = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
	}


	public String getRowId() {
		return mRowId;
	}

	public void setRowId(String value) {
		// The status changes only when the value really differs: the reference check covers two
		// nulls, and equals covers equal text. For example, setting "A" over "A" leaves the status
		// alone.
		if (value != mRowId && (value == null || !value.equals(mRowId))) {
			mRowId = value;
			markAsChanged();
			// String.valueOf turns a null value into the text "null", so after setRowId(null) the
			// superclass key holds that text, not null.
			super.setPrimaryKey(String.valueOf(value));
		}		
	}

	public String getRowidKeyConstraint() {
		return mRowidKeyConstraint;
	}

	public void setRowidKeyConstraint(String value) {
		// Same change test as setRowId: an equal value leaves the status untouched, and a
		// different one sets it to changed.
		if (value != mRowidKeyConstraint && (value == null || !value.equals(mRowidKeyConstraint))) {
			mRowidKeyConstraint = value;
			markAsChanged();
		}		
	}

	public String getLogicalConstraintType() {
		return mLogicalConstraintType;
	}

	public void setLogicalConstraintType(String value) {
		if (value != mLogicalConstraintType && (value == null || !value.equals(mLogicalConstraintType))) {
			mLogicalConstraintType = value;
			markAsChanged();
		}		
	}

	public String getDataChangeEvent() {
		return mDataChangeEvent;
	}

	public void setDataChangeEvent(String value) {
		if (value != mDataChangeEvent && (value == null || !value.equals(mDataChangeEvent))) {
			mDataChangeEvent = value;
			markAsChanged();
		}		
	}

	public String getEnforcementAction() {
		return mEnforcementAction;
	}

	public void setEnforcementAction(String value) {
		if (value != mEnforcementAction && (value == null || !value.equals(mEnforcementAction))) {
			mEnforcementAction = value;
			markAsChanged();
		}		
	}

	/**
	 * The create date, last update date and updater have getters only. commit and populate set
	 * them, not callers.
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	public String getCreator() {
		return mCreator;
	}

	public void setCreator(String value) {
		if (value != mCreator && (value == null || !value.equals(mCreator))) {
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



	private void logObjectValues() {
		// The string is built only when debug logging is on. CREATE_DATE is not included, because
		// commit never writes it.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("C_REPOS_LOGICAL_CONSTRAINT");
			sb.append("[ ");
			sb.append("ROWID_LOGICAL_CONSTRAINT=");
			if (mRowId == null) {
				sb.append("null");
			} else {
				sb.append(mRowId.toString());
			}
			sb.append(' ');
			sb.append("ROWID_KEY_CONSTRAINT=");
			if (mRowidKeyConstraint == null) {
				sb.append("null");
			} else {
				sb.append(mRowidKeyConstraint.toString());
			}
			sb.append(' ');
			sb.append("LOGICAL_CONSTRAINT_TYPE=");
			if (mLogicalConstraintType == null) {
				sb.append("null");
			} else {
				sb.append(mLogicalConstraintType.toString());
			}
			sb.append(' ');
			sb.append("DATA_CHANGE_EVENT=");
			if (mDataChangeEvent == null) {
				sb.append("null");
			} else {
				sb.append(mDataChangeEvent.toString());
			}
			sb.append(' ');
			sb.append("ENFORCEMENT_ACTION=");
			if (mEnforcementAction == null) {
				sb.append("null");
			} else {
				sb.append(mEnforcementAction.toString());
			}
			sb.append(' ');
			sb.append("CREATOR=");
			if (mCreator == null) {
				sb.append("null");
			} else {
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append("UPDATED_BY=");
			if (mUpdatedBy == null) {
				sb.append("null");
			} else {
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append("]");

			log.debug(sb.toString());
		}
	}

	/**
	 * Column and table names for callers. commit and populate spell the same names out as
	 * literals, so a rename must change both places.
	 */
	static public final String ROWID_LOGICAL_CONSTRAINT = "ROWID_LOGICAL_CONSTRAINT";
	static public final String ROWID_KEY_CONSTRAINT = "ROWID_KEY_CONSTRAINT";
	static public final String LOGICAL_CONSTRAINT_TYPE = "LOGICAL_CONSTRAINT_TYPE";
	static public final String DATA_CHANGE_EVENT = "DATA_CHANGE_EVENT";
	static public final String ENFORCEMENT_ACTION = "ENFORCEMENT_ACTION";
	static public final String CREATE_DATE = "CREATE_DATE";
	static public final String CREATOR = "CREATOR";
	static public final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	static public final String UPDATED_BY = "UPDATED_BY";
	static public final String C_REPOS_LOGICAL_CONSTRAINT = "C_REPOS_LOGICAL_CONSTRAINT";

}
