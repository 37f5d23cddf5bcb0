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
 * Data access object for one row of C_REPOS_SAM_ROLE_USER_REL. The DataStatus kept by the base
 * class picks what commit writes: NEW inserts, CHANGED updates, DELETED deletes, EXISTING writes
 * nothing and NULL is rejected.
 */
public class ReposSamRoleUserRelDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSamRoleUserRelDataObject
{
    private static Logger log = Logger.getLogger(ReposSamRoleUserRelDataAccessObject.class);

    // Instance variables.

    // repos_sam_role_user_rel.rowid_sam_role_user_rel primary key.
    private String  mRowId;
    // repos_sam_role_user_rel.create_date date column.
    private Timestamp  mCreateDate;
    // repos_sam_role_user_rel.creator user reference.
    private String  mCreator;
    // repos_sam_role_user_rel.last_update_date date column.
    private Timestamp  mLastUpdateDate;
    // repos_sam_role_user_rel.updated_by user reference.
    private String  mUpdatedBy;
    // repos_sam_role_user_rel.rowid_sam_role foreign key to the sam_role table.
    private String  mSamRoleRowId;
    // repos_sam_role_user_rel.rowid_user foreign key to the user table.
    private String  mUserRowId;

    /**
    * Allows subclass to override the default data object.
    *
    * @param type the type of data object to return.
    */
    public ReposSamRoleUserRelDataAccessObject(DataObjectType type)
    {
        super(type);

        // Initialize the instance variables.
        mRowId = null;
        mCreateDate = null;
        // A new object starts with creator "CMX". commit replaces it with the modifying user on
        // insert.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mSamRoleRowId = null;
        mUserRowId = null;
    }

    /**
    * Allows subclass to override the default data object.
    *
    * @param type the type of data object to return.
    * @param primaryKey The primary key, which is the "ROWID_SAM_ROLE_USER_REL".
    */
    public ReposSamRoleUserRelDataAccessObject(DataObjectType type, String primaryKey)
    {
        this(type);

        setPrimaryKey(primaryKey);
    }

    /**
    * Uses the default data object of "SAM_ROLE_USER_REL".
    */
    public ReposSamRoleUserRelDataAccessObject()
    {
        this(DataObjectType.SAM_ROLE_USER_REL);
    }

