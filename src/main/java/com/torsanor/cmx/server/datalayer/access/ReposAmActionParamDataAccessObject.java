/*
 * Maps one row of the C_REPOS_AM_ACTION_PARAM table to an in-memory object whose status (new,
 * changed, deleted, existing, null) the base class tracks. A row is identified by a parent action
 * rowid plus a parameter name. Objects are filled from a ResultSet by populate, from XML
 * attributes by fromXml, or through the setters, which mark the object changed when a value really
 * differs. commit turns the current status into one INSERT, UPDATE or DELETE through the statement
 * builders, then marks the object existing or null. The key setters remember the key the row had
 * before its first change, so an update can still find the stored row by that old key.
 * writeExternal and readExternal carry the column fields across serialization, but not that
 * remembered key.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposAmActionParamDataAccessObject 
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmActionParamDataObject 
{
    private static Logger log = Logger.getLogger(ReposAmActionParamDataAccessObject.class);
    private String mRowidParent = null;
    private String mName = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mDescription = null;
    private String mValue = null;
    // key values the row had before a key setter changed them, used to find the row on update
    private String mOldRowidParent = null;
    private String mOldName = null;
    /**
     * True once saveOldKey has captured the key. It stays set through later key changes, so only
     * the first old key is kept, and it is cleared by a successful insert or update and by
     * populate.
     */
    private boolean mOldKeySaved = false;

    // Column name constants.
    public static final String ROWID_ACTION = "ROWID_ACTION";
    public static final String PARAM_NAME = "PARAM_NAME";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String PARAM_DESC = "PARAM_DESC";
    public static final String PARAM_VALUE = "PARAM_VALUE";

    /**
     * This is the name of the table this object is persisted in.
     */
    public static final String C_REPOS_AM_ACTION_PARAM = "C_REPOS_AM_ACTION_PARAM";

    /**
     * Starts every column field as null except mCreator, which defaults to CMX; forceExisting and
     * fromXml can replace that default.
     */
    public ReposAmActionParamDataAccessObject(DataObjectType type) {
        super(type);
        mRowidParent = null;
        mName = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mDescription = null;
        mValue = null;
    }

    /**
     * Goes through the overridden setPrimaryKey, so rowId becomes both the base-class key and the
     * parent rowid.
     */
    public ReposAmActionParamDataAccessObject(DataObjectType type,String rowId) {
        this(type);
        setPrimaryKey(rowId);
    }

    /**
     * Externalizable needs this public no-argument constructor to recreate instances before
     * readExternal runs.
     */
    public ReposAmActionParamDataAccessObject() {
        this(DataObjectType.AM_ACTION_PARAM);
    }

    public ReposAmActionParamDataAccessObject(String rowId) {
        this(DataObjectType.AM_ACTION_PARAM, rowId);
    }

    // Method to override the notion of equality when this type of data object is stored in an iterator.
    public boolean equals(Object obj){
        // Objects that both have keys compare by getFullPrimaryKey, so the same parent rowid and
        // parameter name are equal even when other columns differ; if either key is null, only the
        // same instance is equal.
        if(obj instanceof ReposAmActionParamDataAccessObject) {
            ReposAmActionParamDataAccessObject dataObject = (ReposAmActionParamDataAccessObject)obj;
            if(dataObject.getPrimaryKey() != null && getPrimaryKey() != null){
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            return dataObject == this;
        }
        else
            return false;       
    }

    public void setToInitialValues() {
        if (mRowidParent == null) mRowidParent = null;      
        if (mName == null) mName = null;      
        if (mCreateDate == null) mCreateDate = null;      
        if (mCreator == null) mCreator = null;      
        if (mLastUpdateDate == null) mLastUpdateDate = null;      
        if (mUpdatedBy == null) mUpdatedBy = null;      
        if (mDescription == null) mDescription = null;      
        if (mValue == null) mValue = null;      
    }

    /**
     * Drops the constructor's CMX default, so an object declared existing does not carry a creator
     * that was never read from the row.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }
      
    /**
     * Joins the base key and mName with no separator: key AB12 with name timeout gives
     * AB12timeout, and a null name appends the text null through string concatenation.
     */
    public String getFullPrimaryKey() {
        // Concatenate the PK and the parameter name.
        String fullPrimaryKey = getPrimaryKey();
        fullPrimaryKey += mName;
        return fullPrimaryKey;
    }

    public Element toXml(Document targetDocument) {
    // We need to write this routine.
        return null;
    }

    /**
     * Under the DOM getAttribute contract a missing attribute reads as an empty string, so each
     * column turns empty into null, except CREATOR, which falls back to CMX as in the constructor.
     */
    public void fromXml(Element xmlElement) {
        String columnData = null;
        // ROWID_ACTION
        columnData = xmlElement.getAttribute(ROWID_ACTION);
        if(columnData.length() > 0) {
            mRowidParent = columnData;
        }
        else {
            mRowidParent = null;
        }        
        // PARAM_NAME
        columnData = xmlElement.getAttribute(PARAM_NAME);
        if(columnData.length() > 0) {
            mName = columnData;
        }
        else {
            mName = null;
        }        
        // CREATE_DATE
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if(columnData.length() > 0) {
            mCreateDate = null;   //  TODO Deal with date Format.
        }
        else {
            mCreateDate = null;
        }        
        // CREATOR
        columnData = xmlElement.getAttribute(CREATOR);
        if(columnData.length() > 0) {
            mCreator = columnData;
        }
        else {
            mCreator = "CMX";
        }        
        // LAST_UPDATE_DATE
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if(columnData.length() > 0) {
            mLastUpdateDate = null;   //  TODO Deal with date Format.
        }
        else {
            mLastUpdateDate = null;
        }        
        // UPDATED_BY
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if(columnData.length() > 0) {
            mUpdatedBy = columnData;
        }
        else {
            mUpdatedBy = null;
        }        
        // PARAM_DESC
        columnData = xmlElement.getAttribute(PARAM_DESC);
        if(columnData.length() > 0) {
            mDescription = columnData;
        }
        else {
            mDescription = null;
        }        
        // PARAM_VALUE
        columnData = xmlElement.getAttribute(PARAM_VALUE);
        if(columnData.length() > 0) {
            mValue = columnData;
        }
        else {
            mValue = null;
        }                       
        // If ROWID_ACTION is empty, mRowidParent is null here and so is the primary key.
        super.setPrimaryKey(this.mRowidParent);
        markAsExisting();   // Mark this data object as existing already.
    }

    /**
     * Acts on the status left by the setters and loaders: an existing object returns at once, a
     * null object throws, and new, deleted and changed objects each run one statement. A
     * DataAccessException raised for a zero row count passes out unchanged, while any SQLException
     * is wrapped with the SQL text built so far; the statement is closed in every case.
     */
    public void commit( ConnectionData connectionData, Connection connection )
        throws SQLException,
               DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        
        // Just return if this record is existing and hasn't changed.  No need to change it.
        if(getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if(getDataStatus().equals(DataStatus.NULL)) {
            throw(new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(),log));
        }
        
        // If this is a new row, we need to get the rowid for this new row.
        if(getDataStatus().equals(DataStatus.NEW)){
            // A new object without a parent rowid gets one from generateNewRowId, stored through
            // setPrimaryKey so that mRowidParent is filled before the insert lists its columns.
            if(  mRowidParent == null
                 || (keyType == 1 && mRowidParent.toString().equals("")) ) {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }
        
        Statement statement = null;
        String query = null;
        try {
            // Update the audit column - LAST_UPDATE_DATE
            mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
            if(getDataStatus().equals(DataStatus.NEW)) {
                // Both audit user columns take the modifying user on insert; commit never writes
                // CREATE_DATE.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_AM_ACTION_PARAM);
                int columnIndex = 1;
                // Empty strings become null first, so they are left out of the column list below
                // rather than inserted as empty text.
                if (mRowidParent !=  null && mRowidParent.equals(""))
                    mRowidParent = null;
                if (mName !=  null && mName.equals(""))
                    mName = null;
                if (mCreator !=  null && mCreator.equals(""))
                    mCreator = null;
                if (mUpdatedBy !=  null && mUpdatedBy.equals(""))
                    mUpdatedBy = null;
                if (mDescription !=  null && mDescription.equals(""))
                    mDescription = null;
                if (mValue !=  null && mValue.equals(""))
                    mValue = null;
                // Only non-null fields become columns, and the binding below repeats the same
                // checks in the same order so each placeholder gets its value. With no description
                // and no value, for example, five columns are listed and five parameters bound.
                if (mRowidParent !=  null)
                    insertStatement.addToColumnList(ROWID_ACTION);
                if (mName !=  null)
                    insertStatement.addToColumnList(PARAM_NAME);
                if (mCreator !=  null)
                    insertStatement.addToColumnList(CREATOR);
                if (mLastUpdateDate !=  null)
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                if (mUpdatedBy !=  null)
                    insertStatement.addToColumnList(UPDATED_BY);
                if (mDescription !=  null)
                    insertStatement.addToColumnList(PARAM_DESC);
                if (mValue !=  null)
                    insertStatement.addToColumnList(PARAM_VALUE);

                // query keeps the SQL text so the SQLException handler below can report it.
                PreparedStatement ps = insertStatement.getPreparedStatement( connection );
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;
                columnIndex = 1;

                logObjectValues();
                if (mRowidParent !=  null)
                    ps.setString(columnIndex++,mRowidParent);
                if (mName !=  null)
                    ps.setString(columnIndex++,mName);
                if (mCreator !=  null)
                    ps.setString(columnIndex++,mCreator);
                if (mLastUpdateDate !=  null)
                    ps.setTimestamp(columnIndex++,mLastUpdateDate);
                if (mUpdatedBy !=  null)
                    ps.setString(columnIndex++,mUpdatedBy);
                if (mDescription !=  null)
                    ps.setString(columnIndex++,mDescription);
                if (mValue !=  null)
                    ps.setString(columnIndex++,mValue);

                int rowCount = ps.executeUpdate();
                if ( rowCount <= 0 )
                {
                    // Insert failed.
                    throw(new DataAccessException("dataObject insert failed: count = " + rowCount,log));
                }    
                // After a successful insert the base key is reset to the parent rowid and the
                // remembered old key is dropped, so a later update searches by the key just
                // inserted.
                super.setPrimaryKey(this.mRowidParent.toString());
                mOldKeySaved = false;
                markAsExisting();
            }
            else if(getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_AM_ACTION_PARAM);
                // Deletes by the current key, not the remembered old one; as in the update below,
                // the rowid is passed through padString with 14.
                StringBuffer whereClause = new StringBuffer(ROWID_ACTION + " = ?");
                whereClause.append(" AND " + PARAM_NAME + " = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                
                PreparedStatement ps = deleteStatement.getPreparedStatement( connection );
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;                
                
                logObjectValues();
                ps.setString(columnIndex++, padString(mRowidParent,14));
                ps.setString(columnIndex++, mName);

                int rowCount = ps.executeUpdate();
                if ( rowCount <= 0 )
                {
                    // Delete failed; only logged.
                    log.error("dataObject delete failed: count = " + rowCount);
                }   
                // With the status now null, a second commit throws instead of deleting again.
                markAsNull();                
            }
            else if(getDataStatus().equals(DataStatus.CHANGED)) {
                // Same empty-to-null step as on insert, so empty text never reaches the SET list.
                if (mRowidParent !=  null && mRowidParent.equals(""))
                    mRowidParent = null;
                if (mName !=  null && mName.equals(""))
                    mName = null;
                if (mCreator !=  null && mCreator.equals(""))
                    mCreator = null;
                if (mUpdatedBy !=  null && mUpdatedBy.equals(""))
                    mUpdatedBy = null;
                if (mDescription !=  null && mDescription.equals(""))
                    mDescription = null;
                if (mValue !=  null && mValue.equals(""))
                    mValue = null;
                mCreator = null; //Changes to a record should not override CREATOR
                // With mCreator just cleared, CREATOR is left out of the SET list, and getCreator
                // returns null after this update until the row is loaded again.
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_AM_ACTION_PARAM);			 				
                // Here is the where clause.
                StringBuffer whereClause = new StringBuffer(ROWID_ACTION + " = ?");
                whereClause.append(" AND " + PARAM_NAME + " = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());				
                // Add column names and parameters to the update statement.
                if (mRowidParent !=  null)
                    updateStatement.addColumn(ROWID_ACTION);
                if (mName !=  null)
                    updateStatement.addColumn(PARAM_NAME);
                if (mCreator !=  null)
                    updateStatement.addColumn(CREATOR);
                // Always true here, because mLastUpdateDate was set at the start of the try block.
                if (mLastUpdateDate !=  null)
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy !=  null)
                    updateStatement.addColumn(UPDATED_BY);
                // PARAM_DESC is added on both branches, so a null description clears the column;
                // the setNull binding below keeps the count matched.
                if (mDescription !=  null)
                    updateStatement.addColumn(PARAM_DESC);
            else
                updateStatement.addColumn(PARAM_DESC);
                // PARAM_VALUE is always in the SET list, so a null value clears the column.
                // The setNull branch below keeps the placeholder count aligned.
                if (mValue !=  null)
                    updateStatement.addColumn(PARAM_VALUE);
            else
                updateStatement.addColumn(PARAM_VALUE);
                // For example, with both key fields and the modifying user set, SET binds
                // ROWID_ACTION, PARAM_NAME, LAST_UPDATE_DATE, UPDATED_BY, PARAM_DESC and
                // PARAM_VALUE as parameters one to six, and the two WHERE values become seven and
                // eight. Because SET carries the new key and WHERE the old one, a rename moves the
                // stored row.
                PreparedStatement ps = updateStatement.getPreparedStatement( connection );
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                logObjectValues();
                if (mRowidParent !=  null)
                    ps.setString(columnIndex++,mRowidParent);
                if (mName !=  null)
                    ps.setString(columnIndex++,mName);
                if (mCreator !=  null)
                    ps.setString(columnIndex++,mCreator);
                if (mLastUpdateDate !=  null)
                    ps.setTimestamp(columnIndex++,mLastUpdateDate);
                if (mUpdatedBy !=  null)
                    ps.setString(columnIndex++,mUpdatedBy);
                if (mDescription !=  null)
                    ps.setString(columnIndex++,mDescription);
            else
                    ps.setNull(columnIndex++,java.sql.Types.VARCHAR);
                if (mValue !=  null)
                    ps.setString(columnIndex++,mValue);
            else
                    ps.setNull(columnIndex++,java.sql.Types.VARCHAR);
                // The WHERE parameters come after all SET parameters, using the padded rowid and
                // the name the row had before a key setter changed them, so a renamed parameter
                // finds its stored row.
                ps.setString(columnIndex++, padString(mOldKeySaved ? mOldRowidParent : mRowidParent,14));
                ps.setString(columnIndex++, mOldKeySaved ? mOldName : mName);
                int rowCount = ps.executeUpdate();
                if ( rowCount <= 0 )
                {
                    // Update failed.
                    throw(new DataAccessException("dataObject update failed: count = " + rowCount,log));
                }
                // Clearing the flag lets the next key change record the key just written as the
                // old one.
                mOldKeySaved = false;
                markAsExisting();
            }
        } catch (SQLException e) {
            // query is still null if preparing the statement failed before it was assigned.
            throw(new DataAccessException("SIP-05001",null,query,e));
        } finally {
            try {
                // Close the statement whether or not the commit was successful.
                if(statement != null ) {
                    statement.close();
                }
            } catch(SQLException e) {
                log.warn("Failure when trying to close statement during commit",e);
            }
        }
    }

    /**
     * Reads all eight columns by name, as the director's SELECT * supplies them. Each wasNull
     * check clears its field, and then empty strings become null as in commit. The loaded rowid
     * becomes both the base key and the parent rowid.
     */
    public void populate(ResultSet data)
        throws SQLException,
               DataAccessException 
    {
        mRowidParent = data.getString(ROWID_ACTION).trim();
        if(data.wasNull()) {
            mRowidParent = null;
        }
        mName = data.getString(PARAM_NAME);
        if(data.wasNull()) {
            mName = null;
        }
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if(data.wasNull()) {
            mCreateDate = null;
        }
        mCreator = data.getString(CREATOR);
        if(data.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if(data.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString(UPDATED_BY);
        if(data.wasNull()) {
            mUpdatedBy = null;
        }
        mDescription = data.getString(PARAM_DESC);
        if(data.wasNull()) {
            mDescription = null;
        }
        mValue = data.getString(PARAM_VALUE);
        if(data.wasNull()) {
            mValue = null;
        }
        if (mRowidParent !=  null && mRowidParent.equals(""))
            mRowidParent = null;
        if (mName !=  null && mName.equals(""))
            mName = null;
        if (mCreator !=  null && mCreator.equals(""))
            mCreator = null;
        if (mUpdatedBy !=  null && mUpdatedBy.equals(""))
            mUpdatedBy = null;
        if (mDescription !=  null && mDescription.equals(""))
            mDescription = null;
        if (mValue !=  null && mValue.equals(""))
            mValue = null;
        setPrimaryKey(this.mRowidParent.toString());   // Set the primary key, which also sets the parent rowid.
        markAsExisting();               // Mark this data object as existing already.
        // Resetting the old status and the saved-key flag starts a fresh change cycle, so the next
        // update finds the row by the key just loaded.
        clearOldStatus();
        mOldKeySaved = false;
    }

    private byte[] byteArray(Blob blob) throws SQLException{
        if(blob == null){
            return null;
        }
        return blob.getBytes(1,(int)blob.length());
    }

    /**
     * Every key assignment through this override also sets mRowidParent, keeping the two equal;
     * setRowidParent does the same from the other side.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        mRowidParent = primaryKey;
    }

    /**
     * Captures the key only on the first key change after the last insert, update or populate. For
     * name changes a, then b, then c, the remembered name stays a, so the update's WHERE still
     * matches the stored row.
     */
    private void saveOldKey() {
        if(!mOldKeySaved) {
            mOldRowidParent = mRowidParent;
            mOldName = mName;
            mOldKeySaved = true;
        }
    }

    /* Externalizable stuff */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The field order here must match readExternal exactly. The old-key fields are not
        // written, so a deserialized object updates by its current key.
        super.writeExternal(out);
        out.writeObject(mRowidParent);
        out.writeObject(mName);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mDescription);
        out.writeObject(mValue);
    }
    
    /**
     * Reads the fields back in the order writeExternal wrote them, after the base class reads its
     * own state.
     */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
        super.readExternal(in);
        mRowidParent = (String)in.readObject();
        mName = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mDescription = (String)in.readObject();
        mValue = (String)in.readObject();
    }
    
    public String getRowidParent() {
        return mRowidParent;
    }

    public void setRowidParent(String value) {
        // The reference check covers both values being null; otherwise a null or unequal value
        // counts as a change, so setting the same text again does not mark the object changed.
        if(value != mRowidParent && (value == null  || !value.equals(mRowidParent) )) {
            saveOldKey();
            mRowidParent = value;
            markAsChanged();
            // String.valueOf gives the base key the text null when value is null, while
            // mRowidParent itself stays null.
            super.setPrimaryKey(String.valueOf(value));
        }
    }
    
    public String getName() {
        return mName;
    }

    /**
     * The name is part of the key, so the old key is saved before it changes; the base key is left
     * alone because getFullPrimaryKey reads mName directly.
     */
    public void setName(String value) {
        if(value != mName && (value == null  || !value.equals(mName) )) {
            saveOldKey();
            mName = value;
            markAsChanged();
        }
    }
    
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * A creator set here is replaced by the modifying user on insert and left out of the SET list
     * on update.
     */
    public void setCreator(String value) {
        if(value != mCreator && (value == null  || !value.equals(mCreator) )) {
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

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String value) {
        if(value != mDescription && (value == null  || !value.equals(mDescription) )) {
            mDescription = value;
            markAsChanged();
        }
    }
    
    public String getValue() {
        return mValue;
    }

    /**
     * Uses the same change test as the other setters. Setting null clears PARAM_VALUE on the next
     * update, because that column is always in the SET list.
     */
    public void setValue(String value) {
        if(value != mValue && (value == null  || !value.equals(mValue) )) {
            mValue = value;
            markAsChanged();
        }
    }
    

    // Utility method to print object values to the log.
    private void logObjectValues() {
        // Built only when debug logging is on, and it lists every column except CREATE_DATE, for
        // example C_REPOS_AM_ACTION_PARAM[ ROWID_ACTION=null PARAM_NAME=timeout ... ].
        if(log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_AM_ACTION_PARAM);
            sb.append("[ ");
            sb.append(ROWID_ACTION);
            sb.append("=");
            if(mRowidParent == null) {
                sb.append("null");
            }
            else {
                sb.append(mRowidParent.toString());
            }
            sb.append(' ');
            sb.append(PARAM_NAME);
            sb.append("=");
            if(mName == null) {
                sb.append("null");
            }
            else {
                sb.append(mName.toString());
            }
            sb.append(' ');
            sb.append(CREATOR);
            sb.append("=");
            if(mCreator == null) {
                sb.append("null");
            }
            else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append("=");
            if(mLastUpdateDate == null) {
                sb.append("null");
            }
            else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append("=");
            if(mUpdatedBy == null) {
                sb.append("null");
            }
            else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append(PARAM_DESC);
            sb.append("=");
            if(mDescription == null) {
                sb.append("null");
            }
            else {
                sb.append(mDescription.toString());
            }
            sb.append(' ');
            sb.append(PARAM_VALUE);
            sb.append("=");
            if(mValue == null) {
                sb.append("null");
            }
            else {
                sb.append(mValue.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
