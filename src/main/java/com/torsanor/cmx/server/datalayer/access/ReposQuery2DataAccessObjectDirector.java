/*
 * Plugs the QUERY2 data object type into the generic database adapter: it creates
 * ReposQuery2DataAccessObject instances, selects every column of C_REPOS_QUERY, and turns each
 * result row into an object through populate. Bulk delete, insert and update all throw
 * UnsupportedOperationException. Only table number 1 is valid.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposQuery2DataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposQuery2DataAccessObjectDirector.class);

    public ReposQuery2DataAccessObjectDirector() {
    }


    public DataObject createDataObject() {
        // Both factory methods tag new objects with DataObjectType.QUERY2.
        return new ReposQuery2DataAccessObject(DataObjectType.QUERY2);
    }

    public DataObject createDataObject(String aPrimaryKey) {
        return new ReposQuery2DataAccessObject(DataObjectType.QUERY2, aPrimaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the Query2 data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the Query2 data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the Query2 data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder query) {
        // Reads C_REPOS_QUERY by itself with no join, so each stored query yields exactly one
        // result row.
        query.addToSelectList(new SimpleColumn("C_REPOS_QUERY", "*"));
        query.addToFromList(new Table("C_REPOS_QUERY"));
    }

    /**
     * Any number other than 1 throws IllegalArgumentException, with a separate message for numbers
     * below 1.
     */
    protected String getTableName(int aTableNumber) {
        if (aTableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (aTableNumber == 1) {
            return "C_REPOS_QUERY";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + aTableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        // A fresh object is created for each result row and filled by its own populate method.
        DataAccessObjectForDatabase dataObject = new ReposQuery2DataAccessObject(DataObjectType.QUERY2);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