    /**
    * Uses the default data object of SAM_ROLE_USER_REL.
    *
    * @param primaryKey primary key, which is "ROWID_SAM_ROLE_USER_REL".
    */
    public ReposSamRoleUserRelDataAccessObject(String primaryKey)
    {
        this(DataObjectType.SAM_ROLE_USER_REL, primaryKey);
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof ReposSamRoleUserRelDataAccessObject)
        {
            ReposSamRoleUserRelDataAccessObject dataObject = (ReposSamRoleUserRelDataAccessObject)obj;
            if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null))
            {
                // Two objects that both have keys are equal when their keys are equal. If either
                // key is null, only the same instance is equal.
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            else
            {
                return dataObject == this;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Sets the fields to their initial values (normally null).
     */
    public void setToInitialValues()
    {
        // Set the invalid values to their defaults.

        if (mRowId == null)
        {
            mRowId = null;
        }
        if (mCreateDate == null)
        {
            mCreateDate = null;
        }
        if (mCreator == null)
        {
            mCreator = null;
        }
        if (mLastUpdateDate == null)
        {
            mLastUpdateDate = null;
        }
        if (mUpdatedBy == null)
        {
            mUpdatedBy = null;
        }
        if (mSamRoleRowId == null)
        {
            mSamRoleRowId = null;
        }
        if (mUserRowId == null)
        {
            mUserRowId = null;
        }
    }

    /**
    * Forces the object into the existing state.
    */
    public void forceExisting()
    {
        super.forceExisting();

        // The creator is only written on insert, so it is cleared here.

        mCreator = null;
    }

    /**
    * Returns a string that forms the full primary key, which for this object is the ROWID_SAM_ROLE_USER_REL.
    */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    /**
     * Convert to XML.
     *
     * @param targetDocument document to create the element for.
     * @return XML element representing this object in XML.
     */
    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
     * Convert from XML.
     *
     * @param xmlElement XML element representing this object in XML.
     */
    public void fromXml(Element xmlElement)
    {
        String columnData = null;

        // Rowid sam role user rel primary key.
        columnData = xmlElement.getAttribute("ROWID_SAM_ROLE_USER_REL");
        if (columnData.length() > 0)
        {
            mRowId = columnData;
        }
        else
        {
            mRowId = null;
        }
        // Create date date column.
        columnData = xmlElement.getAttribute("CREATE_DATE");
        // Both branches leave mCreateDate null, so a CREATE_DATE attribute is ignored.
        // LAST_UPDATE_DATE is handled the same way below.
        if (columnData.length() > 0)
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }
        // Creator user reference.
        columnData = xmlElement.getAttribute("CREATOR");
        if (columnData.length() > 0)
        {
            mCreator = columnData;
        }
        else
        {
            // A missing or empty CREATOR attribute falls back to "CMX", the same default the
            // constructor uses.
            mCreator = "CMX";
        }
        // Last update date date column.
        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if (columnData.length() > 0)
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }
        // Updated by user reference.
        columnData = xmlElement.getAttribute("UPDATED_BY");
        if (columnData.length() > 0)
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }
        // Sam role user rel sam role foreign key to the sam role table.
        columnData = xmlElement.getAttribute("ROWID_SAM_ROLE");
        if (columnData.length() > 0)
        {
            mSamRoleRowId = columnData;
        }
        else
        {
            mSamRoleRowId = null;
        }
        // Sam role user rel user foreign key to the user table.
        columnData = xmlElement.getAttribute("ROWID_USER");
        if (columnData.length() > 0)
        {
            mUserRowId = columnData;
        }
        else
        {
            mUserRowId = null;
        }

        // After setting the values, update the primary key and set the status to existing.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /**
     * Updates the database with the current data status.
     *
     * @param connectionData ConnectionData object to get the connection from.
     * @param connection JDBC connection to use for this operation.
     * @exception SQLException a database error occurred.
     * @exception DataAccessException a DAO error occurred.
     */
    public void commit(ConnectionData connectionData, Connection connection)
        throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            // There's nothing to commit, so just return.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if (getDataStatus().equals(DataStatus.NULL))
        {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        if (getDataStatus().equals(DataStatus.NEW))
        {
            // A row id is generated only for a new object with no key. When keyType is 1, an empty
            // string also counts as no key.
            if ((mRowId == null) || ((keyType == 1) && (mRowId.toString().equals(""))))
            {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        Statement actualStatement = null;
        String preparedStatementSqlStatement = null;

        try
        {
            // Set the date-time of the modification.

            mLastUpdateDate = new Timestamp((new Date()).getTime());


            if (getDataStatus().equals(DataStatus.NEW))
            {
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                InsertStatementBuilder query = getBuilderFactory().createInsertStatementBuilder();

                query.setTableToInsertInto("C_REPOS_SAM_ROLE_USER_REL");

                // Remove empty values.

                if (mRowId != null)
                  if (mRowId.equals("")) mRowId = null;
                // Empty strings are turned into null here so that the column list and the bound
                // values below both skip them.
                if (mCreator != null)
                  if (mCreator.equals("")) mCreator = null;
                if (mUpdatedBy != null)
                  if (mUpdatedBy.equals("")) mUpdatedBy = null;
                if (mSamRoleRowId != null)
                  if (mSamRoleRowId.equals("")) mSamRoleRowId = null;
                if (mUserRowId != null)
                  if (mUserRowId.equals("")) mUserRowId = null;

                // Add columns that are present.

                if (mRowId != null)
                    query.addToColumnList("ROWID_SAM_ROLE_USER_REL");

                // CREATE_DATE is never listed, so the insert leaves it to the database. The
                // columns added here must match the setters below in number and order, or the
                // placeholders are misaligned.
                if (mCreator != null)
                    query.addToColumnList("CREATOR");

                if (mLastUpdateDate != null)
                    query.addToColumnList("LAST_UPDATE_DATE");

                if (mUpdatedBy != null)
                    query.addToColumnList("UPDATED_BY");

                if (mSamRoleRowId != null)
                    query.addToColumnList("ROWID_SAM_ROLE");

                if (mUserRowId != null)
                    query.addToColumnList("ROWID_USER");

                PreparedStatement preparedStatement = query.getPreparedStatement(connection);
                preparedStatementSqlStatement = query.getPreparedStatementQuery();
                actualStatement = preparedStatement;

                int columnIndex = 1;

                logObjectValues();

                // Add data for the columns that are present.

                if (mRowId != null)
                    preparedStatement.setString(columnIndex++, mRowId);

                // columnIndex only advances for non-null fields, in the same order as the column
                // list above. Changing either list alone binds values to the wrong columns.
                if (mCreator != null)
                    preparedStatement.setString(columnIndex++, mCreator);

                if (mLastUpdateDate != null)
                    preparedStatement.setTimestamp(columnIndex++, mLastUpdateDate);

                if (mUpdatedBy != null)
                    preparedStatement.setString(columnIndex++, mUpdatedBy);

                if (mSamRoleRowId != null)
                    preparedStatement.setString(columnIndex++, mSamRoleRowId);

                if (mUserRowId != null)
                    preparedStatement.setString(columnIndex++, mUserRowId);


                int count = preparedStatement.executeUpdate();

                // An insert that reports no row is an error, unlike a delete with no row, which is
                // only logged.
                if (count <= 0)
                {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }

                // Update the primary key and set the status to existing.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {

                DeleteStatementBuilder query = getBuilderFactory().createDeleteStatementBuilder();

                query.setTableToDeleteFrom("C_REPOS_SAM_ROLE_USER_REL");

                StringBuffer whereClause = new StringBuffer("ROWID_SAM_ROLE_USER_REL = ?");

                query.getWhereClause().setClause(whereClause.toString());

                PreparedStatement preparedStatement = query.getPreparedStatement(connection);
                preparedStatementSqlStatement = query.getPreparedStatementQuery();
                actualStatement = preparedStatement;

                int columnIndex = 1;

                logObjectValues();

                // mRowId is a primary key field.

                preparedStatement.setString(columnIndex++, padString(mRowId, 14));

                int count = preparedStatement.executeUpdate();

                if (count <= 0)
                {
                    // A delete that matched no row does not throw, so commit still marks the
                    // object as null.
                    log.error("dataObject delete failed: count = " + count);
                }

                // Mark this is the null state - for any further access, it should be recreated from the database.
                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
                // Remove empty values.

                if (mRowId != null)
                    if (mRowId.equals("")) mRowId = null;
                if (mCreator != null)
                    if (mCreator.equals("")) mCreator = null;
                if (mUpdatedBy != null)
                    if (mUpdatedBy.equals("")) mUpdatedBy = null;
                if (mSamRoleRowId != null)
                    if (mSamRoleRowId.equals("")) mSamRoleRowId = null;
                if (mUserRowId != null)
                    if (mUserRowId.equals("")) mUserRowId = null;

                // CREATOR is set to null so it drops out of the SET list. An update never rewrites
                // the creator.
                mCreator = null;
                mUpdatedBy = getModifyingUser();


                UpdateStatementBuilder query = getBuilderFactory().createUpdateStatementBuilder();

                query.setTableToUpdate("C_REPOS_SAM_ROLE_USER_REL");

                StringBuffer whereClause = new StringBuffer("ROWID_SAM_ROLE_USER_REL = ?");

                query.getWhereClause().setClause(whereClause.toString());

                // ONLY set values if they are present.

                if (mRowId != null)
                    query.addColumn("ROWID_SAM_ROLE_USER_REL");
                if (mCreator != null)
                    query.addColumn("CREATOR");
                // mLastUpdateDate was set just before, so LAST_UPDATE_DATE is always part of the
                // SET list.
                if (mLastUpdateDate != null)
                    query.addColumn("LAST_UPDATE_DATE");
                if (mUpdatedBy != null)
                    query.addColumn("UPDATED_BY");
                if (mSamRoleRowId != null)
                    query.addColumn("ROWID_SAM_ROLE");
                if (mUserRowId != null)
                    query.addColumn("ROWID_USER");


                PreparedStatement preparedStatement = query.getPreparedStatement(connection);
                preparedStatementSqlStatement = query.getPreparedStatementQuery();
                actualStatement = preparedStatement;

                int columnIndex = 1;

                logObjectValues();

                // ONLY set values if they are present.
                if (mRowId != null)
                    preparedStatement.setString(columnIndex++, mRowId);
                if (mCreator != null)
                    preparedStatement.setString(columnIndex++, mCreator);
                if (mLastUpdateDate != null)
                    preparedStatement.setTimestamp(columnIndex++, mLastUpdateDate);
                if (mUpdatedBy != null)
                    preparedStatement.setString(columnIndex++, mUpdatedBy);
                if (mSamRoleRowId != null)
                    preparedStatement.setString(columnIndex++, mSamRoleRowId);
                if (mUserRowId != null)
                    preparedStatement.setString(columnIndex++, mUserRowId);

                // The where clause is added at the end.  It consists of all primary key columns.

                // mRowId is a primary key field.
                preparedStatement.setString(columnIndex++, padString(mRowId, 14));

                int count = preparedStatement.executeUpdate();

                // An update that matched no row throws, and the object keeps the CHANGED status.
                if (count <= 0)
                {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }

                // All is well.  Set the status to existing.
                markAsExisting();
            }
        }
        catch (SQLException systemException)
        {
            // Could not execute the query.

            throw new DataAccessException("SIP-05001", null, preparedStatementSqlStatement, systemException);
        }
        finally
        {
            // Ensure that any statements opened/closed cleanly.

            try
            {
                if (actualStatement != null)
                {
                    // The statement is closed whether or not the commit succeeded. A failure to
                    // close is only logged, so it never hides the original exception.
                    actualStatement.close();
                }
            }
            catch(SQLException sqle)
            {
                log.warn("Failure when trying to close statement during commit", sqle);
            }
        }
    }

    /**
     * Populates the data based on the resultset.
     *
     * @param data A JDBC ResultSet containing the data.
     * @exception SQLException if an SQL error occurred preventing data access.
     * @exception DataAccessException if a DAO error occurred.
     */
    public void populate(ResultSet data)
        throws SQLException, DataAccessException
    {
        mRowId = data.getString("ROWID_SAM_ROLE_USER_REL");
        // trim() runs before wasNull(). A NULL key therefore throws here instead of being stored
        // as null.
        mRowId = mRowId.trim();
        if (data.wasNull()) { mRowId = null; }
        mCreateDate = data.getTimestamp("CREATE_DATE");
        if (data.wasNull()) { mCreateDate = null; }
        mCreator = data.getString("CREATOR");
        if (data.wasNull()) { mCreator = null; }
        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if (data.wasNull()) { mLastUpdateDate = null; }
        mUpdatedBy = data.getString("UPDATED_BY");
        if (data.wasNull()) { mUpdatedBy = null; }
        mSamRoleRowId = data.getString("ROWID_SAM_ROLE");
        if (data.wasNull()) { mSamRoleRowId = null; }
        mUserRowId = data.getString("ROWID_USER");
        if (data.wasNull()) { mUserRowId = null; }

        // Remove empty values.

        if (mRowId != null)
            if (mRowId.equals("")) mRowId = null;
        if (mCreator != null)
            if (mCreator.equals("")) mCreator = null;
        if (mUpdatedBy != null)
            if (mUpdatedBy.equals("")) mUpdatedBy = null;
        if (mSamRoleRowId != null)
            if (mSamRoleRowId.equals("")) mSamRoleRowId = null;
        if (mUserRowId != null)
            if (mUserRowId.equals("")) mUserRowId = null;

        // After a populate operation, the status is existing and the original status is also existing.  That
        // is, it is understood that the values in the object match the values in the database.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        // Clearing the old status makes the loaded values count as matching the database, not as
        // pending changes.
        clearOldStatus();
    }

    /**
     * Normalizes the data of a SQL Blob into a byte array.
     */
    private byte[] byteArray(Blob blob)
        throws SQLException
    {
        // A null blob gives null, not an empty array.
        if (blob == null)
        {
            return null;
        }

        // Blob positions start at 1. The cast limits the read to blobs shorter than
        // Integer.MAX_VALUE bytes.
        return blob.getBytes(1, (int)blob.length());
    }

    /**
     * Sets the primary key for this data object.
     */
    public void setPrimaryKey(String primaryKey)
    {
        // The base key and mRowId are updated together so getRowId and getPrimaryKey stay equal.
        super.setPrimaryKey(primaryKey);

        // Update the mRowId instance variable to reflect the primary key.
        mRowId = primaryKey;
    }

    /**
     * Stores the state of the object.
     */
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);

        // readExternal must read the fields in exactly this order and with the same types.
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mSamRoleRowId);
        out.writeObject(mUserRowId);
    }

    /**
     * Restores the state of the object.
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);

        mRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mSamRoleRowId = (String)in.readObject();
        mUserRowId = (String)in.readObject();
    }

    /**
    * Repos sam role user reldata access object.rowid sam role user rel primary key.
    *
    * @return The value of the rowid sam role user rel primary key column.
    */
    public String getRowId()
    {
        return mRowId;
    }

    /**
    * Repos sam role user reldata access object.rowid sam role user rel primary key.
    *
    * @param value The new value for the rowid sam role user rel primary key column.
    */
    public void setRowId(String value)
    {
        // An unchanged value, including null replaced by null, leaves the status as it is.
        if ((value != mRowId) && ((value == null) || !value.equals(mRowId)))
        {
            mRowId = value;
            markAsChanged();
    
            // Change the primary key value.
            super.setPrimaryKey(String.valueOf(value));
        }
    }

    /**
    * Repos sam role user reldata access object.create date date column.
    *
    * @return The value of the create date date column column.
    */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    /**
    * Repos sam role user reldata access object.creator user reference.
    *
    * @return The value of the creator user reference column.
    */
    public String getCreator()
    {
        return mCreator;
    }

    /**
    * Repos sam role user reldata access object.creator user reference.
    *
    * @param value The new value for the creator user reference column.
    */
    public void setCreator(String value)
    {
        if ((value != mCreator) && ((value == null) || !value.equals(mCreator)))
        {
            mCreator = value;
            markAsChanged();
    
        }
    }

    /**
    * Repos sam role user reldata access object.last update date date column.
    *
    * @return The value of the last update date date column column.
    */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
    * Repos sam role user reldata access object.updated by user reference.
    *
    * @return The value of the updated by user reference column.
    */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    /**
    * Repos sam role user reldata access object.sam role foreign key to the sam role table.
    *
    * @return The value of the sam role foreign key to the sam role table column.
    */
    public String getSamRoleRowId()
    {
        return mSamRoleRowId;
    }

    /**
    * Repos sam role user reldata access object.sam role foreign key to the sam role table.
    *
    * @param value The new value for the sam role foreign key to the sam role table column.
    */
    public void setSamRoleRowId(String value)
    {
        if ((value != mSamRoleRowId) && ((value == null) || !value.equals(mSamRoleRowId)))
        {
            mSamRoleRowId = value;
            markAsChanged();
    
        }
    }

    /**
    * Repos sam role user reldata access object.user foreign key to the user table.
    *
    * @return The value of the user foreign key to the user table column.
    */
    public String getUserRowId()
    {
        return mUserRowId;
    }

    /**
    * Repos sam role user reldata access object.user foreign key to the user table.
    *
    * @param value The new value for the user foreign key to the user table column.
    */
    public void setUserRowId(String value)
    {
        if ((value != mUserRowId) && ((value == null) || !value.equals(mUserRowId)))
        {
            mUserRowId = value;
            markAsChanged();
    
        }
    }

    /**
    * If the log4j logger is enabled for the debug level, then log the object values.
    */
    private void logObjectValues()
    {
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();

            sb.append("C_REPOS_SAM_ROLE_USER_REL");
            sb.append("[ ");
            sb.append("ROWID_SAM_ROLE_USER_REL=");
            if (mRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowId.toString());
            }

            sb.append(' ');

            sb.append("CREATOR=");
            if (mCreator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }

            sb.append(' ');

            sb.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLastUpdateDate.toString());
            }

            sb.append(' ');

            sb.append("UPDATED_BY=");
            if (mUpdatedBy == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }

            sb.append(' ');

            sb.append("ROWID_SAM_ROLE=");
            if (mSamRoleRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mSamRoleRowId.toString());
            }

            sb.append(' ');

            sb.append("ROWID_USER=");
            if (mUserRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUserRowId.toString());
            }

            sb.append(' ');

    
            sb.append("]");
    
            log.debug(sb.toString());
        }
    }

    // Column Name Constants.

    // repos_sam_role_user_rel.rowid_sam_role_user_rel primary key.
    public static final String ROWID_SAM_ROLE_USER_REL = "ROWID_SAM_ROLE_USER_REL";
    // repos_sam_role_user_rel.create_date date column.
    public static final String CREATE_DATE = "CREATE_DATE";
    // repos_sam_role_user_rel.creator user reference.
    public static final String CREATOR = "CREATOR";
    // repos_sam_role_user_rel.last_update_date date column.
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    // repos_sam_role_user_rel.updated_by user reference.
    public static final String UPDATED_BY = "UPDATED_BY";
    // repos_sam_role_user_rel.rowid_sam_role foreign key to the sam_role table.
    public static final String ROWID_SAM_ROLE = "ROWID_SAM_ROLE";
    // repos_sam_role_user_rel.rowid_user foreign key to the user table.
    public static final String ROWID_USER = "ROWID_USER";

    /**
     * Holds the name of the table in the database for the data object.
     */
    public static final String C_REPOS_SAM_ROLE_USER_REL = "C_REPOS_SAM_ROLE_USER_REL";
}
