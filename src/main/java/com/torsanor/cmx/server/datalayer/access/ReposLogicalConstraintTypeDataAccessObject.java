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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents a C_REPOS_LOGICAL_CONSTR_TYPE object.
 */
public class ReposLogicalConstraintTypeDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposLogicalConstraintTypeDataObject {

    // fields

    private static Logger log = Logger.getLogger(ReposLogicalConstraintTypeDataAccessObject.class);

    /** Column LogicalConstraintType, also the primary key */
    private String mLogicalConstraintType = null;

    /** Column LogicalConstraintDesc */
    private String mLogicalConstraintDesc = null;

    /** Column CreateDate */
    private Timestamp mCreateDate = null;

    /** Column Creator */
    private String mCreator = null;

    /** Column LastUpdateDate */
    private Timestamp mLastUpdateDate = null;

    /** Column UpdatedBy */
    private String mUpdatedBy = null;

    /** This is a constant describing the logical constraint type */
    public static final String LOGICAL_CONSTRAINT_TYPE = "LOGICAL_CONSTRAINT_TYPE";

    /** This is a constant describing the logical constraint desc */
    public static final String LOGICAL_CONSTRAINT_DESC = "LOGICAL_CONSTRAINT_DESC";

    /** This is a constant describing the create date */
    public static final String CREATE_DATE = "CREATE_DATE";

    /** This is a constant describing the creator */
    public static final String CREATOR = "CREATOR";

    /** This is a constant describing the last update date */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /** This is a constant describing the updated by column */
    public static final String UPDATED_BY = "UPDATED_BY";

    // The table constants
    public static final String C_REPOS_LOGICAL_CONSTR_TYPE = "C_REPOS_LOGICAL_CONSTR_TYPE";


    /**
     * Used to initialize a ReposLogicalConstraintTypeDataAccessObject object.
     * Done so that this object can handle the new data.
     * @param dataObjectType     A dataObjectType
     * @see DataObjectType
     */
    public ReposLogicalConstraintTypeDataAccessObject(DataObjectType dataObjectType) {
        // The creator starts as "CMX" so a new object has a value until a commit replaces it with
        // the modifying user.
        super(dataObjectType);
        // All fields initially null except the creator.
        mLogicalConstraintType = null;
        mLogicalConstraintDesc = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;

    }

    /**
     * Used to initialize a ReposLogicalConstraintTypeDataAccessObject object.
     * Done so that this object can handle the new data.
     * @param dataObjectType      A dataObjectType
     * @see DataObjectType
     * @param primaryKey This object's primary key
     */
    public ReposLogicalConstraintTypeDataAccessObject(DataObjectType dataObjectType,
            String primaryKey) {

        this(dataObjectType);
        // Goes through the overriding setPrimaryKey, so the key field and the
        // LOGICAL_CONSTRAINT_TYPE column always start with the same value.
        setPrimaryKey(primaryKey);
    }

    /**
     * Used to initialize a ReposLogicalConstraintTypeDataAccessObject object as
     * a ReposLogicalConstraintTypeDataObject.
     */
    public ReposLogicalConstraintTypeDataAccessObject() {
        this(DataObjectType.LOGICAL_CONSTRAINT_TYPE);
    }

    /**
     * Used to initialize a ReposLogicalConstraintTypeDataAccessObject object as
     * a ReposLogicalConstraintTypeDataObject.
     * @param primaryKey This object's primary key
     */
    public ReposLogicalConstraintTypeDataAccessObject(String primaryKey) {
        this(DataObjectType.LOGICAL_CONSTRAINT_TYPE, primaryKey);
    }

