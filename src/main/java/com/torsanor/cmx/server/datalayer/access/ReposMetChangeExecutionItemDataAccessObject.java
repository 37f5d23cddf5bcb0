/*
 * Maps one row of table C_REPOS_MET_CHANGE_EXEC_ITEM onto a mutable object with ten nullable
 * fields. The fields are loaded from a JDBC result set by populate, or partly from an XML element
 * by fromXml, and written back by commit. Each setter compares the new value with the current one
 * and calls markAsChanged only on a real change. commit then picks insert, update, delete or
 * nothing from the inherited data status and afterwards moves the status to existing or null. The
 * row id is kept both in mRowId and in the superclass key, and writeExternal and readExternal
 * stream the fields in one fixed order.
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
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An item within a change execution.
 * <p>This class contains the table DataAccessObject for table: C_REPOS_MET_CHANGE_EXEC_ITEM</p>
 * <p><b>Primary Key columns :</b> ROWID_MET_CHANGE_EXEC_ITEM</p>
 */
public class ReposMetChangeExecutionItemDataAccessObject 
        extends DataAccessObject 
            implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMetChangeExecutionItemDataObject
         {

    /**
     * One logger shared by every instance; commit and logObjectValues write their trace at debug
     * level, and close failures go out at warn.
     */
    private static Logger log = Logger.getLogger( ReposMetChangeExecutionItemDataAccessObject.class );      
    
    /**
     * Each field maps to one column, and null means "no value": commit leaves a null field out of
     * the insert column list and out of the update SET list. mRowId always mirrors the superclass
     * primary key.
     */
    private String mRowId = null;
    private String mRowidChange = null;
    /**
     * Boxed so that an absent value (null) stays distinct from a stored 0; populate uses wasNull
     * to make that distinction.
     */
    private Integer mSeq = null;
    /**
     * The only field that does not start out null, because the constructor stamps it with the
     * current time.
     */
    private java.sql.Timestamp mCreateDate = null;
    private String mCreator = null;
    private Integer mDuration = null;
    /**
     * Stored in SUSUCCESS_IND as the integer 1 or 0, and read back as true for any non-zero value.
     */
    private Boolean mSuccess = null;
    private String mChangeType = null;
    private String mChangeDescription = null;
    /**
     * Bound through a character stream on insert and update, but read with a plain getString in
     * populate.
     */
    private String mChangeXml = null;
            
    /**
     * Column names serve as SQL column identifiers, as ResultSet column labels in populate and as
     * attribute names in fromXml, so renaming one affects all three.
     */
    public static final String ROWID_MET_CHANGE_EXEC_ITEM = "ROWID_MET_CHANGE_EXEC_ITEM";
    public static final String ROWID_MET_CHANGE_EXEC = "ROWID_MET_CHANGE_EXEC";
    public static final String SEQ = "SEQ";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String DURATION_SECONDS = "DURATION_SECONDS";
    public static final String SUCCESS_IND = "SUCCESS_IND";
    public static final String CHANGE_TYPE_STR = "CHANGE_TYPE_STR";
    public static final String CHANGE_DESCRIPTION = "CHANGE_DESCRIPTION";
    public static final String CHANGE_XML = "CHANGE_XML";
    
    /**
     * Table targeted by every insert, update and delete that commit builds.
     */
    public static final String C_REPOS_MET_CHANGE_EXEC_ITEM = "C_REPOS_MET_CHANGE_EXEC_ITEM";
    
    
    /** Constructs new ReposMetChangeExecutionItem with new key.
     */
    public ReposMetChangeExecutionItemDataAccessObject(DataObjectType type) 
    {
        // The type is handed to the superclass; the field resets that follow give every
        // constructor the same starting state.
        super( type );
        mRowId = null;
        mRowidChange = null;
        mSeq = null;
        // Stamps creation time at construction, so a new row gets a CREATE_DATE even when the
        // caller never sets one.
        mCreateDate = new java.sql.Timestamp( new java.util.Date().getTime() );
        mCreator = null;
        mDuration = null;
        mSuccess = null;
        mChangeType = null;
        mChangeDescription = null;
        mChangeXml = null;
    }
    
    /** Constructs new ReposMetChangeExecutionItem with primary key.
     * @param rowId The rowId.
     */
    public ReposMetChangeExecutionItemDataAccessObject(DataObjectType type, String rowId) 
    {
        // Delegates first so the defaults are in place, then stores the key through setPrimaryKey,
        // which fills both mRowId and the superclass key.
        this(type);
        setPrimaryKey( rowId );
    }
    
   /** Constructs new ReposMetChangeExecutionItem with new key.
     */
    public ReposMetChangeExecutionItemDataAccessObject() 
    {
        // No-argument form, which uses the MET_CHANGE_EXECUTION_ITEM type and no key.
        this(DataObjectType.MET_CHANGE_EXECUTION_ITEM);
    }
    
    /** Constructs new ReposMetChangeExecutionItem with primary key.
     * @param rowId The rowId.
     */
    public ReposMetChangeExecutionItemDataAccessObject(String rowId) 
    {
        this(DataObjectType.MET_CHANGE_EXECUTION_ITEM, rowId);
    }
    
     /** Two data objects are equal when both have primary keys and their full primary keys match;
      * otherwise only the same instance is equal.
      * @param obj The object to compare with.
      * @return True if the objects are equal.
      */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null and for any other class, so both of those cases return
        // false.
        if (obj instanceof ReposMetChangeExecutionItemDataAccessObject) {
            ReposMetChangeExecutionItemDataAccessObject dataObject = (ReposMetChangeExecutionItemDataAccessObject)obj;
            // Key comparison is used only when both sides have a key; two new objects whose keys
            // are still null fall back to identity, so they are never equal to each other.
            if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
                // The full key is just the single row id here, so two loads of the same row
                // compare equal even as separate instances.
                return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
            }
            else {
                return (dataObject == this);
            }
        }
        else {
            return false;
        }
    }     
    
    
    /** Sets all unset data to initial values
     */
    @Override
    public void setToInitialValues() 
    {
                    // Only null fields are touched, so values that were already set survive. Only
                    // mSeq and mDuration get a non-null default (0); the other branches assign
                    // null to a field that is already null.
                    if ( mRowId == null) {
                mRowId = null;
            }
                            if ( mRowidChange == null) {
                mRowidChange = null;
            }
                            if ( mSeq == null) {
                // After this call an unset SEQ reads as 0, so a later insert includes the SEQ
                // column with value 0 instead of omitting it.
                mSeq = Integer.valueOf(0);
            }
                            if ( mCreateDate == null) {
                mCreateDate = null;
            }
                            if ( mCreator == null) {
                mCreator = null;
            }
                            if ( mDuration == null) {
                mDuration = Integer.valueOf(0);
            }
                            if ( mSuccess == null) {
                mSuccess = null;
            }
                            if ( mChangeType == null) {
                mChangeType = null;
            }
                            if ( mChangeDescription == null) {
                mChangeDescription = null;
            }
                            if ( mChangeXml == null) {
                mChangeXml = null;
            }
                                    }
    
     
    /**
     * Obtains the full primary key (can be used for comparison with another data object).
     * @return The full primary key.
     */
    @Override
    public String getFullPrimaryKey() {
        // The table has a single key column, so the full key is the same string as the primary
        // key.
        String fullPrimaryKey = getPrimaryKey();
        return( fullPrimaryKey );
    }
    
    /** Serializes to xml
     * @param targetDocument The document to serialize to.
     * @return The element representing this node.
     */
    @Override
    public Element toXml(Document targetDocument) 
    {
        return( null );
    }
    
    /** Parse data from xml element
     * @param xmlElement The xml element.
     */    
    @Override
    public void fromXml(Element xmlElement)
    {
        
        // Only the text columns are taken from the xml; numeric, date and CLOB attributes are not parsed

        String columnData = xmlElement.getAttribute(ROWID_MET_CHANGE_EXEC_ITEM);
        // DOM getAttribute returns an empty string for a missing attribute, so a missing attribute
        // and an empty one both leave the field null.
        if (columnData.length() > 0) {
            mRowId = columnData;
        }
        else {
            mRowId = null;
        }
        
        // The ROWID_MET_CHANGE_EXEC attribute is taken as text, with the same empty-to-null rule.
        columnData = xmlElement.getAttribute(ROWID_MET_CHANGE_EXEC);
        if (columnData.length() > 0) {
            mRowidChange = columnData;
        }
        else {
            mRowidChange = null;
        }
        
        columnData = xmlElement.getAttribute(SEQ);
        if (columnData.length() > 0) {

            mSeq = null;

        }
        else {
            mSeq = null;
        }
        
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {

            mCreateDate = null;

        }
        else {
            // When the attribute is missing, the create date is stamped with the current time, as
            // in the constructor.
            mCreateDate = new java.sql.Timestamp( new java.util.Date().getTime() );
        }
        
        // Text columns are copied verbatim, with no trimming, unlike the key in populate.
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        }
        else {
            mCreator = null;
        }
        
        columnData = xmlElement.getAttribute(DURATION_SECONDS);
        if (columnData.length() > 0) {

            mDuration = null;

        }
        else {
            mDuration = null;
        }
        
        columnData = xmlElement.getAttribute(SUCCESS_IND);
        if (columnData.length() > 0) {

            mSuccess = null;

        }
        else {
            mSuccess = null;
        }
        
        columnData = xmlElement.getAttribute(CHANGE_TYPE_STR);
        if (columnData.length() > 0) {
            mChangeType = columnData;
        }
        else {
            mChangeType = null;
        }
        
        columnData = xmlElement.getAttribute(CHANGE_DESCRIPTION);
        if (columnData.length() > 0) {
            mChangeDescription = columnData;
        }
        else {
            mChangeDescription = null;
        }
        
        columnData = xmlElement.getAttribute(CHANGE_XML);
        if (columnData.length() > 0) {

            mChangeXml = null;

        }
        else {
            mChangeXml = null;
        }
        
         
        // The element must carry a non-empty ROWID_MET_CHANGE_EXEC_ITEM attribute, because mRowId
        // is dereferenced here. The object is then marked existing, so a commit right after
        // fromXml does nothing until a setter changes a field.
        super.setPrimaryKey(mRowId.toString());       
        markAsExisting();          
    }
    
    /** Performs a commit (insert, update or delete) for this data object if required. 
     *  This method also manages the state of the data object (ie it will remove it if required).
     * @param connectionData The connection data we want to commit to.
     * @param connection The connection to commit with.
     * @throws java.sql.SQLException A SQL problem occurred.
     * @throws DataAccessException An application problem occurred.
     */
    @Override
    public void commit(ConnectionData connectionData,java.sql.Connection connection) 
        throws 
            java.sql.SQLException, 
            DataAccessException
    {
        
        // Logs the status before deciding anything, so each debug trace shows which branch the
        // commit took.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );
        
        // EXISTING means that nothing has changed since the last load or commit, so no SQL is
        // issued.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            
            //
            // No need to commit anything
            //
            
            log.debug("Hasn't changed, so doesn't need committing.");
            return;           
        }
        
        else if (getDataStatus().equals(DataStatus.NULL)) {
        
            // NULL status is refused outright. For example, after a successful delete the object
            // is marked null, so committing it a second time throws here.
            throw new DataAccessException
                    (
                    "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(),log
                    );
        }
        else {
        
        
            //
            // Force the generation of a new unique id if required
            //

            if (getDataStatus().equals(DataStatus.NEW)) {
                // A key is generated only for a NEW object whose key is null, or whose key is
                // empty when keyType is 1. Going through setPrimaryKey puts the generated key into
                // mRowId, so the insert below includes the key column.
                if ((mRowId == null) || (keyType == 1 && mRowId.toString().equals(""))) {

                   setPrimaryKey( generateNewRowId( connectionData,connection ) );
                }            
            }
         
            // Declared outside the try so the finally block can close whichever statement was
            // prepared. query is kept for the error message.
            java.sql.Statement statement = null;
            String query = null;
            try {
            if (getDataStatus().equals(DataStatus.NEW)) {

                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_MET_CHANGE_EXEC_ITEM);
                
                // Blank strings become null before the column list is built, so they are left out
                // of the insert rather than stored as empty text. Only the String fields get this
                // treatment; CHANGE_XML is not checked.
                if ((mRowId != null) && (mRowId.equals(""))) {
                    mRowId = null;
                }
                                if ((mRowidChange != null) && (mRowidChange.equals(""))) {
                    mRowidChange = null;
                }
                                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }
                                if ((mChangeType != null) && (mChangeType.equals(""))) {
                    mChangeType = null;
                }
                                if ((mChangeDescription != null) && (mChangeDescription.equals(""))) {
                    mChangeDescription = null;
                }
                                                                                
                
                
                // The column list here and the bindings below must test the same fields in the
                // same order, because each value is bound by position. For example, with only
                // mRowId, mSeq and mCreateDate set, the columns are ROWID_MET_CHANGE_EXEC_ITEM,
                // SEQ and CREATE_DATE, and their values bind at indexes 1, 2 and 3.
                if ( mRowId != null) insertStatement.addToColumnList(ROWID_MET_CHANGE_EXEC_ITEM);
                
                                if ( mRowidChange != null) insertStatement.addToColumnList(ROWID_MET_CHANGE_EXEC);
                
                                if ( mSeq != null) insertStatement.addToColumnList(SEQ);
                
                                if ( mCreateDate != null) insertStatement.addToColumnList(CREATE_DATE);
                
                                if ( mCreator != null) insertStatement.addToColumnList(CREATOR);
                
                                if ( mDuration != null) insertStatement.addToColumnList(DURATION_SECONDS);
                
                                if ( mSuccess != null) insertStatement.addToColumnList(SUCCESS_IND);
                
                                if ( mChangeType != null) insertStatement.addToColumnList(CHANGE_TYPE_STR);
                
                                if ( mChangeDescription != null) insertStatement.addToColumnList(CHANGE_DESCRIPTION);
                
                                if ( mChangeXml != null) insertStatement.addToColumnList(CHANGE_XML);
                
                
                // The builder produces the prepared statement from the columns collected above, so
                // the number of placeholders equals the number of non-null fields.
                java.sql.PreparedStatement ps = insertStatement.getPreparedStatement( connection );

                // The SQL text is captured so that a later SQLException can be reported with the
                // query that failed.
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;

                int columnIndex = 1; // Prepared Statements index from 1

                // Dumps every field value at debug level before execution, which shows exactly
                // what is about to be bound.
                logObjectValues();                    
                
                if ( mRowId != null) {                    ps.setString(columnIndex++, mRowId);
                }
   
                
                                if ( mRowidChange != null) {                    ps.setString(columnIndex++, mRowidChange);
                }
   
                
                                // Each bind advances columnIndex only when its field is non-null,
                                // matching the skipped entries in the column list.
                                if ( mSeq != null) {                    ps.setInt(columnIndex++, mSeq.intValue());
                }
   
                
                                if ( mCreateDate != null) {                    ps.setTimestamp(columnIndex++, mCreateDate);
                }
   
                
                                if ( mCreator != null) {                    ps.setString(columnIndex++, mCreator);
                }
   
                
                                if ( mDuration != null) {                    ps.setInt(columnIndex++, mDuration.intValue());
                }
   
                
                                // Written as an int, so true is stored as 1 and false as 0.
                                if ( mSuccess != null) {                    ps.setInt(columnIndex++, mSuccess.booleanValue() ? 1 : 0 );
                }
   
                
                                if ( mChangeType != null) {                    ps.setString(columnIndex++, mChangeType);
                }
   
                
                                if ( mChangeDescription != null) {                    ps.setString(columnIndex++, mChangeDescription);
                }
   
                
                                // Streamed as characters, with the length given as the string's
                                // char count.
                                if ( mChangeXml != null) {                    ps.setCharacterStream(columnIndex++, new java.io.StringReader(mChangeXml), mChangeXml.length()); 
 
                }
   
                
                
                // executeUpdate returns the number of rows inserted; anything above zero counts as
                // success.
                int rowCount = ps.executeUpdate();

                // On success the key is pushed to the superclass and the object becomes EXISTING,
                // so a repeated commit is a no-op.
                if (rowCount > 0) {
                    //
                    // Okay - its inserted
                    //
                    
                    // Mark the object as existing in the database
                    super.setPrimaryKey(mRowId.toString());      
                    markAsExisting();
                    
                    return;
                }
                else {
                    // When no row is inserted an exception is thrown, and no status change is made
                    // here.
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount,log);
                }
                
            }
            else if (getDataStatus().equals(DataStatus.DELETED)) {

                //
                // Must be deleted
                //

                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                // The delete targets one row, matched on the key column through a single
                // placeholder.
                deleteStatement.setTableToDeleteFrom(C_REPOS_MET_CHANGE_EXEC_ITEM);
                
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_MET_CHANGE_EXEC_ITEM).append(" = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                java.sql.PreparedStatement ps =  deleteStatement.getPreparedStatement( connection );
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                
                
                int columnIndex = 1; // Prepared Statements index from 1
                
                logObjectValues();
                
                // The key goes through padString with width 14 before binding, the same treatment
                // the update's WHERE value gets.
                ps.setString(columnIndex++,padString(mRowId,14));
                
                int rowCount = ps.executeUpdate();
                // A delete that matches no row is only logged as an error and does not throw, so
                // deleting a row that is already gone still completes.
                if (rowCount > 0 ) {
                    //
                    // Okay - its deleted
                    //
                }
                else {
                    log.error("dataObject delete failed: count = " + rowCount );

                }

                // After a delete the object is marked null whatever the row count, so any further
                // commit of it throws the "no valid data" exception.
                markAsNull();
                return;
                
            }
            else if (getDataStatus().equals(DataStatus.CHANGED)) {

                //
                // An update is needed
                //

                // blank strings are stored as null

                if ((mRowId != null) && (mRowId.equals(""))) {
                    mRowId = null;
                }
                                if ((mRowidChange != null) && (mRowidChange.equals(""))) {
                    mRowidChange = null;
                }
                                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }
                                if ((mChangeType != null) && (mChangeType.equals(""))) {
                    mChangeType = null;
                }
                                if ((mChangeDescription != null) && (mChangeDescription.equals(""))) {
                    mChangeDescription = null;
                }
                                                                            
                
                
                
                // The update sets only non-null fields, so a field set to null is left untouched
                // in the row rather than cleared.
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();              

                
                updateStatement.setTableToUpdate(C_REPOS_MET_CHANGE_EXEC_ITEM);
                
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_MET_CHANGE_EXEC_ITEM).append(" = ?");
                // The WHERE clause is fixed to the key column; its value is bound last, after all
                // the SET values.
                updateStatement.getWhereClause().setClause(whereClause.toString());
                
                                // The key column itself is included in the SET list whenever
                                // mRowId is non-null, so its value is bound twice: once in SET and
                                // once in WHERE.
                                if ( mRowId != null) updateStatement.addColumn(ROWID_MET_CHANGE_EXEC_ITEM);
                
                                if ( mRowidChange != null) updateStatement.addColumn(ROWID_MET_CHANGE_EXEC);
                
                                if ( mSeq != null) updateStatement.addColumn(SEQ);
                
                                if ( mCreateDate != null) updateStatement.addColumn(CREATE_DATE);
                
                                if ( mCreator != null) updateStatement.addColumn(CREATOR);
                
                                if ( mDuration != null) updateStatement.addColumn(DURATION_SECONDS);
                
                                if ( mSuccess != null) updateStatement.addColumn(SUCCESS_IND);
                
                                if ( mChangeType != null) updateStatement.addColumn(CHANGE_TYPE_STR);
                
                                if ( mChangeDescription != null) updateStatement.addColumn(CHANGE_DESCRIPTION);
                
                                if ( mChangeXml != null) updateStatement.addColumn(CHANGE_XML);
                
                
                java.sql.PreparedStatement ps = updateStatement.getPreparedStatement( connection );
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;

                // The binding order must match the addColumn order above, because placeholders are
                // filled by position.
                int columnIndex = 1; // Prepared Statements index from 1
                
                logObjectValues();
                
                if ( mRowId != null) {                    ps.setString(columnIndex++, mRowId);
                }
   
                
                                if ( mRowidChange != null) {                    ps.setString(columnIndex++, mRowidChange);
                }
   
                
                                if ( mSeq != null) {                    ps.setInt(columnIndex++, mSeq.intValue());
                }
   
                
                                if ( mCreateDate != null) {                    ps.setTimestamp(columnIndex++, mCreateDate);
                }
   
                
                                if ( mCreator != null) {                    ps.setString(columnIndex++, mCreator);
                }
   
                
                                if ( mDuration != null) {                    ps.setInt(columnIndex++, mDuration.intValue());
                }
   
                
                                if ( mSuccess != null) {                    ps.setInt(columnIndex++, mSuccess.booleanValue() ? 1 : 0 );
                }
   
                
                                if ( mChangeType != null) {                    ps.setString(columnIndex++, mChangeType);
                }
   
                
                                if ( mChangeDescription != null) {                    ps.setString(columnIndex++, mChangeDescription);
                }
   
                
                                if ( mChangeXml != null) {                    ps.setCharacterStream(columnIndex++, new java.io.StringReader(mChangeXml), mChangeXml.length()); 
 
                }
   
                
                // The WHERE key binds at the next free index. For example, with all ten fields
                // set, the SET values use indexes 1 to 10 and the key binds at 11.
                ps.setString(columnIndex++,padString(mRowId,14));
                
                int rowCount = ps.executeUpdate();
                if (rowCount > 0 ) {
                    //
                    // Okay - its updated
                    //
                }
                else {
                    // When no row matches the key, the update throws, and markAsExisting below is
                    // skipped, so the object keeps its current status.
                    throw new DataAccessException("dataObject update failed: count = " + rowCount,log);
                }

                // Reached only after at least one row was updated, so pending changes are cleared
                // only on success.
                markAsExisting();
                
            }
            
            }
            catch (SQLException sqle) {
                // Every SQLException from the three branches is wrapped with the code SIP-05001
                // and the captured query. query is still null if the failure happened before a
                // statement was prepared.
                throw new DataAccessException("SIP-05001",null,query,sqle);
            }
            finally {

                // A failure to close is only logged as a warning, so it does not replace an
                // exception already thrown from the try block.
                try {
                    if (statement != null) {
                        statement.close();
                    }
                }
                catch (SQLException se) {
                    log.warn("Failure when trying to close statement during commit",se);

                }
            }
        }
    }
    
    /**Populates the data access object from a result set
     * @param data The table to read the data from.
     * @throws java.sql.SQLException A SQL problem occurred.
     * @throws DataAccessException An application problem occurred.
     */
    @Override
    public void populate(java.sql.ResultSet data) 
        throws 
            java.sql.SQLException, 
            DataAccessException
    {
                    // The key value is trimmed, so a value stored with surrounding spaces compares
                    // equal to the unpadded key. It is dereferenced before wasNull, so the key
                    // column must not be NULL.
                    mRowId = data.getString(ROWID_MET_CHANGE_EXEC_ITEM).trim();
            if (data.wasNull()) {
                mRowId = null;           
            }
                            mRowidChange = data.getString(ROWID_MET_CHANGE_EXEC);
            if (data.wasNull()) {
                mRowidChange = null;           
            }
                            // getInt returns 0 for a SQL NULL, so the wasNull check right after it
                            // is what lets a NULL SEQ become null instead of 0.
                            mSeq = Integer.valueOf( data.getInt(SEQ) );
            if (data.wasNull()) {
                mSeq = null;           
            }
                            mCreateDate = data.getTimestamp(CREATE_DATE);
            if (data.wasNull()) {
                mCreateDate = null;           
            }
                            mCreator = data.getString(CREATOR);
            if (data.wasNull()) {
                mCreator = null;           
            }
                            mDuration = Integer.valueOf( data.getInt(DURATION_SECONDS) );
            if (data.wasNull()) {
                mDuration = null;           
            }
                            // Any non-zero value reads as true (for example 2 gives true), 0 gives
                            // false, and SQL NULL gives null through wasNull.
                            mSuccess = Boolean.valueOf( data.getInt(SUCCESS_IND) != 0 );
            if (data.wasNull()) {
                mSuccess = null;           
            }
                            mChangeType = data.getString(CHANGE_TYPE_STR);
            if (data.wasNull()) {
                mChangeType = null;           
            }
                            mChangeDescription = data.getString(CHANGE_DESCRIPTION);
            if (data.wasNull()) {
                mChangeDescription = null;           
            }
                            // CHANGE_XML is read with getString, even though it is written through
                            // a character stream.
                            mChangeXml = data.getString(CHANGE_XML);
            if (data.wasNull()) {
                mChangeXml = null;           
            }
                                                
            // Empty strings are normalised to null, the same rule commit applies before writing,
            // so a loaded object does not differ from its row only by blanks.
            if ((mRowId != null) && (mRowId.equals(""))) {
                mRowId = null;
            }
                         
            if ((mRowidChange != null) && (mRowidChange.equals(""))) {
                mRowidChange = null;
            }
                         
            if ((mCreator != null) && (mCreator.equals(""))) {
                mCreator = null;
            }
                         
            if ((mChangeType != null) && (mChangeType.equals(""))) {
                mChangeType = null;
            }
                         
            if ((mChangeDescription != null) && (mChangeDescription.equals(""))) {
                mChangeDescription = null;
            }
                         
                        
            // Copies the loaded key into both the superclass key and mRowId.
            setPrimaryKey(mRowId.toString());            
            
            // Marked existing, then old status cleared, so a freshly loaded object has no pending
            // commit.
            markAsExisting();
            clearOldStatus();
    }
    
    
    /**
     * Reads the whole blob into memory. Blob positions start at 1, and the length is cast to int.
     * A null blob returns null.
     */
    private byte[] byteArray(java.sql.Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        else {
            return blob.getBytes(1,(int)blob.length());
        }
    }    
     
    //
    // Externalizable Methods
    //
    
    /**Sets the key for this object
     * @param primaryKey The primary key to set for this object.
     */
    @Override
    public void setPrimaryKey(String primaryKey) {
        // Keeps the superclass key and mRowId in step. Unlike setRowId, this does not call
        // markAsChanged, so setting a key alone does not trigger an update.
        super.setPrimaryKey( primaryKey );
        mRowId = primaryKey;
    }
    
    
    /**
     * This method controls the serialization of the object, when the object is
     * written to a stream.
     * @param out 	- the ObjectOutput to write the object out to.
     * @exception IOException 	- triggered from the out object to signal an I/O 
     * exception.
     */
    @Override
    public void writeExternal(ObjectOutput out) 
        throws IOException 
    {
        // The superclass state is written first, and readExternal must read back in exactly this
        // order: superclass, then the fields from mRowId down to mChangeXml.
        super.writeExternal(out);
                                    out.writeObject(mRowId);
                            out.writeObject(mRowidChange);
                            // Primitives cannot carry null, so a flag byte comes first. For
                            // example, mSeq 5 is written as the bytes 1 then the int 5, while a
                            // null mSeq is written as the single byte 0.
                            if ( mSeq == null ) {
                out.writeByte(0); // null indicator
            }
            else {
                out.writeByte(1); // non null indicator
            out.writeInt(mSeq.intValue());
            }
                            out.writeObject(mCreateDate);
                            out.writeObject(mCreator);
                            if ( mDuration == null ) {
                out.writeByte(0); // null indicator
            }
            else {
                out.writeByte(1); // non null indicator
            out.writeInt(mDuration.intValue());
            }
                            if ( mSuccess == null ) {
                out.writeByte(0); // null indicator
            }
            else {
                out.writeByte(1); // non null indicator
            // The boolean is written as one byte after its flag: 1 for true, 0 for false.
            out.writeByte(mSuccess.booleanValue() ? 1 : 0);
            }
                            out.writeObject(mChangeType);
                            out.writeObject(mChangeDescription);
                            out.writeObject(mChangeXml);
                 }


    /**
     * This method controls the de-serialization of the object, when the object is
     * read from a stream.
     * @param in 	- the ObjectInput to read the object from.
     * @exception IOException 	- triggered from the in object to signal an I/O 
     * exception.
     * @exception ClassNotFoundException 	- triggered by the inability of the de-serialiser
     * to find the class definition for the stream being read in.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
    {
        // The superclass state is read first, mirroring writeExternal; any reordering on either
        // side corrupts every later field.
        super.readExternal(in);
        byte isNotNull;
                    mRowId =  (String)in.readObject();
                            mRowidChange =  (String)in.readObject();
                            isNotNull = in.readByte();
            // Only a flag of exactly 1 is followed by an int; any other flag value yields null and
            // reads nothing more.
            mSeq = (isNotNull == 1) ? Integer.valueOf( in.readInt() ) : null ;
                            mCreateDate =  (java.sql.Timestamp)in.readObject();
                            mCreator =  (String)in.readObject();
                            isNotNull = in.readByte();
            mDuration = (isNotNull == 1) ? Integer.valueOf( in.readInt() ) : null ;
                            isNotNull = in.readByte();
            // Any non-zero payload byte is read back as true.
            mSuccess = (isNotNull == 1) ? Boolean.valueOf( (in.readByte() != 0) ) : null ;
                            mChangeType =  (String)in.readObject();
                            mChangeDescription =  (String)in.readObject();
                            mChangeXml =  (String)in.readObject();
                 }
    
            
    @Override
    public String  getRowId() 
    {
        return mRowId;
    }
    
    @Override
    public void setRowId(String value) 
    {
        // The change test tries identity first, then equals. Example: the old value "A" and a
        // different "A" instance count as no change; null over "A" is a change; null over null
        // matches by identity and is no change.
        if ((value != mRowId) && ((value == null) || ((!value.equals(mRowId))))) {
            
            // The value has changed
            
            mRowId = value;            
            markAsChanged();

             // The superclass key follows the new row id, and this setter also marks the object
             // changed so the next commit writes it.
             super.setPrimaryKey(String.valueOf(value));
        }
    }
        
        
    @Override
    public String  getRowidChange() 
    {
        return mRowidChange;
    }
    
    @Override
    public void setRowidChange(String value) 
    {
        // Same change test as setRowId, but without touching the primary key.
        if ((value != mRowidChange) && ((value == null) || ((!value.equals(mRowidChange))))) {
            
            // The value has changed
            
            mRowidChange = value;            
            markAsChanged();

        }
    }
        
        
    @Override
    public Integer getSeq() 
    {
        return mSeq;
    }
    
    @Override
    public void setSeq(Integer value) 
    {
        // Integer.equals compares values, so setting an equal value held in another Integer
        // instance does not mark the object changed.
        if ((value != mSeq) && ((value == null) || ((!value.equals(mSeq))))) {
            
            // The value has changed
            
            mSeq = value;            
            markAsChanged();

        }
    }
        
        
    @Override
    public java.sql.Timestamp  getCreateDate() 
    {
        return mCreateDate;
    }
    
    @Override
    public void setCreateDate(java.sql.Timestamp value) 
    {
        // Timestamp.equals also compares nanoseconds, so two timestamps that differ only below the
        // millisecond count as a change.
        if ((value != mCreateDate) && ((value == null) || ((!value.equals(mCreateDate))))) {
            
            // The value has changed
            
            mCreateDate = value;            
            markAsChanged();

        }
    }
        
        
    @Override
    public String  getCreator() 
    {
        return mCreator;
    }
    
    @Override
    public void setCreator(String value) 
    {
        if ((value != mCreator) && ((value == null) || ((!value.equals(mCreator))))) {
            
            // The value has changed
            
            mCreator = value;            
            markAsChanged();

        }
    }
        
        
    @Override
    public Integer getDuration() 
    {
        return mDuration;
    }
    
    @Override
    public void setDuration(Integer value) 
    {
        // A duration set to null still marks the object changed, but the following update omits
        // DURATION_SECONDS, so the stored value remains.
        if ((value != mDuration) && ((value == null) || ((!value.equals(mDuration))))) {
            
            // The value has changed
            
            mDuration = value;            
            markAsChanged();

        }
    }
        
        
    @Override
    public Boolean getSuccess() 
    {
        return mSuccess;
    }
    
    @Override
    public void setSuccess(Boolean value) 
    {
        // Changing between true, false and null marks the object changed; commit writes
        // SUCCESS_IND as 1 or 0.
        if ((value != mSuccess) && ((value == null) || ((!value.equals(mSuccess))))) {
            
            // The value has changed
            
            mSuccess = value;            
            markAsChanged();

        }
    }
        
        
    @Override
    public String  getChangeType() 
    {
        return mChangeType;
    }
    
    @Override
    public void setChangeType(String value) 
    {
        if ((value != mChangeType) && ((value == null) || ((!value.equals(mChangeType))))) {
            
            // The value has changed
            
            mChangeType = value;            
            markAsChanged();

        }
    }
        
        
    @Override
    public String  getChangeDescription() 
    {
        return mChangeDescription;
    }
    
    @Override
    public void setChangeDescription(String value) 
    {
        if ((value != mChangeDescription) && ((value == null) || ((!value.equals(mChangeDescription))))) {
            
            // The value has changed
            
            mChangeDescription = value;            
            markAsChanged();

        }
    }
        
        
    @Override
    public String  getChangeXml() 
    {
        return mChangeXml;
    }
    
    @Override
    public void setChangeXml(String value) 
    {
        // String.equals makes a large but identical XML string a no-op; a differing one causes the
        // whole CLOB to be rewritten on the next update.
        if ((value != mChangeXml) && ((value == null) || ((!value.equals(mChangeXml))))) {
            
            // The value has changed
            
            mChangeXml = value;            
            markAsChanged();

        }
    }
        
     
    
    /**
     * The string is built only when debug logging is enabled, which skips the cost otherwise. The
     * output reads like C_REPOS_MET_CHANGE_EXEC_ITEM[ ROWID_MET_CHANGE_EXEC_ITEM=null SEQ=0 ... ],
     * and it includes the full change XML.
     */
    private void logObjectValues() {
        
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append( C_REPOS_MET_CHANGE_EXEC_ITEM );
            sb.append("[ ");
            sb.append(ROWID_MET_CHANGE_EXEC_ITEM).append("=");
            if (mRowId == null) {
                sb.append("null");
            }
            else {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(ROWID_MET_CHANGE_EXEC).append("=");
            if (mRowidChange == null) {
                sb.append("null");
            }
            else {
                sb.append(mRowidChange.toString());
            }
            sb.append(' ');
            sb.append(SEQ).append("=");
            if (mSeq == null) {
                sb.append("null");
            }
            else {
                sb.append(mSeq.toString());
            }
            sb.append(' ');
            sb.append(CREATE_DATE).append("=");
            if (mCreateDate == null) {
                sb.append("null");
            }
            else {
                sb.append(mCreateDate.toString());
            }
            sb.append(' ');
            sb.append(CREATOR).append("=");
            if (mCreator == null) {
                sb.append("null");
            }
            else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(DURATION_SECONDS).append("=");
            if (mDuration == null) {
                sb.append("null");
            }
            else {
                sb.append(mDuration.toString());
            }
            sb.append(' ');
            sb.append(SUCCESS_IND).append("=");
            if (mSuccess == null) {
                sb.append("null");
            }
            else {
                sb.append(mSuccess.toString());
            }
            sb.append(' ');
            sb.append(CHANGE_TYPE_STR).append("=");
            if (mChangeType == null) {
                sb.append("null");
            }
            else {
                sb.append(mChangeType.toString());
            }
            sb.append(' ');
            sb.append(CHANGE_DESCRIPTION).append("=");
            if (mChangeDescription == null) {
                sb.append("null");
            }
            else {
                sb.append(mChangeDescription.toString());
            }
            sb.append(' ');
            sb.append(CHANGE_XML).append("=");
            if (mChangeXml == null) {
                sb.append("null");
            }
            else {
                sb.append(mChangeXml.toString());
            }
            sb.append(' ');
        
        
            // Closes the bracket opened after the table name, and the whole line is then written
            // as one debug entry.
            sb.append("]");
            log.debug(sb.toString());
        }
    }
    
        
}
