package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The data access object director used to direct the selecting,
 * populating, creating, inserting, updating, and deleting of
 * data object entities from
 * a database.
 */
public class ReposJobGroupControlDataAccessObjectDirector
        extends DataAccessObjectDirectorForDatabaseAdapter {

    /**
     * The logger to output details to the log file.
     */
    private static Logger log =
            Logger.getLogger(
                    ReposJobGroupControlDataAccessObjectDirector.class);

    public DataObject createDataObject() {
        return(new ReposJobGroupControlDataAccessObject(
                DataObjectType.JOB_GROUP_CONTROL));
    }

    /**
     * The row id is passed through unchanged, and a null or empty value is not checked here.
     */
    public DataObject createDataObject(String rowId) {
        return(new ReposJobGroupControlDataAccessObject(
                DataObjectType.JOB_GROUP_CONTROL, rowId));
    }

    /**
     * Creates and returns an instance of a
     * {@link DataObjectBulkProcess}
     * implementation.
     * @return an instance of a
     * {@link DataObjectBulkProcess}
     * implementation for the data object type.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Only delete is offered as a bulk process; asking for bulk insert or bulk update throws
        // UnsupportedOperationException.
        return(new ReposJobGroupControlBulkDelete(
                DataObjectType.JOB_GROUP_CONTROL));
    }

    /**
     * @throws UnsupportedOperationException as the JobGroupControl entity
     * does not support bulk inserts.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the JobGroupControl " +
                "data object type as bulk insert is not support.");
    }

    /**
     * @throws UnsupportedOperationException as the JobGroupControl entity
     * does not support bulk updates.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the JobGroupControl " +
                "data object type as bulk update is not support.");
    }

    /**
     * Selects every column of table 1, so the object populated from each row receives whatever
     * columns the table holds.
     */
    protected void prepareQuery(SelectStatementBuilder tempStatement) {
        tempStatement.addToSelectList(new SimpleColumn(
                getTableName(1), "*"));
        tempStatement.addToFromList(new Table(
                getTableName(1)));
    }

    /**
     * Only table number 1 exists; both zero or negative numbers and numbers above 1 throw
     * IllegalArgumentException, with different messages.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) {
            throw new IllegalArgumentException(
                    "Table numbers must start at 1.");
        } else if (tableNumber == 1) {
             return("C_REPOS_JOB_GROUP_CONTROL");
        } else {
            throw new IllegalArgumentException(
                    "There is no table with the number \"" +
                    tableNumber + "\".");
        }
    }

    /**
     * Each call builds a fresh object of type JOB_GROUP_CONTROL and fills it from the current row
     * of the result set; the caller decides when the cursor moves.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
            throws SQLException, DataAccessException {

        // Create a new data entity.
        DataAccessObjectForDatabase jobGroupControl =
                new ReposJobGroupControlDataAccessObject(
                        DataObjectType.JOB_GROUP_CONTROL);

        // Populate the data entity from the database query results
        // set.
        jobGroupControl.populate(queryResult);

        // Return the data entity.
        return((DataObject)jobGroupControl);
    }
}
