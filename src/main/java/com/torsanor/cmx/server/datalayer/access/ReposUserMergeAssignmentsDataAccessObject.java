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
 * Data access object for the C_REPOS_USER_MERGE_ASSIGNMENTS table.  It provides access,
 * insertion, modification and deletion of data in the persistent store for C_REPOS_USER_MERGE_ASSIGNMENTS.
 */
public class ReposUserMergeAssignmentsDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposUserMergeAssignmentsDataObject {

    private static Logger log = Logger.getLogger(ReposUserMergeAssignmentsDataAccessObject.class);

 
    //  -----------------------------------------------------
    //  Basic attributes from the C_REPOS_USER_MERGE_ASSIGNMENTS dataObject
    //  -----------------------------------------------------
	private String mRowId = null;
	/**
	 * Each field mirrors one column, and null stands for a database NULL or an empty string.
	 */
	private String mUserRowId = null;
	private String mObjectRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

    //  -----------------------------------------------------
    //  Column names for the C_REPOS_USER_MERGE_ASSIGNMENTS dataObject
    //  -----------------------------------------------------
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String ROWID_USER = "ROWID_USER";
    public static final String ROWID_OBJECT = "ROWID_OBJECT";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";

	//  -----------------------------------------------------
	//  Table name for the C_REPOS_USER_MERGE_ASSIGNMENTS dataObject
	//  -----------------------------------------------------
    public static final String C_REPOS_USER_MERGE_ASSIGNMENTS = "C_REPOS_USER_MERGE_ASSIGNMENTS";

    /**
     * Create an C_REPOS_USER_MERGE_ASSIGNMENTS dataObject.
     */
    public ReposUserMergeAssignmentsDataAccessObject(DataObjectType pDataObjectType) {
       	// A new object defaults CREATOR to "CMX"; commit overwrites it with the modifying user on
       	// insert.
       	super(pDataObjectType);

        mRowId = null;
        mUserRowId = null;
        mObjectRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
		}

    /**
     * Create a new C_REPOS_USER_MERGE_ASSIGNMENTS dataObject for the specified key.
     */
    public ReposUserMergeAssignmentsDataAccessObject(DataObjectType pDataObjectType, String pKey) {
        this(pDataObjectType);
		setPrimaryKey(pKey);
    }

    /**
     * Create an C_REPOS_USER_MERGE_ASSIGNMENTS dataObject.
     */
    public ReposUserMergeAssignmentsDataAccessObject() {
		this(DataObjectType.USER_MERGE_ASSIGNMENTS);
	}

    /**
     * Create a new C_REPOS_USER_MERGE_ASSIGNMENTS dataObject for the specified key.
     */
    public ReposUserMergeAssignmentsDataAccessObject(String pKey) {
		this(DataObjectType.USER_MERGE_ASSIGNMENTS, pKey);
	}

