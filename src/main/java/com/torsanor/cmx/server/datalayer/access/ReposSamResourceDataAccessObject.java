/*
 * Maps one row of the C_REPOS_SAM_RESOURCE table onto an object with one nullable field per
 * column. Values come in through populate from a JDBC ResultSet, through fromXml from element
 * attributes, or through the setters. The superclass tracks a data status (NEW, EXISTING, CHANGED,
 * DELETED, NULL), and commit turns that status into an INSERT, UPDATE or DELETE built with the
 * statement builders. Setters mark the object changed only when the value really differs, and the
 * primary key is kept equal in the superclass and in mRowId. writeExternal and readExternal must
 * write and read the fields in the same fixed order.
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
 * Holds the column values as nullable fields, while the load and save status lives in
 * DataAccessObject; a null field means the column is left out when commit writes the row.
 */
public class ReposSamResourceDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSamResourceDataObject
{

    /**
     * Sets the defaults an untouched new object gets: creator "CMX", group indicator false, and
     * every other column null.
     */
    public ReposSamResourceDataAccessObject(DataObjectType type)
    {
        super(type);
        mRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mName = null;
        mType = null;
        mUid = null;
        mStatus = null;
        mDisplayName = null;
        mGroupInd = Boolean.valueOf(false);
        mRowidResourceMapping = null;
    }

    /**
     * Goes through the overridden setPrimaryKey, so both the superclass key and mRowId hold rowId.
     */
    public ReposSamResourceDataAccessObject(DataObjectType type, String rowId)
    {
        this(type);
        setPrimaryKey(rowId);
    }

    /**
     * Uses DataObjectType.SAM_RESOURCE as the type when the caller gives none.
     */
    public ReposSamResourceDataAccessObject()
    {
        this(DataObjectType.SAM_RESOURCE);
    }

    public ReposSamResourceDataAccessObject(String rowId)
    {
        this(DataObjectType.SAM_RESOURCE, rowId);
    }

