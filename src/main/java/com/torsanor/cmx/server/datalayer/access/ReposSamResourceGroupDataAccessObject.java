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
 * Data object for one C_REPOS_SAM_RESOURCE_GROUP row. A row is identified by its own row id
 * together with the resource row id, so equality and the where clauses of update and delete use
 * both.
 */
public class ReposSamResourceGroupDataAccessObject extends DataAccessObject implements Externalizable, 
                            DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, 
                            ReposSamResourceGroupDataObject 
{
    /**
     * Log4J variable for logging to.
     */
    private static Logger log = Logger.getLogger(ReposSamResourceGroupDataAccessObject.class);

    private String mSamResourceGroupRowId;

    private Timestamp mCreateDate;

    private String mCreator;

    private Timestamp mLastUpdateDate;

    private String mUpdatedBy;
    
    private String mSamResourceRowId;

    private String mOriginalSamResourceRowId;

    private boolean mOriginalSamResourceRowIdSaved;

    public static final String ROWID_SAM_RESOURCE_GROUP = "ROWID_SAM_RESOURCE_GROUP";

    public static final String CREATE_DATE = "CREATE_DATE";

    public static final String CREATOR = "CREATOR";

    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    public static final String UPDATED_BY = "UPDATED_BY";

    public static final String ROWID_SAM_RESOURCE = "ROWID_SAM_RESOURCE";

    public static final String C_REPOS_SAM_RESOURCE_GROUP = "C_REPOS_SAM_RESOURCE_GROUP";

    /**
     * Default constructor. 
     * 
     * @param newDataObjectType type of data object that we are.
     */
    public ReposSamResourceGroupDataAccessObject(DataObjectType newDataObjectType)
    {
        super(newDataObjectType);
        
        // Set the initial values.
        mSamResourceGroupRowId = null;
        mCreateDate = null;
        // "CMX" is the starting creator. On commit of a new row it is replaced by the modifying
        // user.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mSamResourceRowId = null;
    }

    /**
     * Set the value of the DataObject.
     * 
     * @param newDataObjectType     type of data object that we are.
     * @param rowId                 the initial primary key to use.
     */
    public ReposSamResourceGroupDataAccessObject(DataObjectType newDataObjectType, String rowId)
    {
        this(newDataObjectType);
        setPrimaryKey(rowId);
    }

    /**
     * Default constructor. 
     * 
     */
    public ReposSamResourceGroupDataAccessObject()
    {
        this(DataObjectType.SAM_RESOURCE_GROUP);
    }

    /**
     * Create a new DataAccessObject with the specified primary key.
     * 
     * @param rowId     primary key to create the data object with.
     */
    public ReposSamResourceGroupDataAccessObject(String rowId)
    {
        this(DataObjectType.SAM_RESOURCE_GROUP, rowId);
    }

    /**
     * Compare the contents.
     * 
     * @param otherObject other data object we are compaing.
     * 
     * @return true if they are the same, false otherwise.
     */
    public boolean equals(Object otherObject)
    {
        if(otherObject instanceof ReposSamResourceGroupDataAccessObject)
        {
            ReposSamResourceGroupDataAccessObject other = (ReposSamResourceGroupDataAccessObject)otherObject;
            // Two objects that both have keys are compared by their full keys. If either has no
            // key, only the same instance counts as equal.
            if((other.getPrimaryKey() != null) && (getPrimaryKey() != null))
            {
                return other.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            else
            {
                return (other == this);
            }
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Set the data objects fields to be the initial values.
     * 
     */
    public void setToInitialValues()
    {
        // Each branch assigns null to a field that is already null, so calling this method changes
        // no state.
        if(mSamResourceGroupRowId == null)
        {
            mSamResourceGroupRowId = null;
        }
        if(mCreateDate == null)
        {
            mCreateDate = null;
        }
        if(mCreator == null)
        {
            mCreator = null;
        }
        if(mLastUpdateDate == null)
        {
            mLastUpdateDate = null;
        }
        if(mUpdatedBy == null)
        {
            mUpdatedBy = null;
        }
        if(mSamResourceRowId == null)
        {
            mSamResourceRowId = null;
        }
    }

    /**
     * Indicate to this data object that it is existing and force it to be in the correct state
     * and have the correct values.
     */
    public void forceExisting()
    {
        super.forceExisting();
        // The creator is cleared so that an update does not write the CREATOR column for a row
        // that already exists.
        mCreator = null;
    }

    /**
     * Get the primary key, along with all of it's extra information.  The resource row id is
     * appended so that the key is unique.
     */
    public String getFullPrimaryKey()
    {
        String fullPrimaryKey = getPrimaryKey();
        // The resource row id is appended to make the key unique. Example: group "A1" with
        // resource "B2" gives "A1B2". A null resource id appends the text "null".
        fullPrimaryKey = fullPrimaryKey + mSamResourceRowId;
        return fullPrimaryKey;
    }

    /**
     * Conversion to XML is not supported; always returns null.
     */
    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml
     */
    public void fromXml(Element xmlElement)
    {
        String columnData;

        // getAttribute returns "" when the attribute is missing, so an empty value is stored as
        // null.
        columnData = xmlElement.getAttribute("ROWID_SAM_RESOURCE_GROUP");
        if(columnData.length() > 0)
        {
            mSamResourceGroupRowId = columnData;
        }
        else
        {
            mSamResourceGroupRowId = null;
        }

        // The date attributes are read but never parsed; both dates are always left null.
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if(columnData.length() > 0)
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }

        columnData = xmlElement.getAttribute("CREATOR");
        if(columnData.length() > 0)
        {
            mCreator = columnData;
        }
        else
        {
            // A missing creator falls back to the same "CMX" default the constructor uses.
            mCreator = "CMX";
        }

        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if(columnData.length() > 0)
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }

        columnData = xmlElement.getAttribute("UPDATED_BY");
        if(columnData.length() > 0)
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }

        columnData = xmlElement.getAttribute("ROWID_SAM_RESOURCE");
        if(columnData.length() > 0)
        {
            mSamResourceRowId = columnData;
        }
        else
        {
            mSamResourceRowId = null;
        }

        // Regenerate primary key.
        super.setPrimaryKey(mSamResourceGroupRowId.toString());

        // Mark object as existing.
        markAsExisting();
    }

    /**
     * Commit ourselves to the database if required.  If our underlying table has
     * an auto-generated key feild, then it will be of type IDENTITY.  In this case
     * we need to get a new row id from the database since we dont know what it will
     * be.  To do this we check to see if no primary keys was set.  If one was set
     * then we assume it was a user populated primary key field.
     * 
     * @param connectionData       connection data that can be used to create a connection.
     * @param activeConnection      connection that was already being used externally.
     * 
     * @throws SQLException if an error occurs while commiting ourselves.
     */
    public void commit(ConnectionData connectionData, Connection activeConnection)
        throws SQLException, DataAccessException
    {
        // Commit acts on the data status: EXISTING does nothing, NULL is rejected, NEW inserts,
        // DELETED deletes, CHANGED updates.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        
        // if the data is just existing, there is no point in doing anything.
        if(getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        
        // if the data hasn't be initialized, then don't continue.
        if(getDataStatus().equals(DataStatus.NULL))
        {
            throw new DataAccessException("This data object has no valid data.  " +
                    "It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        
        // Generate row ids for new rows that don't already have one.  We dont want to do this for rows
        // that already have a row id since the user had probably populated it explicitly.
        if(getDataStatus().equals(DataStatus.NEW)
            && ((mSamResourceGroupRowId == null) || ((keyType == 1) && (mSamResourceGroupRowId.toString().equals("")))))
        {
            setPrimaryKey(generateNewRowId(connectionData,  activeConnection));
        }

        // Get an update or insert statement depending on what we need.
        Statement activeStatement = null;
        String activeQuery = null;

        try
        {
            // Always want to set last update date no matter what we are doing.
            mLastUpdateDate = new Timestamp((new Date()).getTime());
            
            if(getDataStatus().equals(DataStatus.NEW))
            {
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                // Get an insert statement.
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_SAM_RESOURCE_GROUP);

                // Empty strings are turned into null so that the column is left out and the
                // database stores NULL instead.
                if((mSamResourceGroupRowId != null) && (mSamResourceGroupRowId.equals("")))
                {
                    mSamResourceGroupRowId = null;
                }
                if((mCreator != null) && (mCreator.equals("")))
                {
                    mCreator = null;
                }
                if((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                {
                    mUpdatedBy = null;
                }
                if((mSamResourceRowId != null) && (mSamResourceRowId.equals("")))
                {
                    mSamResourceRowId = null;
                }

                // Add the columns that we need to insert into.
                if(mSamResourceGroupRowId != null)
                {
                    insertStatement.addToColumnList(ROWID_SAM_RESOURCE_GROUP);
                }
                if(mCreator != null)
                {
                    insertStatement.addToColumnList(CREATOR);
                }
                if(mLastUpdateDate != null)
                {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }
                if(mUpdatedBy != null)
                {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
                if(mSamResourceRowId != null)
                {
                    insertStatement.addToColumnList(ROWID_SAM_RESOURCE);
                }

                // Get the prepared statement.
                activeStatement = insertStatement.getPreparedStatement(activeConnection);
                activeQuery = insertStatement.getPreparedStatementQuery();

                // Create a parameter index that we keep increasing so it always points to the correct parameter.
                int parameterIndex = 1;

                // Populate the insert statement.

                logObjectValues();

                // Parameters are bound in the same order the columns were added, starting at index
                // 1.
                if(mSamResourceGroupRowId != null)
                {
                    ((PreparedStatement)activeStatement).setString(parameterIndex++, mSamResourceGroupRowId);
                }
                if(mCreator != null)
                {
                    ((PreparedStatement)activeStatement).setString(parameterIndex++, mCreator);
                }
                if(mLastUpdateDate != null)
                {
                    ((PreparedStatement)activeStatement).setTimestamp(parameterIndex++, mLastUpdateDate);
                }
                if(mUpdatedBy != null)
                {
                    ((PreparedStatement)activeStatement).setString(parameterIndex++, mUpdatedBy);
                }
                if(mSamResourceRowId != null)
                {
                    ((PreparedStatement)activeStatement).setString(parameterIndex++, mSamResourceRowId);
                }

                // Execute the insert statement.
                int rowsInserted = ((PreparedStatement)activeStatement).executeUpdate();
                // No inserted row is treated as a failure and raised; a delete that removes
                // nothing is only logged.
                if(rowsInserted <= 0)
                {
                    throw new DataAccessException("dataObject insert failed: count = " + rowsInserted, log);
                }
                mOriginalSamResourceRowIdSaved = false;

                // Regenerate primary key.
                super.setPrimaryKey(mSamResourceGroupRowId.toString());

                // Mark object as existing.
                markAsExisting();
            }
            else
            {
                if(getDataStatus().equals(DataStatus.DELETED))
                {
                    // Get the delete statement and delete the single row specified by the primary key.
                    DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                    deleteStatement.setTableToDeleteFrom(C_REPOS_SAM_RESOURCE_GROUP);

                    // Add the where condition.
                    StringBuffer whereCondition = new StringBuffer(ROWID_SAM_RESOURCE_GROUP + " = ?" );
                    // The where clause uses both row ids, because a group row is identified by the
                    // pair.
                    whereCondition.append(" AND " + ROWID_SAM_RESOURCE + " = ?");
                    deleteStatement.getWhereClause().setClause(whereCondition.toString());

                    // Get the prepared statement.
                    activeStatement = deleteStatement.getPreparedStatement(activeConnection);
                    activeQuery = deleteStatement.getPreparedStatementQuery();

                    // Create a parameter index that we keep increasing so it always points to the correct parameter.
                    int parameterIndex = 1;

                    // Populate the delete statement.

                    logObjectValues();

                    ((PreparedStatement)activeStatement).setString(parameterIndex++, padString(mSamResourceGroupRowId, 14));
                    ((PreparedStatement)activeStatement).setString(parameterIndex++, padString(mSamResourceRowId, 14));

                    // Execute the delete statement.
                    int rowsDeleted = ((PreparedStatement)activeStatement).executeUpdate();
                    if(rowsDeleted <= 0)
                    {
                        log.error("dataObject delete failed: count = " + rowsDeleted);
                    }

                    // Has been deleted so data is no null now.
                    markAsNull();
                }
                else
                {
                    if(getDataStatus().equals(DataStatus.CHANGED))
                    {
                        if((mSamResourceGroupRowId != null) && (mSamResourceGroupRowId.equals("")))
                        {
                            mSamResourceGroupRowId = null;
                        }
                        if((mCreator != null) && (mCreator.equals("")))
                        {
                            mCreator = null;
                        }
                        if((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                        {
                            mUpdatedBy = null;
                        }
                        if((mSamResourceRowId != null) && (mSamResourceRowId.equals("")))
                        {
                            mSamResourceRowId = null;
                        }

                        // Get an update statement.
                        mCreator = null;
                        mUpdatedBy = getModifyingUser();
                        UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                        updateStatement.setTableToUpdate(C_REPOS_SAM_RESOURCE_GROUP);

                        // Add the where condition.
                        StringBuffer whereCondition = new StringBuffer(ROWID_SAM_RESOURCE_GROUP + " = ?" );
                        whereCondition.append(" AND " + ROWID_SAM_RESOURCE + " = ?");
                        updateStatement.getWhereClause().setClause(whereCondition.toString());

                        // Add the columns in.
                        if(mSamResourceGroupRowId != null)
                        {
                            updateStatement.addColumn(ROWID_SAM_RESOURCE_GROUP);
                        }
                        if(mCreator != null)
                        {
                            updateStatement.addColumn(CREATOR);
                        }
                        if(mLastUpdateDate != null)
                        {
                            updateStatement.addColumn(LAST_UPDATE_DATE);
                        }
                        if(mUpdatedBy != null)
                        {
                            updateStatement.addColumn(UPDATED_BY);
                        }
                        if(mSamResourceRowId != null)
                        {
                            updateStatement.addColumn(ROWID_SAM_RESOURCE);
                        }

                        // Get the prepared statement.
                        activeStatement = updateStatement.getPreparedStatement(activeConnection);
                        activeQuery = updateStatement.getPreparedStatementQuery();

                        // Create a parameter index that we keep increasing so it always points to the correct parameter.
                        int parameterIndex = 1;

                        // Populate the update statement.
                            logObjectValues();
                        if(mSamResourceGroupRowId != null)
                        {
                            ((PreparedStatement)activeStatement).setString(parameterIndex++, mSamResourceGroupRowId);
                        }
                        if(mCreator != null)
                        {
                            ((PreparedStatement)activeStatement).setString(parameterIndex++, mCreator);
                        }
                        if(mLastUpdateDate != null)
                        {
                            ((PreparedStatement)activeStatement).setTimestamp(parameterIndex++, mLastUpdateDate);
                        }
                        if(mUpdatedBy != null)
                        {
                            ((PreparedStatement)activeStatement).setString(parameterIndex++, mUpdatedBy);
                        }
                        if(mSamResourceRowId != null)
                        {
                            ((PreparedStatement)activeStatement).setString(parameterIndex++, mSamResourceRowId);
                        }
                        ((PreparedStatement)activeStatement).setString(parameterIndex++, padString(mSamResourceGroupRowId, 14));
                        ((PreparedStatement)activeStatement).setString(parameterIndex++, padString(mOriginalSamResourceRowIdSaved ? mOriginalSamResourceRowId : mSamResourceRowId, 14));

                        // Execute the update statement.
                        int rowsUpdated = ((PreparedStatement)activeStatement).executeUpdate();
                        if(rowsUpdated <= 0)
                        {
                            throw new DataAccessException("dataObject update failed: count = " + rowsUpdated, log) ;
                        }
                        mOriginalSamResourceRowIdSaved = false;

                        // Mark object as existing.
                        markAsExisting();
                    }
                }
            }
        }
        catch (SQLException sqlEx)
        {
            // Any SQL failure is wrapped together with the query text that was running, to help
            // diagnosis.
            throw new DataAccessException("SIP-05001", null, activeQuery, sqlEx);
        }
        finally
        {
            try
            {
                if(activeStatement != null)
                {
                    activeStatement.close();
                }
            }
            catch(SQLException statementCloseEx)
            {
                log.warn("Failure when trying to close statement during commit", statementCloseEx);
            }
        }
    }

    /**
     * Populate ourselves from the contents of the result set.
     * 
     * @param data ResultSet containing the data that we are to populate ourselves from.
     * 
     * @throws SQLException if an error occurs while populating ourselves.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException
    {
        // Get the results.
        String groupRowId = data.getString(ROWID_SAM_RESOURCE_GROUP);
        // The row ids are trimmed to remove the padding added when the key columns were written.
        mSamResourceGroupRowId = (groupRowId == null) ? null : groupRowId.trim();
        if(data.wasNull())
        {
            mSamResourceGroupRowId = null;
        }

        // CREATE_DATE is read here even though commit never writes it.
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if(data.wasNull())
        {
            mCreateDate = null;
        }

        mCreator = data.getString(CREATOR);
        if(data.wasNull())
        {
            mCreator = null;
        }

        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if(data.wasNull())
        {
            mLastUpdateDate = null;
        }

        mUpdatedBy = data.getString(UPDATED_BY);
        if(data.wasNull())
        {
            mUpdatedBy = null;
        }

        String resourceRowId = data.getString(ROWID_SAM_RESOURCE);
        mOriginalSamResourceRowIdSaved = false;
        mSamResourceRowId = (resourceRowId == null) ? null : resourceRowId.trim();
        if(data.wasNull())
        {
            mSamResourceRowId = null;
        }

        // Empty strings from the database are turned into null, matching the rule commit follows
        // before writing.
        if((mSamResourceGroupRowId != null) && (mSamResourceGroupRowId.equals("")))
        {
            mSamResourceGroupRowId = null;
        }
        if((mCreator != null) && (mCreator.equals("")))
        {
            mCreator = null;
        }
        if((mUpdatedBy != null) && (mUpdatedBy.equals("")))
        {
            mUpdatedBy = null;
        }
        if((mSamResourceRowId != null) && (mSamResourceRowId.equals("")))
        {
            mSamResourceRowId = null;
        }


        // Generate the primary key and mark as existing.
        setPrimaryKey(mSamResourceGroupRowId.toString());
        markAsExisting();

        // We have populated this object, so clear the old status now.
        clearOldStatus();
    }
    
    private byte[] byteArray(Blob blobObject) throws SQLException
    {
        if(blobObject == null)
        {
            return null;
        }
        // Blob positions start at 1. The length is cast to int, so a blob over Integer.MAX_VALUE
        // bytes would be cut short.
        return blobObject.getBytes(1L, (int) blobObject.length());
    }

    /**
     * Store the primary key for this record.
     * 
     * @param primaryKey    primary key to assign to this object.
     */
    public void setPrimaryKey(String primaryKey)
    {
        super.setPrimaryKey(primaryKey);
        // The row id field and the base class key are kept the same value.
        mSamResourceGroupRowId = primaryKey;
    }

    /**
     * Write the external form of the object.  This method may be called 
     * when storing the DataObject.
     * 
     * @param objectOutput  stream to write to.
     * 
     * @throws IOException  if an error occurs doing the write.
     */
    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        super.writeExternal(objectOutput);
        
        // Fields are written in a fixed order, and readExternal must read them back in that exact
        // order.
        objectOutput.writeObject(mSamResourceGroupRowId);
        objectOutput.writeObject(mCreateDate);
        objectOutput.writeObject(mCreator);
        objectOutput.writeObject(mLastUpdateDate);
        objectOutput.writeObject(mUpdatedBy);
        objectOutput.writeObject(mSamResourceRowId);
    }

    /**
     * Read the external format of the object from the input stream.  This method may be called
     * when reading the DataObject.
     * 
     * @param clientIn  stream to read from.
     * 
     * @throws IOException  if an error occurs reading from the stream.
     * @throws ClassNotFoundException if a class can't be instaniated to read into.
     */
    public void readExternal(ObjectInput clientIn) throws IOException, ClassNotFoundException
    {
        super.readExternal(clientIn);
        
        mSamResourceGroupRowId = (String)clientIn.readObject();

        mCreateDate = (Timestamp)clientIn.readObject();

        mCreator = (String)clientIn.readObject();

        mLastUpdateDate = (Timestamp)clientIn.readObject();

        mUpdatedBy = (String)clientIn.readObject();

        mSamResourceRowId = (String)clientIn.readObject();

    }

    /**
     * Method to get the row id of SAM_RESOURCE_GROUP
     * 
     * @return the row id of SAM_RESOURCE_GROUP.
     */
    public String getSamResourceGroupRowId()
    {
        return mSamResourceGroupRowId;
    }

    /**
     * Method to set the row id of SAM_RESOURCE_GROUP
     * 
     * @param    value    value to set the row_id to.
     */
    public void setSamResourceGroupRowId(String value)
    {
            // Only allow the changing of the field if it's different.
            if((value != mSamResourceGroupRowId) && ((value == null) || (!value.equals(mSamResourceGroupRowId))))
            {
                mSamResourceGroupRowId = value;

                // The data has changed so mark it as changed.
                markAsChanged();

                // Regenerate primary key.
                super.setPrimaryKey(String.valueOf(value));
            }
    }

    /**
     * Method to get the date of SAM_RESOURCE_GROUP
     * 
     * @return the date of SAM_RESOURCE_GROUP.
     */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    /**
     * Method to get the user of SAM_RESOURCE_GROUP
     * 
     * @return the user of SAM_RESOURCE_GROUP.
     */
    public String getCreator()
    {
        return mCreator;
    }

    /**
     * Method to set the user of SAM_RESOURCE_GROUP
     * 
     * @param    value    value to set the creator to.
     */
    public void setCreator(String value)
    {
        // Only allow the changing of the field if it's different.
        if((value != mCreator) && ((value == null) || (!value.equals(mCreator))))
        {
            mCreator = value;

            // The data has changed so mark it as changed.
            markAsChanged();
        }
    }

    /**
     * Method to get the date of SAM_RESOURCE_GROUP
     * 
     * @return the date of SAM_RESOURCE_GROUP.
     */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
     * Method to get the user of SAM_RESOURCE_GROUP
     * 
     * @return the user of SAM_RESOURCE_GROUP.
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    /**
     * Method to get the row id of the SAM_RESOURCE
     * 
     * @return the row id of the SAM_RESOURCE.
     */
    public String getSamResourceRowId()
    {
        return mSamResourceRowId;
    }

    /**
     * Method to set the row id of the SAM_RESOURCE
     * 
     * @param    value    value to set the row_id to.
     */
    public void setSamResourceRowId(String value)
    {
        // Only allow the changing of the field if it's different.
        if((value != mSamResourceRowId) && ((value == null) || (!value.equals(mSamResourceRowId))))
        {
            if(!mOriginalSamResourceRowIdSaved)
            {
                mOriginalSamResourceRowId = mSamResourceRowId;
                mOriginalSamResourceRowIdSaved = true;
            }
            mSamResourceRowId = value;

            // The data has changed so mark it as changed.
            markAsChanged();
        }
    }

    /**
     *  Log the contents of our objects, if debugging is enabled.
     */
    private void logObjectValues()
    {
        // The string is built only when debug logging is on, so normal commits pay no cost for it.
        if(log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append("C_REPOS_SAM_RESOURCE_GROUP");
            sb.append("[ ");
            sb.append("ROWID_SAM_RESOURCE_GROUP=");
            if(mSamResourceGroupRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mSamResourceGroupRowId.toString());
            }
            sb.append(' ');
            sb.append("CREATOR=");
            if(mCreator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");
            if(mLastUpdateDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append("UPDATED_BY=");
            if(mUpdatedBy == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("ROWID_SAM_RESOURCE=");
            if(mSamResourceRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mSamResourceRowId.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
} //end class ReposSamResourceGroupDataAccessObject
