package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/***********************************************************************************************************************
 * An instance of this this class is able to create objects of the
 * {@link ReposMessageQueueToRuleRelDataAccessObject}
 * class.  It can also create the {@link ReposMessageQueueToRuleRelBulkDelete} objects.
 **********************************************************************************************************************/
public class ReposMessageQueueToRuleRelDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    /**
     * Our log
     */
    private static Logger log = Logger.getLogger(ReposMessageQueueToRuleRelDataAccessObjectDirector.class);

    /*******************************************************************************************************************
     * Creates the a new data object instance for the given type of data object.
     *
     * @return This is the new data object that was created.
     ******************************************************************************************************************/
    @Override
    public DataObject createDataObject() {
        // Objects made here start empty and not in the database, so a commit inserts them.
        return new ReposMessageQueueToRuleRelDataAccessObject(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL);
    }

    /*******************************************************************************************************************
     * Creates a data object instance for the given type of data object, with the given primary key.
     *
     * @param primaryKey The primary key value for the new data object.
     *
     * @return This is the new data object that was created.
     ******************************************************************************************************************/
    @Override
    public DataObject createDataObject(String primaryKey) {
        DataAccessObject sObject;

        // Create the object with the primary key.
        sObject = new ReposMessageQueueToRuleRelDataAccessObject(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL, primaryKey);

        return sObject;
    }

    /*******************************************************************************************************************
     * Creates a bulk delete data object instance which will delete objects with an
     * instance of the given type of data object.
     *
     * @return This is the new bulk delete object that was created.
     ******************************************************************************************************************/
    @Override
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Only bulk delete is supported for this type; bulk insert and bulk update throw.
        return new ReposMessageQueueToRuleRelBulkDelete(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL);
    }

    /*******************************************************************************************************************
     * Creates a bulk insert data object instance which will insert objects with an
     * instance of the given type of data object.  This method is not applicable to this type of data,
     * so it will throw an unsupported operation exception if called.
     *
     * @return This is the new bulk insert data object that was created.
     ******************************************************************************************************************/
    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the MessageQueueToRuleRel"
                        + " data object type as bulk "
                        + "insert is not support.");
    }

    /*******************************************************************************************************************
     * Creates a bulk update data object instance which will update objects with an
     * instance of the given type of data object.  This method is not applicable to this type of data,
     * so it will throw an unsupported operation exception if called.
     *
     * @return This is the new bulk update data object that was created.
     ******************************************************************************************************************/
    @Override
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the MessageQueueToRuleRel"
                        + " data object type as bulk "
                        + "update is not support.");
    }

    /*******************************************************************************************************************
     * This adds to the given query builder the fields and tables for the query, except for any required ordering
     * by clauses.
     *
     * @param query The query builder object to set the query on (without the optional ordering rules).
     ******************************************************************************************************************/
    @Override
    protected void prepareQuery(SelectStatementBuilder query) {
        // Selecting every column lets populate read each column by name; populate fails if
        // ROWID_MQ_QUEUE, ROWID_DATABASE or ROWID_MQ_RULE is missing.
        query.addToSelectList(new SimpleColumn(ReposMessageQueueToRuleRelDataAccessObject.C_REPOS_MQ_QUEUE_RULE_REL, "*"));
        query.addToFromList(new Table(ReposMessageQueueToRuleRelDataAccessObject.C_REPOS_MQ_QUEUE_RULE_REL));
    }

    /*******************************************************************************************************************
     * This returns the name of the table matching the given table number.  Table numbers start with one
     * (i.e., the first table is 1); this data object only has one table.
     *
     * @param tableNumber The number for the table to return, such as 1 -->> first
     *                    table.
     *
     * @return The name of the given table.
     *
     * @throws IllegalArgumentException If there is no table with the given number.
     ******************************************************************************************************************/
    @Override
    protected String getTableName(
            int tableNumber
    ) {
        // Table numbers start at 1 and only table 1 exists; 0, negative numbers and anything above
        // 1 throw.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (tableNumber == 1) {
            return ReposMessageQueueToRuleRelDataAccessObject.C_REPOS_MQ_QUEUE_RULE_REL;
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber
                + "\".");
    }

    /*******************************************************************************************************************
     * This loads a new data object from the current row of the given result set.
     *
     * @param queryResult The result set to fill in the column values from.
     *
     * @return The instance of the data object that was loaded.
     *
     * @throws SQLException If there is a problem retrieving values from the result set.
     * @throws DataAccessException If an error occurs loading the data object.
     ******************************************************************************************************************/
    @Override
    protected DataObject loadDataObjectFromResultSet(
            ResultSet queryResult
    )
            throws SQLException, DataAccessException {
        DataAccessObjectForDatabase sObject;

        // Create the new instance of the Data Object
        sObject = new ReposMessageQueueToRuleRelDataAccessObject(DataObjectType.MESSAGE_QUEUE_TO_RULE_REL);

        // Load it from the row.
        sObject.populate(queryResult);

        // Return the object we created.
        return (DataObject) sObject;
    }

}
