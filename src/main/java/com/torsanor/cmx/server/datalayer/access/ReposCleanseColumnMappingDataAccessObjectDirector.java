/*
 * Creates cleanse column mapping data access objects for the base director. The query selects
 * every column of C_REPOS_CL_COL_PARAM, and each result row becomes an object through populate,
 * which leaves it marked as existing. Bulk delete, insert and update are not supported and throw
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposCleanseColumnMappingDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposCleanseColumnMappingDataAccessObjectDirector.class);

    public ReposCleanseColumnMappingDataAccessObjectDirector() {
    }

    public DataObject createDataObject() {
        return new ReposCleanseColumnMappingDataAccessObject( DataObjectType.CLEANSE_COLUMN_MAPPING);
    }

    /**
     * The object gets the key but is not loaded. Its setPrimaryKey also fills the map id.
     */
    public DataObject createDataObject(String primaryKey) {
        return new ReposCleanseColumnMappingDataAccessObject( DataObjectType.CLEANSE_COLUMN_MAPPING, primaryKey);
    }

    /**
     * All three bulk factories throw, so this type has no bulk path.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the CleanseColumnMapping data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the CleanseColumnMapping data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException( "Cannot create bulk update object of the CleanseColumnMapping data object type as bulk update is not support.");
    }

    /**
     * Selects C_REPOS_CL_COL_PARAM.* from that single table, so populate can read each column by
     * name.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // columns to be returned by the query
        query.addToSelectList( new SimpleColumn(ReposCleanseColumnMappingDataAccessObject.C_REPOS_CL_COL_PARAM, "*"));

        // table that contains the data
        query.addToFromList( new Table(ReposCleanseColumnMappingDataAccessObject.C_REPOS_CL_COL_PARAM));
    }

    protected String getTableName( int tableNumber) {
        // Only table number 1 exists. Both 0 or below and 2 or above throw
        // IllegalArgumentException, with different messages.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if ( tableNumber == 1) {
            return "C_REPOS_CL_COL_PARAM";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase newObject = new ReposCleanseColumnMappingDataAccessObject( DataObjectType.CLEANSE_COLUMN_MAPPING);

        // populate reads the row the cursor is on and never advances it, so the caller must
        // already have moved queryResult to a row.
        newObject.populate(queryResult);

        return (DataObject)newObject; // The new object is also a DataObject.
    }
}
