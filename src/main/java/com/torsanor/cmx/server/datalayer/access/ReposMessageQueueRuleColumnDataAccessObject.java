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
 * Data access object for the ReposMessageQueueRule and ReposMessageQueueRuleColumn logical entities.
 * Maps to the following tables: C_REPOS_MQ_RULE_COLUMN_REL
 */
public class ReposMessageQueueRuleColumnDataAccessObject extends DataAccessObject
        implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
                                      Cloneable, ReposMessageQueueRuleColumnDataObject { 

    /**
     * Shared by all instances of this class; commit and logObjectValues write through it.
     */
    private static Logger log = Logger.getLogger(ReposMessageQueueRuleColumnDataAccessObject.class);
    
    /**
     * The rule's row id, which also serves as this object's primary key; setPrimaryKey and
     * setRowId keep the two in step.
     */
    private String mRowId = null;
    /**
     * Row id of the listening column; together with mRowId it identifies one row of
     * C_REPOS_MQ_RULE_COLUMN_REL.
     */
    private String mListeningColumnRowId = null;
    // key values the row had before a setter changed them, used to find the row on update
    private String mOldRowId = null;
    private String mOldListeningColumnRowId = null;
    private boolean mOldKeySaved = false;
    
    //
    // Naming Constants
    //
    
    // Column Names
    public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE";
    /**
     * Used both as the column name in SQL and as the XML attribute name read by fromXml.
     */
    public static final String ROWID_COLUMN = "ROWID_COLUMN";
    
    // Table Names
    public static final String C_REPOS_MQ_RULE_COLUMN_REL = "C_REPOS_MQ_RULE_COLUMN_REL";

    /**
     * Full constructor
     * 
     * @param type The type of this object
     */ 
    public ReposMessageQueueRuleColumnDataAccessObject(DataObjectType type) {
        // Both fields start null, so a new object has no rule or column until one is set or
        // loaded.
        super(type);

        mRowId = null;
        mListeningColumnRowId = null;
    }
    
    /**
     * Constructor that is primed with a key
     * 
     * @param type Type describing this object 
     * @param key String representation of the key that uniquely identifies
     * the record in the db.
     */ 
    public ReposMessageQueueRuleColumnDataAccessObject(
        DataObjectType type, String key) {
        this(type);
        // Goes through this class's setPrimaryKey, so the key is copied into mRowId as well.
        setPrimaryKey(key);
    }
    
    // forward constructors
    
    /**
     * Default constructor that forwards to the full constructor.
     */
    public ReposMessageQueueRuleColumnDataAccessObject() {
        this(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN);
    }
    
    /**
     * Constructor that forwards to the full constructor that can be primed with a key.
     * 
     * @param key String representation of the key that uniquely identifies
     * the record in the db.
     */ 
    public ReposMessageQueueRuleColumnDataAccessObject(String key) {
        this(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN, key);
    }

    /**
     * Two objects with primary keys compare by the full key, which is rule row id plus column row
     * id. An object without a key equals only itself.
     */
    public boolean equals(Object o) {
        if (o instanceof ReposMessageQueueRuleColumnDataAccessObject) {
            ReposMessageQueueRuleColumnDataAccessObject dor
                = (ReposMessageQueueRuleColumnDataAccessObject) o;
            if ((dor.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
                // Comparing the full key rather than the primary key keeps two columns of the same
                // rule apart.
                return dor.getFullPrimaryKey().equals(getFullPrimaryKey());
            } else {
                return dor == this;
            }
        } else
            return false;
    }
    
    public void setToInitialValues() {
        if (mRowId == null)
            mRowId = null;
        if (mListeningColumnRowId == null)
            mListeningColumnRowId = null;
    }

    /**
     * Return the fully constructed primary key: the primary key followed by
     * the listening column row id.
     * 
     * @return The fully constructed primary key.
     */
    public String getFullPrimaryKey() {
        String key = getPrimaryKey();
        key += mListeningColumnRowId;
        return key;
    }
    
    public Element toXml(Document owner) {
        return null;
    }
    
    
    /**
     * Reads both row ids from attributes of the same names. An empty or absent attribute becomes
     * null, and the object is then marked as existing, not new.
     */
    public void fromXml(Element objElement) {

        String data = objElement.getAttribute(ROWID_MQ_RULE);
        if (data.length() > 0) {
            mRowId = data;
        } else {mRowId  = null;}

        data = objElement.getAttribute(ROWID_COLUMN);
        if (data.length() > 0) {
            mListeningColumnRowId = data;
        } else {mListeningColumnRowId  = null;}
    
        // A missing ROWID_MQ_RULE leaves mRowId and the primary key null.
        super.setPrimaryKey(mRowId);
        markAsExisting();
    }

    /**
     * Writes pending changes according to the data status. EXISTING does nothing, NULL is
     * rejected, NEW inserts, DELETED deletes and CHANGED updates. Any SQLException is wrapped in a
     * DataAccessException, and the statement is closed in every case.
     */
    public void commit(ConnectionData cd, Connection conn)
    throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " 
                + getDataAccessObjectDescription());

        // Nothing to do if the data never changed
        
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // A NULL status means there is no usable data, for example after a delete has been
        // committed.
        if (getDataStatus().equals(DataStatus.NULL))
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                + getDataAccessObjectDescription(), log);

        // Need to generate a key for the new object
        
        if ((getDataStatus().equals(DataStatus.NEW)) &&
                (((mRowId == null) || 
                (((keyType  == 1) &&
                    (mRowId.toString().equals("")))))
                ))
            setPrimaryKey(generateNewRowId(cd, conn));

        // Everything seems okay so keep going

        Statement update = null;
        // Kept outside the try block so the catch can report the SQL text that failed.
        String preparedStatement = null;

        try {
            //
            // INSERT
            //
            if (getDataStatus().equals(DataStatus.NEW)) {

                InsertStatementBuilder sql = getBuilderFactory().createInsertStatementBuilder();
                sql.setTableToInsertInto(C_REPOS_MQ_RULE_COLUMN_REL);

                // Empty strings are stored as SQL NULL. Such a column is left out of the insert,
                // so the database default or NULL applies.
                if ((mRowId != null) &&
                        (mRowId.equals("")))
                        mRowId = null;

                if ((mListeningColumnRowId != null) &&
                        (mListeningColumnRowId.equals("")))
                        mListeningColumnRowId = null;
                        
                //
                // Build the insert statement using a prepared statement
                //

                //
                // The column list
                //  
                
                if (mRowId != null)
                    sql.addToColumnList(ROWID_MQ_RULE);
                // Placeholders are added in column-list order, so the setString calls below must
                // follow the same order.
                if (mListeningColumnRowId != null)
                    sql.addToColumnList(ROWID_COLUMN);

                // Prepare the statement
                
                PreparedStatement pstmt = sql.getPreparedStatement(conn);
                preparedStatement = sql.getPreparedStatementQuery();
                update = pstmt;

                // Set the values

                int params = 1;

                logObjectValues();

                //
                // The list of values
                //
                
                if (mRowId != null)
                    pstmt.setString(params++, mRowId);
                if (mListeningColumnRowId != null)
                    pstmt.setString(params++, mListeningColumnRowId);

                // Only a positive row count counts as success. A zero count throws and leaves the
                // status NEW.
                int count = pstmt.executeUpdate();

                if (count > 0) {
                        // The inserted row id becomes the primary key so that later commits can
                        // find this row.
                        super.setPrimaryKey(mRowId.toString());
                        mOldKeySaved = false;
                        markAsExisting();
                } else {
                    String text = "dataObject insert failed: count = " + count;
                    throw new DataAccessException(text, log);
                }

            //
            // DELETE
            //
        
            } else if (getDataStatus().equals(DataStatus.DELETED)) {

                DeleteStatementBuilder sql = getBuilderFactory().createDeleteStatementBuilder();
                sql.setTableToDeleteFrom(C_REPOS_MQ_RULE_COLUMN_REL);
                // A delete matches on both keys, so it removes only this one rule-column link and
                // leaves the rule's other columns alone.
                StringBuffer whereClause = new StringBuffer("ROWID_MQ_RULE = ?");
                whereClause.append(" AND ROWID_COLUMN = ?");
                sql.getWhereClause().setClause(whereClause.toString());

                PreparedStatement pstmt = sql.getPreparedStatement(conn);
                preparedStatement = sql.getPreparedStatementQuery();
                    
                update = pstmt;

                int params = 1;

                logObjectValues();
                // Key values are padded to 14 characters, presumably to match fixed-width key
                // columns, before being bound into the WHERE clause.
                pstmt.setString(params++, padString(mRowId, 14));
                pstmt.setString(params++, padString(mListeningColumnRowId, 14));

                int count = pstmt.executeUpdate();

                // A delete that matches no row is logged, not thrown. The object becomes NULL
                // either way.
                if (count > 0);
                else {
                    String text = "dataObject delete failed: count = " + count;
                    log.error(text);
                }
                markAsNull();

            //
            // CHANGED
            //

            } else if (getDataStatus().equals(DataStatus.CHANGED)) {

                // As with insert, empty strings count as absent, and an absent field is left out
                // of the SET list.
                if ((mRowId != null) && 
                        (mRowId.equals("")))
                        mRowId = null;

                if ((mListeningColumnRowId != null) && 
                        (mListeningColumnRowId.equals("")))
                        mListeningColumnRowId = null;
                
                // Create the update statement

                UpdateStatementBuilder sql = getBuilderFactory().createUpdateStatementBuilder();
                sql.setTableToUpdate(C_REPOS_MQ_RULE_COLUMN_REL);
                StringBuffer whereClause = new StringBuffer("ROWID_MQ_RULE = ?");
                whereClause.append(" AND ROWID_COLUMN = ?");
                // The WHERE clause binds the values the row had before a setter changed them, so
                // the update targets the stored row.
                sql.getWhereClause().setClause(whereClause.toString());

                //
                // The column list and set phrase
                //
                
                if (mRowId != null)
                    sql.addColumn(ROWID_MQ_RULE);
                if (mListeningColumnRowId != null)
                    sql.addColumn(ROWID_COLUMN);

                // Prepare the statement
                
                PreparedStatement pstmt = sql.getPreparedStatement(conn);
                preparedStatement = sql.getPreparedStatementQuery();
                    
                update = pstmt;

                // Set the values

                int params = 1;

                logObjectValues();

                //
                // The list of values
                //
                
                if (mRowId != null)
                    pstmt.setString(params++, mRowId);
                if (mListeningColumnRowId != null)
                   pstmt.setString(params++, mListeningColumnRowId);

                //
                // The keys to match
                //

                pstmt.setString(params++, padString(mOldKeySaved ? mOldRowId : mRowId, 14));
                pstmt.setString(params++, padString(mOldKeySaved ? mOldListeningColumnRowId : mListeningColumnRowId, 14));

                // A zero count means no row matched both keys. This throws, and the status stays
                // CHANGED.
                int count = pstmt.executeUpdate();

                if (count > 0);
                else {
                    String text = "dataObject update failed: count = " + count;
                    throw new DataAccessException(text, log);
                }
                mOldKeySaved = false;
                markAsExisting();

            }
        } catch (SQLException s) {
            // Wraps the error with the SQL text that was prepared, if any; the finally block still
            // closes the statement.
            throw new DataAccessException("SIP-05001", null, preparedStatement, s);
        } finally {
            try {
                // A failure while closing is only logged, so it does not hide the result or the
                // exception from the block above.
                if (update != null) 
                    update.close();
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * Populates this object with DATA read from the database
     * 
     * @param data ResultSet from query including all columns for this table
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException { 
        // Values are trimmed, which removes the key padding. A value that is empty after trimming
        // is stored as null.
        mRowId = data.getString(ROWID_MQ_RULE);       
        if (data.wasNull() == true)
            mRowId = null;
        else
            mRowId = mRowId.trim();
        mListeningColumnRowId = data.getString(ROWID_COLUMN);       
        if (data.wasNull() == true)
            mListeningColumnRowId = null;
        else
            mListeningColumnRowId = mListeningColumnRowId.trim();
        if ((mRowId != null) &&
            (mRowId.equals("")))
            mRowId = null;
        if ((mListeningColumnRowId != null) &&
            (mListeningColumnRowId.equals("")))
            mListeningColumnRowId = null;
        // Requires ROWID_MQ_RULE to be non-null in the row. The object is then marked existing
        // with no pending old status.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
        mOldKeySaved = false;
    }

    /**
     * Reads the whole blob into memory. Blob positions start at 1, and lengths above
     * Integer.MAX_VALUE do not fit the int cast.
     */
    private byte[] byteArray(Blob blob)
            throws SQLException {
        if (blob == null) return null;
        return blob.getBytes(1, (int) blob.length());
    }

    /**
     * Sets the primary key, which is also stored as the row id.
     * 
     * @param key String representation of the key that uniquely identifies
     * the record in the db.
     */
    public void setPrimaryKey(String key) {
        // Keeps mRowId equal to the key. Unlike setRowId, this does not mark the object as
        // changed.
        super.setPrimaryKey(key);
        mRowId = key;
    }

    private void saveOldKey() {
        if (!mOldKeySaved) {
            mOldRowId = mRowId;
            mOldListeningColumnRowId = mListeningColumnRowId;
            mOldKeySaved = true;
        }
    }

    /**
     * Writes the external version of this object.
     *
     * @param out The stream to write the object to
     *
     * @exception IOException Includes any I/O exceptions that may occur
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Field order here must match readExternal exactly: the superclass state, then the rule
        // row id, then the column row id.
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mListeningColumnRowId);
    }

    /**
     * Reads the external version of this object.
     *
     * @param in The stream to read data from in order to restore the object
     *
     * @exception IOException if I/O errors occur
     * @exception ClassNotFoundException If the class for an object being
     * restored cannot be found.
     */
    public void readExternal(ObjectInput in)
        throws IOException, java.lang.ClassNotFoundException {
        super.readExternal(in);
        mRowId  = (String) in.readObject();
        mListeningColumnRowId  = (String) in.readObject();
    }
    
    /**
     * Gets the unique identifying key for this object.
     * 
     * @return The mRowId value.
     */
    public String getRowId() {
        return mRowId;
    }

    /**
     * Sets the unique identifying key for this object and updates the primary key
     * when the value changes.
     * 
     * @param value The mRowId value to set
     */
    public void setRowId(String value) {
        // Returns early when the new value is the same object or an equal string, so an unchanged
        // value does not mark the object as changed.
        if (value != mRowId) {
            if ((value != null) && (value.equals(mRowId)))
                return;
            saveOldKey();
            mRowId = value;
            markAsChanged();

            // The primary key
            super.setPrimaryKey(String.valueOf(value));
        }
    }
    
    /**
     * Gets the row id of the listening column.
     * 
     * @return The mListeningColumnRowId value.
     */
    public String getListeningColumnRowId() {
        return mListeningColumnRowId;
    }

    /**
     * Sets the row id of the listening column.
     * 
     * @param value The mListeningColumnRowId value to set
     */
    public void setListeningColumnRowId(String value) {
        // Same change check as setRowId, but the primary key is left alone.
        if (value != mListeningColumnRowId) {
            if ((value != null) && (value.equals(mListeningColumnRowId)))
                return;
            saveOldKey();
            mListeningColumnRowId = value;
            markAsChanged();
        }

    }
    
    
    /**
     * Logs this objects fields to use with debugging. Does nothing unless the
     * debug level is turned on.
     * 
     * @see #commit
     */
    private void logObjectValues() {
        // The values string is built only when debug logging is on.
        if (log.isDebugEnabled()) {
            StringBuffer values = new StringBuffer();
            values.append(C_REPOS_MQ_RULE_COLUMN_REL);
            values.append("[ ");
            values.append("ROWID_MQ_RULE=");
            if (mRowId == null)
                values.append("null");
            else
                values.append(mRowId.toString());
            values.append(' ');
            values.append("ROWID_COLUMN=");
            if (mListeningColumnRowId == null)
                values.append("null");
            else
                values.append(mListeningColumnRowId.toString());
            values.append(' ');
            values.append("]");
            log.debug(values.toString());
        }
    }
    
}
