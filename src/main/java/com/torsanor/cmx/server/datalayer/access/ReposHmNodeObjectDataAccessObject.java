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
 * Entity bean class for HM_NODE_OBJECT table.
 */
public class ReposHmNodeObjectDataAccessObject extends DataAccessObject
		implements Externalizable, DataAccessObjectForDatabase,
		ConvertableDataObject, Cloneable, ReposHmNodeObjectDataObject {

	/**
	 * The class's single logger, which also receives the messages of the DataAccessExceptions
	 * thrown in commit.
	 */
	private static Logger log = Logger
			.getLogger(ReposHmNodeObjectDataAccessObject.class);

	/**
	 * Column mirror fields; an empty string is stored as null before any insert or update so that
	 * it never reaches a bound parameter.
	 */
	private String mRowid = null;
	private String mRowidTable = null;
	private String mRowidKeyConstraint = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	public static final String ROWID_NODE_OBJECT = "ROWID_NODE_OBJECT";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String ROWID_KEY_CONSTRAINT = "ROWID_KEY_CONSTRAINT";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_HM_NODE_OBJECT = "C_REPOS_HM_NODE_OBJECT";

	/**
	 * Creates an object with the specified type but does not set the primary
	 * key value.
	 * 
	 * @param type
	 *            the data object type.
	 */
	public ReposHmNodeObjectDataAccessObject(DataObjectType type) {
		super(type);
		mRowid = null;
		mRowidTable = null;
		mRowidKeyConstraint = null;
		mCreateDate = null;
		// A new object starts with "CMX" as creator; commit replaces it with the modifying user on
		// insert.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Creates an object with the specified type and primary key value.
	 * 
	 * @param type
	 *            the data object type.
	 * @param rowId
	 *            the primary key value.
	 * 
	 */
	public ReposHmNodeObjectDataAccessObject(DataObjectType type, String rowId) {
		this(type);
		setPrimaryKey(rowId);
	}

	/**
	 * Creates an object with the type of <code>HM_NODE_OBJECT</code> but does
	 * not set the primary key value.
	 * 
	 */
	public ReposHmNodeObjectDataAccessObject() {
		this(DataObjectType.HM_NODE_OBJECT);
	}

	/**
	 * Creates an object with the type of <code>HM_NODE_OBJECT</code> and sets
	 * the primary key value.
	 * 
	 * @param rowId
	 *            the primary key value.
	 * 
	 */
	public ReposHmNodeObjectDataAccessObject(String rowId) {
		this(DataObjectType.HM_NODE_OBJECT, rowId);
	}

	/**
	 * Compare two objects for equality.
	 * 
	 * @param obj
	 *            object to compare against
	 * @return true if obj's class matches, and the primary keys are the same,
	 *         false otherwise.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ReposHmNodeObjectDataAccessObject) {
			ReposHmNodeObjectDataAccessObject dataObject = (ReposHmNodeObjectDataAccessObject) obj;
			// With either key unset, only the same instance is equal, so two unsaved objects never
			// compare equal.
			if (dataObject.getPrimaryKey() == null
					|| this.getPrimaryKey() == null)
				return dataObject == this;
			else
				return dataObject.getFullPrimaryKey().equals(
						this.getFullPrimaryKey());
		}
		return false;
	}

	/**
	 * Sets all the variables back to their initial, default values.
	 * 
	 */
	public void setToInitialValues() {
		if (mRowid == null) {
			mRowid = null;
		}
		if (mRowidTable == null) {
			mRowidTable = null;
		}
		if (mRowidKeyConstraint == null) {
			mRowidKeyConstraint = null;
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

	public void forceExisting() {
		super.forceExisting();
		// An existing row is never given a creator on update, so the default creator is dropped
		// here.
		mCreator = null;
	}

	/**
	 * Obtain the full primary key value for the bean. This will always return
	 * the value of all attributes that form the primary key.
	 * 
	 * @return A string that is built from all of the contributing values of the
	 *         primary key fields of this bean.
	 * 
	 */
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}

	public Element toXml(Document targetDocument) {
		return (null);
	}

	public void fromXml(Element xmlElement) {
		String columnData;
		// getAttribute returns an empty string for a missing attribute, so each length check below
		// maps absent values to null.
		columnData = xmlElement.getAttribute(ROWID_NODE_OBJECT);
		if (columnData.length() > 0) {
			mRowid = columnData;
		} else {
			mRowid = null;
		}
		columnData = xmlElement.getAttribute(ROWID_TABLE);
		if (columnData.length() > 0) {
			mRowidTable = columnData;
		} else {
			mRowidTable = null;
		}
		columnData = xmlElement.getAttribute(ROWID_KEY_CONSTRAINT);
		if (columnData.length() > 0) {
			mRowidKeyConstraint = columnData;
		} else {
			mRowidKeyConstraint = null;
		}
		// Both branches leave the date null; the attribute value is read but never parsed.
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}
		// Throws NullPointerException when the element has no ROWID_NODE_OBJECT attribute, since
		// mRowid is then null.
		super.setPrimaryKey(mRowid.toString());
		this.markAsExisting();
	}

	/**
	 * Write the object's pending insert, update or delete to the database.
	 * Nothing is done if the object has not changed.
	 * 
	 * @param connectionData
	 *            The connection data for the connection to be used to commit
	 *            this object.
	 * @param connection
	 *            The jdbc connection to commit the object within.
	 * @throws DataAccessException
	 *             Thrown if there's a problem with the data access object and
	 *             it cannot be used.
	 * @throws SQLException
	 *             Thrown if there's an issue with the SQL Connection or
	 *             statement.
	 */
	public void commit(ConnectionData connectionData, Connection connection)
			throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = "
				+ this.getDataStatus() + ") on "
				+ this.getDataAccessObjectDescription());
		// Status decides the statement: EXISTING does nothing, NULL is rejected, NEW inserts,
		// DELETED deletes, CHANGED updates.
		if (this.getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (this.getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException(
					"This data object has no valid data.  It cannot be commited: "
							+ this.getDataAccessObjectDescription(), log);
		} else if (this.getDataStatus().equals(DataStatus.NEW)) {
			// A new object without a row id gets a freshly generated one.
			if (mRowid == null
					|| (keyType == 1 && mRowid.toString().equals(
							"")))
				this.setPrimaryKey(this.generateNewRowId(connectionData,
						connection));
		}
		Statement statement = null;
		String query = null;
		try {
			// Handle the update to the date and user fields
			mLastUpdateDate = new Timestamp(new Date().getTime());
			if (this.getDataStatus().equals(DataStatus.NEW)) {
				mCreator = this.getModifyingUser();
				mUpdatedBy = this.getModifyingUser();
				InsertStatementBuilder insertStatement = this
						.getBuilderFactory().createInsertStatementBuilder();
				insertStatement
						.setTableToInsertInto(C_REPOS_HM_NODE_OBJECT);
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mRowidTable != null && mRowidTable.equals(""))
					mRowidTable = null;
				if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals(""))
					mRowidKeyConstraint = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;
				// The column list and the bind calls below must test the same fields in the same
				// order, or values land in the wrong columns.
				if (mRowid != null) {
					insertStatement.addToColumnList(ROWID_NODE_OBJECT);
				}
				if (mRowidTable != null) {
					insertStatement.addToColumnList(ROWID_TABLE);
				}
				if (mRowidKeyConstraint != null) {
					insertStatement.addToColumnList(ROWID_KEY_CONSTRAINT);
				}
				if (mCreator != null) {
					insertStatement.addToColumnList(CREATOR);
				}
				if (mLastUpdateDate != null) {
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					insertStatement.addToColumnList(UPDATED_BY);
				}
				PreparedStatement ps = insertStatement
						.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;
				// Parameters are numbered from 1; each present column takes the next index, e.g.
				// rowid, table and dates present give indexes 1 to 5.
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null) {
					ps.setString(columnIndex++, mRowid);
				}
				if (mRowidTable != null) {
					ps.setString(columnIndex++, mRowidTable);
				}
				if (mRowidKeyConstraint != null) {
					ps.setString(columnIndex++, mRowidKeyConstraint);
				}
				if (mCreator != null) {
					ps.setString(columnIndex++, mCreator);
				}
				if (mLastUpdateDate != null) {
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					ps.setString(columnIndex++, mUpdatedBy);
				}

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					throw new DataAccessException(
							"dataObject insert failed: count = " + rowCount, log);
				}
				// Reads mRowid after the insert, so the primary key must still be set at this
				// point.
				super.setPrimaryKey(mRowid.toString());
				this.markAsExisting();
			} else if (this.getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder deleteStatement = this
						.getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement
						.setTableToDeleteFrom(C_REPOS_HM_NODE_OBJECT);
				StringBuffer whereClause = new StringBuffer(
						"ROWID_NODE_OBJECT = ?");
				deleteStatement.getWhereClause().setClause(
						whereClause.toString());
				PreparedStatement ps = deleteStatement
						.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;
				logObjectValues();
				// The key is padded to width 14 before matching, so the stored key column is
				// compared at that fixed width.
				ps.setString(columnIndex++, padString(mRowid, 14));
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					// A delete that matches no row is only logged, and the object is still marked
					// null.
					log.error("dataObject delete failed: count = " + rowCount);
				}
				this.markAsNull();
			} else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
				if (mRowid != null && mRowid.equals(""))
					mRowid = null;
				if (mRowidTable != null && mRowidTable.equals(""))
					mRowidTable = null;
				if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals(""))
					mRowidKeyConstraint = null;
				if (mCreator != null && mCreator.equals(""))
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;
				// CREATOR is cleared so the update never overwrites the value stored on insert.
				mCreator = null;
				mUpdatedBy = this.getModifyingUser();
				UpdateStatementBuilder updateStatement = this
						.getBuilderFactory().createUpdateStatementBuilder();
				updateStatement
						.setTableToUpdate(C_REPOS_HM_NODE_OBJECT);
				StringBuffer whereClause = new StringBuffer(
						"ROWID_NODE_OBJECT = ?");
				updateStatement.getWhereClause().setClause(
						whereClause.toString());
				if (mRowid != null)
					updateStatement.addColumn(ROWID_NODE_OBJECT);
				if (mRowidTable != null)
					updateStatement.addColumn(ROWID_TABLE);
				if (mRowidKeyConstraint != null)
					updateStatement.addColumn(ROWID_KEY_CONSTRAINT);
				if (mCreator != null)
					updateStatement.addColumn(CREATOR);
				if (mLastUpdateDate != null)
					updateStatement.addColumn(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					updateStatement.addColumn(UPDATED_BY);
				PreparedStatement ps = updateStatement
						.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null) {
					ps.setString(columnIndex++, mRowid);
				}
				if (mRowidTable != null) {
					ps.setString(columnIndex++, mRowidTable);
				}
				if (mRowidKeyConstraint != null) {
					ps.setString(columnIndex++, mRowidKeyConstraint);
				}
				if (mCreator != null) {
					ps.setString(columnIndex++, mCreator);
				}
				if (mLastUpdateDate != null) {
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					ps.setString(columnIndex++, mUpdatedBy);
				}
				// The WHERE parameter comes after all SET parameters, so its index is one past the
				// last bound column.
				ps.setString(columnIndex++, padString(mRowid, 14));

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					throw new DataAccessException(
							"dataObject update failed: count = " + rowCount, log);
				}
				this.markAsExisting();
			}
		} catch (SQLException e) {
			// Any SQL failure is wrapped together with the query text that was being run.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
			try {
				// statement stays null if preparing failed, so there is nothing to close.
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				log.warn(
						"Failure when trying to close statement during commit",
						e);
			}
		}

	}

	/**
	 * Populate the data access object data object from the result set. All the
	 * columns of the table are read from the result set.
	 * 
	 * @param data
	 *            This is the result set with the data items loaded into it, and
	 *            the cursor set to the correct record as a result of the query
	 *            execution.
	 * @throws SQLException
	 *             Thrown if there has been an issue during execution of the JDBC
	 *             queries.
	 * @throws DataAccessException
	 *             Thrown if there is an issue with the data access object.
	 */
	public void populate(ResultSet data) throws SQLException,
			DataAccessException {
		// trim is called before the null check, so a null ROWID_NODE_OBJECT throws here instead of
		// becoming null.
		mRowid = data.getString(ROWID_NODE_OBJECT).trim();
		if (data.wasNull()) {
			mRowid = null;
		}
		mRowidTable = data.getString(ROWID_TABLE);
		if (data.wasNull()) {
			mRowidTable = null;
		}
		mRowidKeyConstraint = data.getString(ROWID_KEY_CONSTRAINT);
		if (data.wasNull()) {
			mRowidKeyConstraint = null;
		}
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull()) {
			mCreateDate = null;
		}
		mCreator = data.getString(CREATOR);
		if (data.wasNull()) {
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull()) {
			mLastUpdateDate = null;
		}
		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull()) {
			mUpdatedBy = null;
		}
		if (mRowid != null && mRowid.equals(""))
			mRowid = null;
		if (mRowidTable != null && mRowidTable.equals(""))
			mRowidTable = null;
		if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals(""))
			mRowidKeyConstraint = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;
		// The key is read from mRowid after blank values are turned into null, so a blank key
		// throws here.
		setPrimaryKey(mRowid.toString());
		markAsExisting();
		// The row was just read, so any earlier status is discarded and the object counts as
		// unchanged.
		clearOldStatus();
	}

	/**
	 * Convert a BLOB to a byte array. This method is used to convert results
	 * from a database query into a byte array.
	 * 
	 * @param inputBlob
	 *            The BLOB that is to be converted to a byte array.
	 * 
	 * @return A byte array that represents the BLOB. The size of the array will
	 *         be the same as the length of the BLOB.
	 * 
	 * @exception SQLException
	 *                Thrown if there is an error processing the BLOB.
	 */
	private byte[] byteArray(Blob inputBlob) throws SQLException {
		if (inputBlob == null)
			return null;
		// BLOB positions start at 1; the cast limits the result to BLOBs no longer than
		// Integer.MAX_VALUE bytes.
		return inputBlob.getBytes(1, (int) inputBlob.length());
	}

	/**
	 * Sets the primary key of the object. This is used when we obtain the value
	 * from a select query. No new key is generated in this case.
	 * 
	 * @param primaryKey
	 *            String representation of the primary key, this is obtained
	 *            from the database.
	 * 
	 */
	public void setPrimaryKey(java.lang.String primaryKey) {
		super.setPrimaryKey(primaryKey);
		mRowid = primaryKey;
	}

	/**
	 * Write the object to the given stream.
	 * 
	 * @param out
	 *            The object output stream to write the object to.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// readExternal must read the fields in exactly this order after the superclass state.
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mRowidTable);
		out.writeObject(mRowidKeyConstraint);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	/**
	 * Reads the contents of the bean from the object stream.
	 * 
	 * @param in
	 *            the object input stream that has the data for the bean in it.
	 * @exception IOException
	 *                Thrown if there is an I/O error reading the data stream.
	 * @exception ClassNotFoundException
	 *                Thrown when one of the classes required cannot be easily
	 *                found and loaded from the stream data.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		mRowid = (java.lang.String) in.readObject();
		mRowidTable = (java.lang.String) in.readObject();
		mRowidKeyConstraint = (java.lang.String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (java.lang.String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (java.lang.String) in.readObject();
	}

	/**
	 * Setter method for rowid
	 * 
	 * @param value
	 */
	public void setRowid(String value) {
		// Only a real change marks the object changed; nulls are compared by reference first to
		// avoid calling equals on null.
		if (!(value == mRowid || (value != null && value.equals(mRowid)))) {
			mRowid = value;
			this.markAsChanged();
			// String.valueOf turns a null value into the text "null" as the superclass key.
			super.setPrimaryKey(String.valueOf(value));
		}
	}

	/**
	 * Getter method for rowid
	 * 
	 * @return rowid
	 */
	public String getRowid() {
		return mRowid;
	}

	/**
	 * Setter method for rowidTable
	 * 
	 * @param value
	 */
	public void setRowidTable(String value) {
		if (!(value == mRowidTable || (value != null && value
				.equals(mRowidTable)))) {
			mRowidTable = value;
			this.markAsChanged();
		}
	}

	/**
	 * Getter method for rowidTable
	 * 
	 * @return rowidTable
	 */
	public String getRowidTable() {
		return mRowidTable;
	}

	/**
	 * Setter method for rowidKeyConstraint
	 * 
	 * @param value
	 */
	public void setRowidKeyConstraint(String value) {
		if (!(value == mRowidKeyConstraint || (value != null && value
				.equals(mRowidKeyConstraint)))) {
			mRowidKeyConstraint = value;
			this.markAsChanged();
		}
	}

	/**
	 * Getter method for rowidKeyConstraint
	 * 
	 * @return rowidKeyConstraint
	 */
	public String getRowidKeyConstraint() {
		return mRowidKeyConstraint;
	}

	/**
	 * Getter method for the object's createDate
	 * 
	 * @return createDate
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	/**
	 * Setter method for creator
	 * 
	 * @param value
	 */
	public void setCreator(String value) {
		if (!(value == mCreator || (value != null && value.equals(mCreator)))) {
			mCreator = value;
			this.markAsChanged();
		}
	}

	/**
	 * Getter method for creator
	 * 
	 * @return creator
	 */
	public String getCreator() {
		return mCreator;
	}

	/**
	 * Getter method for the object's lastUpdateDate
	 * 
	 * @return lastUpdateDate
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	/**
	 * Getter method for updatedBy
	 * 
	 * @return updatedBy
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	private void logObjectValues() {
		// The message is built only when debug logging is on.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_HM_NODE_OBJECT);
			sb.append("[ ");
			sb.append("ROWID_NODE_OBJECT=");
			if (mRowid == null)
				sb.append("null");
			else
				sb.append(mRowid.toString());
			sb.append(' ');
			sb.append("ROWID_TABLE=");
			if (mRowidTable == null)
				sb.append("null");
			else
				sb.append(mRowidTable.toString());
			sb.append(' ');
			sb.append("ROWID_KEY_CONSTRAINT=");
			if (mRowidKeyConstraint == null)
				sb.append("null");
			else
				sb.append(mRowidKeyConstraint.toString());
			sb.append(' ');
			sb.append("CREATOR=");
			if (mCreator == null)
				sb.append("null");
			else
				sb.append(mCreator.toString());
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null)
				sb.append("null");
			else
				sb.append(mLastUpdateDate.toString());
			sb.append(' ');
			sb.append("UPDATED_BY=");
			if (mUpdatedBy == null)
				sb.append("null");
			else
				sb.append(mUpdatedBy.toString());
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