    /**
     * Determine if two C_REPOS_USER_MERGE_ASSIGNMENTS are equal.
     */
    public boolean equals(Object pReposUserMergeAssignmentsDataObject) {
		// Only objects of this exact class hierarchy can be equal; other DataObject
		// implementations return false.
		if (pReposUserMergeAssignmentsDataObject instanceof ReposUserMergeAssignmentsDataAccessObject) {
        	ReposUserMergeAssignmentsDataAccessObject dataObject = (ReposUserMergeAssignmentsDataAccessObject) pReposUserMergeAssignmentsDataObject;
        	// While either key is unset, equality falls back to identity, so two unsaved objects
        	// are never equal.
        	if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
            	return (dataObject == this);
			}
        	return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
		}
    	return false;
	}

    /**
     * Set null values of this C_REPOS_USER_MERGE_ASSIGNMENTS dataObject back to their initial values.
     */
    public void setToInitialValues() {
		// Each branch assigns null to a field that is already null, so calling this method changes
		// no field.
		if (mRowId == null) {
        	mRowId = null;
		}
		if (mUserRowId == null) {
        	mUserRowId = null;
		}
		if (mObjectRowId == null) {
        	mObjectRowId = null;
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
	 * Marks this object as existing and clears the creator.
	 */
	public void forceExisting() {
		super.forceExisting();
		// A creator is cleared because CREATOR is written only on insert, never on an existing
		// row.
		this.mCreator = null;
	}

    /**
     * Get the full primary key for this C_REPOS_USER_MERGE_ASSIGNMENTS dataObject.
     */
    public String getFullPrimaryKey() {
	
		// The full key is the single ROWID_TABLE key; there is no composite part.
		String    fullPrimaryKey = this.getPrimaryKey();

		
		return (fullPrimaryKey);
	}

    /**
     * XML export is not supported for this dataObject; always returns null.
     */
    public Element toXml(Document pParentDocument) {

        return null;
	}

    /**
     * Set the attribute values in this dataObject from the attributes of the specified XML element:
     * ROWID_TABLE, ROWID_USER, ROWID_OBJECT, CREATE_DATE, CREATOR, LAST_UPDATE_DATE and UPDATED_BY.
     * The date attributes are ignored.
     */
    public void fromXml(Element pDataElement) {
	
		String				columnData;

		// getAttribute returns "" for a missing attribute, so an absent or empty value becomes
		// null.
		columnData = pDataElement.getAttribute(ROWID_TABLE);
		if (columnData.length() > 0) {
	    	this.mRowId = columnData;
		} else {
	    	this.mRowId = null;
		}

		columnData = pDataElement.getAttribute(ROWID_USER);
		if (columnData.length() > 0) {
	    	this.mUserRowId = columnData;
		} else {
	    	this.mUserRowId = null;
		}

		columnData = pDataElement.getAttribute(ROWID_OBJECT);
		if (columnData.length() > 0) {
	    	this.mObjectRowId = columnData;
		} else {
	    	this.mObjectRowId = null;
		}

		// Dates are never read from XML; both branches leave them null.
		columnData = pDataElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0) {
	    	this.mCreateDate =  null;
		} else {
	    	this.mCreateDate =  null;
		}

		columnData = pDataElement.getAttribute(CREATOR);
		if (columnData.length() > 0) {
	    	this.mCreator = columnData;
		} else {
	    	// A missing CREATOR falls back to the same "CMX" default as the constructor.
	    	this.mCreator = "CMX";
		}

		columnData = pDataElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0) {
	    	this.mLastUpdateDate =  null;
		} else {
	    	this.mLastUpdateDate =  null;
		}

		columnData = pDataElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0) {
	    	this.mUpdatedBy = columnData;
		} else {
	    	this.mUpdatedBy = null;
		}

		// ROWID_TABLE must be present, because a null row id throws NullPointerException here.
		super.setPrimaryKey(this.mRowId.toString());
		markAsExisting();
	}

    /**
     * Commits changes made to the object to the persistent store.  This function will
     * look at the object's status and act accordingly.  If its new, a insert into the persistent
     * store will be done and the object marked EXISTING.  If it was marked deleted, the object will
     * be deleted from the persistent store and marked NULL.  If the object was changed then a update
     * will take place and the object marked EXISTING.  If the dataObject is already marked EXISTING,
     * then this function will do nothing.
     */
    public void commit(ConnectionData pConnectionData, Connection pConnection) throws java.sql.SQLException, DataAccessException {

		// Commit dispatches on status: EXISTING does nothing, NULL fails, and NEW, DELETED and
		// CHANGED each run one statement.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		if(getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		
		if (getDataStatus().equals(DataStatus.NULL)) {
	    	throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		// A NEW object gets a generated row id when it has none, or when keyType is 1 and the id
		// is empty.
		if ( (getDataStatus().equals(DataStatus.NEW)) &&
			 (mRowId == null || (keyType == 1 && mRowId.toString().equals("")))) {
			setPrimaryKey(generateNewRowId(pConnectionData, pConnection));
		}
			
		PreparedStatement ps = null;
		String query = null;
		try {
	    	// The update timestamp is set before any branch, so inserts and updates always send
	    	// LAST_UPDATE_DATE.
	    	mLastUpdateDate = new Timestamp(new Date().getTime());

	    	if (getDataStatus().equals(DataStatus.NEW)) {

				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();

                insertStatement.setTableToInsertInto(C_REPOS_USER_MERGE_ASSIGNMENTS);

                // Treat empty strings as null values
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mUserRowId != null && mUserRowId.equals("")) {
                    mUserRowId = null;
                }
                if (mObjectRowId != null && mObjectRowId.equals("")) {
                    mObjectRowId = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                // Only columns with non-null values are added to the insert statement.
                if (mRowId != null) {
                	insertStatement.addToColumnList(ROWID_TABLE);
                }
                if (mUserRowId != null) {
                	insertStatement.addToColumnList(ROWID_USER);
                }
                if (mObjectRowId != null) {
                	insertStatement.addToColumnList(ROWID_OBJECT);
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

                ps = insertStatement.getPreparedStatement(pConnection);
                query = insertStatement.getPreparedStatementQuery();

                // Values must be bound in the same order and under the same null tests as the
                // columns above, or the parameter positions shift.
                int columnIndex = 1;

                logObjectValues();

                if (mRowId != null) {
                    ps.setString(columnIndex++, mRowId);
                }
                if (mUserRowId != null) {
                    ps.setString(columnIndex++, mUserRowId);
                }
                if (mObjectRowId != null) {
                    ps.setString(columnIndex++, mObjectRowId);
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
                	throw new DataAccessException("dataObject insert failed: count = " + rowCount, 
						 	log);
                }

                // The key is reset from mRowId after the insert, so mRowId must still be non-null
                // at this point.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
			

			} else if (getDataStatus().equals(DataStatus.DELETED)) {
                
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();

                deleteStatement.setTableToDeleteFrom(C_REPOS_USER_MERGE_ASSIGNMENTS);

                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_TABLE);
                whereClause.append(" = ?");

                deleteStatement.getWhereClause().setClause(whereClause.toString());
                
                ps = deleteStatement.getPreparedStatement(pConnection);
                query = deleteStatement.getPreparedStatementQuery();

                int columnIndex = 1;

                logObjectValues();

                // The key is padded to 14 characters to match the stored ROWID_TABLE form;
                // populate trims it on load.
                ps.setString(columnIndex++, padString(mRowId, 14));
                
                int rowCount = ps.executeUpdate();

				if (rowCount <= 0) {
					// A delete that matches no row is only logged, and the object is still marked
					// NULL.
					log.error("dataObject delete failed: count = " + rowCount);
				}

				markAsNull();
												
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {

				// Treat empty strings as null values
				if (mRowId != null && mRowId.equals("")) {
					mRowId = null;
                }
				if (mUserRowId != null && mUserRowId.equals("")) {
					mUserRowId = null;
                }
				if (mObjectRowId != null && mObjectRowId.equals("")) {
					mObjectRowId = null;
                }
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
                }
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
                }

                // CREATOR is cleared so an update never overwrites the original creator column.
                mCreator = null;
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();

                updateStatement.setTableToUpdate(C_REPOS_USER_MERGE_ASSIGNMENTS);

                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_TABLE);
                whereClause.append(" = ?");

                updateStatement.getWhereClause().setClause(whereClause.toString());
				
				// A null column is left out of the SET list, so an update can never write NULL
				// into a column.
				if (mRowId != null) {
                    updateStatement.addColumn(ROWID_TABLE);
				}
				if (mUserRowId != null) {
                    updateStatement.addColumn(ROWID_USER);
				}
				if (mObjectRowId != null) {
                    updateStatement.addColumn(ROWID_OBJECT);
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

                ps = updateStatement.getPreparedStatement(pConnection);
                query = updateStatement.getPreparedStatementQuery();

				int columnIndex = 1;

				logObjectValues();

				if (mRowId != null) {
				    ps.setString(columnIndex++, mRowId);
				}
				if (mUserRowId != null) {
				    ps.setString(columnIndex++, mUserRowId);
				}
				if (mObjectRowId != null) {
				    ps.setString(columnIndex++, mObjectRowId);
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

				// The WHERE key is bound last, after all SET values.
				ps.setString(columnIndex++, padString(mRowId, 14));

				int rowCount = ps.executeUpdate();

				if (rowCount <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + rowCount, 
						 	log);
				}

				markAsExisting();

			}// end if status
		} catch (SQLException e) {
			// Any SQL failure is wrapped together with the query text that was being prepared.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException exception) {
				log.warn("Failure when trying to close statement during commit", exception);
			} // end catch
		} // end finally

	}

    /**
     * Loads the data members from the specified data stream.
     */
    public void populate(ResultSet pDataStream) throws SQLException, DataAccessException {
	
		// trim runs before wasNull, so a NULL ROWID_TABLE throws NullPointerException here; this
		// column is treated as required.
		mRowId = pDataStream.getString(ROWID_TABLE).trim();
		if (pDataStream.wasNull()) {
	    	mRowId = null;
		}

		mUserRowId = pDataStream.getString(ROWID_USER);
		if (pDataStream.wasNull()) {
	    	mUserRowId = null;
		}

		mObjectRowId = pDataStream.getString(ROWID_OBJECT);
		if (pDataStream.wasNull()) {
	    	mObjectRowId = null;
		}

		mCreateDate = pDataStream.getTimestamp(CREATE_DATE);
		if (pDataStream.wasNull()) {
	    	mCreateDate = null;
		}

		mCreator = pDataStream.getString(CREATOR);
		if (pDataStream.wasNull()) {
	    	mCreator = null;
		}

		mLastUpdateDate = pDataStream.getTimestamp(LAST_UPDATE_DATE);
		if (pDataStream.wasNull()) {
	    	mLastUpdateDate = null;
		}

		mUpdatedBy = pDataStream.getString(UPDATED_BY);
		if (pDataStream.wasNull()) {
	    	mUpdatedBy = null;
		}

	    // Treat empty strings as null values
		if (mRowId != null && mRowId.equals("")) {
	    	mRowId = null;
		}
		if (mUserRowId != null && mUserRowId.equals("")) {
	    	mUserRowId = null;
		}
		if (mObjectRowId != null && mObjectRowId.equals("")) {
	    	mObjectRowId = null;
		}
		if (mCreator != null && mCreator.equals("")) {
	    	mCreator = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
	    	mUpdatedBy = null;
		}

	    // Setting the key, marking the object existing and clearing the old status together make a
	    // freshly loaded row need no commit.
	    setPrimaryKey(this.mRowId.toString());
	    markAsExisting();
	    clearOldStatus();
	}

    /**
     * Return a byte array containing the same data that is in the specified blob.  If blob is
     * null, then null is returned.
     */
	private byte[] byteArray(Blob pBlob) throws SQLException {
	    if (pBlob == null) {
		    return null;
		}
	    // The cast to int limits this to blobs under 2 GB; Blob offsets start at 1.
	    return pBlob.getBytes(1L, (int) pBlob.length());
	}

    /**
     * Sets the primary key for this object (specifically the ROWID_TABLE).
     */
    public void setPrimaryKey(String pKey) { 
		super.setPrimaryKey(pKey);
		// The field and the base key are kept in step here, so setting the key also sets
		// ROWID_TABLE.
		mRowId = pKey;
    }

    /**
     * Writes the data values from this object to the specified stream so it can be restored later.
     */
    public void writeExternal(java.io.ObjectOutput pDataOutput) throws java.io.IOException {
		// The field order here must match readExternal exactly.
		super.writeExternal(pDataOutput);

        pDataOutput.writeObject(mRowId);

        pDataOutput.writeObject(mUserRowId);

        pDataOutput.writeObject(mObjectRowId);

        pDataOutput.writeObject(mCreateDate);

        pDataOutput.writeObject(mCreator);

        pDataOutput.writeObject(mLastUpdateDate);

        pDataOutput.writeObject(mUpdatedBy);
	}

    /**
     * Sets the data values for this object using values from the specified stream.
     */
    public void readExternal(java.io.ObjectInput pDataInput) throws java.io.IOException, java.lang.ClassNotFoundException {
		super.readExternal(pDataInput);

        mRowId = (String) pDataInput.readObject();

        mUserRowId = (String) pDataInput.readObject();

        mObjectRowId = (String) pDataInput.readObject();

        mCreateDate = (Timestamp) pDataInput.readObject();

        mCreator = (String) pDataInput.readObject();

        mLastUpdateDate = (Timestamp) pDataInput.readObject();

        mUpdatedBy = (String) pDataInput.readObject();

    }


	//  -----------------------------------------------------
	//  Methods for the C_REPOS_USER_MERGE_ASSIGNMENTS dataObject
	//  -----------------------------------------------------

    /**
     * Get the data entry's ROWID_TABLE.
     */
    public String getRowId() {
        return mRowId;
    }

    /**
     *  Sets the values of the data entries ROWID_TABLE.
     */
    public void setRowId(String pValue) {
        // Setting a value that is equal to, or the same reference as, the current one neither
        // marks the object changed nor touches the key.
        if (pValue == mRowId || 
            (pValue != null && pValue.equals(this.mRowId))) return;
        this.mRowId = pValue;
        this.markAsChanged();
        // String.valueOf turns a null value into the text "null" for the base key, while mRowId
        // itself stays null.
        super.setPrimaryKey(String.valueOf(pValue));
    }

    /**
     * Get the data entry's ROWID_USER.
     */
    public String getUserRowId() {
        return mUserRowId;
    }

    /**
     *  Sets the values of the data entries ROWID_USER.
     */
    public void setUserRowId(String pValue) {
        if (pValue == mUserRowId || 
            (pValue != null && pValue.equals(this.mUserRowId))) return;
        this.mUserRowId = pValue;
        this.markAsChanged();
    }

    /**
     * Get the data entry's ROWID_OBJECT.
     */
    public String getObjectRowId() {
        return mObjectRowId;
    }

    /**
     *  Sets the values of the data entries ROWID_OBJECT.
     */
    public void setObjectRowId(String pValue) {
        if (pValue == mObjectRowId || 
            (pValue != null && pValue.equals(this.mObjectRowId))) return;
        this.mObjectRowId = pValue;
        this.markAsChanged();
    }

    /**
     * Get the data entry's CREATE_DATE.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /**
     * Get the data entry's CREATOR.
     */
    public String getCreator() {
        return mCreator;
    }

    /**
     *  Sets the values of the data entries CREATOR.
     */
    public void setCreator(String pValue) {
        if (pValue == mCreator || 
            (pValue != null && pValue.equals(this.mCreator))) return;
        this.mCreator = pValue;
        this.markAsChanged();
    }

    /**
     * Get the data entry's LAST_UPDATE_DATE.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * Get the data entry's UPDATED_BY.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Creates a debug statement stating all of the entities values.
     */
    private void logObjectValues() { 
        // The string is built only when debug logging is on, to avoid the cost on every commit.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
    	    sb.append(C_REPOS_USER_MERGE_ASSIGNMENTS);
    	    sb.append("[ ");
    	    sb.append(ROWID_TABLE);
    	    sb.append("=");
    	    if (mRowId == null) {
    		sb.append("null");
    	    } else { 
    		sb.append(mRowId.toString());
    	    }
    	    sb.append(' ');
    	    sb.append(ROWID_USER);
    	    sb.append("=");
    	    if (mUserRowId == null) {
    		sb.append("null");
    	    } else { 
    		sb.append(mUserRowId.toString());
    	    }
    	    sb.append(' ');
    	    sb.append(ROWID_OBJECT);
    	    sb.append("=");
    	    if (mObjectRowId == null) {
    		sb.append("null");
    	    } else { 
    		sb.append(mObjectRowId.toString());
    	    }
    	    sb.append(' ');
    	    sb.append(CREATOR);
    	    sb.append("=");
    	    if (mCreator == null) {
    		sb.append("null");
    	    } else { 
    		sb.append(mCreator.toString());
    	    }
    	    sb.append(' ');
    	    sb.append(LAST_UPDATE_DATE);
    	    sb.append("=");
    	    if (mLastUpdateDate == null) {
    		sb.append("null");
    	    } else { 
    		sb.append(mLastUpdateDate.toString());
    	    }
    	    sb.append(' ');
    	    sb.append(UPDATED_BY);
    	    sb.append("=");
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
