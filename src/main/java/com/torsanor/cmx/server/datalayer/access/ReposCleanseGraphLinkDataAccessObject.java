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
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All information pertaining to the C_REPOS_CL_GRAPH_LINK table: one link of a cleanse function
 * graph, from an output of a source component (or, with no source component, an input of the
 * graph itself) to an input of a target component (or, with no target component, an output of
 * the graph itself).
 */
public class ReposCleanseGraphLinkDataAccessObject
    extends DataAccessObject implements Externalizable,
                                        DataAccessObjectForDatabase,
                                        ConvertableDataObject,
                                        Cloneable,
                                        ReposCleanseGraphLinkDataObject
{
    // a private logger for this class
    private static Logger log = Logger.getLogger(ReposCleanseGraphLinkDataAccessObject.class);

    /** holder for the ROWID_CL_GRAPH_LINK database field */
    private String mRowid = null;

    /** holder for the ROWID_CL_GRAPH database field */
    private String mGraphRowid = null;

    /** holder for the SRC_ROWID_CL_GRAPH_COMPONENT database field */
    private String mSourceComponentRowId = null;

    /** holder for the SRC_ROWID_CL_PARAM database field */
    private String mSourceOutputRowId = null;

    /** holder for the TGT_ROWID_CL_GRAPH_COMPONENT database field */
    private String mTargetComponentRowId = null;

    /** holder for the TGT_ROWID_CL_PARAM database field */
    private String mTargetInputRowId = null;

    /** holder for the CREATE_DATE database field */
    private Timestamp mCreateDate = null;

    /** holder for the CREATOR database field */
    private String mCreator = null;

    /** holder for the LAST_UPDATE_DATE database field */
    private Timestamp mLastUpdateDate = null;

    /** holder for the UPDATED_BY database field */
    private String mUpdatedBy = null;

    /** given name for the ROWID_CL_GRAPH_LINK table column */
    public static final String ROWID_CL_GRAPH_LINK = "ROWID_CL_GRAPH_LINK";

    /** given name for the ROWID_CL_GRAPH table column */
    public static final String ROWID_CL_GRAPH = "ROWID_CL_GRAPH";

    /** given name for the SRC_ROWID_CL_GRAPH_COMPONENT table column */
    public static final String SRC_ROWID_CL_GRAPH_COMPONENT = "SRC_ROWID_CL_GRAPH_COMPONENT";

    /** given name for the SRC_ROWID_CL_PARAM table column */
    public static final String SRC_ROWID_CL_PARAM = "SRC_ROWID_CL_PARAM";

    /** given name for the TGT_ROWID_CL_GRAPH_COMPONENT table column */
    public static final String TGT_ROWID_CL_GRAPH_COMPONENT = "TGT_ROWID_CL_GRAPH_COMPONENT";

    /** given name for the TGT_ROWID_CL_PARAM table column */
    public static final String TGT_ROWID_CL_PARAM = "TGT_ROWID_CL_PARAM";

    /** given name for the CREATE_DATE table column */
    public static final String CREATE_DATE = "CREATE_DATE";

    /** given name for the CREATOR table column */
    public static final String CREATOR = "CREATOR";

    /** given name for the LAST_UPDATE_DATE table column */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /** given name for the UPDATED_BY table column */
    public static final String UPDATED_BY = "UPDATED_BY";

    /** database table name for the C_REPOS_CL_GRAPH_LINK table */
    public static final String C_REPOS_CL_GRAPH_LINK = "C_REPOS_CL_GRAPH_LINK";

    // CONSTRUCTORS

    /**
     * Constructor for a concrete Data Object.
     */
    public ReposCleanseGraphLinkDataAccessObject( DataObjectType type ) {
        super( type );
        // New objects start with CMX as creator; forceExisting and the update path both clear it,
        // so only an insert writes CREATOR.
        mCreator = "CMX";
    }

    /**
     * Concrete Dataobject constructor for a known row id.
     */
    public ReposCleanseGraphLinkDataAccessObject( DataObjectType type, String rowId ) {
        // The override of setPrimaryKey sets both the base class key and mRowid.
        this( type );
        setPrimaryKey( rowId );
    }

    /**
     * Constructor for a concrete Data Object.
     */
    public ReposCleanseGraphLinkDataAccessObject() {
        // Externalizable needs this public no-argument constructor to rebuild the object before
        // readExternal runs.
        this( DataObjectType.CLEANSE_GRAPH_LINK );
    }

    /**
     * Concrete Dataobject constructor for a known row id.
     */
    public ReposCleanseGraphLinkDataAccessObject( String rowId ) {
        this( DataObjectType.CLEANSE_GRAPH_LINK, rowId );
    }

    /**
     * Determines if the supplied data object is equal to this one, by comparing primary keys.
     */
    public boolean equals (Object obj)
    {
        if (obj instanceof ReposCleanseGraphLinkDataAccessObject)
        {
            ReposCleanseGraphLinkDataAccessObject dataObject = (ReposCleanseGraphLinkDataAccessObject) obj;
            // Without a key on either side, two objects are equal only if they are the same
            // instance, so unsaved objects never match each other.
            if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
            {
                return dataObject == this;
            }
            // Only the keys are compared, so two objects with the same rowid are equal even when
            // their other fields differ.
            return (dataObject.getFullPrimaryKey().equals (getFullPrimaryKey()));
        }
        return false;
    }

    /**
     * Sets all fields in the data object to their initial values; no field has a default other
     * than null, so nothing changes.
     */
    public void setToInitialValues() {
    }

    /**
     * Sets the current status to existing and clears the creator.
     */
    public void forceExisting () {
        super.forceExisting();
        // An existing row keeps its stored CREATOR, so the in-memory value is dropped to keep it
        // out of later updates.
        mCreator = null;
    }

    /**
     * The key is the single ROWID_CL_GRAPH_LINK column, so the full key is the same as the primary
     * key.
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
        // getAttribute returns an empty string for a missing attribute, so an empty length is read
        // as "not given" and becomes null.
        String columnData = null;
        columnData = xmlElement.getAttribute(ROWID_CL_GRAPH_LINK);
        mRowid = columnData.length() > 0 ? columnData : null;
        columnData = xmlElement.getAttribute(ROWID_CL_GRAPH);
        mGraphRowid = columnData.length() > 0 ? columnData : null;
        columnData = xmlElement.getAttribute(SRC_ROWID_CL_GRAPH_COMPONENT);
        mSourceComponentRowId = columnData.length() > 0 ? columnData : null;
        columnData = xmlElement.getAttribute(SRC_ROWID_CL_PARAM);
        mSourceOutputRowId = columnData.length() > 0 ? columnData : null;
        columnData = xmlElement.getAttribute(TGT_ROWID_CL_GRAPH_COMPONENT);
        mTargetComponentRowId = columnData.length() > 0 ? columnData : null;
        columnData = xmlElement.getAttribute(TGT_ROWID_CL_PARAM);
        mTargetInputRowId = columnData.length() > 0 ? columnData : null;
        columnData = xmlElement.getAttribute(CREATOR);
        // A missing CREATOR attribute falls back to the same default the constructor uses.
        mCreator = columnData.length() > 0 ? columnData : "CMX";
        columnData = xmlElement.getAttribute(UPDATED_BY);
        mUpdatedBy = columnData.length() > 0 ? columnData : null;
        // The dates are not carried in the xml.
        mCreateDate = null;
        mLastUpdateDate = null;
        // ROWID_CL_GRAPH_LINK is required in the element: an empty or missing attribute leaves
        // mRowid null and this call throws a NullPointerException.
        super.setPrimaryKey(mRowid.toString());
        // An object read from xml counts as already stored, so commit writes nothing for it until
        // a setter changes a field.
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
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } else if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                          getDataAccessObjectDescription(), log);
        }
        // A key is generated only for new objects without one; when keyType is 1 an empty string
        // also counts as missing.
        if ((getDataStatus().equals(DataStatus.NEW)) &&
            ((mRowid == null) || (keyType == 1 && mRowid.toString().equals("")))) {
            // The setPrimaryKey override below also copies the generated key into mRowid, so the
            // insert lists and binds it.
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }
        Statement statement = null;
        String query = null;
        try {
            // The timestamp is taken on every write path, delete included, but only insert and
            // update bind it. The value comes from the application server clock.
            mLastUpdateDate = new Timestamp((new Date()).getTime());
            // This runs after key generation, so the key test above sees the raw mRowid, empty
            // string included.
            clearEmptyStrings();
            if (getDataStatus().equals(DataStatus.NEW)) {
                // On insert both audit columns take the modifying user.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto( C_REPOS_CL_GRAPH_LINK );

                // Only non-null fields are listed as columns, so the database supplies defaults
                // for the rest, CREATE_DATE among them since it is never listed.
                if (mRowid != null) {
                    insertStatement.addToColumnList(ROWID_CL_GRAPH_LINK);
                }
                if (mGraphRowid != null) {
                    insertStatement.addToColumnList(ROWID_CL_GRAPH);
                }
                if (mSourceComponentRowId != null) {
                    insertStatement.addToColumnList(SRC_ROWID_CL_GRAPH_COMPONENT);
                }
                if (mSourceOutputRowId != null) {
                    insertStatement.addToColumnList(SRC_ROWID_CL_PARAM);
                }
                if (mTargetComponentRowId != null) {
                    insertStatement.addToColumnList(TGT_ROWID_CL_GRAPH_COMPONENT);
                }
                if (mTargetInputRowId != null) {
                    insertStatement.addToColumnList(TGT_ROWID_CL_PARAM);
                }
                if (mCreator != null) {
                    insertStatement.addToColumnList(CREATOR);
                }
                // This column is always listed because mLastUpdateDate was set just above and is
                // never null here.
                insertStatement.addToColumnList(LAST_UPDATE_DATE);
                if (mUpdatedBy != null) {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;
                // Parameters are bound in the same order and under the same null tests as the
                // column list above.
                int columnIndex = 1;
                this.logObjectValues();
                if (mRowid != null) {
                    ps.setString(columnIndex++, mRowid);
                }
                if (mGraphRowid != null) {
                    ps.setString(columnIndex++, mGraphRowid);
                }
                if (mSourceComponentRowId != null) {
                    ps.setString(columnIndex++, mSourceComponentRowId);
                }
                if (mSourceOutputRowId != null) {
                    ps.setString(columnIndex++, mSourceOutputRowId);
                }
                if (mTargetComponentRowId != null) {
                    ps.setString(columnIndex++, mTargetComponentRowId);
                }
                if (mTargetInputRowId != null) {
                    ps.setString(columnIndex++, mTargetInputRowId);
                }
                if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator);
                }
                ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if (mUpdatedBy != null) {
                    ps.setString(columnIndex++, mUpdatedBy);
                }
                int count = ps.executeUpdate();
                if (count <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " +
                                                  count, log);
                }
                super.setPrimaryKey(mRowid.toString());
                // The object becomes EXISTING, so committing again writes nothing until a setter
                // marks it changed.
                this.markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom( C_REPOS_CL_GRAPH_LINK );
                deleteStatement.getWhereClause().setClause(ROWID_CL_GRAPH_LINK + " = ?");
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                this.logObjectValues();
                // The key is bound through padString with width 14, while insert binds mRowid as
                // it is. Keep this width the same as the update's WHERE value below.
                ps.setString(1, this.padString(mRowid, 14));
                int count = ps.executeUpdate();
                // A delete that matches no row is only logged, and the object becomes NULL anyway,
                // unlike insert and update, which throw.
                if (count <= 0) {
                    log.error("dataObject delete failed: count = " + count);
                }
                // After a delete the object is NULL, so a further commit throws "no valid data"
                // instead of deleting again.
                this.markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Clear CREATOR field
                mCreator = null;
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate( C_REPOS_CL_GRAPH_LINK );
                updateStatement.getWhereClause().setClause(ROWID_CL_GRAPH_LINK + " = ?");
                // The component rowids are always written, because a null component marks a link
                // end at the graph's own input or output and must replace a stored component.
                if (mRowid != null) {
                    // The key column is also in the SET list and is written with its own value,
                    // while the WHERE clause below matches the padded key.
                    updateStatement.addColumn(ROWID_CL_GRAPH_LINK);
                }
                if (mGraphRowid != null) {
                    updateStatement.addColumn(ROWID_CL_GRAPH);
                }
                updateStatement.addColumn(SRC_ROWID_CL_GRAPH_COMPONENT);
                if (mSourceOutputRowId != null) {
                    updateStatement.addColumn(SRC_ROWID_CL_PARAM);
                }
                updateStatement.addColumn(TGT_ROWID_CL_GRAPH_COMPONENT);
                if (mTargetInputRowId != null) {
                    updateStatement.addColumn(TGT_ROWID_CL_PARAM);
                }
                // This column is always in the SET list for the same reason as on insert: the
                // timestamp was just set.
                updateStatement.addColumn(LAST_UPDATE_DATE);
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
                if (mGraphRowid != null) {
                    ps.setString(columnIndex++, mGraphRowid);
                }
                // These two columns are always in the SET list, so a null must still be bound, and
                // setNull with VARCHAR does that.
                setStringOrNull(ps, columnIndex++, mSourceComponentRowId);
                if (mSourceOutputRowId != null) {
                    ps.setString(columnIndex++, mSourceOutputRowId);
                }
                setStringOrNull(ps, columnIndex++, mTargetComponentRowId);
                if (mTargetInputRowId != null) {
                    ps.setString(columnIndex++, mTargetInputRowId);
                }
                ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if (mUpdatedBy != null) {
                    ps.setString(columnIndex++, mUpdatedBy);
                }
                // The last parameter fills the WHERE placeholder, after all SET values have been
                // bound.
                ps.setString(columnIndex++, this.padString(mRowid, 14));
                int count = ps.executeUpdate();
                if (count <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " +
                                                  count, log);
                }
                // The same applies after an update: only another setter call makes the next commit
                // write.
                this.markAsExisting();
            }
        } catch (SQLException e) {
            // Any SQL failure is wrapped with the text of the statement that was being run; query
            // is still null if preparing the statement failed.
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            // This runs after success and after every exception, including a DataAccessException
            // thrown above. A failure to close is only logged, so it never replaces the exception
            // already in flight.
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * VARCHAR is the type a null is bound as, whichever column it fills.
     */
    private static void setStringOrNull(PreparedStatement ps, int index, String value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.VARCHAR);
        } else {
            ps.setString(index, value);
        }
    }

    /**
     * An empty string means the data should not be filled in (i.e. null).
     */
    private void clearEmptyStrings() {
        if (mRowid != null && mRowid.equals("")) {
            mRowid = null;
        }
        if (mGraphRowid != null && mGraphRowid.equals("")) {
            mGraphRowid = null;
        }
        if (mSourceComponentRowId != null && mSourceComponentRowId.equals("")) {
            mSourceComponentRowId = null;
        }
        if (mSourceOutputRowId != null && mSourceOutputRowId.equals("")) {
            mSourceOutputRowId = null;
        }
        if (mTargetComponentRowId != null && mTargetComponentRowId.equals("")) {
            mTargetComponentRowId = null;
        }
        if (mTargetInputRowId != null && mTargetInputRowId.equals("")) {
            mTargetInputRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }
    }

    /**
     * Fills the data object from the current row of the given result set.
     */
    public void populate( ResultSet data )
        throws SQLException, DataAccessException
    {
        // Columns are read by name, so the query must select all ten columns; a column missing
        // from the result set makes getString or getTimestamp throw SQLException.
        mRowid = data.getString(ROWID_CL_GRAPH_LINK);
        if (data.wasNull()) {
            mRowid = null;
        }
        mGraphRowid = data.getString(ROWID_CL_GRAPH);
        if (data.wasNull()) {
            mGraphRowid = null;
        }
        mSourceComponentRowId = data.getString(SRC_ROWID_CL_GRAPH_COMPONENT);
        if (data.wasNull()) {
            mSourceComponentRowId = null;
        }
        mSourceOutputRowId = data.getString(SRC_ROWID_CL_PARAM);
        if (data.wasNull()) {
            mSourceOutputRowId = null;
        }
        mTargetComponentRowId = data.getString(TGT_ROWID_CL_GRAPH_COMPONENT);
        if (data.wasNull()) {
            mTargetComponentRowId = null;
        }
        mTargetInputRowId = data.getString(TGT_ROWID_CL_PARAM);
        if (data.wasNull()) {
            mTargetInputRowId = null;
        }
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) {
            mCreateDate = null;
        }
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) {
            mUpdatedBy = null;
        }
        // This clears only the string fields; the two timestamps are left as read.
        clearEmptyStrings();
        // The key is required: a missing key throws here.
        setPrimaryKey(mRowid.trim());

        this.markAsExisting();
        // After loading, the object counts as unchanged, so a commit with no setter calls writes
        // nothing.
        this.clearOldStatus();
    }

    public void setPrimaryKey( String primaryKey ) {
        super.setPrimaryKey(primaryKey);
        // Keeps the base class key and mRowid the same, which commit and equals both depend on.
        mRowid = primaryKey;
    }

    /**
     * Externalizes the data object.
     */
    public void writeExternal ( ObjectOutput out ) throws IOException
    {
        super.writeExternal (out);
        // Fields are written in a fixed order that readExternal must read back in exactly the same
        // order.
        out.writeObject (mRowid);
        out.writeObject (mGraphRowid);
        out.writeObject (mSourceComponentRowId);
        out.writeObject (mSourceOutputRowId);
        out.writeObject (mTargetComponentRowId);
        out.writeObject (mTargetInputRowId);
        out.writeObject (mCreateDate);
        out.writeObject (mCreator);
        out.writeObject (mLastUpdateDate);
        out.writeObject (mUpdatedBy);
    }

    public void readExternal ( ObjectInput in ) throws IOException, ClassNotFoundException
    {
        // The base class state is read first, mirroring writeExternal.
        super.readExternal (in);
        // Each cast must match the type written at the same position; the two Timestamps are the
        // 7th and 9th of the ten fields.
        mRowid = (String) in.readObject ();
        mGraphRowid = (String) in.readObject ();
        mSourceComponentRowId = (String) in.readObject ();
        mSourceOutputRowId = (String) in.readObject ();
        mTargetComponentRowId = (String) in.readObject ();
        mTargetInputRowId = (String) in.readObject ();
        mCreateDate = (Timestamp) in.readObject ();
        mCreator = (String) in.readObject ();
        mLastUpdateDate = (Timestamp) in.readObject ();
        mUpdatedBy = (String) in.readObject ();
    }

    public String getRowid() {
        return mRowid;
    }

    public void setRowid(String value) {
        // The reference check and equals together skip no-op sets, so setting the same value does
        // not mark the object changed.
        if ( value != mRowid &&
            (value == null || !value.equals (mRowid))) {
            this.mRowid = value;
            markAsChanged();
            // String.valueOf turns null into the text "null", so clearing the rowid leaves the
            // base key non-null.
            super.setPrimaryKey(String.valueOf(value));
        }
    }

    public String getGraphRowid() {
        return mGraphRowid;
    }

    public void setGraphRowid(String value) {
        // The reference check and equals together skip no-op sets, so setting the same value does
        // not mark the object changed.
        if ( value != mGraphRowid &&
            (value == null || !value.equals (mGraphRowid))) {
            this.mGraphRowid = value;
            markAsChanged();
        }
    }

    public String getSourceComponentRowId() {
        return mSourceComponentRowId;
    }

    public void setSourceComponentRowId(String value) {
        // The reference check and equals together skip no-op sets, so setting the same value does
        // not mark the object changed.
        if ( value != mSourceComponentRowId &&
            (value == null || !value.equals (mSourceComponentRowId))) {
            this.mSourceComponentRowId = value;
            markAsChanged();
        }
    }

    public String getSourceOutputRowId() {
        return mSourceOutputRowId;
    }

    public void setSourceOutputRowId(String value) {
        // The reference check and equals together skip no-op sets, so setting the same value does
        // not mark the object changed.
        if ( value != mSourceOutputRowId &&
            (value == null || !value.equals (mSourceOutputRowId))) {
            this.mSourceOutputRowId = value;
            markAsChanged();
        }
    }

    public String getTargetComponentRowId() {
        return mTargetComponentRowId;
    }

    public void setTargetComponentRowId(String value) {
        // The reference check and equals together skip no-op sets, so setting the same value does
        // not mark the object changed.
        if ( value != mTargetComponentRowId &&
            (value == null || !value.equals (mTargetComponentRowId))) {
            this.mTargetComponentRowId = value;
            markAsChanged();
        }
    }

    public String getTargetInputRowId() {
        return mTargetInputRowId;
    }

    public void setTargetInputRowId(String value) {
        // The reference check and equals together skip no-op sets, so setting the same value does
        // not mark the object changed.
        if ( value != mTargetInputRowId &&
            (value == null || !value.equals (mTargetInputRowId))) {
            this.mTargetInputRowId = value;
            markAsChanged();
        }
    }

    /**
     * This is filled only by populate or readExternal. Commit never lists CREATE_DATE, and fromXml
     * clears it.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String value) {
        // commit sets mCreator to the modifying user on insert and clears it on update. A value
        // set here therefore changes only the object in memory and its externalized form, and
        // commit never writes it.
        if ( value != mCreator &&
            (value == null || !value.equals (mCreator))) {
            this.mCreator = value;
            markAsChanged();
        }
    }

    /**
     * There is no setter for this field: only commit, populate, fromXml and readExternal set it.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * There is no setter for this field either: commit sets it to the modifying user on insert and
     * update.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Logs all the object values before a database operation using DEBUG logging level.
     */
    private void logObjectValues() {
        // The string is built only when DEBUG is on, so disabled logging costs nothing.
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_CL_GRAPH_LINK);
            sb.append("[ ");
            sb.append("ROWID_CL_GRAPH_LINK=").append(mRowid).append(' ');
            sb.append("ROWID_CL_GRAPH=").append(mGraphRowid).append(' ');
            sb.append("SRC_ROWID_CL_GRAPH_COMPONENT=").append(mSourceComponentRowId).append(' ');
            sb.append("SRC_ROWID_CL_PARAM=").append(mSourceOutputRowId).append(' ');
            sb.append("TGT_ROWID_CL_GRAPH_COMPONENT=").append(mTargetComponentRowId).append(' ');
            sb.append("TGT_ROWID_CL_PARAM=").append(mTargetInputRowId).append(' ');
            sb.append("CREATOR=").append(mCreator).append(' ');
            sb.append("LAST_UPDATE_DATE=").append(mLastUpdateDate).append(' ');
            sb.append("UPDATED_BY=").append(mUpdatedBy).append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
