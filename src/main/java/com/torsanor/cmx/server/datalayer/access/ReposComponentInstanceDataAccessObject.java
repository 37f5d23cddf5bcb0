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
 * Repository for the Component Instance
 */
public class ReposComponentInstanceDataAccessObject 
       extends DataAccessObject 
       implements Externalizable, 
                  DataAccessObjectForDatabase, 
                  ConvertableDataObject, 
                  Cloneable, 
                  ReposComponentInstanceDataObject {

    private static Logger log = Logger.getLogger(ReposComponentInstanceDataAccessObject.class);
    
    /**Primary Key
     */
    private String mRowId = null;

    /**Instance Name
     */
    private String mInstanceName = null;

    /**Type Name
     */
    private String mTypeName = null;

    /**Configuration Data
     */
    private byte[] mConfigData = null;

    /**Create Date
     */
    private Timestamp mCreateDate = null;

    /**Creator
     */
    private String mCreator = null;

    /**
     * Last Update Date
     * 
     */
    private Timestamp mLastUpdateDate = null;

    /**
     * Update By
     */
    private String mUpdatedBy = null;

    public static final String ROWID_INSTANCE = "ROWID_INSTANCE";        
    public static final String INSTANCE_NAME = "INSTANCE_NAME";        
    public static final String TYPE_NAME = "TYPE_NAME";        
    public static final String CONFIG_DATA = "CONFIG_DATA";        
    public static final String CREATE_DATE = "CREATE_DATE";        
    public static final String CREATED_BY = "CREATED_BY";        
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";        
    public static final String UPDATED_BY = "UPDATED_BY";        
    public static final String C_REPOS_COMPONENT_INSTANCE = "C_REPOS_COMPONENT_INSTANCE";

    /**
     * Constructor
     */
    public ReposComponentInstanceDataAccessObject(DataObjectType objectType) { 
 
        // A new object starts with creator "CMX". fromXml falls back to the same value when the
        // creator attribute is empty.
        super(objectType);
        mRowId = null;
        mInstanceName = null;
        mTypeName = null;
        mConfigData = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /**
     * Overloaded constructor to be used when specifying a PK.
     */
    public ReposComponentInstanceDataAccessObject(DataObjectType objectType, String primaryKey) {
        this(objectType);
        setPrimaryKey(primaryKey);

    }

    /**
     * Default constructor
     */
    public ReposComponentInstanceDataAccessObject() { 
 
        this(DataObjectType.COMPONENT_INSTANCE);
    }

    /**
     * Overloaded constructor to be used when specifying a PK.
     */
    public ReposComponentInstanceDataAccessObject(String primaryKey) {
        this(DataObjectType.COMPONENT_INSTANCE, primaryKey);

    }

    /**
     * Method to compare two objects.
     */
    public boolean equals(Object other){
        if(other instanceof ReposComponentInstanceDataAccessObject){
            ReposComponentInstanceDataAccessObject otherDataObject = (ReposComponentInstanceDataAccessObject)other;
            // With no key on either side, only the same instance counts as equal. Two unsaved
            // objects with the same field values are therefore not equal.
            if(otherDataObject.getPrimaryKey() == null || this.getPrimaryKey() == null){
                return (otherDataObject == this);
            }
            // Equality follows the full primary key. The shown class overrides equals but not
            // hashCode.
            return otherDataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
        }
        else{
            return false;
        }
    }
    

    
    /**
     * Sets the attributes of this object to initial values.
     */
    public void setToInitialValues() {

         // initialize all columns 

        if (mRowId == null) {
            // Each branch assigns null to a field that is already null, so this method leaves
            // every field unchanged.
            mRowId = null;
        }

        if (mInstanceName == null) {
            mInstanceName = null;
        }

        if (mTypeName == null) {
            mTypeName = null;
        }

        if (mConfigData == null) {
            mConfigData = null;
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
     * Returns the primary key as formatted as the primary key in the database.
     * If the primary key for this object can change, it is the responsibility of the child 
     * object to override this method.
     */
 
    public String getFullPrimaryKey() {
        String primaryKey = this.getPrimaryKey();

    // Here the full key is just the stored key, with no padding or extra parts added.
    return primaryKey;
    }

    /**
     * Persists contents of this object in xml.
     * @return an instance of Element representing this object in XML.
     */
    public Element toXml(Document parentDocument) {
        // TODO : implement this method
        return null;
    }

    /**
     * Sets contents of this data object based on the given xml.
     */
    public void fromXml(Element xmlElement) {

        String nodeValue;
        // Set the Primary Key
        nodeValue = xmlElement.getAttribute(ROWID_INSTANCE);
        // getAttribute gives an empty string for a missing attribute, so a missing and an empty
        // attribute both end up as null.
        if (nodeValue.length() > 0) {
            mRowId = nodeValue;
        } else {
            mRowId = null;
        }

        // Instance Name
        nodeValue = xmlElement.getAttribute(INSTANCE_NAME);
        if (nodeValue.length() > 0) {
            mInstanceName = nodeValue;
        } else {
            mInstanceName = null;
        }

        // Type Name
        nodeValue = xmlElement.getAttribute(TYPE_NAME);
        if (nodeValue.length() > 0) {
            mTypeName = nodeValue;
        } else {
            mTypeName = null;
        }

        // Configuration Data
        nodeValue = xmlElement.getAttribute(CONFIG_DATA);
        if (nodeValue.length() > 0) {
            // Both branches set null, so the config data and the three dates are never read from
            // XML.
            mConfigData = null;
        } else {
            mConfigData = null;
        }

        // Create Date
        nodeValue = xmlElement.getAttribute(CREATE_DATE);
        if (nodeValue.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }

        // Creator
        nodeValue = xmlElement.getAttribute(CREATED_BY);
        if (nodeValue.length() > 0) {
            mCreator = nodeValue;
        } else {
            mCreator = "CMX";
        }

        // Last Update Date
        nodeValue = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (nodeValue.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }

        // Update By
        nodeValue = xmlElement.getAttribute(UPDATED_BY);
        if (nodeValue.length() > 0) {
            mUpdatedBy = nodeValue;
        } else {
            mUpdatedBy = null;
        }

        // When the ROWID_INSTANCE attribute is missing or empty, the primary key is set to null.
        super.setPrimaryKey(mRowId);
        // Indicate that this object was just pulled in from the Xml file, so it is not
        // new or changed.
        markAsExisting();
    }

    /**
     * Communicate the state of the variables in this class to the database
     * 
     *@param  connectionData
     * a data structure containing connection information
     *@param  connection - a database connection.    
     */
    public void commit(ConnectionData connectionData, Connection connection) 
        throws SQLException, DataAccessException {
        // Don't do anything if the attributes haven't changed.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " 
                + getDataAccessObjectDescription());
        // EXISTING means the object matches the database, so no statement is run.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing."); 
            //  no changes, so no commit needed, so just return
            return;
        } 

        // if we don't have any valid data at all, bail out
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  " +
                "It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        
        // Fill in the primary key, if it wasn't filled in by a previous attempt
        if(getDataStatus().equals(DataStatus.NEW) 
            && (mRowId == null ||  keyType == 1 && mRowId.toString().equals("") )){
            // A row ID is generated only for a NEW object with no key. An empty key counts as
            // missing only when keyType is 1.
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        // deal with the database data
        Statement sqlStatement = null;
        String sqlStatementString = null;
        try {
            // The last update time is set from the local clock, before the insert or update branch
            // runs.
            mLastUpdateDate = new Timestamp(new Date().getTime());
            // insert new data
            if (getDataStatus().equals(DataStatus.NEW)) {
                // The creator and updater from earlier setters are replaced by the modifying user
                // on insert.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                // build the sql statement
                InsertStatementBuilder insertStmt = getBuilderFactory().createInsertStatementBuilder();
                insertStmt.setTableToInsertInto(C_REPOS_COMPONENT_INSTANCE);
                // if ROWID_INSTANCE == "" then set it to null
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }

                // if INSTANCE_NAME == "" then set it to null
                if (mInstanceName != null && mInstanceName.equals("")) {
                    mInstanceName = null;
                }

                // if TYPE_NAME == "" then set it to null
                if (mTypeName != null && mTypeName.equals("")) {
                    mTypeName = null;
                }

                // if CREATED_BY == "" then set it to null
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }

                // if UPDATED_BY == "" then set it to null
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                // Null columns are left out of the INSERT, so the database default or NULL applies
                // to them. The placeholder binding below must follow the same column order and the
                // same null checks.
                if (mRowId != null) {
                    insertStmt.addToColumnList(ROWID_INSTANCE);
                }

                if (mInstanceName != null) {
                    insertStmt.addToColumnList(INSTANCE_NAME);
                }

                if (mTypeName != null) {
                    insertStmt.addToColumnList(TYPE_NAME);
                }

                // The create date is never inserted here; the database is left to fill it.
                if (mConfigData != null) {
                    insertStmt.addToColumnList(CONFIG_DATA);
                } 
                //
                // createDate is set by the database
                //

                if (mCreator != null) {
                    insertStmt.addToColumnList(CREATED_BY);
                }

                if (mLastUpdateDate != null) {
                    insertStmt.addToColumnList(LAST_UPDATE_DATE);
                } 

                if (mUpdatedBy != null) {
                    insertStmt.addToColumnList(UPDATED_BY);
                }

            
                PreparedStatement preparedSqlStatement = insertStmt.getPreparedStatement(connection);
                sqlStatementString = insertStmt.getPreparedStatementQuery();
                sqlStatement = preparedSqlStatement;

                // get and populate the insert statement
                int i = 1;
                logObjectValues();

                // Binding uses the same null tests in the same order as the column list. Any
                // change in one place must also be made in the other, or values land in the wrong
                // columns.
                if (mRowId != null) {
                    preparedSqlStatement.setString(i++, mRowId);
                }
                if (mInstanceName != null) {
                    preparedSqlStatement.setString(i++, mInstanceName);
                }
                if (mTypeName != null) {
                    preparedSqlStatement.setString(i++, mTypeName);
                }
                if (mConfigData != null) {
                    preparedSqlStatement.setBytes(i++, mConfigData);
                }
                if (mCreator != null) {
                    preparedSqlStatement.setString(i++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    preparedSqlStatement.setTimestamp(i++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    preparedSqlStatement.setString(i++, mUpdatedBy);
                }
                // Now run the update
                int updateCount = preparedSqlStatement.executeUpdate();
                 

                // check results
                if (updateCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + updateCount , log);
                }

                // data now exists in database
                super.setPrimaryKey(mRowId.toString() );
                markAsExisting();
            // delete the entry in the database
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // build the delete statement
                DeleteStatementBuilder deleteStmt = getBuilderFactory().createDeleteStatementBuilder();
                deleteStmt.setTableToDeleteFrom(C_REPOS_COMPONENT_INSTANCE);
                StringBuffer whereClause = new StringBuffer("ROWID_INSTANCE = ?");
                deleteStmt.getWhereClause().setClause(whereClause.toString());

               PreparedStatement preparedSqlStatement = deleteStmt.getPreparedStatement(connection);
               sqlStatementString = deleteStmt.getPreparedStatementQuery();
               sqlStatement = preparedSqlStatement;

               // populate the primary key
               int i = 1;
               logObjectValues();
                // The key is padded to 14 characters so it matches a fixed-width stored row ID.
                preparedSqlStatement.setString(i++, padString(mRowId, 14));

                int updateCount = preparedSqlStatement.executeUpdate();

                // check results
                if (updateCount <= 0) {
                  // A delete that matches no row is only logged. The object is still marked null
                  // after it.
                  log.error("dataObject delete failed: count = " + updateCount );
                }

                // data now doesn't exist in database
                this.markAsNull();

            // update an existing entry in the database
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // if ROWID_INSTANCE == "" then set it to null
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }

                // if INSTANCE_NAME == "" then set it to null
                if (mInstanceName != null && mInstanceName.equals("")) {
                    mInstanceName = null;
                }

                // if TYPE_NAME == "" then set it to null
                if (mTypeName != null && mTypeName.equals("")) {
                    mTypeName = null;
                }

                // if CREATED_BY == "" then set it to null
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }

                // if UPDATED_BY == "" then set it to null
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                //
                // Creator should never be set to anything other than creator already assigned
                //
                mCreator = null;
                //
                mUpdatedBy = getModifyingUser();

                // build the sql statement
                UpdateStatementBuilder updateStmt = getBuilderFactory().createUpdateStatementBuilder();
                updateStmt.setTableToUpdate(C_REPOS_COMPONENT_INSTANCE);
                StringBuffer whereClause = new StringBuffer("ROWID_INSTANCE = ?");
                updateStmt.getWhereClause().setClause(whereClause.toString());

                // The row ID is both updated in SET and matched in WHERE. The WHERE placeholder is
                // bound last, after all SET values.
                if (mRowId != null) {
                    updateStmt.addColumn(ROWID_INSTANCE);
                }

                if (mInstanceName != null) {
                    updateStmt.addColumn(INSTANCE_NAME);
                }

                if (mTypeName != null) {
                    updateStmt.addColumn(TYPE_NAME);
                }

                // A null config data is left out of the UPDATE rather than cleared, so config data
                // can't be removed through this path.
                if (mConfigData != null) {
                    updateStmt.addColumn(CONFIG_DATA);
                }

                if (mCreator != null) {
                    updateStmt.addColumn(CREATED_BY);
                }

                if (mLastUpdateDate != null) {
                    updateStmt.addColumn(LAST_UPDATE_DATE);
                } 

                if (mUpdatedBy != null) {
                    updateStmt.addColumn(UPDATED_BY);
                }
                
                PreparedStatement preparedSqlStatement = updateStmt.getPreparedStatement(connection);
                sqlStatementString = updateStmt.getPreparedStatementQuery();
                sqlStatement = preparedSqlStatement;

               // populate the query
                int i = 1;
               logObjectValues();
                if (mRowId !=  null ) {
                    preparedSqlStatement.setString(i++, mRowId);
                }

                if (mInstanceName !=  null ) {
                    preparedSqlStatement.setString(i++, mInstanceName);
                }

                if (mTypeName !=  null ) {
                    preparedSqlStatement.setString(i++, mTypeName);
                }

                if (mConfigData !=  null ) {
                    preparedSqlStatement.setBytes(i++, mConfigData);
                }
                //
                // Create_date should never be updated..  it was filled in when
                // the record was created and subsequent updates should not
                // overwrite it.
                //

                if (mCreator !=  null ) {
                    preparedSqlStatement.setString(i++, mCreator);
                }

                if (mLastUpdateDate != null) {
                    preparedSqlStatement.setTimestamp(i++, mLastUpdateDate);
                }

                if (mUpdatedBy !=  null ) {
                    preparedSqlStatement.setString(i++, mUpdatedBy);
                }

                // populate the primary key of the where clause
                preparedSqlStatement.setString(i++, padString(mRowId, 14));

                // update the modified object in the database.
                int updateCount = preparedSqlStatement.executeUpdate();

                // check results
                if (updateCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + updateCount , log);
                }

                // data now the same as in the database
                markAsExisting();

            }           
        } catch  (SQLException sqlEx) {
          // Any SQL failure is wrapped with the statement text. The statement is still closed in
          // finally.
          throw new DataAccessException("SIP-05001", null, sqlStatementString, sqlEx);    
        } finally {
            // close the statement if it was used.
            try {
                if (sqlStatement != null) {
                    sqlStatement.close(); 
                }
            } catch (SQLException sqlEx) {
                // this is probably a bad thing to happen, but ignore the exception anyway.
                log.warn("Failure when trying to close statement during commit", sqlEx);
            }
        }
    }

    /**
     * Fills contents of this object with data from database.
     */
    public void populate(ResultSet dataToLoad) throws SQLException, DataAccessException {

        // Calls trim before the null check, so a null ROWID_INSTANCE throws NullPointerException
        // here rather than becoming null.
        mRowId = dataToLoad.getString(ROWID_INSTANCE).trim();
        if (dataToLoad.wasNull()) {
            mRowId = null;
        }
        mInstanceName = dataToLoad.getString(INSTANCE_NAME);
        if (dataToLoad.wasNull()) {
            mInstanceName = null;
        }
        mTypeName = dataToLoad.getString(TYPE_NAME);
        if (dataToLoad.wasNull()) {
            mTypeName = null;
        }
        // byteArray gives null for a null blob. wasNull then confirms the column was SQL NULL.
        mConfigData = byteArray(dataToLoad.getBlob(CONFIG_DATA));
        if (dataToLoad.wasNull()) {
            mConfigData = null;
        }
        mCreateDate = dataToLoad.getTimestamp(CREATE_DATE);
        if (dataToLoad.wasNull()) {
            mCreateDate = null;
        }
        mCreator = dataToLoad.getString(CREATED_BY);
        if (dataToLoad.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = dataToLoad.getTimestamp(LAST_UPDATE_DATE);
        if (dataToLoad.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = dataToLoad.getString(UPDATED_BY);
        if (dataToLoad.wasNull()) {
            mUpdatedBy = null;
        }

        // treat null values for the varchar's as either a NULL
        // or '' optional is the same as a NULL forced value
        // treat both as if they were NULL to minimize troubles

        // check ROWID_INSTANCE for null or ''
        if (mRowId != null && mRowId.equals("")) {
            mRowId = null;
        }

        // check INSTANCE_NAME for null or ''
        if (mInstanceName != null && mInstanceName.equals("")) {
            mInstanceName = null;
        }

        // check TYPE_NAME for null or ''
        if (mTypeName != null && mTypeName.equals("")) {
            mTypeName = null;
        }

        // check CREATED_BY for null or ''
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }

        // check UPDATED_BY for null or ''
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }

        // Sets the key again, marks the object as existing, and clears the status flags, so a
        // freshly loaded object is seen as unchanged.
        setPrimaryKey(mRowId.toString() );
        markAsExisting();
        // clear status flags
        clearOldStatus();
    }

    private byte[] byteArray(final Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        // JDBC blob positions start at 1. Casting the length to int limits a read to
        // Integer.MAX_VALUE bytes.
        return blob.getBytes(1L, (int) blob.length());
    }

    
    public void setPrimaryKey(String value) {
        super.setPrimaryKey(value);
        // Keeps the base class key and mRowId the same, without marking the object changed.
        mRowId = value;
    }

    /**
     * Write the object's utilities state
     */ 
    public void writeExternal(ObjectOutput oo) throws IOException {
        // The order of fields written here must match the order readExternal reads them back.
        super.writeExternal(oo);
        oo.writeObject(mRowId);
        oo.writeObject(mInstanceName);
        oo.writeObject(mTypeName);
        oo.writeObject(mConfigData);
        oo.writeObject(mCreateDate);
        oo.writeObject(mCreator);
        oo.writeObject(mLastUpdateDate);
        oo.writeObject(mUpdatedBy);

    }

    /**
     * Restore the object's utilities state
     */ 

    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        super.readExternal(oi);
        mRowId = (String)oi.readObject();
        mInstanceName = (String)oi.readObject();
        mTypeName = (String)oi.readObject();
        mConfigData = (byte[])oi.readObject();
        mCreateDate = (Timestamp)oi.readObject();
        mCreator = (String)oi.readObject();
        mLastUpdateDate = (Timestamp)oi.readObject();
        mUpdatedBy = (String)oi.readObject();

    }

    // 
    // Get/Set methods for the attributes of the class
    // 

    /**Primary Key
     */
    public String getRowId() {

        return mRowId;
    }

    public void setRowId(String value) {
        // The reference test skips identical objects, and equals skips equal strings, so only a
        // real change marks the object changed.
        if (value != mRowId) {
            if(value == null || !value.equals(mRowId)) {
                mRowId = value;
                markAsChanged();
                // String.valueOf turns a null value into the text "null", which then becomes the
                // primary key.
                super.setPrimaryKey(String.valueOf(value));
            }
        }
    }



    
    /**
     *Instance Name
     * 
     */
        
    public String getInstanceName() {

        return mInstanceName;
    }

    public void setInstanceName(String value) {
        if (value != mInstanceName) {
            if(value == null || !value.equals(mInstanceName)) {
                mInstanceName = value;
                markAsChanged();
            }
        }
    }



    
    /**TYPE_NAME
     * 
     */
        
    public String getTypeName() {

        return mTypeName;
    }

    public void setTypeName(String value) {
        if (value != mTypeName) {
            if(value == null || !value.equals(mTypeName)) {
                mTypeName = value;
                markAsChanged();
            }
        }
    }



    
    /**CONFIG_DATA
     * 
     */
        
    public byte[] getConfigData() {

        return mConfigData;
    }

    public void setConfigData(byte[] value) {
        if (value != mConfigData) {
            // Arrays use reference equality here, so a new array with the same bytes still counts
            // as a change.
            if(value == null || !value.equals(mConfigData)) {
                mConfigData = value;
                markAsChanged();
            }
        }
    }



    
    /**CREATE_DATE
     */
    public Timestamp getCreateDate() {

        return mCreateDate;
    }


    
    /**Creator
     */
    public String getCreator() {

        return mCreator;
    }

    public void setCreator(String value) {
        if (value != mCreator) {
            if(value == null || !value.equals(mCreator)) {
                mCreator = value;
                markAsChanged();
            }
        }
    }



    
    /**
     * Last Update Date
     * 
     */
        
    public Timestamp getLastUpdateDate() {

        return mLastUpdateDate;
    }



    
    /**
     * Update By
     */
        
    public String getUpdatedBy() {

    return mUpdatedBy;
    }


    private void logObjectValues() {

        // Since this log generates a lot of strings, we need to lock it down to debug level something.
        if (log.isDebugEnabled()) {  
            StringBuffer b = new StringBuffer();
            b.append(C_REPOS_COMPONENT_INSTANCE);
            b.append("[ ");
            b.append(ROWID_INSTANCE + "=");
            if (mRowId == null) {
                b.append("null");
            } else {
                b.append(mRowId.toString());
            }
            b.append(' ');
            b.append(INSTANCE_NAME + "=");
            if (mInstanceName == null) {
                b.append("null");
            } else {
                b.append(mInstanceName.toString());
            }
            b.append(' ');
            b.append(TYPE_NAME + "=");
            if (mTypeName == null) {
                b.append("null");
            } else {
                b.append(mTypeName.toString());
            }
            b.append(' ');
            b.append(CONFIG_DATA + "=");
            if (mConfigData == null) {
                b.append("null");
            } else {
                // A byte array's toString shows its type and hash code, not its contents.
                b.append(mConfigData.toString());
            }
            b.append(' ');
            b.append(CREATED_BY + "=");
            if (mCreator == null) {
                b.append("null");
            } else {
                b.append(mCreator.toString());
            }
            b.append(' ');
            b.append(LAST_UPDATE_DATE + "=");
            if (mLastUpdateDate == null) {
                b.append("null");
            } else {
                b.append(mLastUpdateDate.toString());
            }
            b.append(' ');
            b.append(UPDATED_BY + "=");
            if (mUpdatedBy == null) {
                b.append("null");
            } else {
                b.append(mUpdatedBy.toString());
            }
            b.append(' ');
            b.append("]");
            log.debug(b.toString()); 
        }
    }

}