    /**
     * Object comparison.
     * @return true if the objects are the same
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposLogicalConstraintTypeDataAccessObject) {
            ReposLogicalConstraintTypeDataAccessObject dao = (ReposLogicalConstraintTypeDataAccessObject) obj;

            // Objects without a key are equal only to themselves, so two unsaved objects are never
            // taken as one row.
            if (dao.getPrimaryKey() == null || getPrimaryKey() == null) {
                return (dao == this);
            }

            return dao.getFullPrimaryKey().equals(getFullPrimaryKey());
        }
        return false;
    }

    /**
     * Every branch assigns null to a field that is already null, so calling this changes nothing.
     */
    public void setToInitialValues() {
        if (mLogicalConstraintType == null) {
            mLogicalConstraintType = null;
        }
        if (mLogicalConstraintDesc == null) {
            mLogicalConstraintDesc = null;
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
     * override of forceExisting from superclass to
     * indicate that NULL values have not yet been
     * resolved for the Creator
     *
     */
    public void forceExisting() {
        super.forceExisting();
        // Null here means the database value is not known yet; a later populate fills it in.
        mCreator = null; //to indicate that DB values not loaded yet
    }

    /**
     * Returns this data object's full primary key.
     * @return    A full primary key for this object
     */
    public String getFullPrimaryKey() {
        String fullKey;
        fullKey = getPrimaryKey();
        return fullKey;
    }

    /**
     * Conversion to XML is not supported for this data object.
     * @param xmlDocument A valid XML document to contain the XML data.
     * @return    Always null.
     */
    public Element toXml(Document xmlDocument) {
        return (Element) null;
    } // end of the toXml() method.

    /**
     * This method will populate the values of the DataObject based on the
     * attributes in the XML Element that is passed in.  This method should
     * be used to create a DataObject that was a part of an XML message
     * from the client tier to the server tier.
     * @param xmlElement The Element with the XML data for the DataObject.
     */
    public void fromXml(Element xmlElement) {
        // Set mLogicalConstraintType.
        String attributeString = xmlElement.getAttribute("LOGICAL_CONSTRAINT_TYPE");
        // getAttribute gives an empty string for a missing attribute, so an empty value is stored
        // as null.
        if (attributeString.length() > 0) {
            mLogicalConstraintType = attributeString;
        } else {
            mLogicalConstraintType = null;
        }
        // Set mLogicalConstraintDesc.
        attributeString = xmlElement.getAttribute("LOGICAL_CONSTRAINT_DESC");
        if (attributeString.length() > 0) {
            mLogicalConstraintDesc = attributeString;
        } else {
            mLogicalConstraintDesc = null;
        }
        // Set mCreateDate.
        attributeString = xmlElement.getAttribute("CREATE_DATE");
        // Both branches leave the date null, so any CREATE_DATE in the XML is ignored, and
        // LAST_UPDATE_DATE below is treated the same way.
        if (attributeString.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        // Set mCreator.
        attributeString = xmlElement.getAttribute("CREATOR");
        if (attributeString.length() > 0) {
            mCreator = attributeString;
        } else {
            // A missing CREATOR falls back to "CMX", the same default the constructor uses.
            mCreator = "CMX";
        }
        // Set mLastUpdateDate.
        attributeString = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if (attributeString.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        // Set mUpdatedBy.
        attributeString = xmlElement.getAttribute("UPDATED_BY");
        if (attributeString.length() > 0) {
            mUpdatedBy = attributeString;
        } else {
            mUpdatedBy = null;
        }

        // Set the keys.
        super.setPrimaryKey(mLogicalConstraintType.toString());
        // The object is taken as matching a stored row, so a commit does nothing until a setter
        // marks it changed.
        markAsExisting();
    } // end of the fromXml() method.

    /**
     * This method will take this data and commit it to the database.
     * If the data is new then it will be inserted.
     * If the data was deleted then it will be deleted.
     * If the data was updated then it will be updated.
     * A new object without a key gets a newly generated row id.
     * @param connectionData     This is the connection data.
     * from the DataStore.
     * @param  connection              An already open JDBC connection
     * @exception     SQLException  on communication failures with the database
     * @exception     DataAccessException     on failures to commit the data
     */
    public void commit(ConnectionData connectionData,
            Connection connection) throws SQLException, DataAccessException {
        // The status decides the outcome: EXISTING returns at once, NULL throws, and NEW, DELETED
        // and CHANGED each write one statement.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        // NEW objects need to be commited so long as they are new and
        // they are not null.
        if(getDataStatus().equals(DataStatus.EXISTING)) {
            // Don't do anything for objects that haven't changed.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if(getDataStatus().equals(DataStatus.NULL)) {
            // Warn if there is no data.
            throw new DataAccessException("This data object has no valid data." +
                "  It cannot be commited: " + getDataAccessObjectDescription(),
                log);
        }
        else if(getDataStatus().equals(DataStatus.NEW)) {
            // Request a row id if there is not already one.
            if ((mLogicalConstraintType == null) ||
                    (((keyType == 1)) &&
                (mLogicalConstraintType.toString().equals("")))) {
                // A generated row id goes through setPrimaryKey, so it also becomes the
                // LOGICAL_CONSTRAINT_TYPE value that gets inserted.
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        // objects to be closed after usage.
        Statement stmt = null;
        // Kept outside the try so the SQL text can go into the DataAccessException when a
        // statement fails.
        String finalSqlStatement = null;

        try {

            // Record the time of this change.
            mLastUpdateDate = new Timestamp((new Date()).getTime());

            if(getDataStatus().equals(DataStatus.NEW)) {
                // Save to UpdatedBy and Creator the user who made the change.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatementBuilder =
                        getBuilderFactory().createInsertStatementBuilder();
                // Set the table to insert into.
                insertStatementBuilder.setTableToInsertInto("C_REPOS_LOGICAL_CONSTR_TYPE");
                // Add columns to insert into to the table.
                // Make sure we set null values.
                if (mLogicalConstraintType != null && mLogicalConstraintType.equals(""))
                {
                    // Empty strings become null so the column is left out of the insert and the
                    // database stores NULL or its default.
                    mLogicalConstraintType = null;
                }
                if (mLogicalConstraintDesc != null && mLogicalConstraintDesc.equals(""))
                {
                    mLogicalConstraintDesc = null;
                }
                if (mCreator != null && mCreator.equals(""))
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }
                // Each column is added only when its value is not null; the binding block below
                // must test the same fields in the same order or the parameters shift.
                if (mLogicalConstraintType != null) {
                    insertStatementBuilder.addToColumnList("LOGICAL_CONSTRAINT_TYPE");
                }
                if (mLogicalConstraintDesc != null) {
                    insertStatementBuilder.addToColumnList("LOGICAL_CONSTRAINT_DESC");
                }
                if (mCreator != null) {
                    insertStatementBuilder.addToColumnList("CREATOR");
                }
                if (mLastUpdateDate != null) {
                    insertStatementBuilder.addToColumnList("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    insertStatementBuilder.addToColumnList("UPDATED_BY");
                }

                // Get the prepared statement and the SQL string for error messages.
                PreparedStatement prepStmt = insertStatementBuilder.getPreparedStatement(connection);
                finalSqlStatement = insertStatementBuilder.getPreparedStatementQuery();
                // Set stmt so it can be closed later.
                stmt = prepStmt;
                // Parameters are 1-based. For example, with all five values set, the type binds to
                // 1 and UPDATED_BY to 5.
                int columnNumber = 1;
                logObjectValues();
                // Set the values for the prepared statement.
                if (mLogicalConstraintType != null) {
                    prepStmt.setString(columnNumber++, mLogicalConstraintType);
                }
                if (mLogicalConstraintDesc != null) {
                    prepStmt.setString(columnNumber++, mLogicalConstraintDesc);
                }
                if (mCreator != null) {
                    prepStmt.setString(columnNumber++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    prepStmt.setTimestamp(columnNumber++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    prepStmt.setString(columnNumber++, mUpdatedBy);
                }

                // Insert the object data into the database.
                int count = prepStmt.executeUpdate();
                // Fail if no row was inserted.
                if (count <= 0) {
                    // A count of zero means nothing was written, so the status stays NEW and the
                    // commit can be tried again.
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }

                // Now since we have successfully written everything, set the
                // data status to existing.
                super.setPrimaryKey(mLogicalConstraintType.toString());
                markAsExisting();
            }
            else if(getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder deleteStatementBuilder =
                        getBuilderFactory().createDeleteStatementBuilder();

                // Set the table to delete from.
                deleteStatementBuilder.setTableToDeleteFrom("C_REPOS_LOGICAL_CONSTR_TYPE");
                StringBuffer tempWhereClause = new StringBuffer("LOGICAL_CONSTRAINT_TYPE = ?");
                deleteStatementBuilder.getWhereClause().setClause(tempWhereClause.toString());

                // Get the prepared statement and the SQL string for error messages.
                PreparedStatement prepStmt = deleteStatementBuilder.getPreparedStatement(connection);
                finalSqlStatement = deleteStatementBuilder.getPreparedStatementQuery();
                // Set stmt so it can be closed later.
                stmt = prepStmt;
                int columnNumber = 1;
                logObjectValues();
                // Set the values for the query.
                prepStmt.setString(columnNumber++, padString(mLogicalConstraintType, 50));

                // Delete the object data from the database.
                int count = prepStmt.executeUpdate();
                // Log an error if no row was deleted.
                // This is not a critical error because the row doesn't exist
                // but for consistency, we should log the error.
                if (count <= 0) {
                    // Log an error, but don't throw an exception.
                    log.error("dataObject delete failed: count = " + count);
                }

                // Set data status to NULL.
                markAsNull();
            }
            else if(getDataStatus().equals(DataStatus.CHANGED)) {
                // Make sure we set null values.
                if (mLogicalConstraintType != null && mLogicalConstraintType.equals(""))
                {
                    mLogicalConstraintType = null;
                }

                if (mLogicalConstraintDesc != null && mLogicalConstraintDesc.equals(""))
                {
                    mLogicalConstraintDesc = null;
                }

                if (mCreator != null && mCreator.equals(""))
                {
                    mCreator = null;
                }

                if (mUpdatedBy != null && mUpdatedBy.equals(""))
                {
                    mUpdatedBy = null;
                }

                // Do not write over Creator attribute:
                mCreator = null;

                // Save to UpdatedBy the user who made the change.
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateStatementBuilder =
                        getBuilderFactory().createUpdateStatementBuilder();

                // Now set the table and the columns to change.
                // Set the table to update.
                updateStatementBuilder.setTableToUpdate("C_REPOS_LOGICAL_CONSTR_TYPE");
                StringBuffer tempWhereClause = new StringBuffer("LOGICAL_CONSTRAINT_TYPE = ?");
                updateStatementBuilder.getWhereClause().setClause(tempWhereClause.toString());
                // Add columns to update.
                if (mLogicalConstraintType != null) {
                    updateStatementBuilder.addColumn("LOGICAL_CONSTRAINT_TYPE");
                }
                // The description column is always included, so a null value clears the stored
                // description rather than being skipped.
                if (mLogicalConstraintDesc != null) {
                    updateStatementBuilder.addColumn("LOGICAL_CONSTRAINT_DESC");
                } else {
                    updateStatementBuilder.addColumn("LOGICAL_CONSTRAINT_DESC");
                }
                if (mCreator != null) {
                    updateStatementBuilder.addColumn("CREATOR");
                }
                if (mLastUpdateDate != null) {
                    updateStatementBuilder.addColumn("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    updateStatementBuilder.addColumn("UPDATED_BY");
                }

                // Get the prepared statement and the SQL string for error messages.
                PreparedStatement prepStmt = updateStatementBuilder.getPreparedStatement(connection);
                finalSqlStatement = updateStatementBuilder.getPreparedStatementQuery();
                // Set stmt so it can be closed later.
                stmt = prepStmt;
                // The SET parameters come first and the WHERE key goes last, so the key is bound
                // after all column values.
                int columnNumber = 1;
                logObjectValues();
                // Set the value for the updated column.
                if (mLogicalConstraintType != null) {
                    prepStmt.setString(columnNumber++, mLogicalConstraintType);
                }
                if (mLogicalConstraintDesc != null) {
                    prepStmt.setString(columnNumber++, mLogicalConstraintDesc);
                } else {
                    // Binds SQL NULL for the description that is always listed in the update
                    // above.
                    prepStmt.setNull(columnNumber++, Types.VARCHAR);
                }
                if (mCreator != null) {
                    prepStmt.setString(columnNumber++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    prepStmt.setTimestamp(columnNumber++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    prepStmt.setString(columnNumber++, mUpdatedBy);
                }
                // Now set the values for the query.
                prepStmt.setString(columnNumber++, padString(mLogicalConstraintType, 50));

                // Update the object data in the database.
                int count = prepStmt.executeUpdate();
                // Fail if no row was updated.
                if (count <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }

                // Now since we have successfully updated the data, we can set the
                // status to existing.
                markAsExisting();
            }
        } catch (SQLException se) {
            // The SQLException is wrapped along with the SQL text; the statement is still closed
            // by the finally block.
            throw new DataAccessException("SIP-05001", 
                                          null, 
                                          finalSqlStatement, 
                                          se);
        } finally {
            // A failure to close only logs a warning, so it never hides the result or exception
            // from the commit.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException se) {
                log.warn("Failure when trying to close statement during commit", se);
            }
        }
    } // end of the commit() method.

    /**
     * This method will take the output from the resultSet and then
     * repackage the data into this DataObject.  It's important to
     * realize that the new data will be loaded in and replace the
     * old data that was here.  This method is used only when the
     * data is being loaded from the database.
     * @param data This input contains the DataStore data.
     * @exception SQLException May occur due to communication failures
     * @exception DataAccessException     on failures to populate the DataObject
     */
    public void populate(ResultSet data) throws SQLException 
    , DataAccessException {

        // Set mLogicalConstraintType.
        mLogicalConstraintType = (data.getString("LOGICAL_CONSTRAINT_TYPE")).trim();
        if(data.wasNull()) {
            mLogicalConstraintType = null;
        }
        // Set mLogicalConstraintDesc.
        mLogicalConstraintDesc = data.getString("LOGICAL_CONSTRAINT_DESC");
        if(data.wasNull()) {
            mLogicalConstraintDesc = null;
        }
        // Set mCreateDate.
        mCreateDate = data.getTimestamp("CREATE_DATE");
        if(data.wasNull()) {
            mCreateDate = null;
        }
        // Set mCreator.
        mCreator = data.getString("CREATOR");
        if(data.wasNull()) {
            mCreator = null;
        }
        // Set mLastUpdateDate.
        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if(data.wasNull()) {
            mLastUpdateDate = null;
        }
        // Set mUpdatedBy.
        mUpdatedBy = data.getString("UPDATED_BY");
        if(data.wasNull()) {
            mUpdatedBy = null;
        }

        // Make sure we set null values.
        if (mLogicalConstraintType != null && mLogicalConstraintType.equals(""))
        {
            mLogicalConstraintType = null;
        }
        if (mLogicalConstraintDesc != null && mLogicalConstraintDesc.equals(""))
        {
            mLogicalConstraintDesc = null;
        }
        if (mCreator != null && mCreator.equals(""))
        {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
        {
            mUpdatedBy = null;
        }

        // Set the keys.
        setPrimaryKey(mLogicalConstraintType.toString());

        // Everything is loaded to the saved values. Do not leave the old values lying 
        // around to cause problems
        markAsExisting();
        // Clears the old status so earlier changes are not taken as pending after a reload.
        clearOldStatus();
    } // end of the populate() method.

    /**
     * Safely get a byte array from the blob
     * @param blob The blob to pull from
     * @return A byte array or null if the blob passed in is null
     * @exception SQLException Probably a connection problem or if the blob length is too large
     */
    private byte[] byteArray(Blob blob) throws SQLException {

        // Check against null
        if (blob == null) {
            return null;
        }
        // Safely get the bytes
        return blob.getBytes(1L, (int) blob.length());
    }

    /**
     * This function sets specifies the primary key
     * @param newPrimaryKey A String that contains the new primary key
     */
    public void setPrimaryKey (String newPrimaryKey) {
        super.setPrimaryKey(newPrimaryKey);
        // The key and LOGICAL_CONSTRAINT_TYPE are one value, and this setter does not mark the
        // object changed.
        mLogicalConstraintType = newPrimaryKey;
    }

    // Externalizable interface
    // Allows efficient serialization of objects for remote communication
    /**
     * Writes all fields to the External interface
     * @exception IOException     Thrown when any data writing method fails
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal must read the fields in exactly this order.
        super.writeExternal(out);
        out.writeObject(mLogicalConstraintType);
        out.writeObject(mLogicalConstraintDesc);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    }

    /**
     * Reads all fields from the External interface
     * @exception IOException     Thrown when any data reading method fails
     * @exception ClassNotFoundException     Thrown when any data reading method fails
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException  {
        super.readExternal(in);
        mLogicalConstraintType = (String) in.readObject();
        mLogicalConstraintDesc = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
    }

    /** Column LogicalConstraintType */
    public String getLogicalConstraintType() {
        return mLogicalConstraintType;
    }

    /** @param value Column LogicalConstraintType */
    public void setLogicalConstraintType(String value) {
        if ((value != mLogicalConstraintType) &&
                ((value == null) || !(value.equals(mLogicalConstraintType)))) {
            mLogicalConstraintType = value;
            markAsChanged();
            // String.valueOf turns a null value into the key "null", while the field itself stays
            // null.
            super.setPrimaryKey(String.valueOf(value));
        }
    }

    /** Column LogicalConstraintDesc */
    public String getLogicalConstraintDesc() {
        return mLogicalConstraintDesc;
    }

    /** @param value Column LogicalConstraintDesc */
    public void setLogicalConstraintDesc(String value) {
        // A reference check first, then equals, so setting the same value does not mark the object
        // changed.
        if ((value != mLogicalConstraintDesc) &&
                ((value == null) || !(value.equals(mLogicalConstraintDesc)))) {
            mLogicalConstraintDesc = value;
            markAsChanged();
        }
    }

    /** Column CreateDate */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /** Column Creator */
    public String getCreator() {
        return mCreator;
    }

    /** @param value Column Creator */
    public void setCreator(String value) {
        if ((value != mCreator) &&
                ((value == null) || !(value.equals(mCreator)))) {
            mCreator = value;
            markAsChanged();
        }
    }

    /** Column LastUpdateDate */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /** Column UpdatedBy */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }


    /**
     * Output log message describing the values of the object members.
     */
    private void logObjectValues() {
        // Just log the objects if the log is set for debug mode.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("C_REPOS_LOGICAL_CONSTR_TYPE");
            sb.append("[ ");

            sb.append("LOGICAL_CONSTRAINT_TYPE=");
            if (mLogicalConstraintType == null) {
                sb.append("null");
            } else {
                sb.append(mLogicalConstraintType.toString());
            }
            sb.append(' ');
            sb.append("LOGICAL_CONSTRAINT_DESC=");
            if (mLogicalConstraintDesc == null) {
                sb.append("null");
            } else {
                sb.append(mLogicalConstraintDesc.toString());
            }
            sb.append(' ');
            sb.append("CREATOR=");
            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append("UPDATED_BY=");
            if (mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("]");

            log.debug(sb.toString());
        }
    }

}