    /**
     * Two objects with the same non-null key are equal even if their other columns differ, for
     * example two copies of key "ABC". If either key is null, only the same instance counts as
     * equal, so two unsaved objects are never equal to each other.
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof ReposSamResourceDataAccessObject)
        {
            ReposSamResourceDataAccessObject dataObject = (ReposSamResourceDataAccessObject)obj;
            if(dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
                return dataObject == this;
            else
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
        } else
        {
            return false;
        }
    }

    public void setToInitialValues()
    {
        if(mRowId == null)
            mRowId = null;
        if(mCreateDate == null)
            mCreateDate = null;
        if(mCreator == null)
            mCreator = null;
        if(mLastUpdateDate == null)
            mLastUpdateDate = null;
        if(mUpdatedBy == null)
            mUpdatedBy = null;
        if(mName == null)
            mName = null;
        if(mType == null)
            mType = null;
        if(mUid == null)
            mUid = null;
        if(mStatus == null)
            mStatus = null;
        if(mDisplayName == null)
            mDisplayName = null;
        if(mGroupInd == null)
            mGroupInd = null;
        if(mRowidResourceMapping == null)
            mRowidResourceMapping = null;
    }

    /**
     * Leaves mCreator null, so the "CMX" default from the constructor does not stay on an object
     * forced to existing without its row being loaded.
     */
    public void forceExisting()
    {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * The full key is just the single ROWID_SAM_RESOURCE value, which keeps equals consistent with
     * the key set through setPrimaryKey.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
     * Reads one attribute per column, named after the column constants. DOM getAttribute returns
     * an empty string when an attribute is absent, so the length checks treat a missing attribute
     * and an empty one the same way, giving null or the field's default.
     */
    public void fromXml(Element xmlElement)
    {
        String columnData = xmlElement.getAttribute("ROWID_SAM_RESOURCE");
        if(columnData.length() > 0)
            mRowId = columnData;
        else
            mRowId = null;
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if(columnData.length() > 0)
            mCreateDate = null;
        else
            mCreateDate = null;
        columnData = xmlElement.getAttribute("CREATOR");
        // A missing CREATOR attribute falls back to "CMX", the same default the constructor uses.
        if(columnData.length() > 0)
            mCreator = columnData;
        else
            mCreator = "CMX";
        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if(columnData.length() > 0)
            mLastUpdateDate = null;
        else
            mLastUpdateDate = null;
        columnData = xmlElement.getAttribute("UPDATED_BY");
        if(columnData.length() > 0)
            mUpdatedBy = columnData;
        else
            mUpdatedBy = null;
        columnData = xmlElement.getAttribute("SAM_RESOURCE_NAME");
        if(columnData.length() > 0)
            mName = columnData;
        else
            mName = null;
        columnData = xmlElement.getAttribute("SAM_RESOURCE_TYPE_STR");
        if(columnData.length() > 0)
            mType = columnData;
        else
            mType = null;
        columnData = xmlElement.getAttribute("QUANOTRO_OBJECT_UID");
        if(columnData.length() > 0)
            mUid = columnData;
        else
            mUid = null;
        columnData = xmlElement.getAttribute("STATUS_STR");
        if(columnData.length() > 0)
            mStatus = columnData;
        else
            mStatus = null;
        columnData = xmlElement.getAttribute("QUANOTRO_OBJECT_DISPLAY_NAME");
        if(columnData.length() > 0)
            mDisplayName = columnData;
        else
            mDisplayName = null;
        columnData = xmlElement.getAttribute("GROUP_IND");
        if(columnData.length() > 0)
            mGroupInd = null;
        else
            mGroupInd = Boolean.valueOf(false);
        columnData = xmlElement.getAttribute("ROWID_SAM_RESOURCE_MAPPING");
        if(columnData.length() > 0)
            mRowidResourceMapping = columnData;
        else
            mRowidResourceMapping = null;
        // The element must carry a non-empty ROWID_SAM_RESOURCE attribute, because the key is
        // taken from mRowId here. The object is then marked existing, so a later commit does
        // nothing until a setter changes a value.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /**
     * Chooses the SQL by data status. EXISTING returns at once, NULL throws, NEW inserts, DELETED
     * deletes and CHANGED updates. Every JDBC error is wrapped in a DataAccessException, and the
     * statement is closed in the finally block.
     */
    public void commit(ConnectionData connectionData, Connection connection)
        throws SQLException, DataAccessException
    {
        log.debug((new StringBuilder("Executing commit (current status = ")).append(getDataStatus()).append(") on ").append(getDataAccessObjectDescription()).toString());
        // An object with no pending change causes no database round trip, so committing twice in a
        // row is harmless.
        if(getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        // A NULL object, for example one whose delete was already committed, cannot be written
        // again.
        if(getDataStatus().equals(DataStatus.NULL))
            throw new DataAccessException((new StringBuilder("This data object has no valid data.  It cannot be commited: ")).append(getDataAccessObjectDescription()).toString(), log);
        // A NEW object with no row id gets a generated one, and so does a NEW object with an empty
        // row id when keyType is 1. setPrimaryKey also copies the generated id into mRowId, so the
        // insert below includes the key column.
        if(getDataStatus().equals(DataStatus.NEW) && (mRowId == null || keyType == 1 && mRowId.toString().equals("")))
            setPrimaryKey(generateNewRowId(connectionData, connection));
        int count;
        Statement statement = null;
        String query = null;
        try
        {
            // The timestamp is taken before the branches, so both INSERT and UPDATE write the same
            // commit time to LAST_UPDATE_DATE.
            mLastUpdateDate = new Timestamp((new Date()).getTime());
            if(getDataStatus().equals(DataStatus.NEW))
            {
                // On insert, both creator and updater become the modifying user, which replaces
                // the "CMX" default.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
                insert.setTableToInsertInto("C_REPOS_SAM_RESOURCE");
                // Empty strings become null so that their columns are left out of the column list
                // below rather than written as empty text.
                if(mRowId != null && mRowId.equals(""))
                    mRowId = null;
                if(mCreator != null && mCreator.equals(""))
                    mCreator = null;
                if(mUpdatedBy != null && mUpdatedBy.equals(""))
                    mUpdatedBy = null;
                if(mName != null && mName.equals(""))
                    mName = null;
                if(mType != null && mType.equals(""))
                    mType = null;
                if(mUid != null && mUid.equals(""))
                    mUid = null;
                if(mStatus != null && mStatus.equals(""))
                    mStatus = null;
                if(mDisplayName != null && mDisplayName.equals(""))
                    mDisplayName = null;
                if(mRowidResourceMapping != null && mRowidResourceMapping.equals(""))
                    mRowidResourceMapping = null;
                // The column list and the parameter bindings further down test the same fields in
                // the same order, and the two must stay in step. For example, with mName null and
                // mType set, SAM_RESOURCE_TYPE_STR is the fifth column, and mType is bound as
                // parameter 5. CREATE_DATE is never written here; it is only read in populate.
                if(mRowId != null)
                    insert.addToColumnList("ROWID_SAM_RESOURCE");
                if(mCreator != null)
                    insert.addToColumnList("CREATOR");
                if(mLastUpdateDate != null)
                    insert.addToColumnList("LAST_UPDATE_DATE");
                if(mUpdatedBy != null)
                    insert.addToColumnList("UPDATED_BY");
                if(mName != null)
                    insert.addToColumnList("SAM_RESOURCE_NAME");
                if(mType != null)
                    insert.addToColumnList("SAM_RESOURCE_TYPE_STR");
                if(mUid != null)
                    insert.addToColumnList("QUANOTRO_OBJECT_UID");
                if(mStatus != null)
                    insert.addToColumnList("STATUS_STR");
                if(mDisplayName != null)
                    insert.addToColumnList("QUANOTRO_OBJECT_DISPLAY_NAME");
                if(mGroupInd != null)
                    insert.addToColumnList("GROUP_IND");
                if(mRowidResourceMapping != null)
                    insert.addToColumnList("ROWID_SAM_RESOURCE_MAPPING");
                // The builder produces its SQL from the columns added so far, so every column must
                // be added before this call.
                statement = insert.getPreparedStatement(connection);
                query = insert.getPreparedStatementQuery();
                PreparedStatement preparedStatement = (PreparedStatement)statement;
                // i counts the JDBC parameters from 1 and moves forward only for fields that were
                // added as columns.
                int i = 1;
                logObjectValues();
                if(mRowId != null)
                    preparedStatement.setString(i++, mRowId);
                if(mCreator != null)
                    preparedStatement.setString(i++, mCreator);
                if(mLastUpdateDate != null)
                    preparedStatement.setTimestamp(i++, mLastUpdateDate);
                if(mUpdatedBy != null)
                    preparedStatement.setString(i++, mUpdatedBy);
                if(mName != null)
                    preparedStatement.setString(i++, mName);
                if(mType != null)
                    preparedStatement.setString(i++, mType);
                if(mUid != null)
                    preparedStatement.setString(i++, mUid);
                if(mStatus != null)
                    preparedStatement.setString(i++, mStatus);
                if(mDisplayName != null)
                    preparedStatement.setString(i++, mDisplayName);
                // The Boolean is stored as an integer, 1 for true and 0 for false, which matches
                // how populate reads it back (any nonzero value is true).
                if(mGroupInd != null)
                    preparedStatement.setInt(i++, mGroupInd.booleanValue() ? 1 : 0);
                if(mRowidResourceMapping != null)
                    preparedStatement.setString(i++, mRowidResourceMapping);
                count = preparedStatement.executeUpdate();
                // Only a row count above zero moves the object to EXISTING; a zero count throws,
                // so the object stays NEW and the caller can retry.
                if(count > 0)
                {
                    super.setPrimaryKey(mRowId.toString());
                    markAsExisting();
                } else
                {
                    throw new DataAccessException((new StringBuilder("dataObject insert failed: count = ")).append(count).toString(), log);
                }
            } else
            if(getDataStatus().equals(DataStatus.DELETED))
            {
                // Deletes by row id alone. A zero count is only logged, not thrown, and the object
                // is marked NULL either way, so it cannot be committed again.
                DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
                delete.setTableToDeleteFrom("C_REPOS_SAM_RESOURCE");
                StringBuffer whereExpression = new StringBuffer();
                whereExpression.append("ROWID_SAM_RESOURCE");
                whereExpression.append(" = ?");
                delete.getWhereClause().setClause(whereExpression.toString());
                statement = delete.getPreparedStatement(connection);
                query = delete.getPreparedStatementQuery();
                PreparedStatement preparedStatement = (PreparedStatement)statement;
                int i = 1;
                logObjectValues();
                // The only parameter, for the WHERE placeholder, is mRowId passed through
                // padString with length 14.
                preparedStatement.setString(i++, padString(mRowId, 14));
                count = preparedStatement.executeUpdate();
                if(count <= 0)
                    log.error((new StringBuilder("dataObject delete failed: count = ")).append(count).toString());
                markAsNull();
            } else
            if(getDataStatus().equals(DataStatus.CHANGED))
            {
                // Empty strings become null here as well, which means an update cannot blank a
                // column: a field set to "" or null is simply not written.
                if(mRowId != null && mRowId.equals(""))
                    mRowId = null;
                if(mCreator != null && mCreator.equals(""))
                    mCreator = null;
                if(mUpdatedBy != null && mUpdatedBy.equals(""))
                    mUpdatedBy = null;
                if(mName != null && mName.equals(""))
                    mName = null;
                if(mType != null && mType.equals(""))
                    mType = null;
                if(mUid != null && mUid.equals(""))
                    mUid = null;
                if(mStatus != null && mStatus.equals(""))
                    mStatus = null;
                if(mDisplayName != null && mDisplayName.equals(""))
                    mDisplayName = null;
                if(mRowidResourceMapping != null && mRowidResourceMapping.equals(""))
                    mRowidResourceMapping = null;
                // CREATOR is cleared so that it drops out of the SET list and an update never
                // overwrites who created the row. UPDATED_BY becomes the modifying user.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();
                update.setTableToUpdate("C_REPOS_SAM_RESOURCE");
                StringBuffer whereExpression = new StringBuffer();
                whereExpression.append("ROWID_SAM_RESOURCE");
                whereExpression.append(" = ?");
                update.getWhereClause().setClause(whereExpression.toString());
                // Every non-null field, including the row id itself, goes into the SET list.
                // Columns whose field is null keep their stored value.
                if(mRowId != null)
                    update.addColumn("ROWID_SAM_RESOURCE");
                if(mCreator != null)
                    update.addColumn("CREATOR");
                if(mLastUpdateDate != null)
                    update.addColumn("LAST_UPDATE_DATE");
                if(mUpdatedBy != null)
                    update.addColumn("UPDATED_BY");
                if(mName != null)
                    update.addColumn("SAM_RESOURCE_NAME");
                if(mType != null)
                    update.addColumn("SAM_RESOURCE_TYPE_STR");
                if(mUid != null)
                    update.addColumn("QUANOTRO_OBJECT_UID");
                if(mStatus != null)
                    update.addColumn("STATUS_STR");
                if(mDisplayName != null)
                    update.addColumn("QUANOTRO_OBJECT_DISPLAY_NAME");
                if(mGroupInd != null)
                    update.addColumn("GROUP_IND");
                if(mRowidResourceMapping != null)
                    update.addColumn("ROWID_SAM_RESOURCE_MAPPING");
                statement = update.getPreparedStatement(connection);
                query = update.getPreparedStatementQuery();
                PreparedStatement preparedStatement = (PreparedStatement)statement;
                int i = 1;
                logObjectValues();
                // Binds the SET values in the same order the columns were added above. A change to
                // one list without the other would shift every later parameter.
                if(mRowId != null)
                    preparedStatement.setString(i++, mRowId);
                if(mCreator != null)
                    preparedStatement.setString(i++, mCreator);
                if(mLastUpdateDate != null)
                    preparedStatement.setTimestamp(i++, mLastUpdateDate);
                if(mUpdatedBy != null)
                    preparedStatement.setString(i++, mUpdatedBy);
                if(mName != null)
                    preparedStatement.setString(i++, mName);
                if(mType != null)
                    preparedStatement.setString(i++, mType);
                if(mUid != null)
                    preparedStatement.setString(i++, mUid);
                if(mStatus != null)
                    preparedStatement.setString(i++, mStatus);
                if(mDisplayName != null)
                    preparedStatement.setString(i++, mDisplayName);
                if(mGroupInd != null)
                    preparedStatement.setInt(i++, mGroupInd.booleanValue() ? 1 : 0);
                if(mRowidResourceMapping != null)
                    preparedStatement.setString(i++, mRowidResourceMapping);
                // The WHERE parameter comes after all SET values. With every field present there
                // are 10 SET columns (CREATOR is always null here), so the key is parameter 11.
                preparedStatement.setString(i++, padString(mRowId, 14));
                count = preparedStatement.executeUpdate();
                if(count > 0)
                {
                    // Only a successful update returns the object to EXISTING; a zero count throws
                    // and leaves it CHANGED.
                    markAsExisting();
                }
                else
                {
                    throw new DataAccessException((new StringBuilder("dataObject update failed: count = ")).append(count).toString(), log);
                }
            }
            // Returning inside the try still runs the finally block, so the statement is closed on
            // every path.
            return;
        }
        catch(SQLException e)
        {
            // Wraps the SQL error with code SIP-05001 and the query text. query is still null if
            // the failure happened before the builder handed back its SQL.
            Object params[] = null;
            throw new DataAccessException("SIP-05001", params, query, e);
        }
        finally
        {
            // A failure to close is only logged, so it cannot replace an exception already thrown
            // from the try block.
            try
            {
                if(statement != null)
                    statement.close();
            }
            catch(SQLException e)
            {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * Loads every column of the current result row, then marks the object EXISTING and clears the
     * old status, so it counts as unchanged until a setter is called.
     */
    public void populate(ResultSet data)
        throws SQLException, DataAccessException
    {
        // The row id is trimmed of surrounding whitespace before it is used as the key.
        mRowId = data.getString("ROWID_SAM_RESOURCE").trim();
        // wasNull refers to the most recent getter, so each check has to come directly after its
        // own read.
        if(data.wasNull())
            mRowId = null;
        mCreateDate = data.getTimestamp("CREATE_DATE");
        if(data.wasNull())
            mCreateDate = null;
        mCreator = data.getString("CREATOR");
        if(data.wasNull())
            mCreator = null;
        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if(data.wasNull())
            mLastUpdateDate = null;
        mUpdatedBy = data.getString("UPDATED_BY");
        if(data.wasNull())
            mUpdatedBy = null;
        mName = data.getString("SAM_RESOURCE_NAME");
        if(data.wasNull())
            mName = null;
        mType = data.getString("SAM_RESOURCE_TYPE_STR");
        if(data.wasNull())
            mType = null;
        mUid = data.getString("QUANOTRO_OBJECT_UID");
        if(data.wasNull())
            mUid = null;
        mStatus = data.getString("STATUS_STR");
        if(data.wasNull())
            mStatus = null;
        mDisplayName = data.getString("QUANOTRO_OBJECT_DISPLAY_NAME");
        if(data.wasNull())
            mDisplayName = null;
        // getInt returns 0 for SQL NULL, so wasNull on the next line tells NULL apart from a
        // stored 0. For example, 2 gives true, 0 gives false and NULL gives null.
        mGroupInd = Boolean.valueOf(data.getInt("GROUP_IND") != 0);
        if(data.wasNull())
            mGroupInd = null;
        mRowidResourceMapping = data.getString("ROWID_SAM_RESOURCE_MAPPING");
        if(data.wasNull())
            mRowidResourceMapping = null;
        // Empty strings read from the database become null, the same rule that commit applies
        // before writing.
        if(mRowId != null && mRowId.equals(""))
            mRowId = null;
        if(mCreator != null && mCreator.equals(""))
            mCreator = null;
        if(mUpdatedBy != null && mUpdatedBy.equals(""))
            mUpdatedBy = null;
        if(mName != null && mName.equals(""))
            mName = null;
        if(mType != null && mType.equals(""))
            mType = null;
        if(mUid != null && mUid.equals(""))
            mUid = null;
        if(mStatus != null && mStatus.equals(""))
            mStatus = null;
        if(mDisplayName != null && mDisplayName.equals(""))
            mDisplayName = null;
        if(mRowidResourceMapping != null && mRowidResourceMapping.equals(""))
            mRowidResourceMapping = null;
        // The row must have a non-empty ROWID_SAM_RESOURCE, because the key is built from mRowId
        // here.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

    private byte[] byteArray(Blob blob)
        throws SQLException
    {
        if(blob == null)
            return null;
        else
            return blob.getBytes(1L, (int)blob.length());
    }

    /**
     * Keeps the superclass key and mRowId identical. Unlike setRowId, it does not mark the object
     * changed.
     */
    public void setPrimaryKey(String primaryKey)
    {
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

    /**
     * The superclass state is written first, then each field in declaration order, and
     * readExternal must read them back in exactly this order. The Boolean is written as a presence
     * byte followed by a value byte: null gives 0, TRUE gives 1,1 and FALSE gives 1,0.
     */
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mName);
        out.writeObject(mType);
        out.writeObject(mUid);
        out.writeObject(mStatus);
        out.writeObject(mDisplayName);
        if(mGroupInd == null)
        {
            out.writeByte(0);
        } else
        {
            out.writeByte(1);
            out.writeByte(mGroupInd.booleanValue() ? 1 : 0);
        }
        out.writeObject(mRowidResourceMapping);
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        mRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mName = (String)in.readObject();
        mType = (String)in.readObject();
        mUid = (String)in.readObject();
        mStatus = (String)in.readObject();
        mDisplayName = (String)in.readObject();
        byte isNotNull = in.readByte();
        // Any presence byte other than 1 is read as null, and only then is a second byte consumed.
        mGroupInd = isNotNull != 1 ? null : Boolean.valueOf(in.readByte() != 0);
        mRowidResourceMapping = (String)in.readObject();
    }

    public String getRowId()
    {
        return mRowId;
    }

    /**
     * Marks the object changed only when the new value differs by reference and by equals. It also
     * updates the superclass key, so a later commit of a CHANGED object matches on the new id.
     */
    public void setRowId(String value)
    {
        if(value != mRowId && (value == null || !value.equals(mRowId)))
        {
            mRowId = value;
            markAsChanged();
            super.setPrimaryKey(String.valueOf(value));
        }
    }

    /**
     * There is no setter for the create date; it is filled only by populate and readExternal.
     */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    public String getCreator()
    {
        return mCreator;
    }

    /**
     * Like the other setters, assigning an equal value leaves the status alone. For example,
     * setCreator("A") when the creator is already "A" keeps an EXISTING object's commit a no-op.
     */
    public void setCreator(String value)
    {
        if(value != mCreator && (value == null || !value.equals(mCreator)))
        {
            mCreator = value;
            markAsChanged();
        }
    }

    /**
     * There is no setter for the last update date; commit stamps it with the current time on every
     * write.
     */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
     * commit sets this to the modifying user on insert and on update.
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String value)
    {
        if(value != mName && (value == null || !value.equals(mName)))
        {
            mName = value;
            markAsChanged();
        }
    }

    public String getType()
    {
        return mType;
    }

    public void setType(String value)
    {
        if(value != mType && (value == null || !value.equals(mType)))
        {
            mType = value;
            markAsChanged();
        }
    }

    public String getUid()
    {
        return mUid;
    }

    public void setUid(String value)
    {
        if(value != mUid && (value == null || !value.equals(mUid)))
        {
            mUid = value;
            markAsChanged();
        }
    }

    public String getStatus()
    {
        return mStatus;
    }

    public void setStatus(String value)
    {
        if(value != mStatus && (value == null || !value.equals(mStatus)))
        {
            mStatus = value;
            markAsChanged();
        }
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public void setDisplayName(String value)
    {
        if(value != mDisplayName && (value == null || !value.equals(mDisplayName)))
        {
            mDisplayName = value;
            markAsChanged();
        }
    }

    public Boolean getGroupInd()
    {
        return mGroupInd;
    }

    /**
     * Boolean values are compared with equals, so a different Boolean instance holding the same
     * value does not count as a change.
     */
    public void setGroupInd(Boolean value)
    {
        if(value != mGroupInd && (value == null || !value.equals(mGroupInd)))
        {
            mGroupInd = value;
            markAsChanged();
        }
    }

    public String getRowidResourceMapping()
    {
        return mRowidResourceMapping;
    }

    public void setRowidResourceMapping(String value)
    {
        if(value != mRowidResourceMapping && (value == null || !value.equals(mRowidResourceMapping)))
        {
            mRowidResourceMapping = value;
            markAsChanged();
        }
    }

    /**
     * Builds the string only when debug logging is on. The output looks like
     * "C_REPOS_SAM_RESOURCE[ ROWID_SAM_RESOURCE=x CREATOR=null ... ]", with null printed
     * literally. CREATE_DATE is left out because commit never writes it.
     */
    private void logObjectValues()
    {
        if(log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append("C_REPOS_SAM_RESOURCE");
            sb.append("[ ");
            sb.append("ROWID_SAM_RESOURCE").append('=');
            if(mRowId == null)
                sb.append("null");
            else
                sb.append(mRowId.toString());
            sb.append(' ');
            sb.append("CREATOR").append('=');
            if(mCreator == null)
                sb.append("null");
            else
                sb.append(mCreator.toString());
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE").append('=');
            if(mLastUpdateDate == null)
                sb.append("null");
            else
                sb.append(mLastUpdateDate.toString());
            sb.append(' ');
            sb.append("UPDATED_BY").append('=');
            if(mUpdatedBy == null)
                sb.append("null");
            else
                sb.append(mUpdatedBy.toString());
            sb.append(' ');
            sb.append("SAM_RESOURCE_NAME").append('=');
            if(mName == null)
                sb.append("null");
            else
                sb.append(mName.toString());
            sb.append(' ');
            sb.append("SAM_RESOURCE_TYPE_STR").append('=');
            if(mType == null)
                sb.append("null");
            else
                sb.append(mType.toString());
            sb.append(' ');
            sb.append("QUANOTRO_OBJECT_UID").append('=');
            if(mUid == null)
                sb.append("null");
            else
                sb.append(mUid.toString());
            sb.append(' ');
            sb.append("STATUS_STR").append('=');
            if(mStatus == null)
                sb.append("null");
            else
                sb.append(mStatus.toString());
            sb.append(' ');
            sb.append("QUANOTRO_OBJECT_DISPLAY_NAME").append('=');
            if(mDisplayName == null)
                sb.append("null");
            else
                sb.append(mDisplayName.toString());
            sb.append(' ');
            sb.append("GROUP_IND").append('=');
            if(mGroupInd == null)
                sb.append("null");
            else
                sb.append(mGroupInd.toString());
            sb.append(' ');
            sb.append("ROWID_SAM_RESOURCE_MAPPING").append('=');
            if(mRowidResourceMapping == null)
                sb.append("null");
            else
                sb.append(mRowidResourceMapping.toString());
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }

    /**
     * One logger is shared by all instances and is also passed into the DataAccessException
     * constructors in commit.
     */
    private static Logger log = Logger.getLogger(com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject.class);
    /**
     * Each field matches one column; a null field is left out of INSERT and UPDATE statements.
     */
    private String mRowId;
    private Timestamp mCreateDate;
    private String mCreator;
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    private String mName;
    private String mType;
    private String mUid;
    private String mStatus;
    private String mDisplayName;
    private Boolean mGroupInd;
    private String mRowidResourceMapping;
    /**
     * The column names used in the SQL, the XML attributes and the debug output.
     */
    public static final String ROWID_SAM_RESOURCE = "ROWID_SAM_RESOURCE";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String SAM_RESOURCE_NAME = "SAM_RESOURCE_NAME";
    public static final String SAM_RESOURCE_TYPE_STR = "SAM_RESOURCE_TYPE_STR";
    public static final String QUANOTRO_OBJECT_UID = "QUANOTRO_OBJECT_UID";
    public static final String STATUS_STR = "STATUS_STR";
    public static final String QUANOTRO_OBJECT_DISPLAY_NAME = "QUANOTRO_OBJECT_DISPLAY_NAME";
    public static final String GROUP_IND = "GROUP_IND";
    public static final String ROWID_SAM_RESOURCE_MAPPING = "ROWID_SAM_RESOURCE_MAPPING";
    /**
     * The name of the table that every statement in commit targets.
     */
    public static final String C_REPOS_SAM_RESOURCE = "C_REPOS_SAM_RESOURCE";
}
