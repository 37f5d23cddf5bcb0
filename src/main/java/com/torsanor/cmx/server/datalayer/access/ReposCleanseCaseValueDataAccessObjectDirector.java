package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/** Director that creates and loads data access objects for the C_REPOS_CL_CASE_VALUE table. */
public class ReposCleanseCaseValueDataAccessObjectDirector
        extends DataAccessObjectDirectorForDatabaseAdapter {
    private static Logger log = Logger.getLogger(ReposCleanseCaseValueDataAccessObjectDirector.class);

    /**
     * Creates a new data access object of the CLEANSE_CASE_VALUE data object type.
     * @return A new data access object of the CLEANSE_CASE_VALUE data object type.
     */
    public DataObject createDataObject() {
        return new ReposCleanseCaseValueDataAccessObject(DataObjectType.CLEANSE_CASE_VALUE);
    } /* createDataObject */

    /**
     * Creates a new data access object with the given primary key value.
     * @param key The primary key of the new object.
     * @return A new data access object of the CLEANSE_CASE_VALUE data object type.
     */
    public DataObject createDataObject(String key) {
        return new ReposCleanseCaseValueDataAccessObject(DataObjectType.CLEANSE_CASE_VALUE, key);
    } /* createDataObject */

    /** Bulk deletes are not supported for this data object type. */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Only single-row commits through the data access object are supported; each bulk factory
        // throws.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the "
                + "CleanseCaseValue data object type as bulk delete is not support.");
    } /* createDataObjectBulkDelete */

    /** Bulk inserts are not supported for this data object type. */
    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the "
                + "CleanseCaseValue data object type as bulk insert is not support.");
    } /* createDataObjectBulkInsert */

    /** Bulk updates are not supported for this data object type. */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the "
                + "CleanseCaseValue data object type as bulk update is not support.");
    } /* createDataObjectBulkUpdate */

    /**
     * Adds the SELECT columns and FROM tables to the given query.
     * @param query The query to prepare.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // SELECT * is used because populate reads its columns by name, so column order in the
        // table does not matter.
        query.addToSelectList(new SimpleColumn("C_REPOS_CL_CASE_VALUE", "*"));
        query.addToFromList(new Table("C_REPOS_CL_CASE_VALUE"));
    } /* prepareQuery */

    /**
     * Gets the name of the table with the given number.
     * @param tableNumber The table number, starting at 1.
     * @return The table name; an IllegalArgumentException is thrown for unknown table numbers.
     */
    protected String getTableName(int tableNumber) {
        // Table numbers start at 1 and only table 1 exists for this single-table director.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } /* if */
        if (tableNumber == 1) {
            return "C_REPOS_CL_CASE_VALUE";
        } /* if */
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    } /* getTableName */

    /**
     * Loads the current query result row into a new data object.
     * @param queryResult The query result whose current row is to be loaded into a new data object.
     * @return The data object just created and loaded.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dao = (DataAccessObjectForDatabase)
                new ReposCleanseCaseValueDataAccessObject(DataObjectType.CLEANSE_CASE_VALUE);
        // Populate also marks the object as existing, so the returned object needs no commit until
        // a setter changes it.
        dao.populate(queryResult);
        return (DataObject) dao;
    } /* loadDataObjectFromResultSet */

} /* class ReposCleanseCaseValueDataAccessObjectDirector */
