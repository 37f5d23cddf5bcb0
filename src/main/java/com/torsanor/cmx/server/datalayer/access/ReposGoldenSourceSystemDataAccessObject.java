/*
 * Maps one row of C_REPOS_GOLDEN_SOURCE_SYSTEM, keyed by ROWID_SYSTEM and ROWID_TABLE, to an
 * object whose DataStatus (NEW, CHANGED, DELETED, EXISTING, NULL) decides what commit does. Rows
 * arrive through populate from a result set, through fromXml, or through readExternal, and each
 * ends with the key fields set. Setters mark the object changed, and a key setter first saves the
 * old key so that a later UPDATE can find the row under its old key. commit picks INSERT, UPDATE
 * or DELETE from the status, builds the SQL with the builder factory, binds only the non-null
 * columns in a fixed order, and on success moves the status on.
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
 * <code>ReposGoldenSourceSystemDataAccessObject</code> is the interface
 * implementation for the <code>C_REPOS_GOLDEN_SOURCE_SYSTEM</code> table.
 *
 * @see <code>ReposGoldenSourceSystemDataObject</code>
 *
 * <br>
 * key(s):
 * <ul>
 * <li><code>ROWID_SYSTEM</code> - (primary key)</li>
 * <li><code>ROWID_TABLE</code> - (primary key)</li>
 * </ul>
 * <br>
 */
