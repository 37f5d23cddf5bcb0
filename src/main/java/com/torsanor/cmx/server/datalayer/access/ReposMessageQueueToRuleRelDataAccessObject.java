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

/***********************************************************************************************************************
 * This Object holds the data for the <code>C_REPOS_MQ_QUEUE_RULE_REL</code> table.
 **********************************************************************************************************************/
public class ReposMessageQueueToRuleRelDataAccessObject extends DataAccessObject
        implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
        ReposMessageQueueToRuleRelDataObject {
    /**
     * Our log
     */
    private static Logger log = Logger.getLogger(ReposMessageQueueToRuleRelDataAccessObject.class);

    /* The rowId is the same as the "Primary Key" value for the object */
    private String mRowId = null;
    /**
     * These fields hold the ROWID_DATABASE and ROWID_MQ_RULE columns; mRowId holds ROWID_MQ_QUEUE,
     * which also serves as the primary key.
     */
    private String mDatabaseRowId = null;
    private String mMessageQueueRuleRowId = null;


    // Define the column names for this table.

    /**
     * The name of the column that stored mQueue Queue Row ID
     */
    public final static String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";
    /**
     * The name of the column that stored database ID
     */
    public final static String ROWID_DATABASE = "ROWID_DATABASE";
    /**
     * The name of the column storing mQueue Rule Row ID
     */
    public final static String ROWID_MQ_RULE = "ROWID_MQ_RULE";
    /**
     * The name of the table for this data object
     */
    public final static String C_REPOS_MQ_QUEUE_RULE_REL = "C_REPOS_MQ_QUEUE_RULE_REL";


    /*******************************************************************************************************************
     * Creates the initial data object, and sets its internal flags to not exist in the database.
     ******************************************************************************************************************/
    public ReposMessageQueueToRuleRelDataAccessObject(DataObjectType dataType) {
        super(dataType);

        mRowId = null;
        mDatabaseRowId = null;
        mMessageQueueRuleRowId = null;
    }

    /*******************************************************************************************************************
     * This creates the data object with it's primary key value.
     *
     * @param rowId This is the primary key value for this object.
     *              Sets the rowId.
     ******************************************************************************************************************/
    public ReposMessageQueueToRuleRelDataAccessObject(DataObjectType dataType, String rowId) {
        this(dataType);

        // Set the rowId and primary key.
        this.setPrimaryKey(rowId);
    }

    /*******************************************************************************************************************
     * This creates the data object.
     ******************************************************************************************************************/
    public ReposMessageQueueToRuleRelDataAccessObject() {
        this(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL);
    }

    /*******************************************************************************************************************
     * This creates the data object with it's primary key value.
     *
     * @param rowId This is the primary key value for this object.
     *              Sets the rowId.
     ******************************************************************************************************************/
    public ReposMessageQueueToRuleRelDataAccessObject(String rowId) {
        this(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL, rowId);
    }

    /*******************************************************************************************************************
     * Determines if two objects represent the same value.  If both have primary keys, then it checks the primary
     * keys to determine if they represent the same row.  Otherwise, it only returns true if they're both the
     * same actual instance in memory (the generic definition of 'equals' for Java objects).
     *
     * @param checkCriteria The object to check equality against.
     *
     * @return True if both objects represent the same physical row in the database.
     ******************************************************************************************************************/
    @Override
    public boolean equals(Object checkCriteria) {
        // Two unsaved objects with null keys are equal only if they are the same instance; once
        // both have keys, the key string decides.
        if (checkCriteria instanceof ReposMessageQueueToRuleRelDataAccessObject) {
            ReposMessageQueueToRuleRelDataAccessObject mparam = (ReposMessageQueueToRuleRelDataAccessObject) checkCriteria;
            if ((mparam.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
                return mparam == this;
            } else {
                return (mparam.getFullPrimaryKey()).equals(getFullPrimaryKey());
            }
        }
        return false;
    }

    /*******************************************************************************************************************
     * Sets the fields that have no value to their initial (null) values.
     ******************************************************************************************************************/
    @Override
    public void setToInitialValues() {
        // Each field is reset to null only when it is already null, so this method leaves the
        // object as it is.
        if (mRowId == null) {
            mRowId = null;
        }
        if (mDatabaseRowId == null) {
            mDatabaseRowId = null;
        }
        if (mMessageQueueRuleRowId == null) {
            mMessageQueueRuleRowId = null;
        }
    }

    /*******************************************************************************************************************
     * Retrieves the full primary key for this data object, which is the primary key.
     *
     * @return The full primary key for this object, or null if none was ever created.
     ******************************************************************************************************************/
    @Override
    public String getFullPrimaryKey() {
        // The table has a single key column, so the full key is just the primary key.
        return getPrimaryKey();
    }

    /*******************************************************************************************************************
     * This data object is not written out as XML.
     *
     * @param parent The document for this object.
     *
     * @return Always null.
     ******************************************************************************************************************/
    @Override
    public Element toXml(Document parent) {
        return null;
    }

    /*******************************************************************************************************************
     * This loads up the data object from the given element.
     *
     * @param objectElement The element with the flat formatted data to load this object from.
     ******************************************************************************************************************/
    @Override
    public void fromXml(Element objectElement) {
        String data;

        // Now set all of the fields, and then set its primary key.
        data = objectElement.getAttribute(ROWID_MQ_QUEUE);
        // getAttribute returns an empty string for a missing attribute, so empty is treated as
        // absent and stored as null.
        if (data.length() > 0) {
            mRowId = data;
        } else {
            mRowId = null;
        }
        data = objectElement.getAttribute(ROWID_DATABASE);
        if (data.length() > 0) {
            mDatabaseRowId = data;
        } else {
            mDatabaseRowId = null;
        }
        data = objectElement.getAttribute(ROWID_MQ_RULE);
        if (data.length() > 0) {
            mMessageQueueRuleRowId = data;
        } else {
            mMessageQueueRuleRowId = null;
        }

        // The primary key is the rowId.
        super.setPrimaryKey(mRowId);
        // Data loaded from XML is treated as a row already in the database, so a later commit does
        // nothing until a setter changes a field.
        markAsExisting();
    }

    /*******************************************************************************************************************
     * Commits this object to the database.  A new object is inserted, a deleted object is removed and a changed
     * object is updated.  An object in the EXISTING state is not committed.
     *
     * @param dbConnectionData The connection data used when generating a new row id.
     * @param dbConnection The database connection to commit this data object to.
     *
     * @throws DataAccessException Whenever there is a system error, or if the object has no valid data.
     ******************************************************************************************************************/
    @Override
    public void commit(ConnectionData dbConnectionData, Connection dbConnection) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on "
                + getDataAccessObjectDescription());

        // If we're in the EXISTING state, there is nothing to commit.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // If we're in the NULL state, this means we got cleared just before our
        // commit.  Let the maintainer know about this by throwing an exception.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid " +
                    "data.  It cannot be commited: " +
                    getDataAccessObjectDescription(), log);
        }

        // If we're in the NEW state without a primary key (or, for key type 1, with an empty one),
        // generate the key first so we can insert it into the database.
        if ((getDataStatus().equals(DataStatus.NEW)) &&
                ((mRowId == null) ||
                        (keyType == 1 && (mRowId.toString().equals("")))
                )) {
            setPrimaryKey(generateNewRowId(dbConnectionData, dbConnection));
        }

        Statement sAction = null;
        String statement = null;
        int count;

        //
        // Attempt to build and perform the insert/update/delete which is used for the commit.
        //
        try {
            if (getDataStatus().equals(DataStatus.NEW)) {
                //
                // Create our insert statement.
                // (Note: Do a prepared statement, so also send in arguments)
                //
                InsertStatementBuilder insertQuery = getBuilderFactory().createInsertStatementBuilder();
                insertQuery.setTableToInsertInto(C_REPOS_MQ_QUEUE_RULE_REL);

                // Convert any empty string to nulls.
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mDatabaseRowId != null && mDatabaseRowId.equals("")) {
                    mDatabaseRowId = null;
                }
                if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals("")) {
                    mMessageQueueRuleRowId = null;
                }


                // Only non-null fields are added as columns, and the arguments below must be bound
                // in the same order and under the same conditions.
                if (mRowId != null) {
                    insertQuery.addToColumnList(ROWID_MQ_QUEUE);
                }
                if (mDatabaseRowId != null) {
                    insertQuery.addToColumnList(ROWID_DATABASE);
                }
                if (mMessageQueueRuleRowId != null) {
                    insertQuery.addToColumnList(ROWID_MQ_RULE);
                }

                PreparedStatement preparedStatement = insertQuery.getPreparedStatement(dbConnection);
                statement = insertQuery.getPreparedStatementQuery();
                sAction = preparedStatement;
                int argCount = 1;

                // Print out our values for debugging.
                logObjectValues();


                // Now set the arguments.
                if (mRowId != null) {
                    preparedStatement.setString(argCount++, mRowId);
                }
                if (mDatabaseRowId != null) {
                    preparedStatement.setString(argCount++, mDatabaseRowId);
                }
                if (mMessageQueueRuleRowId != null) {
                    preparedStatement.setString(argCount++, mMessageQueueRuleRowId);
                }

                // Execute our command.
                count = preparedStatement.executeUpdate();

                // If we got at least one row, it worked.
                if (count <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }

                // Whee!  It worked, so mark it as existing and associate
                // it's primary key.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();

                // If we're deleted, we need to delete the record from the database.
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // Create our delete statement.
                // (Note: Do a prepared statement, so also send in arguments)
                DeleteStatementBuilder deleteQuery = getBuilderFactory().createDeleteStatementBuilder();
                deleteQuery.setTableToDeleteFrom(C_REPOS_MQ_QUEUE_RULE_REL);

                // Set the primary key as the where clause of the SQL statement.
                StringBuffer whereClause = new StringBuffer(ROWID_MQ_QUEUE
                        + " = ?");

                deleteQuery.getWhereClause().setClause(whereClause.toString());

                // Define our prepared statement class for doing the statement on.
                PreparedStatement preparedStatement = deleteQuery.getPreparedStatement(dbConnection);
                statement = deleteQuery.getPreparedStatementQuery();
                sAction = preparedStatement;
                int argCount = 1;

                // Print out our values for debugging.
                logObjectValues();

                // Now set the arguments.
                preparedStatement.setString(argCount++, padString(mRowId, 14));

                // Execute our command.
                count = preparedStatement.executeUpdate();

                // If we got at least one row, it worked.
                if (count <= 0) {
                    log.error("dataObject delete failed: count = " + count);
                }

                // Mark it as a NULL with no fields.
                markAsNull();

                // If we're changed, we need to update the record in the database.
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Convert any empty string to nulls.
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mDatabaseRowId != null && mDatabaseRowId.equals("")) {
                    mDatabaseRowId = null;
                }
                if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals("")) {
                    mMessageQueueRuleRowId = null;
                }


                // Create our update statement.
                // (Note: Do a prepared statement, so also send in arguments)
                UpdateStatementBuilder updateQuery = getBuilderFactory().createUpdateStatementBuilder();
                updateQuery.setTableToUpdate(C_REPOS_MQ_QUEUE_RULE_REL);

                // The primary key is the only where clause.
                StringBuffer whereClause = new StringBuffer(ROWID_MQ_QUEUE
                        + " = ?");

                updateQuery.getWhereClause().setClause(whereClause.toString());


                // Null fields are left out of the SET list, so an update can never clear a column
                // to NULL.
                if (mRowId != null) {
                    updateQuery.addColumn(ROWID_MQ_QUEUE);
                }
                if (mDatabaseRowId != null) {
                    updateQuery.addColumn(ROWID_DATABASE);
                }
                if (mMessageQueueRuleRowId != null) {
                    updateQuery.addColumn(ROWID_MQ_RULE);
                }


                // Define our prepared statement class for doing the statement on.
                PreparedStatement preparedStatement = updateQuery.getPreparedStatement(dbConnection);
                statement = updateQuery.getPreparedStatementQuery();
                sAction = preparedStatement;
                int argCount = 1;

                // Print out our values for debugging.
                logObjectValues();

                // Now set the arguments for the columns being updated, followed by the
                //  primary key value for the where clause.
                if (mRowId != null) {
                    preparedStatement.setString(argCount++, mRowId);
                }
                if (mDatabaseRowId != null) {
                    preparedStatement.setString(argCount++, mDatabaseRowId);
                }
                if (mMessageQueueRuleRowId != null) {
                    preparedStatement.setString(argCount++, mMessageQueueRuleRowId);
                }


                // Now set the argument for the where clause.
                preparedStatement.setString(argCount++, padString(mRowId, 14));

                // Execute our command.
                count = preparedStatement.executeUpdate();

                // If we got at least one row, it worked.
                if (count <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }

                // Whee!  It worked, so mark it as existing.
                markAsExisting();
            }
        } catch (SQLException exception) {
            // Every SQL failure is wrapped with the statement text, and the finally block still
            // closes the statement.
            throw new DataAccessException("SIP-05001", null, statement, exception);
        } finally {
            try {
                // Close the prepared statement if we have one.
                if (sAction != null) {
                    sAction.close();
                }
            } catch (SQLException ex) {
                log.warn("Failure when trying to close statement during commit", ex);
            }
        }
    }

    /*******************************************************************************************************************
     * This populates the fields of this object from the current row of the given result set.
     *
     * @param data The result set to get the data from.
     *
     * @throws SQLException If there is a database error (such as an invalid column name or type.
     ******************************************************************************************************************/
    @Override
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        // trim removes the padding from the fixed-width key, but a null column makes trim throw
        // before wasNull is checked.
        mRowId = data.getString(ROWID_MQ_QUEUE).trim();

        if (data.wasNull()) {
            mRowId = null;
        }
        mDatabaseRowId = data.getString(ROWID_DATABASE);

        if (data.wasNull()) {
            mDatabaseRowId = null;
        }
        mMessageQueueRuleRowId = data.getString(ROWID_MQ_RULE);

        if (data.wasNull()) {
            mMessageQueueRuleRowId = null;
        }
        // Convert any empty strings into nulls.
        if (mRowId != null && mRowId.equals("")) {
            mRowId = null;
        }
        if (mDatabaseRowId != null && mDatabaseRowId.equals("")) {
            mDatabaseRowId = null;
        }
        if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals("")) {
            mMessageQueueRuleRowId = null;
        }

        // Set our primary key.
        setPrimaryKey(mRowId.toString());
        markAsExisting();

        // Clearing the old status after markAsExisting makes a freshly loaded row look unchanged.
        clearOldStatus();
    }

    /*******************************************************************************************************************
     * Returns the contents of the blob object passed in as a byte array. If
     * it is a null object the method will return null.
     *
     * @param blob Blob object from which to extract data.
     *
     * @return A byte array of data from the blob object. Or null if the blob
     *         object is null.
     ******************************************************************************************************************/
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        // The cast to int limits the result to blobs under 2 GB. Blob positions start at 1.
        return blob.getBytes(1, (int) blob.length());
    }

    /*******************************************************************************************************************
     * Sets the primary key to be the given value.  The primary key value is the same as the rowId.
     *
     * @param value The new primary key and rowId value.
     ******************************************************************************************************************/
    @Override
    public void setPrimaryKey(String value) {
        // Unlike setRowId, this does not mark the object as changed, so it is used when assigning
        // a key rather than editing one.
        super.setPrimaryKey(value);

        mRowId = value;
    }

    /*******************************************************************************************************************
     * Writes out the contents of this object, so it can be reloaded as
     * a new object.
     *
     * @param out The object to write the object to.
     *
     * @throws IOException If there is a problem with the data stream.
     ******************************************************************************************************************/
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal must read fields in exactly this order, after the superclass state.
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mDatabaseRowId);
        out.writeObject(mMessageQueueRuleRowId);
    }

    /*******************************************************************************************************************
     * Reads in the contents of this object, from a previously saved object
     * stream.
     *
     * @param in The object to read the object from.
     *
     * @throws IOException If there is a problem with the data stream.
     * @throws ClassNotFoundException If the class of a saved object cannot be found.
     ******************************************************************************************************************/
    @Override
    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mRowId = (String) in.readObject();
        mDatabaseRowId = (String) in.readObject();
        mMessageQueueRuleRowId = (String) in.readObject();
    }

    /*******************************************************************************************************************
     * Gets the current value of the ROWID_MQ_QUEUE field from the object data.
     *
     * @return The current value of the ROWID_MQ_QUEUE field (possibly null).
     ******************************************************************************************************************/
    @Override
    public String getRowId() {
        return mRowId;
    }

    /*******************************************************************************************************************
     * Sets the current value of the ROWID_MQ_QUEUE field in the object, which marks it as changed and sets the
     * primary key.  If the new value is the same, it does not mark it as changed.
     *
     * @param value The new value for the field of this object.
     ******************************************************************************************************************/
    @Override
    public void setRowId(String value) {
        // Set the new value in our field.  We mark this as a changed.
        if (value != mRowId && (value == null || !value.equals(mRowId))) {
            // Both the reference check and equals are used, so a null compared with null, or an
            // equal string, leaves the status alone.
            mRowId = value;
            markAsChanged();

            // Set the primary key to be this value.
            super.setPrimaryKey(String.valueOf(value));
        }
    }

    /*******************************************************************************************************************
     * Gets the current value of the ROWID_DATABASE field from the object data.
     *
     * @return The current value of the ROWID_DATABASE field (possibly null).
     ******************************************************************************************************************/
    @Override
    public String getDatabaseRowId() {
        return mDatabaseRowId;
    }

    /*******************************************************************************************************************
     * Sets the current value of the ROWID_DATABASE field in the object, which marks it as changed.
     * If the new value is the same, it does not mark it as changed.
     *
     * @param value The new value for the field of this object.
     ******************************************************************************************************************/
    @Override
    public void setDatabaseRowId(String value) {
        // Set the new value in our field.  We mark this as a changed.
        if (value != mDatabaseRowId && (value == null || !value.equals(mDatabaseRowId))) {
            mDatabaseRowId = value;
            markAsChanged();
        }
    }

    /*******************************************************************************************************************
     * Gets the current value of the ROWID_MQ_RULE field from the object data.
     *
     * @return The current value of the ROWID_MQ_RULE field (possibly null).
     ******************************************************************************************************************/
    @Override
    public String getMessageQueueRuleRowId() {
        return mMessageQueueRuleRowId;
    }

    /*******************************************************************************************************************
     * Sets the current value of the ROWID_MQ_RULE field in the object, which marks it as changed.
     * If the new value is the same, it does not mark it as changed.
     *
     * @param value The new value for the field of this object.
     ******************************************************************************************************************/
    @Override
    public void setMessageQueueRuleRowId(String value) {
        // Set the new value in our field.  We mark this as a changed.
        if (value != mMessageQueueRuleRowId && (value == null || !value.equals(mMessageQueueRuleRowId))) {
            mMessageQueueRuleRowId = value;
            markAsChanged();
        }
    }


    /*******************************************************************************************************************
     * Writes out the values of this object to the logs if the logs support debugging.
     ******************************************************************************************************************/
    private void logObjectValues() {
        // Print out our values for debugging.
        if (log.isDebugEnabled()) {
            // The message is built only when debug logging is on, to avoid string work on every
            // commit.
            StringBuffer objectValues = new StringBuffer();
            objectValues.append("C_REPOS_MQ_QUEUE_RULE_REL");
            objectValues.append("[ ");

            objectValues.append("ROWID_MQ_QUEUE");
            objectValues.append('=');
            if (mRowId == null) {
                objectValues.append("null");
            } else {
                objectValues.append(mRowId.toString());
            }
            objectValues.append(' ');

            objectValues.append("ROWID_DATABASE");
            objectValues.append('=');
            if (mDatabaseRowId == null) {
                objectValues.append("null");
            } else {
                objectValues.append(mDatabaseRowId.toString());
            }
            objectValues.append(' ');

            objectValues.append("ROWID_MQ_RULE");
            objectValues.append('=');
            if (mMessageQueueRuleRowId == null) {
                objectValues.append("null");
            } else {
                objectValues.append(mMessageQueueRuleRowId.toString());
            }
            objectValues.append(' ');
            objectValues.append("]");
            log.debug(objectValues.toString());
        }
    }  // logObjectValues
}
