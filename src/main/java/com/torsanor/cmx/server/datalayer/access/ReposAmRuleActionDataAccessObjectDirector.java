package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * A data access object director is used to retrieve and update data.  The data access object director will create data objects and get and update data for those objects.
 */
public class ReposAmRuleActionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
    
    /**
     * Builds select queries over C_REPOS_AM_RULE_ACTION alone and turns result rows into
     * ReposAmRuleActionDataAccessObject instances.
     */
    private static Logger log = Logger.getLogger(ReposAmRuleActionDataAccessObjectDirector.class);

    /**
     * Creates a data object that represents a single row.
     *
     * @return The data object created.
     */
    public DataObject createDataObject() {
        return new ReposAmRuleActionDataAccessObject(DataObjectType.AM_RULE_ACTION);
    }

    /**
     * Creates a data object that corresponds to a single row in the database.
     *
     * @param primaryKey The primary key of the row that this data object represents.
     * @return The data object created.
     */
    public DataObject createDataObject(String primaryKey) {
        return new ReposAmRuleActionDataAccessObject(DataObjectType.AM_RULE_ACTION, primaryKey);
    }

    /**
     * Bulk delete is not supported for this data object type.
     *
     * @throws UnsupportedOperationException always.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the AmRuleAction data object type as bulk delete is not support.");
    }

    /**
     * Bulk insert is not supported for this data object type.
     *
     * @throws UnsupportedOperationException always.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the AmRuleAction data object type as bulk insert is not support.");
    }

    /**
     * Bulk update is not supported for this data object type.
     *
     * @throws UnsupportedOperationException always.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the AmRuleAction data object type as bulk update is not support.");
    }

    /* Puts all the necessary columns into the query so the data object created will have all
      * the information.  Does not set criteria.
      */
    protected void prepareQuery(SelectStatementBuilder query) {
        // Add columns from our table to the query.
        query.addToSelectList(new SimpleColumn("C_REPOS_AM_RULE_ACTION", "*"));

        Table t = new Table("C_REPOS_AM_RULE_ACTION");
        query.addToFromList(t);
    }

    /**
     * Only one table is added in prepareQuery, so 1 is the only valid number. Any other value
     * throws IllegalArgumentException.
     */
    protected String getTableName(int tableNumber) {
        // Method used to get the name of a table given its number in the order they were added to a query.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (tableNumber == 1) {
            return "C_REPOS_AM_RULE_ACTION";
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }
    }

    /**
     * Creates a data object based on the result set current being pointed to.
     *
     * @return The data object created.
     * @param queryResult The results from a database query.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        // populate marks the object EXISTING and clears its old status, so a loaded row commits as
        // a no-op until a setter changes it.
        DataAccessObjectForDatabase dataObject = new ReposAmRuleActionDataAccessObject(DataObjectType.AM_RULE_ACTION);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