public class ReposGoldenSourceSystemDataAccessObject  extends    DataAccessObject
                                                implements  Externalizable, DataAccessObjectForDatabase,
                                                            ConvertableDataObject, 
                                                            Cloneable, ReposGoldenSourceSystemDataObject {

    /**
     * One logger for all instances; commit, logObjectValues and the DataAccessException
     * constructors write to it.
     */
    private static Logger log           =   Logger.getLogger(ReposGoldenSourceSystemDataAccessObject.class);

    /**
     * Private members used to hold data Column values.
     */

    private         String      mSystemId       =   null;
    /**
     * Second half of the composite key; the base primary key holds only the system id, and
     * getFullPrimaryKey appends this value to it.
     */
    private         String      mTableId        =   null;
    private         Timestamp   mCreateDate     =   null;
    private         String      mCreator        =   null;
    private         Timestamp   mLastUpdateDate =   null;
    private         String      mUpdatedBy      =   null;
    /**
     * Held as a Boolean so that null ("unknown") stays apart from false; it is written to the
     * database as 1 or 0 and read back with getInt != 0.
     */
    private         Boolean     mGoldenSourceIndicator =   null;
    /**
     * mWhereSystemId and mWhereTableId keep the key as it was before the first unsaved key change,
     * so the UPDATE WHERE clause can still match the stored row.
     */
    private         String      mWhereSystemId  =   null;
    private         String      mWhereTableId   =   null;
    /**
     * Set by rememberKey; cleared by a successful insert or update, by populate and by fromXml.
     */
    private         boolean     mKeyChanged     =   false;

    /**
     * Public names for the Columns of the data object.
     */
    public   static final String  ROWID_SYSTEM =   "ROWID_SYSTEM";
    /**
     * The column names; the SQL builders and populate spell the same names as literals.
     */
    public   static final String  ROWID_TABLE =   "ROWID_TABLE";
    public   static final String  CREATE_DATE =   "CREATE_DATE";
    public   static final String  CREATOR =   "CREATOR";
    public   static final String  LAST_UPDATE_DATE =   "LAST_UPDATE_DATE";
    public   static final String  UPDATED_BY =   "UPDATED_BY";
    public   static final String  GOLDEN_SOURCE_IND =   "GOLDEN_SOURCE_IND";

    /**
     * Constant that specify the name of the database table.
     */
    public  static final    String              C_REPOS_GOLDEN_SOURCE_SYSTEM =
        "C_REPOS_GOLDEN_SOURCE_SYSTEM";

    /**
     * Creates a new <code>ReposGoldenSourceSystemDataAccessObject</code> object.
     */
    public ReposGoldenSourceSystemDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);
        mSystemId = null;
        mTableId = null;
        mCreateDate = null;
        // A new object starts with creator "CMX" and indicator false, so an insert writes
        // GOLDEN_SOURCE_IND = 0 unless the indicator is set.
        mCreator = "CMX"; //$NON-NLS-1$
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mGoldenSourceIndicator = false;
    }
    
    /**
     * Creates a new <code>ReposGoldenSourceSystemDataAccessObject</code> object.
     */
    public ReposGoldenSourceSystemDataAccessObject(DataObjectType dataObjectType, String key) {
        this(dataObjectType);
        // The overridden setPrimaryKey also copies the key into mSystemId, so this constructor
        // fills the system id but leaves the table id null.
        setPrimaryKey(key);
    }

    /**
     * Creates a new <code>ReposGoldenSourceSystemDataAccessObject</code> object.
     */
    public ReposGoldenSourceSystemDataAccessObject() {
        // The no-argument forms fix the type to GOLDEN_SOURCE_SYSTEM.
        this(DataObjectType.GOLDEN_SOURCE_SYSTEM);
    }
    
    /**
     * Creates a new <code>ReposGoldenSourceSystemDataAccessObject</code> object.
     */
    public ReposGoldenSourceSystemDataAccessObject(String key) {
        this(DataObjectType.GOLDEN_SOURCE_SYSTEM, key);
    }
    
    /**
     * Defines the meaning of equality for this class.
     * 
     * @param   object  Object with which to compare.
     * 
     * @return  True, if these object have the same primary key.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof ReposGoldenSourceSystemDataAccessObject) {
            ReposGoldenSourceSystemDataAccessObject   otherRow    =   (ReposGoldenSourceSystemDataAccessObject)   object;
            
            // Full keys are compared only when both sides have a primary key. For example, system
            // "S1" with table "T1" equals another "S1" with "T1" but not "S1" with "T2"; with a
            // null key on either side only the same instance is equal.
            if (otherRow.getPrimaryKey() != null && getPrimaryKey() != null) {
                return otherRow.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            
            return otherRow == this;
        }
        return false;
    }
    
    /**
     * Values that are still unset keep their initial value of null.
     */
    @Override
    public void setToInitialValues() {
        if (mSystemId == null) {
            mSystemId = null;
        }
        if (mTableId == null) {
            mTableId = null;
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
        if (mGoldenSourceIndicator == null) {
            mGoldenSourceIndicator = null;
        }
    }

    /**
     * Forces the state to EXISTING and clears the creator.
     */
    @Override
    public void forceExisting() {
        // Clearing the creator drops the "CMX" default that the constructor set.
        super.forceExisting();
        mCreator = null;
    }
    
    /**
     * @return  The full primary key gives DataAccessObject the ability 
     *          to uniquely identify this data object.
     *          <br>
     *          This method must be implemented when the primary key for the
     *          record is not a unique column value.
     */
    @Override
    public  String          getFullPrimaryKey() {
        String  fullPrimaryKey  =   getPrimaryKey();

        // The result is plain string concatenation: primary key "S1" and table "T7" give "S1T7",
        // and a null table id gives "S1null".
        fullPrimaryKey += mTableId;
        
        return fullPrimaryKey;
    }

    /**
     * Converts this object to an XML document.
    */
    @Override
    public Element toXml(Document targetDocument) {
        return null;
    }
    
    /**
     * Populate this object with data from a given XML document.
     */
    @Override
    public void fromXml(Element xmlElement) {
        // Under DOM, getAttribute returns an empty string for an absent attribute, so the length
        // test treats "absent" and "empty" alike.
        String  columnData   =   xmlElement.getAttribute("ROWID_SYSTEM"); //$NON-NLS-1$
        if (columnData.length()>0) {
            mSystemId = columnData;
        } else {
            mSystemId = null;
        }
        columnData   =   xmlElement.getAttribute("ROWID_TABLE"); //$NON-NLS-1$
        if (columnData.length()>0) {
            mTableId = columnData;
        } else {
            mTableId = null;
        }
        columnData   =   xmlElement.getAttribute("CREATE_DATE"); //$NON-NLS-1$
        if (columnData.length()>0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        columnData   =   xmlElement.getAttribute("CREATOR"); //$NON-NLS-1$
        if (columnData.length()>0) {
            mCreator = columnData;
        } else {
            // An absent CREATOR falls back to the same "CMX" default as the constructor.
            mCreator = "CMX"; //$NON-NLS-1$
        }
        columnData   =   xmlElement.getAttribute("LAST_UPDATE_DATE"); //$NON-NLS-1$
        if (columnData.length()>0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        columnData   =   xmlElement.getAttribute("UPDATED_BY"); //$NON-NLS-1$
        if (columnData.length()>0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }
        columnData   =   xmlElement.getAttribute("GOLDEN_SOURCE_IND"); //$NON-NLS-1$
        // "1" or any case of "true" gives true; "0", "yes" or "Y" give false.
        if (columnData.length()>0) {
            // A present GOLDEN_SOURCE_IND attribute is parsed and an absent one gives false.
            mGoldenSourceIndicator = Boolean.valueOf(columnData.equals("1") || Boolean.parseBoolean(columnData)); //$NON-NLS-1$
        } else {
            mGoldenSourceIndicator = false;
        }
        /* Set this object as existent in the database. */
        mKeyChanged = false;
        // super.setPrimaryKey sets only the base key, since mSystemId is already assigned; marking
        // the object existing means a commit does nothing until a setter changes it.
        super.setPrimaryKey(mSystemId.toString());
        markAsExisting();
    }
    
    /**
     * Commit this object to the database.
     *  
     * @throws  SQLException
     * @throws  DataAccessException
     */
    @Override
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        // commit acts on the current status: EXISTING returns at once, NULL throws, and NEW,
        // DELETED and CHANGED run INSERT, DELETE and UPDATE.
        log.debug("Executing commit (current status = " + getDataStatus() //$NON-NLS-1$
                + ") on " + getDataAccessObjectDescription()); //$NON-NLS-1$

        if (getDataStatus().equals(DataStatus.EXISTING)) {      /*  No action necessary.    */
            log.debug("Hasn't changed, so doesn't need committing."); //$NON-NLS-1$
            return;
        }
        // NULL is the status after a committed delete, so committing a deleted object again throws
        // here.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException(
                    "This data object has no valid data.  It cannot be commited: " //$NON-NLS-1$
                    + getDataAccessObjectDescription(), log);
        }
        

        // A new row with no system id, or with an empty one when keyType is 1, gets a generated
        // row id; setPrimaryKey stores it in mSystemId as well.
        if (getDataStatus().equals(DataStatus.NEW)
                && (mSystemId == null
                    || (keyType == 1
                        && mSystemId.toString().equals("")))) { //$NON-NLS-1$
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }
        
        Statement           statement       =   null;
        String              query           =   null;
        
        try {
            // The timestamp is taken before the branch, so both INSERT and UPDATE write the
            // current time into LAST_UPDATE_DATE.
            mLastUpdateDate = new Timestamp(new Date().getTime());

            if (getDataStatus().equals(DataStatus.NEW)) {           /*  INSERT  */
                // On insert, the creator and updater both become the modifying user, which
                // replaces the "CMX" default.
                mCreator    =   getModifyingUser();
                mUpdatedBy  =   getModifyingUser();                    
                InsertStatementBuilder insertStatement =   getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_GOLDEN_SOURCE_SYSTEM);

                // Empty strings become null so that their columns are left out of the insert
                // below.
                if (mSystemId != null && mSystemId.equals("")) { //$NON-NLS-1$
                    mSystemId = null;
                }
                if (mTableId != null && mTableId.equals("")) { //$NON-NLS-1$
                    mTableId = null;
                }
                if (mCreator != null && mCreator.equals("")) { //$NON-NLS-1$
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) { //$NON-NLS-1$
                    mUpdatedBy = null;
                }
                
                // Each column is listed only when its value is non-null, and the binding block
                // below must test the same fields in the same order. If mTableId is null, for
                // example, CREATOR takes placeholder 2 instead of 3. CREATE_DATE is never listed,
                // so the insert never writes it.
                if (mSystemId != null) {
                    insertStatement.addToColumnList("ROWID_SYSTEM");; //$NON-NLS-1$
                }
                if (mTableId != null) {
                    insertStatement.addToColumnList("ROWID_TABLE");; //$NON-NLS-1$
                }
                if (mCreator != null) {
                    insertStatement.addToColumnList("CREATOR");; //$NON-NLS-1$
                }
                if (mLastUpdateDate != null) {
                    insertStatement.addToColumnList("LAST_UPDATE_DATE");; //$NON-NLS-1$
                }
                if (mUpdatedBy != null) {
                    insertStatement.addToColumnList("UPDATED_BY");; //$NON-NLS-1$
                }
                if (mGoldenSourceIndicator != null) {
                    insertStatement.addToColumnList("GOLDEN_SOURCE_IND"); //$NON-NLS-1$
                }
                
                // The statement is kept in statement so the finally block closes it, and query is
                // kept so a failure can report the SQL.
                PreparedStatement   ps          =   insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                statement   =   ps;
                
                /*
                 * Set the values of the replacement items in the prepared
                 * statement.
                 */
                int                 columnIndex =   1;
                
                logObjectValues();
                
                if (mSystemId != null) {
                    ps.setString(columnIndex++, mSystemId);
                }
                if (mTableId != null) {
                    ps.setString(columnIndex++, mTableId);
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
               
                if (mGoldenSourceIndicator != null) {
                    // The Boolean is bound as the integer 1 or 0.
                    ps.setInt(columnIndex++, mGoldenSourceIndicator.booleanValue() ? 1 : 0);
                }
                
                /*
                 * Execute the statement.
                 */
                int                 rowCount    =   ps.executeUpdate();
                
                // An insert that reports no rows throws, and the object stays NEW.
                if (rowCount <= 0) {
                    throw new DataAccessException(
                            "dataObject insert failed: count = " + rowCount, log); //$NON-NLS-1$
                }
                
                // After a successful insert the base key follows the system id (it may have been
                // generated above), any saved old key is dropped, and the status becomes EXISTING.
                super.setPrimaryKey(mSystemId.toString());
                mKeyChanged = false;
                markAsExisting();

                
            } else if (getDataStatus().equals(DataStatus.DELETED)) { // DELETE
                DeleteStatementBuilder deleteStatement =  getBuilderFactory().createDeleteStatementBuilder();
    
                deleteStatement.setTableToDeleteFrom(C_REPOS_GOLDEN_SOURCE_SYSTEM);
    
                // The delete matches on both key columns, bound in the same order as the
                // placeholders: system first, then table.
                StringBuffer whereClause = new StringBuffer("ROWID_SYSTEM = ?");
                whereClause.append(" AND ROWID_TABLE = ?");
    
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                              
                PreparedStatement   ps  =   deleteStatement.getPreparedStatement(connection);
                query   =   deleteStatement.getPreparedStatementQuery();
                statement   =   ps;
                
                /*
                 * Set the values of the replacement items in the prepared
                 * statement.
                 */
                int                 columnIndex =   1;
                
                logObjectValues();
                
                ps.setString(columnIndex++, padString(mSystemId, 14));
                ps.setString(columnIndex++, padString(mTableId, 14));
                
                /*
                 * Execute the statement.
                 */
                int                 rowCount    =   ps.executeUpdate();
                
                // A delete that matches no rows is only logged; the object still moves to NULL, so
                // a later commit throws.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount); //$NON-NLS-1$
                }
                markAsNull();
             
            } else if (getDataStatus().equals(DataStatus.CHANGED)) { // UPDATE
                if (mSystemId != null && mSystemId.equals("")) { //$NON-NLS-1$
                    mSystemId = null;
                }
                if (mTableId != null && mTableId.equals("")) { //$NON-NLS-1$
                    mTableId = null;
                }
                if (mCreator != null && mCreator.equals("")) { //$NON-NLS-1$
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) { //$NON-NLS-1$
                    mUpdatedBy = null;
                }
                /* The creator is left unchanged by an update. */
               mCreator    =   null;
                // The creator is nulled just above so CREATOR drops out of the SET list; only the
                // updater changes here.
                mUpdatedBy  =   getModifyingUser();
               
                UpdateStatementBuilder updateStatement =  getBuilderFactory().createUpdateStatementBuilder();

                updateStatement.setTableToUpdate(C_REPOS_GOLDEN_SOURCE_SYSTEM);

                // The WHERE placeholders follow every SET placeholder, so their indexes come after
                // the last bound column.
                StringBuffer whereClause = new StringBuffer("ROWID_SYSTEM = ?");
                whereClause.append(" AND ROWID_TABLE = ?");
                
                updateStatement.getWhereClause().setClause(whereClause.toString());
                
                // Same rule as the insert: the SET list and the binding below must test the same
                // non-null fields in the same order.
                if (mSystemId != null) {
                    updateStatement.addColumn("ROWID_SYSTEM"); //$NON-NLS-1$
                }
                if (mTableId != null) {
                    updateStatement.addColumn("ROWID_TABLE"); //$NON-NLS-1$
                }
                if (mCreator != null) {
                    updateStatement.addColumn("CREATOR"); //$NON-NLS-1$
                }
                if (mLastUpdateDate != null) {
                    updateStatement.addColumn("LAST_UPDATE_DATE"); //$NON-NLS-1$
                }
                if (mUpdatedBy != null) {
                    updateStatement.addColumn("UPDATED_BY"); //$NON-NLS-1$
                }
                if (mGoldenSourceIndicator != null) {
                    updateStatement.addColumn("GOLDEN_SOURCE_IND"); //$NON-NLS-1$
                }
                
                PreparedStatement   ps  =   updateStatement.getPreparedStatement(connection);
                query   =   updateStatement.getPreparedStatementQuery();
                statement   =   ps;
                
                /*
                 * Set the values of the replacement items in the prepared
                 * statement.
                 */
                int                 columnIndex =   1;
                
                logObjectValues();
                
                /*
                 * Set the values in the prepared statement with actual
                 * values.
                 */
                if (mSystemId != null) {
                    ps.setString(columnIndex++, mSystemId);
                }
                if (mTableId != null) {
                    ps.setString(columnIndex++, mTableId);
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
                if (mGoldenSourceIndicator != null) {
                    ps.setInt(columnIndex++, mGoldenSourceIndicator.booleanValue() ? 1 : 0);
                }
                
                /*
                 * Set the values in the prepared statement with values that
                 * form the search.
                 */
                ps.setString(columnIndex++, padString(mKeyChanged ? mWhereSystemId : mSystemId, 14));
                // Once a key setter has run, the WHERE values are the key from before the change.
                // For example, a row loaded with system "A" and then given setSystemId("B") binds
                // SET ROWID_SYSTEM = "B" and WHERE ROWID_SYSTEM = "A".
                ps.setString(columnIndex++, padString(mKeyChanged ? mWhereTableId : mTableId, 14));

                /*
                 * Execute the statement.
                 */
                int                 rowCount    =   ps.executeUpdate();
                
                // A failed update throws before mKeyChanged is cleared, so a retry still looks for
                // the row under the old key.
                if (rowCount <= 0) {
                    throw new DataAccessException(
                            "dataObject update failed: count = " + rowCount, log); //$NON-NLS-1$
                }
                mKeyChanged = false;
                markAsExisting();
            }        
        } catch (SQLException sqlException) {
            // Any SQLException from the three branches is wrapped with the code "SIP-05001" and
            // the SQL text; query is still null if the failure came before a statement was built.
            throw new DataAccessException("SIP-05001", null, query, sqlException); //$NON-NLS-1$
        } finally {
            // Closing happens in finally, and a close failure is only logged so it does not
            // replace the outcome of the commit.
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sqlException) {
                log.warn("Failure when trying to close statement during commit", sqlException); //$NON-NLS-1$
            }
        }
    }

    
    /**
     * Populate this data object with data from a result set.
     */
    @Override
    public void populate(ResultSet data) throws SQLException, DataAccessException  {

        // Each column is read and then checked with wasNull, which reports on the last column
        // read; the key columns are trimmed.
        mSystemId       =   data.getString("ROWID_SYSTEM").trim(); //$NON-NLS-1$
        if (data.wasNull()) {
            mSystemId = null;
        }
        mTableId        =   data.getString("ROWID_TABLE").trim(); //$NON-NLS-1$
        if (data.wasNull()) {
            mTableId = null;
        }
        mCreateDate     =   data.getTimestamp("CREATE_DATE"); //$NON-NLS-1$
        if (data.wasNull()) {
            mCreateDate = null;
        }
        mCreator        =   data.getString("CREATOR"); //$NON-NLS-1$
        if (data.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate =   data.getTimestamp("LAST_UPDATE_DATE"); //$NON-NLS-1$
        if (data.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy      =   data.getString("UPDATED_BY"); //$NON-NLS-1$
        if (data.wasNull()) {
            mUpdatedBy = null;
        }
        
        /* get int from result set and convert to boolean */
        mGoldenSourceIndicator      =   Boolean.valueOf(data.getInt("GOLDEN_SOURCE_IND") != 0); //$NON-NLS-1$
        // getInt returns 0 for SQL NULL, so this wasNull check is what keeps a NULL indicator as
        // null rather than false.
        if (data.wasNull()) {
            mGoldenSourceIndicator = null;
        }
        
        /*
         * Reset empty strings to null.
         */
        if (mSystemId != null && mSystemId.equals("")) { //$NON-NLS-1$
            // Because the ids were trimmed, an all-blank key column also ends up null here.
            mSystemId = null;
        }
        if (mTableId != null && mTableId.equals("")) { //$NON-NLS-1$
            mTableId = null;
        }
        if (mCreator != null && mCreator.equals("")) { //$NON-NLS-1$
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) { //$NON-NLS-1$
            mUpdatedBy = null;
        }
                
        // A loaded row starts EXISTING, with its key in step and no saved old key.
        setPrimaryKey(mSystemId.toString());
        mKeyChanged = false;
        markAsExisting();
        clearOldStatus();
    }
    
    /*------------------------------------------------------------------*/
/**
 *Converts a <code>BLOB</code> (i.e. a <code>Blob</code> object) to a byte array.
 *
 * @param   blob    The blob to be converted.
 * @return  The byte array that correspond to this blob object.
 */
    private byte[]  byteArray(Blob blob)
    throws  SQLException
    {    	
        // Check if there is a blob to translate
        if (blob == null) return  null;;

        // Get the length of the blob (i.e. number of bytes)
        int    length  =  (int) blob.length();

        // Create the byte array
        byte[]  array  =  blob.getBytes (1,length);  // In the Blob indexing, start = 1 (i.e. bytes in a Blob are numbered 1.. N)

        // Return the byte array
        return  array;
    }
    /*------------------------------------------------------------------*/
    
    /**
     * Set the primary key of this object.
     */
    @Override
    public void setPrimaryKey(String key) {
        // Keeps the base key and mSystemId equal; unlike setSystemId it neither marks the object
        // changed nor saves the old key.
        super.setPrimaryKey(key);
        mSystemId = key;
    }
    
//---------
    // Externalizable members
//---------
    
    /**
     * Save the state of this object.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Write order must match readExternal exactly: base state, then the six fields as objects,
        // then the indicator as bytes.
        super.writeExternal(out);
        
         out.writeObject(mSystemId);
         out.writeObject(mTableId);
         out.writeObject(mCreateDate);
         out.writeObject(mCreator);
         out.writeObject(mLastUpdateDate);
         out.writeObject(mUpdatedBy);
         // The indicator is a flag byte and then a value byte: null writes 0, TRUE writes 1 and 1,
         // FALSE writes 1 and 0.
         if (mGoldenSourceIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mGoldenSourceIndicator.booleanValue() ? 1 : 0);
        }
    }
    
    /**
     * Load the external state of this object.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        
         mSystemId = (String) in.readObject();
         mTableId = (String) in.readObject();
         mCreateDate = (Timestamp) in.readObject();
         mCreator = (String) in.readObject();
         mLastUpdateDate = (Timestamp) in.readObject();
         mUpdatedBy = (String) in.readObject();

        byte isNotNull = in.readByte();
        // The value byte is read only when the flag byte is 1, which matches the single byte
        // written for null.
        mGoldenSourceIndicator = isNotNull == 1 ? Boolean.valueOf(in.readByte() != 0) : null;
    }

     /**
     * Return system.
     */
    @Override
    public String getSystemId() {
        return mSystemId;
    }

    /**
     * Set system.
     */
    @Override
    public void setSystemId(String systemId) {
        // The object changes only on a real change; the identity test also skips null-to-null. For
        // example, setSystemId("A") on "A" does nothing, but "A" to "B" marks the object changed.
        if (systemId != mSystemId && (systemId == null || !systemId.equals(mSystemId))) {
            // The old key must be saved before mSystemId is overwritten, or the UPDATE could not
            // find the stored row.
            rememberKey();
            mSystemId = systemId;
            markAsChanged();
            // The base primary key follows the new system id.
            super.setPrimaryKey(String.valueOf(systemId));
        }
    }

    /**
     * Return table.
     */
    @Override
    public String getTableId() {
        return mTableId;
    }

    /**
     * Set table.
     */
    @Override
    public void setTableId(String tableId) {
        if (tableId != mTableId && (tableId == null || !tableId.equals(mTableId))) {
            // A table id change also saves the old key but leaves the base primary key alone,
            // since that holds only the system id.
            rememberKey();
            mTableId = tableId;
            markAsChanged();
        }
    }

    /**
     * Return create date.
     */
    @Override
    public Timestamp getCreateDate() {
        // Set only by populate and readExternal; neither insert nor update writes it.
        return mCreateDate;
    }

    /**
     * Return creator.
     */
    @Override
    public String getCreator() {
        return mCreator;
    }

    /**
     * Set creator.
     */
    @Override
    public void setCreator(String creator) {
        // Not a key column, so no old key is saved; an update commit still nulls the creator and
        // leaves CREATOR out.
        if (creator != mCreator && (creator == null || !creator.equals(mCreator))) {
            mCreator = creator;
            markAsChanged();
        }
    }

    /**
     * Return last update date.
     */
    @Override
    public Timestamp getLastUpdateDate() {
        // Each INSERT or UPDATE commit sets this to the current time.
        return mLastUpdateDate;
    }

    /**
     * Return updated by.
     */
    @Override
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Return golden source indicator
     */
    @Override
    public Boolean getGoldenSourceIndicator() {
        return mGoldenSourceIndicator;
    }

    /**
     * Set golden source indicator.
     */
    @Override
    public void setGoldenSourceIndicator(Boolean goldenSourceIndicator) {
        // Boolean.equals compares values, so a new Boolean.TRUE and a stored TRUE count as no
        // change.
        if (goldenSourceIndicator != mGoldenSourceIndicator && (goldenSourceIndicator == null || !goldenSourceIndicator.equals(mGoldenSourceIndicator))) {
            mGoldenSourceIndicator = goldenSourceIndicator;
            markAsChanged();
        }
    }
    
    /**
     * Only the first change since the last save is kept: changing the system id from A to B to C
     * leaves mWhereSystemId at A.
     */
    private void rememberKey() {
        if (!mKeyChanged) {
            mWhereSystemId = mSystemId;
            mWhereTableId = mTableId;
            mKeyChanged = true;
        }
    }

    /**
     * The text is built only when debug is on, so commit pays nothing for it otherwise.
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {

            StringBuffer sb = new StringBuffer();

            sb.append(C_REPOS_GOLDEN_SOURCE_SYSTEM);
            sb.append("[ "); //$NON-NLS-1$
            
            sb.append("ROWID_SYSTEM="); //$NON-NLS-1$
            if (mSystemId == null) {
                sb.append("null"); //$NON-NLS-1$
            } else {
                sb.append(mSystemId.toString());
            }
            sb.append(' ');
            
            sb.append("ROWID_TABLE="); //$NON-NLS-1$
            if (mTableId == null) {
                sb.append("null"); //$NON-NLS-1$
            } else {
                sb.append(mTableId.toString());
            }
            sb.append(' ');
            
            sb.append("CREATOR="); //$NON-NLS-1$
            if (mCreator == null) {
                sb.append("null"); //$NON-NLS-1$
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            
            sb.append("LAST_UPDATE_DATE="); //$NON-NLS-1$
            if (mLastUpdateDate == null) {
                sb.append("null"); //$NON-NLS-1$
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            
            sb.append("UPDATED_BY="); //$NON-NLS-1$
            if (mUpdatedBy == null) {
                sb.append("null"); //$NON-NLS-1$
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("GOLDEN_SOURCE_IND="); //$NON-NLS-1$
            if (mGoldenSourceIndicator == null) {
                sb.append("null"); //$NON-NLS-1$
            } else {
                sb.append(mGoldenSourceIndicator.toString());
            }
            sb.append(' ');
            sb.append("]"); //$NON-NLS-1$
            
            log.debug(sb.toString());
        }
    }


}
