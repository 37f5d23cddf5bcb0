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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data holder corresponding to persistent storage for <b>C_REPOS_SUBJECT_AREA</b>.
 *
 */
public class ReposSubjectAreaDataAccessObject extends DataAccessObject implements Externalizable,
		DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSubjectAreaDataObject {

	/**
	 * Log4J log category
	 */
	private static Logger log = Logger
	.getLogger(ReposSubjectAreaDataAccessObject.class);

	/*
	 * Column data for the current record (null if no current record)
	 */
	private String mRowId = null;		private String mName = null;		private String mRowidTable = null;		private String mRowidFilterColumn = null;		private String mFilterValue = null;		private String mDSIName = null;		private String mLabelFormatStr = null;		private String mLabelRowidColumnList = null;		private Boolean mActiveInd = null;	/**
	 * Constant value for rowId field. 
	 */
	public final static String ROWID_SUBJECT_AREA = "ROWID_SUBJECT_AREA";

	/**
	 * Constant value for name field. 
	 */
	public final static String NAME = "NAME";

	/**
	 * Constant value for rowidtable field. 
	 */
	public final static String ROWID_TABLE = "ROWID_TABLE";

	/**
	 * Constant value for rowidfiltercolumn field. 
	 */
	public final static String ROWID_FILTER_COLUMN = "ROWID_FILTER_COLUMN";

	/**
	 * Constant value for filtervalue field. 
	 */
	public final static String FILTER_VALUE = "FILTER_VALUE";

	/**
	 * Constant value for dsiname field. 
	 */
	public final static String DSI_NAME = "DSI_NAME";

	/**
	 * Constant value for labelformatstr field. 
	 */
	public final static String LABEL_FORMAT_STR = "LABEL_FORMAT_STR";

	/**
	 * Constant value for labelrowidcolumnlist field. 
	 */
	public final static String LABEL_ROWID_COLUMN_LIST = "LABEL_ROWID_COLUMN_LIST";

	/**
	 * Constant value for active_ind field. 
	 */
	public final static String ACTIVE_IND = "ACTIVE_IND";

	/**
	 * The actual data table name.
	 */
	public final static String C_REPOS_SUBJECT_AREA = "C_REPOS_SUBJECT_AREA";
	/**
	 * Constructor for the object.
	 * 
	 * @param type the type for the object
	 */
	public ReposSubjectAreaDataAccessObject(DataObjectType type) {
		// Every column starts as null, which marks it as having no value. Commit leaves such
		// columns out or binds them as NULL.
		super(type);
		// reset all instance members
		mRowId = null;		mName = null;		mRowidTable = null;		mRowidFilterColumn = null;		mFilterValue = null;		mDSIName = null;		mLabelFormatStr = null;		mLabelRowidColumnList = null;		mActiveInd = null;
	}

	/**
	 * Constructor for the object. It uses the supplied type and 
	 * primary key to create the object.
	 * 
	 * @param type the type for the object.
	 * @param primaryKey the primary key to uniquely identify the object.
	 */
	public ReposSubjectAreaDataAccessObject(DataObjectType type, String primaryKey) {
		this(type);
		// setPrimaryKey also sets mRowId, so a key given here becomes the row id.
		setPrimaryKey(primaryKey);
	}

	/**
	 * Constructor for the object. Uses the default type.
	 */
	public ReposSubjectAreaDataAccessObject() {
		// Objects built without a type use SUBJECT_AREA.
		this(DataObjectType.SUBJECT_AREA);
	}

	/**
	 * Constructor for the object. Uses the default type.
	 * 
	 * @param primaryKey the primary key to uniquely identify the object.
	 */
	public ReposSubjectAreaDataAccessObject(String primaryKey) {
		this(DataObjectType.SUBJECT_AREA, primaryKey);
	}

	public boolean equals(Object obj) {
		if (obj instanceof ReposSubjectAreaDataAccessObject) {
			ReposSubjectAreaDataAccessObject dataObject = (ReposSubjectAreaDataAccessObject) obj;
			// An object without a primary key is equal only to itself. Two unsaved objects are
			// never equal, even when their fields match.
			if ((dataObject.getPrimaryKey() == null)	|| (this.getPrimaryKey() == null)) {
				return (dataObject == this);
			} else {
				// Once both objects have keys, equality depends on the key alone and ignores the
				// other columns.
				return (dataObject.getFullPrimaryKey()
						.equals(this.getFullPrimaryKey()));
			}
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject#setToInitialValues()
	 */
	public void setToInitialValues() {
		if (null == mRowId) {
				mRowId = null;
		}
		if (null == mName) {
				mName = null;
		}
		if (null == mRowidTable) {
				mRowidTable = null;
		}
		if (null == mRowidFilterColumn) {
				mRowidFilterColumn = null;
		}
		if (null == mFilterValue) {
				mFilterValue = null;
		}
		if (null == mDSIName) {
				mDSIName = null;
		}
		if (null == mLabelFormatStr) {
				mLabelFormatStr = null;
		}
		if (null == mLabelRowidColumnList) {
				mLabelRowidColumnList = null;
		}
		if (null == mActiveInd) {
				mActiveInd = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject#getFullPrimaryKey()
	 */
	public String getFullPrimaryKey() {
		// The full key is the primary key by itself, because this table has a single key column.
		return this.getPrimaryKey();
	}

	/**
	 * Convert the current object into a representation in XML.
	 * Not implemented; always returns null.
	 * 
	 * @param targetDocument the target XML document <code>Document</code>.
	 * @return always <code>null</code>.
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}

	/**
	 * Convert the <code>Element</code> passed in into data for the fields of
	 * the current data object.
	 * 
	 * @param xmlElement an <code>Element</code> supplying the data for the
	 * creation of the current object.
	 */
	public void fromXml(Element xmlElement) {
		String columnData;
		// Handle access to the column "rowId".
		columnData = xmlElement.getAttribute(ROWID_SUBJECT_AREA);
		// DOM getAttribute returns an empty string for a missing attribute. An absent attribute
		// and an empty one therefore both leave the field null.
		if (columnData.length() > 0) {
			mRowId = columnData;
		} else {
			mRowId = null;
		}
		// Handle access to the column "name".
		columnData = xmlElement.getAttribute(NAME);
		if (columnData.length() > 0) {
			mName = columnData;
		} else {
			mName = null;
		}
		// Handle access to the column "rowidTable".
		columnData = xmlElement.getAttribute(ROWID_TABLE);
		if (columnData.length() > 0) {
			mRowidTable = columnData;
		} else {
			mRowidTable = null;
		}
		// Handle access to the column "rowidFilterColumn".
		columnData = xmlElement.getAttribute(ROWID_FILTER_COLUMN);
		if (columnData.length() > 0) {
			mRowidFilterColumn = columnData;
		} else {
			mRowidFilterColumn = null;
		}
		// Handle access to the column "filterValue".
		columnData = xmlElement.getAttribute(FILTER_VALUE);
		if (columnData.length() > 0) {
			mFilterValue = columnData;
		} else {
			mFilterValue = null;
		}
		// Handle access to the column "dsiName".
		columnData = xmlElement.getAttribute(DSI_NAME);
		if (columnData.length() > 0) {
			mDSIName = columnData;
		} else {
			mDSIName = null;
		}
		// Handle access to the column "labelFormatStr".
		columnData = xmlElement.getAttribute(LABEL_FORMAT_STR);
		if (columnData.length() > 0) {
			mLabelFormatStr = columnData;
		} else {
			mLabelFormatStr = null;
		}
		// Handle access to the column "labelRowidColumnList".
		columnData = xmlElement.getAttribute(LABEL_ROWID_COLUMN_LIST);
		if (columnData.length() > 0) {
			mLabelRowidColumnList = columnData;
		} else {
			mLabelRowidColumnList = null;
		}
		// Handle access to the column "activeInd".
		columnData = xmlElement.getAttribute(ACTIVE_IND);
		if (columnData.length() > 0) {
			mActiveInd = Boolean.valueOf(columnData);
		} else {
			mActiveInd = null;
		}
		// Set the primary key of the object.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}


	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectForDatabase#commit(ConnectionData, Connection)
	 */
	public void commit(ConnectionData connectionData, Connection connection)
	throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = "	+ getDataStatus() + ") on " + getDataAccessObjectDescription());
		
		// EXISTING means nothing changed since the last load or commit, so no SQL is run.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		// A NULL status, for example after a delete was committed, cannot be written back and is
		// reported as an error.
		if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
					+ getDataAccessObjectDescription(),
					log);
		}
		// generate a new row id for a new object that has none yet.
		if (getDataStatus().equals(DataStatus.NEW)
		    && ((mRowId == null)
		        || ((keyType == 1)
		            && mRowId.toString().equals("")))
		    ) {
			// A new object gets a generated row id when it has none. When keyType is 1, an empty
			// row id also counts as none. setPrimaryKey then stores the id in both the base key
			// and mRowId, so it is written out as the ROWID_SUBJECT_AREA column.
			setPrimaryKey(generateNewRowId(connectionData, connection));
		}

		Statement statement = null;
		String sql = null;
		try {
			// Only NEW, DELETED and CHANGED reach a branch. Any other status leaves the database
			// and the object unchanged.
			if (getDataStatus().equals(DataStatus.NEW)) {
				// Build the insert statement
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_SUBJECT_AREA);
				// reset any blank values to null;
								if ((mRowId != null) && mRowId.equals("")) {
				mRowId = null;}
				if ((mName != null) && mName.equals("")) {
				mName = null;}
				if ((mRowidTable != null) && mRowidTable.equals("")) {
				mRowidTable = null;}
				if ((mRowidFilterColumn != null) && mRowidFilterColumn.equals("")) {
				mRowidFilterColumn = null;}
				if ((mFilterValue != null) && mFilterValue.equals("")) {
				mFilterValue = null;}
				if ((mDSIName != null) && mDSIName.equals("")) {
				mDSIName = null;}
				if ((mLabelFormatStr != null) && mLabelFormatStr.equals("")) {
				mLabelFormatStr = null;}
				if ((mLabelRowidColumnList != null) && mLabelRowidColumnList.equals("")) {
				mLabelRowidColumnList = null;}
				// Add values to the insert object for each column that has data.
								if (mRowId != null) {
				insertStatement.addToColumnList(ROWID_SUBJECT_AREA);
}
				if (mName != null) {
				insertStatement.addToColumnList(NAME);
}
				if (mRowidTable != null) {
				insertStatement.addToColumnList(ROWID_TABLE);
}
				if (mRowidFilterColumn != null) {
				insertStatement.addToColumnList(ROWID_FILTER_COLUMN);
}
				if (mFilterValue != null) {
				insertStatement.addToColumnList(FILTER_VALUE);
}
				if (mDSIName != null) {
				insertStatement.addToColumnList(DSI_NAME);
}
				if (mLabelFormatStr != null) {
				insertStatement.addToColumnList(LABEL_FORMAT_STR);
}
				if (mLabelRowidColumnList != null) {
				insertStatement.addToColumnList(LABEL_ROWID_COLUMN_LIST);
}
				if (mActiveInd != null) {
				insertStatement.addToColumnList(ACTIVE_IND);
}
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				sql = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// Execute the statement
				int index = 1;
				logObjectValues();
					      
									// Values are bound in the same order and under the same null
									// tests as addToColumnList above. If the two lists drift
									// apart, values land in the wrong columns or the parameter
									// count stops matching.
									if (mRowId != null) {
				ps.setString(index++, mRowId);			}
				if (mName != null) {
				ps.setString(index++, mName);			}
				if (mRowidTable != null) {
				ps.setString(index++, mRowidTable);			}
				if (mRowidFilterColumn != null) {
				ps.setString(index++, mRowidFilterColumn);			}
				if (mFilterValue != null) {
				ps.setString(index++, mFilterValue);			}
				if (mDSIName != null) {
				ps.setString(index++, mDSIName);			}
				if (mLabelFormatStr != null) {
				ps.setString(index++, mLabelFormatStr);			}
				if (mLabelRowidColumnList != null) {
				ps.setString(index++, mLabelRowidColumnList);			}
				if (mActiveInd != null) {
				ps.setInt(index++, mActiveInd.booleanValue() ? 1 : 0);			}
			
					      
				int count = ps.executeUpdate();

				// A successful insert syncs the base primary key with mRowId and moves the status
				// to EXISTING. A second commit is then a no-op.
				if (count > 0) {
					// Set the primary key to the new primary key.
					super.setPrimaryKey(mRowId.toString());
					markAsExisting();
				} else {
					// Log an error...should not happen.
					throw new DataAccessException("dataObject insert failed: count = " + count,
							log);
				}

			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				// Build the delete statement based on the current primary key.
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_SUBJECT_AREA);
				StringBuffer sqlBuffer = new StringBuffer();
				sqlBuffer.append("ROWID_SUBJECT_AREA = ?");
					deleteStatement.getWhereClause().setClause(sqlBuffer.toString());
				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				sql = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				// Execute the statement.
				int index = 1;
				logObjectValues();
				      
				// The WHERE placeholder is the only parameter in a delete, so it takes index 1.
				// The key is padded to 14 characters with padString, so the bound value has the
				// width the stored key is compared against.
				ps.setString(
						index++,
						padString(mRowId, 14));
			
						      
				int count = ps.executeUpdate();

				// A delete that matched no row is only logged, not thrown. The object still
				// becomes NULL below.
				if (count <= 0) {
					log.error("dataObject delete failed: count = " + count);
				}
				// After a delete the object holds no valid data. A further commit throws rather
				// than reinserting it.
				markAsNull();
				
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// reset any blank values to null;
								if ((mRowId != null) && mRowId.equals("")) {
				mRowId = null;}
				if ((mName != null) && mName.equals("")) {
				mName = null;}
				if ((mRowidTable != null) && mRowidTable.equals("")) {
				mRowidTable = null;}
				if ((mRowidFilterColumn != null) && mRowidFilterColumn.equals("")) {
				mRowidFilterColumn = null;}
				if ((mFilterValue != null) && mFilterValue.equals("")) {
				mFilterValue = null;}
				if ((mDSIName != null) && mDSIName.equals("")) {
				mDSIName = null;}
				if ((mLabelFormatStr != null) && mLabelFormatStr.equals("")) {
				mLabelFormatStr = null;}
				if ((mLabelRowidColumnList != null) && mLabelRowidColumnList.equals("")) {
				mLabelRowidColumnList = null;}
				// Create the update statement and add the table name.
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_SUBJECT_AREA);
				StringBuffer sqlBuffer = new StringBuffer();
				sqlBuffer.append("ROWID_SUBJECT_AREA = ?");
					updateStatement.getWhereClause().setClause(sqlBuffer.toString());

								if (mRowId != null) {
				updateStatement.addColumn(ROWID_SUBJECT_AREA);}
				if (mName != null) {
				updateStatement.addColumn(NAME);}
				if (mRowidTable != null) {
				updateStatement.addColumn(ROWID_TABLE);}
				// ROWID_FILTER_COLUMN, FILTER_VALUE, LABEL_FORMAT_STR and LABEL_ROWID_COLUMN_LIST
				// are always part of the update, even when null. Clearing one of them therefore
				// writes NULL to the row. The other columns are left out when null, which leaves
				// their stored values untouched.
				if (mRowidFilterColumn != null) {
				updateStatement.addColumn(ROWID_FILTER_COLUMN);} else {
				updateStatement.addColumn(ROWID_FILTER_COLUMN);}
				if (mFilterValue != null) {
				updateStatement.addColumn(FILTER_VALUE);} else {
				updateStatement.addColumn(FILTER_VALUE);}
				if (mDSIName != null) {
				updateStatement.addColumn(DSI_NAME);}
				if (mLabelFormatStr != null) {
				updateStatement.addColumn(LABEL_FORMAT_STR);} else {
				updateStatement.addColumn(LABEL_FORMAT_STR);}
				if (mLabelRowidColumnList != null) {
				updateStatement.addColumn(LABEL_ROWID_COLUMN_LIST);} else {
				updateStatement.addColumn(LABEL_ROWID_COLUMN_LIST);}
				if (mActiveInd != null) {
				updateStatement.addColumn(ACTIVE_IND);}
				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				sql = updateStatement.getPreparedStatementQuery();
				statement = ps;

				// Execute and check the result.
				int index = 1;
				logObjectValues();
				      
									if (mRowId != null) {
				ps.setString(index++, mRowId);			}
				if (mName != null) {
				ps.setString(index++, mName);			}
				if (mRowidTable != null) {
				ps.setString(index++, mRowidTable);			}
				// Each column added above needs exactly one bind here, in the same order. The
				// nullable four bind VARCHAR NULL, so the parameter count stays equal to the
				// column count.
				if (mRowidFilterColumn != null) {
				ps.setString(index++, mRowidFilterColumn);			} else {
				ps.setNull(index++, java.sql.Types.VARCHAR);			}
				if (mFilterValue != null) {
				ps.setString(index++, mFilterValue);			} else {
				ps.setNull(index++, java.sql.Types.VARCHAR);			}
				if (mDSIName != null) {
				ps.setString(index++, mDSIName);			}
				if (mLabelFormatStr != null) {
				ps.setString(index++, mLabelFormatStr);			} else {
				ps.setNull(index++, java.sql.Types.VARCHAR);			}
				if (mLabelRowidColumnList != null) {
				ps.setString(index++, mLabelRowidColumnList);			} else {
				ps.setNull(index++, java.sql.Types.VARCHAR);			}
				if (mActiveInd != null) {
				ps.setInt(index++, mActiveInd.booleanValue() ? 1 : 0);			}
				// The key parameter must be bound last. The WHERE clause comes after the SET list,
				// so its placeholder follows every column added above. Like the delete, it is
				// padded to 14 characters.
				ps.setString(
				index++,
				padString(mRowId, 14));
				
								int count = ps.executeUpdate();
				// Zero updated rows means no row had this key. That is treated as a failure, and
				// the status stays CHANGED.
				if (count > 0) {
					markAsExisting();
				} else {
					throw new DataAccessException("dataObject update failed: count = " + count,
							log);
				}
			}

		} catch (SQLException exception) {
			// Every SQL failure is rethrown with the statement text, which is set once the
			// statement is prepared. sql stays null if preparing the statement failed.
			throw new DataAccessException("SIP-05001", null, sql, exception);
		} finally {
			// The statement is closed on every path. A failure while closing is only logged, so it
			// cannot hide the original exception.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException exception) {
				log.warn("Failure when trying to close statement during " +
						 "commit", exception);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectForDatabase#populate(ResultSet)
	 */
	public void populate(ResultSet data) throws SQLException,
			DataAccessException {

		// Populate all column values.
		mRowId = data.getString("ROWID_SUBJECT_AREA").trim();
		if (data.wasNull()) {
			mRowId = null;
		}
		mName = data.getString("NAME");
		// wasNull refers only to the column read just before it, so each check has to follow its
		// own getString.
		if (data.wasNull()) {
			mName = null;
		}
		mRowidTable = data.getString("ROWID_TABLE");
		if (data.wasNull()) {
			mRowidTable = null;
		}
		mRowidFilterColumn = data.getString("ROWID_FILTER_COLUMN");
		if (data.wasNull()) {
			mRowidFilterColumn = null;
		}
		mFilterValue = data.getString("FILTER_VALUE");
		if (data.wasNull()) {
			mFilterValue = null;
		}
		mDSIName = data.getString("DSI_NAME");
		if (data.wasNull()) {
			mDSIName = null;
		}
		mLabelFormatStr = data.getString("LABEL_FORMAT_STR");
		if (data.wasNull()) {
			mLabelFormatStr = null;
		}
		mLabelRowidColumnList = data.getString("LABEL_ROWID_COLUMN_LIST");
		if (data.wasNull()) {
			mLabelRowidColumnList = null;
		}
		// getInt returns 0 for SQL NULL, so wasNull must be checked right after it to tell NULL
		// apart from false. Any non-zero value reads as TRUE; for example 1 and 2 both give TRUE.
		mActiveInd = (data.getInt("ACTIVE_IND") == 0) ? Boolean.FALSE : Boolean.TRUE;
		if (data.wasNull()) {
			mActiveInd = null;
		}
		//make sure that any general blank values are converted to null;
		if ((mRowId != null) && mRowId.equals("")) {
			mRowId = null;}
		if ((mName != null) && mName.equals("")) {
			mName = null;}
		if ((mRowidTable != null) && mRowidTable.equals("")) {
			mRowidTable = null;}
		if ((mRowidFilterColumn != null) && mRowidFilterColumn.equals("")) {
			mRowidFilterColumn = null;}
		if ((mFilterValue != null) && mFilterValue.equals("")) {
			mFilterValue = null;}
		if ((mDSIName != null) && mDSIName.equals("")) {
			mDSIName = null;}
		if ((mLabelFormatStr != null) && mLabelFormatStr.equals("")) {
			mLabelFormatStr = null;}
		if ((mLabelRowidColumnList != null) && mLabelRowidColumnList.equals("")) {
			mLabelRowidColumnList = null;}
		
		// Set the primary key of the this object.
		setPrimaryKey(mRowId.toString());
		// Set the status of this object.
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Get a byte array cooresponding to the data passed into the method.
	 * 
	 * @param value a <code>java.sql.Blob</code> value containing the data
	 *   that really should be treated as binary data.
	 * @return a byte array containing the binary data.
	 */
	private byte[] byteArray(Blob value) throws SQLException {
		if (value == null) {
			return null;
		} else {
			// Blob positions start at 1. The length is cast to int, so only values up to
			// Integer.MAX_VALUE bytes fit in one array.
			return value.getBytes(1, (int)value.length());
		}
	}

	/**
	 * Set the primary key of the object.
	 * Sets the row id of the object.
	 * @param primaryKey the primary key to uniquely identify the object.
	 */
	public void setPrimaryKey(String primaryKey) {
		// The base-class key and mRowId are kept in step. Callers use both equals and the
		// ROWID_SUBJECT_AREA column.
		super.setPrimaryKey(primaryKey);
		mRowId = primaryKey;
	}

	/**
	 * Writes the object out to an ObjectOutput stream.
	 * @param objectOutput The ObjectOutput stream.
	 * @throws IOException if a problem occurs with writing.
	 */
	public void writeExternal(ObjectOutput objectOutput) throws IOException {
		// The base-class state is written first, then the fields in a fixed order. readExternal
		// must read them in exactly this order.
		super.writeExternal(objectOutput);
		objectOutput.writeObject(mRowId);
		objectOutput.writeObject(mName);
		objectOutput.writeObject(mRowidTable);
		objectOutput.writeObject(mRowidFilterColumn);
		objectOutput.writeObject(mFilterValue);
		objectOutput.writeObject(mDSIName);
		objectOutput.writeObject(mLabelFormatStr);
		objectOutput.writeObject(mLabelRowidColumnList);
		// For Boolean data type
		if (mActiveInd == null) {
			objectOutput.writeByte(0);
		} else {
			objectOutput.writeByte(1);
				objectOutput.writeByte(mActiveInd.booleanValue() ? 1 : 0);
		}
	}

	/**
	 * Reads the object in from an ObjectInput stream.
	 * @param objectInput The ObjectInput stream.
	 * @exception IOException
	 * @exception ClassNotFoundException
	 */
	public void readExternal(ObjectInput objectInput)
			throws IOException, ClassNotFoundException {
		// The order must match writeExternal exactly: base state, eight strings, then the Boolean
		// marker and value.
		super.readExternal(objectInput);
		mRowId = (String) objectInput.readObject();
		mName = (String) objectInput.readObject();
		mRowidTable = (String) objectInput.readObject();
		mRowidFilterColumn = (String) objectInput.readObject();
		mFilterValue = (String) objectInput.readObject();
		mDSIName = (String) objectInput.readObject();
		mLabelFormatStr = (String) objectInput.readObject();
		mLabelRowidColumnList = (String) objectInput.readObject();
		// For Boolean data type
		byte nullMarker = objectInput.readByte();
		mActiveInd = null;
		if (nullMarker == 1) {
		    mActiveInd = (objectInput.readByte() != 0) ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	/** 
	*Returns the value of the rowId field
	*/
	public String getRowId(){
		return mRowId;
	}

	/** 
	*Sets the attribute of the rowId field to the supplied variable
	*/
	public void setRowId(String value) {
		// The reference test covers the case where both values are null. The equals test covers
		// equal but distinct strings. The status becomes CHANGED only on a real change, so setting
		// the same value again does not trigger an update.
		if ((value != mRowId) &&
			 ((value == null) || !value.equals(mRowId))) {
			mRowId = value;
			markAsChanged();
			super.setPrimaryKey(String.valueOf(value));
		}
	}

	/** 
	*Returns the value of the name field
	*/
	public String getName(){
		return mName;
	}

	/** 
	*Sets the attribute of the name field to the supplied variable
	*/
	public void setName(String value) {
		// The status changes only when the value actually differs. Repeating a value keeps an
		// EXISTING object from being rewritten.
		if ((value != mName) &&
			 ((value == null) || !value.equals(mName))) {
			mName = value;
			markAsChanged();
		}
	}

	/** 
	*Returns the value of the rowidTable field
	*/
	public String getRowidTable(){
		return mRowidTable;
	}

	/** 
	*Sets the attribute of the rowidTable field to the supplied variable
	*/
	public void setRowidTable(String value) {
		if ((value != mRowidTable) &&
			 ((value == null) || !value.equals(mRowidTable))) {
			mRowidTable = value;
			markAsChanged();
		}
	}

	/** 
	*Returns the value of the rowidFilterColumn field
	*/
	public String getRowidFilterColumn(){
		return mRowidFilterColumn;
	}

	/** 
	*Sets the attribute of the rowidFilterColumn field to the supplied variable
	*/
	public void setRowidFilterColumn(String value) {
		if ((value != mRowidFilterColumn) &&
			 ((value == null) || !value.equals(mRowidFilterColumn))) {
			mRowidFilterColumn = value;
			markAsChanged();
		}
	}

	/** 
	*Returns the value of the filterValue field
	*/
	public String getFilterValue(){
		return mFilterValue;
	}

	/** 
	*Sets the attribute of the filterValue field to the supplied variable
	*/
	public void setFilterValue(String value) {
		if ((value != mFilterValue) &&
			 ((value == null) || !value.equals(mFilterValue))) {
			mFilterValue = value;
			markAsChanged();
		}
	}

	/** 
	*Returns the value of the dsiName field
	*/
	public String getDSIName(){
		return mDSIName;
	}

	/** 
	*Sets the attribute of the dsiName field to the supplied variable
	*/
	public void setDSIName(String value) {
		if ((value != mDSIName) &&
			 ((value == null) || !value.equals(mDSIName))) {
			mDSIName = value;
			markAsChanged();
		}
	}

	/** 
	*Returns the value of the labelFormatStr field
	*/
	public String getLabelFormatStr(){
		return mLabelFormatStr;
	}

	/** 
	*Sets the attribute of the labelFormatStr field to the supplied variable
	*/
	public void setLabelFormatStr(String value) {
		if ((value != mLabelFormatStr) &&
			 ((value == null) || !value.equals(mLabelFormatStr))) {
			mLabelFormatStr = value;
			markAsChanged();
		}
	}

	/** 
	*Returns the value of the labelRowidColumnList field
	*/
	public String getLabelRowidColumnList(){
		return mLabelRowidColumnList;
	}

	/** 
	*Sets the attribute of the labelRowidColumnList field to the supplied variable
	*/
	public void setLabelRowidColumnList(String value) {
		if ((value != mLabelRowidColumnList) &&
			 ((value == null) || !value.equals(mLabelRowidColumnList))) {
			mLabelRowidColumnList = value;
			markAsChanged();
		}
	}

	/** 
	*Returns the value of the activeInd field
	*/
	public Boolean getActiveInd(){
		return mActiveInd;
	}

	/** 
	*Sets the attribute of the activeInd field to the supplied variable
	*/
	public void setActiveInd(Boolean value) {
		// Boolean.equals compares the values, so TRUE replacing TRUE does not mark the object as
		// changed.
		if ((value != mActiveInd) &&
			 ((value == null) || !value.equals(mActiveInd))) {
			mActiveInd = value;
			markAsChanged();
		}
	}


	private void logObjectValues() {
		// The message is built only when debug logging is on, so normal commits do not pay for the
		// string work.
		if (log.isDebugEnabled()) {
			StringBuffer message = new StringBuffer();
			message.append(C_REPOS_SUBJECT_AREA);
			message.append("[ ");
			message.append(ROWID_SUBJECT_AREA);
			message.append("=");
			if (mRowId == null) {
				message.append("null");
			} else {
				message.append(mRowId.toString());
			}
			message.append(' ');			message.append(NAME);
			message.append("=");
			if (mName == null) {
				message.append("null");
			} else {
				message.append(mName.toString());
			}
			message.append(' ');			message.append(ROWID_TABLE);
			message.append("=");
			if (mRowidTable == null) {
				message.append("null");
			} else {
				message.append(mRowidTable.toString());
			}
			message.append(' ');			message.append(ROWID_FILTER_COLUMN);
			message.append("=");
			if (mRowidFilterColumn == null) {
				message.append("null");
			} else {
				message.append(mRowidFilterColumn.toString());
			}
			message.append(' ');			message.append(FILTER_VALUE);
			message.append("=");
			if (mFilterValue == null) {
				message.append("null");
			} else {
				message.append(mFilterValue.toString());
			}
			message.append(' ');			message.append(DSI_NAME);
			message.append("=");
			if (mDSIName == null) {
				message.append("null");
			} else {
				message.append(mDSIName.toString());
			}
			message.append(' ');			message.append(LABEL_FORMAT_STR);
			message.append("=");
			if (mLabelFormatStr == null) {
				message.append("null");
			} else {
				message.append(mLabelFormatStr.toString());
			}
			message.append(' ');			message.append(LABEL_ROWID_COLUMN_LIST);
			message.append("=");
			if (mLabelRowidColumnList == null) {
				message.append("null");
			} else {
				message.append(mLabelRowidColumnList.toString());
			}
			message.append(' ');			message.append(ACTIVE_IND);
			message.append("=");
			if (mActiveInd == null) {
				message.append("null");
			} else {
				message.append(mActiveInd.toString());
			}
			message.append(' ');			message.append("]");
			log.debug(message.toString());
		}
	}
}
