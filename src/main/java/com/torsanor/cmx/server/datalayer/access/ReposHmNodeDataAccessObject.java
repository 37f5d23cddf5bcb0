/*
 * Holds one row of the C_REPOS_HM_NODE table in seven field holders and moves that row between the
 * database, XML attributes and Java serialization. The director's loadDataObjectFromResultSet
 * calls populate to fill a fresh object from a result-set row and mark it existing. The setters
 * mark the object changed only when a value really differs. commit then reads the inherited data
 * status to choose an INSERT, UPDATE or DELETE, builds it with the statement builders and moves
 * the status on afterwards. The row id doubles as the primary key, so setPrimaryKey, setRowid,
 * populate and fromXml each keep mRowid and the inherited key in step.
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
 * All information pertaining to the C_REPOS_HM_NODE table.
 */
public class ReposHmNodeDataAccessObject 
    extends DataAccessObject implements Externalizable,
                                        DataAccessObjectForDatabase, 
                                        ConvertableDataObject, 
                                        Cloneable,
                                        ReposHmNodeDataObject
{
    // a private logger for this class
    private static Logger log = Logger.getLogger(ReposHmNodeDataAccessObject.class);

    /** holder for the ROWID_HM_NODE database field */
    private String mRowid = null;

    /** holder for the ROWID_NODE_OBJECT database field */
    private String mRowidNodeObject = null;

    /** holder for the ROWID_NODE_TYPE database field */
    private String mRowidNodeType = null;

    /** holder for the CREATE_DATE database field */
    private Timestamp mCreateDate = null;

    /** holder for the CREATOR database field */
    private String mCreator = null;

    /** holder for the LAST_UPDATE_DATE database field */
    private Timestamp mLastUpdateDate = null;

    /** holder for the UPDATED_BY database field */
    private String mUpdatedBy = null;

    /** given name for the ROWID_HM_NODE table column */
    public static final String ROWID_HM_NODE = "ROWID_HM_NODE";

    /** given name for the ROWID_NODE_OBJECT table column */
    public static final String ROWID_NODE_OBJECT = "ROWID_NODE_OBJECT";

    /** given name for the ROWID_NODE_TYPE table column */
    public static final String ROWID_NODE_TYPE = "ROWID_NODE_TYPE";
    
    /** given name for the CREATE_DATE table column */
    public static final String CREATE_DATE = "CREATE_DATE"; 
    
    /** given name for the CREATOR table column */
    public static final String CREATOR = "CREATOR";
    
    /** given name for the LAST_UPDATE_DATE table column */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE"; 
    
    /** given name for the UPDATED_BY table column */
    public static final String UPDATED_BY = "UPDATED_BY";
    
    /** database table name for the C_REPOS_HM_NODE table */
    public static final String C_REPOS_HM_NODE = "C_REPOS_HM_NODE";    
       
    // CONSTRUCTORS
    
    /** 
     * Constructor for a concrete Data Object.
     */ 
    public ReposHmNodeDataAccessObject( DataObjectType type ) {
        // Every field starts null except the creator, which defaults to "CMX". commit replaces
        // that default with getModifyingUser() before an insert and clears the creator before an
        // update.
        super( type );
        
        // Set the default value for all the member fields
        mRowid = null;
        mRowidNodeObject = null;
        mRowidNodeType  = null;
        mCreateDate = null; 
        mCreator = "CMX";
        mLastUpdateDate = null; 
        mUpdatedBy = null;    
    }

    /** 
     * Concrete Dataobject constructor for a known row id.
     */
    public ReposHmNodeDataAccessObject( DataObjectType type, String rowId ) {
        // Delegates to the type constructor so the defaults are set first. setPrimaryKey then
        // stores the id both as the inherited key and in mRowid.
        this( type );
        setPrimaryKey( rowId );
    }

    /** 
     * Constructor for a concrete Data Object.
     */
    public ReposHmNodeDataAccessObject () {
        // Defaults the type to HM_NODE, the same type the director passes when it creates objects.
        this( DataObjectType.HM_NODE );
    }

    /** 
     * Concrete Dataobject constructor for a known row id.
     */                                                                                                                   
    public ReposHmNodeDataAccessObject(String rowId) {                                                      
        this(DataObjectType.HM_NODE, rowId);                                                              
    }
    
    /** 
     * Determines if the supplied data object is equal to this one, by comparing primary keys.
     *   
     */  
    public boolean equals (Object obj)
    {
        // An object of any other class never matches. When either side has no primary key yet,
        // only the same instance counts as equal, so two distinct unsaved objects never compare
        // equal. Otherwise the full primary keys are compared, and for this single-column key that
        // is just the row id.
        if (obj instanceof ReposHmNodeDataAccessObject)
        {
            ReposHmNodeDataAccessObject dataObject = (ReposHmNodeDataAccessObject) obj;
            if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
            {
                return dataObject == this;
            }
            return (dataObject.getFullPrimaryKey().equals (getFullPrimaryKey()));
        }
        return false;
    }
    
    /** 
     * Sets all fields in the data object to their initial values.
     */
    public void setToInitialValues() {
        // A field is touched only when it is already null, and then it is set to null. Non-null
        // values, including the "CMX" creator default, therefore survive the call unchanged.
        if (this.mRowid == null) {
            this.mRowid = null;
        }
        if (this.mRowidNodeObject == null) {
            this.mRowidNodeObject = null;
        }
        if (this.mRowidNodeType == null) {
            this.mRowidNodeType = null;
        }
        if (this.mCreateDate == null) {
            this.mCreateDate = null;
        }
        if (this.mCreator == null) {
            this.mCreator = null;
        }
        if (this.mLastUpdateDate == null) {
            this.mLastUpdateDate = null;
        }
        if (this.mUpdatedBy == null) {
            this.mUpdatedBy = null;
        }
    }           
    
    /**
     * Sets the current status to existing and clears the creator.
     */
    public void forceExisting () {
        // After the inherited status change the creator is cleared. The UPDATE path in commit
        // leaves CREATOR out of its column list when it is null, so an existing row's creator is
        // not rewritten.
        super.forceExisting();
        mCreator = null;
    }
    
    /**
     * The key is a single column, so the full key equals the primary key; equals relies on this
     * value.
     */
    public String getFullPrimaryKey () {
        return getPrimaryKey();        
    }

    /**
     * Creates from the data object, a representation for xml.
     */
    public Element toXml (Document targetDocument) {
        return null;
    }

    /** 
     * Fills the data object from the attributes of the given xml element.
     */
    public void fromXml (Element xmlElement) {
    	// DOM getAttribute returns an empty string for an absent attribute, so a length of zero is
    	// treated as no value and the field is set to null.
    	String columnData = xmlElement.getAttribute(ReposHmNodeDataAccessObject.ROWID_HM_NODE);
        if (columnData.length() > 0) {
            mRowid = columnData;
        } else {
            mRowid = null;        
        }
        columnData = xmlElement.getAttribute(ReposHmNodeDataAccessObject.ROWID_NODE_OBJECT);
        if (columnData.length() > 0) {
            mRowidNodeObject = columnData;
        } else {
            mRowidNodeObject = null;       
        }
        columnData = xmlElement.getAttribute(ReposHmNodeDataAccessObject.ROWID_NODE_TYPE);
        if (columnData.length() > 0) {
            mRowidNodeType = columnData;
        } else {
            mRowidNodeType = null;       
        }
        columnData = xmlElement.getAttribute(ReposHmNodeDataAccessObject.CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = (Timestamp)null;
        } else {
            mCreateDate = null;
        }
        columnData = xmlElement.getAttribute(ReposHmNodeDataAccessObject.CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            // A missing or empty creator attribute falls back to the same "CMX" default the
            // constructor uses.
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(ReposHmNodeDataAccessObject.LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = (Timestamp)null;
        } else {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute(ReposHmNodeDataAccessObject.UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;        
        } 
        // The ROWID_HM_NODE attribute must be present, because mRowid.toString() needs a non-null
        // value. The row id becomes the inherited key and the object is marked existing, so a
        // later commit writes nothing until a setter marks it changed.
        super.setPrimaryKey(mRowid.toString());
        this.markAsExisting();
    }
        
    /**
     * Looks at the status of this data object, to either save or delete the object in the database.
     * Nothing is written to the database when the status is EXISTING.
     */
    public void commit ( ConnectionData connectionData, Connection connection ) 
        throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " +
                  getDataAccessObjectDescription());
        // EXISTING returns without touching the database. NULL is refused with a
        // DataAccessException because the object holds no valid data. NEW, DELETED and CHANGED
        // fall through to the branches below.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } else if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                          getDataAccessObjectDescription(), log);
        }
        if ((getDataStatus().equals(DataStatus.NEW)) && 
            ((mRowid == null) || (keyType == 1 && mRowid.toString().equals("")))) {
            // A NEW object whose row id is null, or is empty while keyType is 1, gets a generated
            // id. setPrimaryKey also stores that id in mRowid, so the insert below includes the
            // key column.
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }
        // Both variables are declared outside the try. The finally block can then close whichever
        // prepared statement was made, and the catch can attach the query text to the wrapping
        // exception.
        Statement statement = null;
        String query = null;
        try {
            // The last update time is stamped from the current clock on every path, including
            // DELETE, where it is not written.
            mLastUpdateDate = new Timestamp((new Date()).getTime());
            if (getDataStatus().equals(DataStatus.NEW)) {
                // On insert, both the creator and the updater become the modifying user, replacing
                // any "CMX" default.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto( C_REPOS_HM_NODE );
                
                // Taking care of empty strings. An empty string means the data should
                // not be filled in (i.e. null).
                if (mRowid != null && mRowid.equals("")) {
                    mRowid = null;
                }
                if (mRowidNodeObject != null && mRowidNodeObject.equals("")) {
                    mRowidNodeObject = null;
                }    
                if (mRowidNodeType != null && mRowidNodeType.equals("")) {
                    mRowidNodeType = null;
                } 
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                
                // Only non-null fields become columns, so this list and the bind sequence below
                // must test the same fields in the same order. For example, with mRowidNodeType
                // null the columns are ROWID_HM_NODE, ROWID_NODE_OBJECT, CREATOR, LAST_UPDATE_DATE
                // and UPDATED_BY, and mUpdatedBy binds at index 5. CREATE_DATE is never part of
                // this insert.
                if (mRowid != null) {
                    insertStatement.addToColumnList(ROWID_HM_NODE);
                }
                if (mRowidNodeObject != null) {
                    insertStatement.addToColumnList(ROWID_NODE_OBJECT);
                }
                if (mRowidNodeType != null) {
                    insertStatement.addToColumnList(ROWID_NODE_TYPE);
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
                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;
                // Placeholders are numbered from 1 and the index advances only when a value is
                // bound, which keeps it aligned with the column list built above.
                int columnIndex = 1;
                this.logObjectValues();
                if (mRowid != null) {
                    ps.setString(columnIndex++, mRowid);
                }
                if (mRowidNodeObject != null) {
                    ps.setString(columnIndex++, mRowidNodeObject);
                }
                if (mRowidNodeType != null) {
                    ps.setString(columnIndex++, mRowidNodeType);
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
                int count = ps.executeUpdate();
                // A count of zero or less is treated as a failed insert. The DataAccessException
                // raised here is not an SQLException, so the catch below passes it through
                // unwrapped.
                if (count <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " +
                                                  count, log);
                }
                // After a successful insert the row id is made the inherited key and the status
                // moves to EXISTING. Committing again therefore does nothing.
                super.setPrimaryKey(mRowid.toString());
                this.markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom( C_REPOS_HM_NODE );
                // Rows are matched on ROWID_HM_NODE alone. The single placeholder receives the key
                // as returned by padString(mRowid, 14).
                StringBuffer whereClause = new StringBuffer("ROWID_HM_NODE" + " = " + "?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                this.logObjectValues();
                ps.setString(columnIndex++, this.padString(mRowid, 14));
                int count = ps.executeUpdate();
                // Unlike insert and update, a delete that affects no row is only logged. The
                // object is still marked NULL, and any further commit on it throws.
                if (count <= 0) {
                    log.error("dataObject delete failed: count = " + count);
                }
                this.markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {

                // Taking care of empty strings. An empty string means the data should
                // not be filled in (i.e. null).
                if (mRowid != null && mRowid.equals("")) {
                    mRowid = null;
                }
                if (mRowidNodeObject != null && mRowidNodeObject.equals("")) {
                    mRowidNodeObject = null;
                }    
                if (mRowidNodeType != null && mRowidNodeType.equals("")) {
                    mRowidNodeType = null;
                } 
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                  
                // Clear CREATOR field
                mCreator = null;
                // The updater is set after the empty-string cleanup, so it is written exactly as
                // getModifyingUser returns it. Because the creator was just nulled, CREATOR is
                // never in an update's SET list.
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate( C_REPOS_HM_NODE );
               
                StringBuffer whereClause = new StringBuffer("ROWID_HM_NODE" + " = " + "?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
                // The SET list includes ROWID_HM_NODE itself when it is non-null, so the key
                // column is rewritten with its own value. The same non-null tests drive the
                // binding below in the same order.
                if (mRowid != null) {
                    updateStatement.addColumn(ROWID_HM_NODE);
                }
                if (mRowidNodeObject != null) {
                    updateStatement.addColumn(ROWID_NODE_OBJECT);
                }
                if (mRowidNodeType != null) {
                    updateStatement.addColumn(ROWID_NODE_TYPE);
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
                this.logObjectValues();
                if (mRowid != null) {
                    ps.setString(columnIndex++, mRowid);
                }
                if (mRowidNodeObject != null) {
                    ps.setString(columnIndex++, mRowidNodeObject);
                }
                if (mRowidNodeType != null) {
                    ps.setString(columnIndex++, mRowidNodeType);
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
                // The WHERE placeholder follows all SET placeholders, so the key binds last. With
                // every field except the always-null creator present, the SET values take indexes
                // 1 to 5 and the key binds at index 6.
                ps.setString(columnIndex++, this.padString(mRowid, 14));
                int count = ps.executeUpdate();
                if (count <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " +
                                                  count, log);
                }
                this.markAsExisting();
            }
        } catch (SQLException e) {
            // Any SQLException from preparing, binding or executing is wrapped with the query text
            // read so far. That text is null if the failure happened before the query was read.
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            try {
                // Closing in finally runs on success and on failure. A failure to close is only
                // logged, so it does not replace an exception already being thrown.
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * Fills the data object from the current row of the given result set.
     */
    public void populate( ResultSet data ) 
        throws SQLException, DataAccessException 
    {
        // The row id is trimmed of surrounding whitespace. The key column must hold a value,
        // because trim() is called before wasNull is checked.
        mRowid = data.getString("ROWID_HM_NODE").trim();
        if (data.wasNull()) {
            mRowid = null;
        }
        // wasNull reports only on the column read last, so each check must directly follow its own
        // getter.
        mRowidNodeObject = data.getString("ROWID_NODE_OBJECT");
        if (data.wasNull()) {
            mRowidNodeObject = null;
        }
        mRowidNodeType = data.getString("ROWID_NODE_TYPE");
        if (data.wasNull()) {
            mRowidNodeType = null;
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
        // Taking care of empty strings. An empty string means the data should
        // not be filled in (i.e. null).
        if (mRowid != null && mRowid.equals("")) {
            mRowid = null;
        }
        if (mRowidNodeObject != null && mRowidNodeObject.equals("")) {
            mRowidNodeObject = null;
        }   
        if (mRowidNodeType != null && mRowidNodeType.equals("")) {
            mRowidNodeType = null;
        } 
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }
        // The trimmed row id becomes the inherited key. The status is then set to EXISTING and
        // clearOldStatus is called, so a freshly loaded object commits nothing until a setter
        // changes it.
        setPrimaryKey(mRowid.toString());
        
        this.markAsExisting();
        this.clearOldStatus();
    }

    /**
     * A null blob yields null. JDBC Blob positions start at 1, so reading from position 1 for
     * length() bytes returns the whole content.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        return blob.getBytes(1, (int)blob.length());
    }

    /**
     * Keeps the inherited key and mRowid identical without marking the object changed, unlike
     * setRowid. The id constructor and the key generation in commit both rely on it.
     */
    public void setPrimaryKey( String primaryKey ) {
        super.setPrimaryKey(primaryKey);
        mRowid = primaryKey;
    }

    /**
     * Externalizes the data object.
     */
    public void writeExternal (
        ObjectOutput out
    )
    throws
        IOException
    {
        // The inherited state is written first, then the seven fields in a fixed order.
        // readExternal must read them back in the same order and with the same types.
        super.writeExternal (out);
        out.writeObject (mRowid);
        out.writeObject (mRowidNodeObject);
        out.writeObject (mRowidNodeType);
        out.writeObject (mCreateDate);
        out.writeObject (mCreator);
        out.writeObject (mLastUpdateDate);
        out.writeObject (mUpdatedBy);        
    }

    public void readExternal (
        ObjectInput in
    )
    throws
        IOException,
        ClassNotFoundException
    {
        // Reads the inherited state first, then the fields in exactly the order writeExternal
        // wrote them; any change of order must be made in both methods.
        super.readExternal (in);
        mRowid = (String) in.readObject ();
        mRowidNodeObject = (String) in.readObject ();
        mRowidNodeType = (String) in.readObject ();
        mCreateDate = (Timestamp) in.readObject ();
        mCreator = (String) in.readObject ();
        mLastUpdateDate = (Timestamp) in.readObject ();
        mUpdatedBy = (String) in.readObject ();        
    }
    
    public String getRowid() {
        return mRowid;
    }

    public void setRowid(String value) {
        // A change is recorded only when the value really differs. The reference test catches the
        // same object or both values null, and equals catches equal strings, so setting "A" over
        // "A" leaves the status alone. A new row id is also pushed to the inherited key through
        // String.valueOf, which turns null into the text "null".
        if ( value != mRowid &&
            (value == null || !value.equals (mRowid))) {
            this.mRowid = value;
            markAsChanged();
            super.setPrimaryKey(String.valueOf(value));
        }
    }

    public String getRowidNodeObject() {
        return mRowidNodeObject;
    }

    public void setRowidNodeObject(String value) {
        // Uses the same difference test as setRowid, but only the field and the status change; the
        // inherited key is untouched.
        if ( value != mRowidNodeObject &&
            (value == null || !value.equals (mRowidNodeObject))) {
            this.mRowidNodeObject = value;
            markAsChanged();
        }
    }
    
    public String getRowidNodeType() {
        return mRowidNodeType;
    }

    public void setRowidNodeType(String value) {
        if ( value != mRowidNodeType &&
            (value == null || !value.equals (mRowidNodeType))) {
            this.mRowidNodeType = value;
            markAsChanged();
        }
    } 

    /**
     * There is no setter. The value is filled only by populate, fromXml or readExternal, and
     * commit never writes CREATE_DATE.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String value) {
        // A changed creator marks the object changed. commit still replaces the creator on insert
        // and drops CREATOR from updates.
        if ( value != mCreator &&
            (value == null || !value.equals (mCreator))) {
            this.mCreator = value;
            markAsChanged();
        }
    }

    /**
     * There is no setter, because commit stamps this value from the clock each time it writes.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Logs all the object values before a database operation using DEBUG logging level.
     */
    private void logObjectValues() {
        // The string is built only when DEBUG is enabled, so nothing is formatted otherwise.
        // CREATE_DATE is not among the logged values.
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_HM_NODE);
            sb.append("[ ");
            sb.append("ROWID_HM_NODE=");
            if(mRowid == null) sb.append("null");
            else sb.append(mRowid.toString());
            sb.append(' ');
            sb.append("ROWID_NODE_OBJECT=");
            if(mRowidNodeObject == null) sb.append("null");
            else sb.append(mRowidNodeObject.toString());
            sb.append(' ');            
            sb.append("ROWID_NODE_TYPE=");
            if(mRowidNodeType == null) sb.append("null");
            else sb.append(mRowidNodeType.toString());
            sb.append(' ');
            sb.append("CREATOR=");
            if(mCreator == null) sb.append("null");
            else sb.append(mCreator.toString());
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");
            if(mLastUpdateDate == null) sb.append("null");
            else sb.append(mLastUpdateDate.toString());
            sb.append(' ');
            sb.append("UPDATED_BY=");
            if(mUpdatedBy == null) sb.append("null");
            else sb.append(mUpdatedBy.toString());            
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }   
}
