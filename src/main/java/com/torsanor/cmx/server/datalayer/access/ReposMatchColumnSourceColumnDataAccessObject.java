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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Description:  All access to the C_REPOS_MATCH_COL_SRC in the database is performed
 *               using this class, or a class that it inherits from.
 *
 *               Each object of this class can represent one record in the
 *               C_REPOS_MATCH_COL_SRC: a source column of a match column, with its sequence.
 *               A record is identified by the match column rowid together with the rowid of
 *               the contained column; the primary key of the data object is the contained
 *               column rowid. Once this class has been created, the populate method should be
 *               called with a properly formatted ResultSet object, and the class will populate
 *               it's data. The data can then be committed back into the database with the
 *               commit method.
 * References:   DataAccessObject
 */
public class ReposMatchColumnSourceColumnDataAccessObject extends DataAccessObject
								  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMatchColumnSourceColumnDataObject {


	private static Logger log = Logger.getLogger(ReposMatchColumnSourceColumnDataAccessObject.class);


	/**
	 * Data object key
	 */
	private String mMatchColumnRowId = null;
	private String mContainedColumnRowId = null;

	/**
	 * Key values of the stored row, kept when a key field is first changed
	 */
	private String mStoredMatchColumnRowId = null;
	private String mStoredContainedColumnRowId = null;
	/**
	 * False until a key setter changes a key field. While it is true, the two fields above hold
	 * the key the row had when it was last stored.
	 */
	private boolean mStoredKeyKept = false;

	private Integer mSequence = null;


	/**
	 * Column names
	 */
	public static final String ROWID_MATCH_COLUMN = "ROWID_MATCH_COLUMN";
	/**
	 * These names are also the attribute names that fromXml reads.
	 */
	public static final String ROWID_COLUMN = "ROWID_COLUMN";
	public static final String SEQ = "SEQ";

	/**
	 * Table Name
	 */
	public static final String C_REPOS_MATCH_COL_SRC = "C_REPOS_MATCH_COL_SRC";


	//----- Constructors -----//

	/**
	 * Creates a new ReposMatchColumnSourceColumnDataAccessObject object, for a NEW record.
	 *
	 * @param type -- data object type
	 */
	public ReposMatchColumnSourceColumnDataAccessObject( DataObjectType type ) {
		super(type);

		mMatchColumnRowId = null;
		mContainedColumnRowId = null;
		mSequence = null;
	}

	/**
	 * Creates a new ReposMatchColumnSourceColumnDataAccessObject object with a primary key.
	 *
	 * @param type -- data object type
	 * @param rowId -- rowid of the contained column
	 */
	public ReposMatchColumnSourceColumnDataAccessObject( DataObjectType type, String rowId ) {
		this(type);
		// The overridden setPrimaryKey also fills mContainedColumnRowId. It must run after
		// this(type), which resets that field to null.
		setPrimaryKey(rowId);
	}

	/**
	 * Creates a new ReposMatchColumnSourceColumnDataAccessObject object, for a NEW record.
	 */
	public  ReposMatchColumnSourceColumnDataAccessObject() {
		// Defaults the data object type to MATCH_COLUMN_SOURCE_COLUMN.
		this(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
	}

	/**
	 * Creates a new ReposMatchColumnSourceColumnDataAccessObject object with a primary key.
	 *
	 * @param rowId -- rowid of the contained column
	 */
	public ReposMatchColumnSourceColumnDataAccessObject( String rowId ) {
		this(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN, rowId);
	}


	//----- Overrides from DataAccessObject -----//

	/**
	 * Two objects are equal when their full primary keys match, or when they are the same instance.
	 */
	public boolean equals (Object obj){
		// Without primary keys on both objects, only identity counts. This keeps two unsaved
		// records from comparing equal.
		if (obj instanceof ReposMatchColumnSourceColumnDataAccessObject){
			ReposMatchColumnSourceColumnDataAccessObject dataObject = (ReposMatchColumnSourceColumnDataAccessObject) obj;
			if (dataObject.getPrimaryKey() == null || super.getPrimaryKey() == null){
				return (dataObject == this);
			} else{
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			}
		}
		return false;
	}


	/**
	 * Only SEQ gets a real default, 0; the rowids stay as they are.
	 */
	public  void setToInitialValues(){

		if (mSequence == null){
			// An existing sequence, including 0, is left unchanged.
			mSequence = Integer.valueOf(0);
		}

	}

	/**
	 * The key is the match column rowid followed directly by the contained column rowid.
	 */
	public String getFullPrimaryKey() {
		// Example: match column rowid "A1" and contained column rowid "B2" give "A1B2". A null
		// match column rowid is written as the text "null".
		return mMatchColumnRowId + super.getPrimaryKey();
	}

	public Element toXml(Document targetDocument) {
		return null;
	}

	/**
	 * Fills the data object from the attributes of the given xml element. An empty attribute
	 * becomes null; SEQ is read as a number.
	 */
	public void fromXml(Element xmlElement) {
		String columnData = xmlElement.getAttribute(ROWID_MATCH_COLUMN);
		if (columnData.length() > 0) {
			mMatchColumnRowId = columnData;
		} else {
			mMatchColumnRowId = null;
		}

		columnData = xmlElement.getAttribute(ROWID_COLUMN);
		if (columnData.length() > 0) {
			mContainedColumnRowId = columnData;
		} else {
			mContainedColumnRowId = null;
		}

		columnData = xmlElement.getAttribute(SEQ);
		if (columnData.length() > 0) {
			// The text is trimmed before parsing, so " 3 " reads as 3. Text that is not a number
			// throws NumberFormatException.
			mSequence = Integer.valueOf(columnData.trim());
		} else {
			mSequence = null;
		}

		// Needs a non-empty ROWID_COLUMN attribute, otherwise this throws NullPointerException.
		// The object is then treated as already stored.
		super.setPrimaryKey(mContainedColumnRowId.toString());
		super.markAsExisting();
		// The kept key belongs to the previous state, so it is dropped once the XML values are in
		// place.
		mStoredKeyKept = false;
	}

	/**
	 * Writes this data object to the database according to its data status.
	 */
	public void commit( ConnectionData connectionData, Connection connection ) throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " +
			getDataAccessObjectDescription());

		// EXISTING means nothing to write. NULL cannot be written.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			// this data object has not changed, so it does not need to be committed
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			// this data object has not been initialized, and thus cannot be committed
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
				getDataAccessObjectDescription(), log);
		}

		// create the insert, delete, or update request
		Statement statement= null;
		String query = null;

		try {

			if (getDataStatus().equals(DataStatus.NEW)) {
				// this data object represents a new entry in the C_REPOS_MATCH_COL_SRC table
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_MATCH_COL_SRC);

				// Empty strings are turned into null so that the matching column is left out of
				// the insert.
				if (mMatchColumnRowId != null && mMatchColumnRowId.equals("")){
					// The blank-to-null change stays on the object after the commit, not only in
					// the statement.
					mMatchColumnRowId = null;
				}

				if (mContainedColumnRowId != null && mContainedColumnRowId.equals("")){
					mContainedColumnRowId = null;
				}

				// set up the columns
				if (mMatchColumnRowId != null) {
					insertStatement.addToColumnList(ROWID_MATCH_COLUMN);
				}

				if (mContainedColumnRowId != null) {
					insertStatement.addToColumnList(ROWID_COLUMN);
				}

				if (mSequence != null) {
					insertStatement.addToColumnList(SEQ);
				}

				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();

				statement = ps;

				// Values are bound under the same null checks and in the same order as the column
				// list above: match column rowid, contained column rowid, sequence. A change to
				// one list must be made to the other.
				int columnIndex = 1;
				// set the values in the prepared statement
				logObjectValues();

				if (mMatchColumnRowId != null) {
					ps.setString(columnIndex++, mMatchColumnRowId);
				}

				if (mContainedColumnRowId != null) {
					ps.setString(columnIndex++, mContainedColumnRowId);
				}

				if (mSequence != null) {
					ps.setInt(columnIndex++, mSequence.intValue());
				}

				// execute the insert
				int rowCount = ps.executeUpdate();
				if (rowCount > 0) {
					// After this the object is EXISTING, so another commit does nothing.
					super.setPrimaryKey(mContainedColumnRowId.toString());
					super.markAsExisting();
					mStoredKeyKept = false;
				} else {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_MATCH_COL_SRC);

				// set up the where statement
				StringBuffer whereClause = new StringBuffer(ROWID_MATCH_COLUMN + " = ?");
				whereClause.append(" AND " + ROWID_COLUMN + " = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();

				statement = ps;

				int columnIndex = 1;
				logObjectValues();

				// set the value of the where clause
				ps.setString(columnIndex++, padString(mMatchColumnRowId, 14));
				// The delete matches on the current key fields, not the kept ones.
				ps.setString(columnIndex++, padString(mContainedColumnRowId, 14));

				int rowCount = ps.executeUpdate();
				// A delete that matches no rows is only logged. The object is still marked NULL
				// afterwards.
				if (rowCount <= 0) {
					log.error("dataObject delete failed: count = " + rowCount);
				}

				// mark this dataObject data as NULL because it has been deleted
				markAsNull();
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				if (mMatchColumnRowId != null && mMatchColumnRowId.equals("")){
					mMatchColumnRowId = null;
				}

				if (mContainedColumnRowId != null && mContainedColumnRowId.equals("")){
					mContainedColumnRowId = null;
				}

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_MATCH_COL_SRC);

				// set up the where statement
				StringBuffer whereClause = new StringBuffer(ROWID_MATCH_COLUMN + " = ?");
				whereClause.append(" AND " + ROWID_COLUMN + " = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());

				// SET parameters are bound first, then the two WHERE parameters. columnIndex
				// carries on across both groups.
				if (mMatchColumnRowId != null) {
					updateStatement.addColumn(ROWID_MATCH_COLUMN);
				}

				if (mContainedColumnRowId != null) {
					updateStatement.addColumn(ROWID_COLUMN);
				}

				if (mSequence != null) {
					updateStatement.addColumn(SEQ);
				}

				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;

				int columnIndex = 1;
				// set the values in the prepared statement
				logObjectValues();

				if (mMatchColumnRowId != null) {
					ps.setString(columnIndex++, mMatchColumnRowId);
				}

				if (mContainedColumnRowId != null) {
					ps.setString(columnIndex++, mContainedColumnRowId);
				}

				if (mSequence != null) {
					ps.setInt(columnIndex++, mSequence.intValue());
				}

				// set the values for the where clause
				ps.setString(columnIndex++, padString(mStoredKeyKept ? mStoredMatchColumnRowId : mMatchColumnRowId, 14));
				ps.setString(columnIndex++, padString(mStoredKeyKept ? mStoredContainedColumnRowId : mContainedColumnRowId, 14));

				int rowCount = ps.executeUpdate();
				if (rowCount > 0) {
					// Clearing the flag makes the next key change keep the key just written.
					super.markAsExisting();
					mStoredKeyKept = false;
				} else {
					// An update that matches no rows throws, and the status stays CHANGED.
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
			}
		} catch (SQLException e) {
			// Any SQL failure is wrapped with code SIP-05001 and the failing query. The statement
			// is closed in every case.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
			try {
				if( statement != null )
					statement.close();
			} catch( SQLException e ) {
				log.warn( "Failure when trying to close statement during commit", e );
			}
		}
	}

	/**
	 * Fills this data object from the current row of the result set.
	 */
	public void populate( ResultSet data ) throws SQLException, DataAccessException {
		// Rowid columns may come back padded, so they are trimmed as they are read.
		mMatchColumnRowId = data.getString(ROWID_MATCH_COLUMN);
		if (data.wasNull()) {
			mMatchColumnRowId = null;
		} else {
			mMatchColumnRowId = mMatchColumnRowId.trim();
		}

		mContainedColumnRowId = data.getString(ROWID_COLUMN);
		if (data.wasNull()) {
			mContainedColumnRowId = null;
		} else {
			mContainedColumnRowId = mContainedColumnRowId.trim();
		}

		// getInt returns 0 for SQL NULL. The wasNull check that follows turns that back into null.
		mSequence = Integer.valueOf(data.getInt(SEQ));
		if (data.wasNull()) {
			mSequence = null;
		}

		// if empty string, replace with null
		if (mMatchColumnRowId != null && mMatchColumnRowId.equals("")){
			mMatchColumnRowId = null;
		}

		if (mContainedColumnRowId != null && mContainedColumnRowId.equals("")){
			mContainedColumnRowId = null;
		}

		// set primary key; a missing contained column rowid throws NullPointerException here
		setPrimaryKey(mContainedColumnRowId.toString());

		super.markAsExisting();
		super.clearOldStatus();
		// A freshly read row has no pending key change.
		mStoredKeyKept = false;
	}


	/**
	 * Keeps the base key and the contained column rowid field in step.
	 */
	public void setPrimaryKey( String primaryKey ) {
		super.setPrimaryKey(primaryKey);
		mContainedColumnRowId = primaryKey;
	}



	/**
	 * Only the superclass state, the two rowids and the sequence are written. The kept key and
	 * mStoredKeyKept are not part of the stream.
	 */
	public void writeExternal( ObjectOutput out ) throws IOException {
		super.writeExternal( out );

		// The field order here must match readExternal exactly. The sequence is written as a 0/1
		// null flag followed by the int.
		out.writeObject(mMatchColumnRowId);

		out.writeObject(mContainedColumnRowId);

		if (mSequence == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mSequence.intValue());
		}

	}

	public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
		super.readExternal( in );

		mMatchColumnRowId = (String)in.readObject();

		mContainedColumnRowId = (String)in.readObject();

		byte isNotNull = in.readByte();
		// Any flag value other than 1 reads as a null sequence.
		if (isNotNull == 1) {
			mSequence = Integer.valueOf(in.readInt());
		} else {
			mSequence = null;
		}

	}



	//----- MatchColumnRowId -----//
	public String getMatchColumnRowId() {
		return mMatchColumnRowId;
	}
	public void setMatchColumnRowId( String value ) {

		// Equal values, or the same reference, return early without marking the object changed.
		if (value != mMatchColumnRowId && (value == null || !value.equals(mMatchColumnRowId))) {
			// The current key values are kept before the assignment, so they still hold the
			// pre-change key.
			keepStoredKey();
			mMatchColumnRowId = value;
			markAsChanged();
		}

	}



	//----- ContainedColumnRowId -----//
	public String getContainedColumnRowId() {
		return mContainedColumnRowId;
	}
	public void setContainedColumnRowId( String value ) {

		// Only a real change marks the object CHANGED and moves the base key. A null value stores
		// the key as the string "null".
		if (value != mContainedColumnRowId && (value == null || !value.equals(mContainedColumnRowId))) {
			keepStoredKey();
			mContainedColumnRowId = value;
			markAsChanged();
		} else {
			return;
		}

		// set the ROWID of the underlying DataAccessObject
		super.setPrimaryKey(String.valueOf(value));
	}



	//----- Sequence -----//
	public Integer getSequence() {
		return mSequence;
	}
	public void setSequence( Integer value ) {

		// The sequence is not part of the key, so changing it does not keep the stored key.
		if (value != mSequence && (value == null || !value.equals(mSequence))) {
			mSequence = value;
			markAsChanged();
		}

	}



	/**
	 * Keeps the current key values as the stored row's key, once, before a key field changes.
	 */
	private void keepStoredKey() {
		// Only the first key change after a store is kept. A second change of the match column
		// rowid still leaves the WHERE clause aimed at the stored row. The flag is cleared again
		// by a successful insert or update, by populate and by fromXml.
		if (!mStoredKeyKept) {
			mStoredMatchColumnRowId = mMatchColumnRowId;
			mStoredContainedColumnRowId = mContainedColumnRowId;
			mStoredKeyKept = true;
		}
	}

	/**
	 * Logs the values of this DataAccessObject at debug level.
	 */
	private void logObjectValues() {
		// The message is only built when debug logging is enabled.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_MATCH_COL_SRC);
			sb.append("[ ");
			sb.append(ROWID_MATCH_COLUMN + "=");
			sb.append(mMatchColumnRowId == null ? "null" : mMatchColumnRowId);
			sb.append(' ');
			sb.append(ROWID_COLUMN + "=");
			sb.append(mContainedColumnRowId == null ? "null" : mContainedColumnRowId);
			sb.append(' ');
			sb.append(SEQ + "=");
			sb.append(mSequence == null ? "null" : mSequence.toString());
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}

}
