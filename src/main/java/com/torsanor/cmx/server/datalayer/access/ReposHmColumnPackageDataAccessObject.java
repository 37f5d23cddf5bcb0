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
 * Description:  All access to the C_REPOS_HM_COL_PKG in the database is performed
 *               using this class, or a class that it inherits from.
 *
 *               Each object of this class can represent one record in the
 *               C_REPOS_HM_COL_PKG.  The public methods of this class are used to
 *               access and manipulate this data.  Once this class has been created,
 *               the populate method should be called with a properly formatted
 *               ResultSet object, and the class will populate it's data.  The data
 *               can then be committed back into the database with the commit method.
 * References:   DataAccessObject
 */
public class ReposHmColumnPackageDataAccessObject extends DataAccessObject
								  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmColumnPackageDataObject {


	private static Logger log = Logger.getLogger(ReposHmColumnPackageDataAccessObject.class);


	/**
	 * Data object primary key
	 */
	private String mRowidHmPackage = null;
	private String mRowidColumn = null;

	private Integer mSequence = null;

	private Timestamp mCreateDate = null;
	private String mCreator = null;


	private Timestamp mLastUpdateDate = null;

	private String mUpdatedBy = null;


	/**
	 * Column names
	 */
	public static final String ROWID_HM_PKG = "ROWID_HM_PKG";
	public static final String ROWID_COLUMN = "ROWID_COLUMN";
	public static final String SEQ = "SEQ";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	/**
	 * Table Name
	 */
	public static final String C_REPOS_HM_COL_PKG = "C_REPOS_HM_COL_PKG";


	//----- Constructors -----//

	/**
	 * Creates a new ReposHmColumnPackageDataAccessObject object.  I repeat, NEW!!
	 *
	 * @param type -- data object type
	 */
	public ReposHmColumnPackageDataAccessObject( DataObjectType type ) {
		// Starts a NEW record. The default creator "CMX" stands until commit replaces it with the
		// modifying user.
		super(type);

		mRowidHmPackage = null;
		mRowidColumn = null;
		mSequence = null;
		mCreateDate = null;

		mCreator = "CMX";

		mLastUpdateDate = null;

		mUpdatedBy = null;

	}

	/**
	 * Creates a new ReposHmColumnPackageDataAccessObject object with a primary key.
	 *
	 * @param type -- data object type
	 * @param rowId -- ROWID
	 */
	public ReposHmColumnPackageDataAccessObject( DataObjectType type, String rowId ) {
		this(type);
		setPrimaryKey(rowId);
	}

	/**
	 * Creates a new ReposHmColumnPackageDataAccessObject object.  I repeat, NEW!!
	 */
	public  ReposHmColumnPackageDataAccessObject() {
		// Defaults the data object type to HM_COLUMN_PACKAGE.
		this(DataObjectType.HM_COLUMN_PACKAGE);
	}

	/**
	 * Creates a new ReposHmColumnPackageDataAccessObject object with a primary key.
	 *
	 * @param rowId -- ROWID ROWID
	 */
	public ReposHmColumnPackageDataAccessObject( String rowId ) {
		this(DataObjectType.HM_COLUMN_PACKAGE, rowId);
	}


	//----- Overrides from DataAccessObject -----//

	/**
	 * Two objects are equal when their full primary keys match, or when they are the same instance.
	 */

	public boolean equals (Object obj){
		// Without primary keys on both objects, only identity counts. This keeps two unsaved
		// records from comparing equal.
		if (obj instanceof ReposHmColumnPackageDataAccessObject){
			ReposHmColumnPackageDataAccessObject dataObject = (ReposHmColumnPackageDataAccessObject) obj;
			if (dataObject.getPrimaryKey() == null || super.getPrimaryKey() == null){
				return (dataObject == this);
			} else{
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			}
		}
		return false;
	}


	// these need to be defined as setting values
	//
	//HM_COLUMN_PACKAGE data object
	public  void setToInitialValues(){

		if (mRowidHmPackage == null){
			mRowidHmPackage = null;
		}

		if (mRowidColumn == null){
			mRowidColumn = null;
		}

		// Only SEQ gets a real default here, 0. Every other field stays as it is, null included.
		if (mSequence == null){
			mSequence = new Integer(0);
		}

		if (mCreateDate == null){
			mCreateDate = null;
		}

		if (mCreator == null){
			mCreator = null;
		}

		if (mLastUpdateDate == null){
			mLastUpdateDate = null;
		}

		if (mUpdatedBy == null){
			mUpdatedBy = null;
		}

	}

	/**
	 * Clearing the creator leaves CREATOR out of any later statement, so an existing row keeps its
	 * creator.
	 */
	public void forceExisting() {
		super.forceExisting();
		// Set the creator back to null
		mCreator = null;

	}

	/**
	 * The key is the package rowid followed directly by the column rowid. For example "PKG1" and
	 * "COL9" give "PKG1COL9". A null column rowid adds the text "null".
	 */
	public String getFullPrimaryKey() {
		// Get the base primary key, and then add the column rowid
		String fullPrimaryKey = super.getPrimaryKey();
		fullPrimaryKey = fullPrimaryKey + mRowidColumn;
		return fullPrimaryKey;
	}

	public Element toXml(Document targetDocument) {
		return null;
	}

	public void fromXml(Element xmlElement) {
	    String columnData = null;

	  // An empty attribute becomes null. SEQ, CREATE_DATE and LAST_UPDATE_DATE are always null
	  // after this method, whatever the attribute holds.
	  columnData = xmlElement.getAttribute("ROWID_HM_PKG");

	    if (columnData.length() > 0) {
		mRowidHmPackage = columnData;
	    }
	    else{
		mRowidHmPackage = null;
	    }

	  columnData = xmlElement.getAttribute("ROWID_COLUMN");

	    if (columnData.length() > 0) {
		mRowidColumn = columnData;
	    }
	    else{
		mRowidColumn = null;
	    }

	  columnData = xmlElement.getAttribute("SEQ");

	    if (columnData.length() > 0) {
		mSequence = null;
	    }
	    else{
		mSequence = null;
	    }

	  columnData = xmlElement.getAttribute("CREATE_DATE");

	    if (columnData.length() > 0) {
		mCreateDate = null;
	    }
	    else{
		mCreateDate = null;
	    }

	  columnData = xmlElement.getAttribute("CREATOR");

	    if (columnData.length() > 0) {
		mCreator = columnData;
	    }
	    else{
		// A missing CREATOR attribute falls back to the same "CMX" default that the constructor
		// uses.
		mCreator = "CMX";
	    }

	  columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");

	    if (columnData.length() > 0) {
		mLastUpdateDate = null;
	    }
	    else{
		mLastUpdateDate = null;
	    }

	  columnData = xmlElement.getAttribute("UPDATED_BY");

	    if (columnData.length() > 0) {
		mUpdatedBy = columnData;
	    }
	    else{
		mUpdatedBy = null;
	    }


	    // Needs a non-empty ROWID_HM_PKG attribute, otherwise this throws NullPointerException.
	    // The object is then treated as already stored.
	    super.setPrimaryKey(mRowidHmPackage.toString());
	    super.markAsExisting();
	}

	/**
	 * Writes this data object to the database according to its data status.
	 */
	public void commit( ConnectionData connectionData, Connection connection ) throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " +
			getDataAccessObjectDescription());

		// EXISTING means nothing to write. NULL cannot be written. A NEW object with no package
		// rowid gets a generated key before the insert.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			// this data object has not changed, so it does not need to be committed
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			// this data object has not been initialized, and thus cannot be committed
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
				getDataAccessObjectDescription(), log);
		} else if (getDataStatus().equals(DataStatus.NEW) &&
			(mRowidHmPackage == null || (keyType == 1 && mRowidHmPackage.toString().equals("")))) {
			// it is new and needs a primary key
			setPrimaryKey(generateNewRowId(connectionData, connection));
		}

		// create the insert, delete, or update request
		Statement statement= null;
		String query = null;

		try {

			// Set before the branch, so inserts and updates both write the current time to
			// LAST_UPDATE_DATE.
			mLastUpdateDate = new Timestamp(new Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW)) {
				// this data object represents a new entry in the HM_COLUMN_PACKAGE table
				PreparedStatement ps;


				mCreator = getModifyingUser();


				mUpdatedBy = getModifyingUser();


				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_HM_COL_PKG);

				// Empty strings are turned into null so that the matching column is left out of
				// the insert.
				if (mRowidHmPackage != null && mRowidHmPackage.equals("")){
					mRowidHmPackage = null;
				}

				if (mRowidColumn != null && mRowidColumn.equals("")){
					mRowidColumn = null;
				}

				if (mCreator != null && mCreator.equals("")){
					mCreator = null;
				}

				if (mUpdatedBy != null && mUpdatedBy.equals("")){
					mUpdatedBy = null;
				}

				// set up the columns
				if (mRowidHmPackage != null) {
					insertStatement.addToColumnList(ROWID_HM_PKG);
				}

				if (mRowidColumn != null) {
					insertStatement.addToColumnList(ROWID_COLUMN);
				}

				if (mSequence != null) {
					// CREATE_DATE is never part of the insert.
					insertStatement.addToColumnList(SEQ);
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

				ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();

				statement = ps;

				int columnIndex = 1;
				// set the values in the prepared statement
				logObjectValues();

				if (mRowidHmPackage != null) {
					ps.setString(columnIndex++, mRowidHmPackage);
				}

				if (mRowidColumn != null) {
					ps.setString(columnIndex++, mRowidColumn);
				}

				if (mSequence != null) {
					ps.setInt(columnIndex++, mSequence.intValue());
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

				// execute the insert
				int rowCount = ps.executeUpdate();
				if (rowCount > 0) {
					// Re-sets the base key from the package rowid. After this the object is
					// EXISTING, so another commit does nothing.
					super.setPrimaryKey(mRowidHmPackage.toString());
					super.markAsExisting();
				} else {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				// create the request

				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_HM_COL_PKG);

				// set up the where statement
				StringBuffer whereClause = new StringBuffer(ROWID_HM_PKG + " = ?");

				whereClause.append(" AND " + ROWID_COLUMN + " = ?");


				deleteStatement.getWhereClause().setClause(whereClause.toString());

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();

				statement = ps;

				int columnIndex = 1;
				logObjectValues();

				// set the value of the where clause
				ps.setString(columnIndex++, padString(mRowidHmPackage, 14));

				ps.setString(columnIndex++, padString(mRowidColumn, 14));


				int rowCount = ps.executeUpdate();
				// A delete that matches no rows is only logged. The object is still marked NULL
				// afterwards.
				if (rowCount <= 0) {
					// a failed delete is only logged, no exception is thrown
					log.error("dataObject delete failed: count = " + rowCount);
				}

				// mark this dataObject data as NULL because it has been deleted
				markAsNull();
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// update the values in the HM_COLUMN_PACKAGE table
				// set up the update
				if (mRowidHmPackage != null && mRowidHmPackage.equals("")){
					mRowidHmPackage = null;
				}

				if (mRowidColumn != null && mRowidColumn.equals("")){
					mRowidColumn = null;
				}

				if (mCreator != null && mCreator.equals("")){
					mCreator = null;
				}

				if (mUpdatedBy != null && mUpdatedBy.equals("")){
					mUpdatedBy = null;
				}


				// Dropping the creator keeps CREATOR out of the update, so the row keeps its
				// original creator.
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_HM_COL_PKG);

				// set up the where statement
				StringBuffer whereClause = new StringBuffer(ROWID_HM_PKG + " = ?");

				whereClause.append(" AND " + ROWID_COLUMN + " = ?");


				updateStatement.getWhereClause().setClause(whereClause.toString());

				// SET parameters are bound first, then the two WHERE parameters. columnIndex
				// carries on across both groups.
				if (mRowidHmPackage != null) {
					updateStatement.addColumn(ROWID_HM_PKG);
				}

				if (mRowidColumn != null) {
					updateStatement.addColumn(ROWID_COLUMN);
				}

				if (mSequence != null) {
					updateStatement.addColumn(SEQ);
				}

				if (mCreator != null) {
					updateStatement.addColumn(CREATOR);
				}

				if (mLastUpdateDate != null) {
					updateStatement.addColumn(LAST_UPDATE_DATE);
				}

				if (mUpdatedBy != null) {
					updateStatement.addColumn(UPDATED_BY);
				}


				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;

				int columnIndex = 1;
				// set the values in the prepared statement
				logObjectValues();

				if (mRowidHmPackage != null) {
					ps.setString(columnIndex++, mRowidHmPackage);
				}

				if (mRowidColumn != null) {
					ps.setString(columnIndex++, mRowidColumn);
				}

				if (mSequence != null) {
					ps.setInt(columnIndex++, mSequence.intValue());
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

				// set the values for the where clause
				ps.setString(columnIndex++, padString(mRowidHmPackage, 14));

				ps.setString(columnIndex++, padString(mRowidColumn, 14));


				int rowCount = ps.executeUpdate();
				if (rowCount > 0) {
					super.markAsExisting();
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
		// populate the local private variables for ReposHmColumnPackageDataAccessObject
		mRowidHmPackage = data.getString("ROWID_HM_PKG").trim();
		if (data.wasNull()) {
			mRowidHmPackage = null;
		}

		mRowidColumn = data.getString("ROWID_COLUMN");
		if (data.wasNull()) {
			mRowidColumn = null;
		} else {
			mRowidColumn = mRowidColumn.trim();
		}

		// getInt returns 0 for SQL NULL. The wasNull check that follows turns that back into null.
		mSequence = new Integer(data.getInt("SEQ"));
		if (data.wasNull()) {
			mSequence = null;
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

		// if empty string, replace with null

		if (mRowidHmPackage != null && mRowidHmPackage.equals("")){
			mRowidHmPackage = null;
		}

		if (mRowidColumn != null && mRowidColumn.equals("")){
			mRowidColumn = null;
		}

		if (mCreator != null && mCreator.equals("")){
			mCreator = null;
		}

		if (mUpdatedBy != null && mUpdatedBy.equals("")){
			mUpdatedBy = null;
		}


		// set primary key
		setPrimaryKey(mRowidHmPackage.toString());

		super.markAsExisting();
		super.clearOldStatus();
	}


	private byte[] byteArray( Blob blob ) throws SQLException {
		if (blob == null)
			return null;

		// Blob positions start at 1. Casting the length to int caps it at Integer.MAX_VALUE.
		return blob.getBytes(1, (int)blob.length());
	}


	/**
	 * Keeps the base key and the package rowid field in step.
	 */
	public void setPrimaryKey( String primaryKey ) {
		super.setPrimaryKey(primaryKey);
		mRowidHmPackage = primaryKey;
	}



	public void writeExternal( ObjectOutput out ) throws IOException {
		super.writeExternal( out );

		// The field order here must match readExternal exactly. The sequence is written as a 0/1
		// null flag followed by the int.
		out.writeObject(mRowidHmPackage);

		out.writeObject(mRowidColumn);

		if (mSequence == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mSequence.intValue());
		}

		out.writeObject(mCreateDate);

		out.writeObject(mCreator);

		out.writeObject(mLastUpdateDate);

		out.writeObject(mUpdatedBy);

	}

	public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
		super.readExternal( in );

		mRowidHmPackage = (String)in.readObject();

		mRowidColumn = (String)in.readObject();

		byte isNotNull = in.readByte();
		// Any flag value other than 1 reads as a null sequence.
		if (isNotNull == 1) {
			mSequence = new Integer(in.readInt());
		} else {
			mSequence = null;
		}

		mCreateDate = (Timestamp)in.readObject();

		mCreator = (String)in.readObject();

		mLastUpdateDate = (Timestamp)in.readObject();

		mUpdatedBy = (String)in.readObject();

	}



	//----- RowidHmPackage -----//
	public String getRowidHmPackage() {
		return mRowidHmPackage;
	}
	public void setRowidHmPackage( String value ) {

		// Only a real change marks the object CHANGED and moves the base key. A null value stores
		// the key as the string "null".
		if (value != mRowidHmPackage && (value == null || !value.equals(mRowidHmPackage))) {
			mRowidHmPackage = value;
			markAsChanged();
		} else {
			return;
		}

		// set the ROWID of the underlying DataAccessObject
		super.setPrimaryKey(String.valueOf(value));
	}



	//----- RowidColumn -----//
	public String getRowidColumn() {
		return mRowidColumn;
	}
	public void setRowidColumn( String value ) {

		// Equal values, or the same reference, return early without marking the object changed.
		if (value != mRowidColumn && (value == null || !value.equals(mRowidColumn))) {
			mRowidColumn = value;
			markAsChanged();
		} else {
			return;
		}

	}



	//----- Sequence -----//
	public Integer getSequence() {
		return mSequence;
	}
	public void setSequence( Integer value ) {

		if (value != mSequence && (value == null || !value.equals(mSequence))) {
			mSequence = value;
			markAsChanged();
		} else {
			return;
		}

	}



	//----- CreateDate -----//
	public Timestamp getCreateDate() {
		return mCreateDate;
	}




	//----- Creator -----//
	public String getCreator() {
		return mCreator;
	}
	public void setCreator( String value ) {

		if (value != mCreator && (value == null || !value.equals(mCreator))) {
			mCreator = value;
			markAsChanged();
		} else {
			return;
		}

	}



	//----- LastUpdateDate -----//
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}




	//----- UpdatedBy -----//
	public String getUpdatedBy() {
		return mUpdatedBy;
	}




	/**
	 * Logs the values of this DataAccessObject at debug level.
	 */
	private void logObjectValues() {
		// The message is only built when debug logging is enabled. CREATE_DATE is not included.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_HM_COL_PKG);
			sb.append("[ ");
			sb.append(ROWID_HM_PKG + "=");
			if (mRowidHmPackage == null) {
				sb.append("null");
			} else {
				sb.append(mRowidHmPackage.toString());
			}
			sb.append(' ');
			sb.append(ROWID_COLUMN + "=");
			if (mRowidColumn == null) {
				sb.append("null");
			} else {
				sb.append(mRowidColumn.toString());
			}
			sb.append(' ');
			sb.append(SEQ + "=");
			if (mSequence == null) {
				sb.append("null");
			} else {
				sb.append(mSequence.toString());
			}
			sb.append(' ');
			sb.append(CREATOR + "=");
			if (mCreator == null) {
				sb.append("null");
			} else {
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE + "=");
			if (mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append(UPDATED_BY + "=");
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

}
