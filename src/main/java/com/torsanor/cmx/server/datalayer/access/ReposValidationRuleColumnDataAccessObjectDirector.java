package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * DataAccessObjectDirector
 * This director retrieves rows from the C_REPOS_VALID_RULE_COL table.
 */
public class ReposValidationRuleColumnDataAccessObjectDirector 
            extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposValidationRuleColumnDataAccessObjectDirector.class);

    /**
     * createDataObject
     * Create a new "empty" data object that the director can populate
     * from the database.  The given data object is identified only by
     * its type.
     */
    public DataObject createDataObject() {
        return new ReposValidationRuleColumnDataAccessObject(DataObjectType.VALIDATION_RULE_COLUMN);
    }

    /**
     * createDataObject
     * Create a new "empty" data object that the director can populate
     * from the database.  The given data object is identified by its
     * type and primary key.
     * @param key The primary key that uniquely identifies the data object.
     * Cannot be null.
     */
    public DataObject createDataObject(String key) {
        return new ReposValidationRuleColumnDataAccessObject(DataObjectType.VALIDATION_RULE_COLUMN, key);
    }


    /**
     * createDataObjectBulkDelete
     * Returns a data object that can be used to perform bulk delete processes.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ReposValidationRuleColumnBulkDelete(DataObjectType.VALIDATION_RULE_COLUMN);
    }

    /**
     * createDataObjectBulkInsert
     * Bulk insert is not supported for this data object type.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // Callers must not request bulk insert or bulk update for this type. Both throw instead of
        // returning null.
        throw new UnsupportedOperationException("Cannot create bulk insert object of the ValidationRuleColumn data object type as bulk insert is not support.");
    }

    /**
     * createDataObjectBulkUpdate
     * Bulk update is not supported for this data object type.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the ValidationRuleColumn data object type as bulk update is not support.");
    }


	/**
     * Selects all columns of the C_REPOS_VALID_RULE_COL table.
     * @param query An empty "SELECT"-type query supplied by the
     * calling method.
     */
	protected void prepareQuery(SelectStatementBuilder query) {
        // All columns are selected, which populate needs because it reads every column by name.
        query.addToSelectList(new SimpleColumn("C_REPOS_VALID_RULE_COL", "*"));
        query.addToFromList(new Table("C_REPOS_VALID_RULE_COL"));
	}


    /**
     * getTableName
     * Returns the name of the table we are dealing with in 
     * this Director object.
     * @param tableNumber The table number for which the name is needed.
     * Note the tables numbers start at 1.
     * @return The name of the table --- a SQL 'table_item'.
     */
    protected String getTableName(int tableNumber) throws IllegalArgumentException {
        // Only table number 1 exists here. Zero, negative numbers and numbers above 1 are rejected
        // with different messages.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (tableNumber == 1) {
            return "C_REPOS_VALID_RULE_COL";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }


    /**
     * loadDataObjectFromResultSet
     * This method is called on each row a query returns in order to 
     * create a new data object containing the information returned 
     * in that row.  Keeps this method simple by not having loops,
     * conditionals (if's), etc.
     * @param queryResult The result set returned for a SELECT query,
     * with the "next()" method already called once.
     * @return A data object that has been populated with all of the
     * data that was returned for one row in the queryResult.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
            throws SQLException, DataAccessException {
        // Each row gets a fresh object. populate throws if either key column is NULL, so such rows
        // fail the whole load.
        DataAccessObjectForDatabase dataObject = new ReposValidationRuleColumnDataAccessObject(DataObjectType.VALIDATION_RULE_COLUMN);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
