/*
 * Creates ReposUserDataAccessObject instances tagged USER and supplies the query hooks for the
 * single table C_REPOS_USER. A user object can be created empty, created with a row id, or filled
 * from a query result row selected with every column of that table. All three bulk processes
 * (delete, insert and update) are refused with UnsupportedOperationException, so users are handled
 * one object at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * {@code DataAccessObjectDirector}         for the
 * {@code ReposUser}         data type.
 * 
 */
public class ReposUserDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger.getLogger(ReposUserDataAccessObjectDirector.class);

    /** {@inheritDoc} */
    public DataObject createDataObject() {
        return new ReposUserDataAccessObject(DataObjectType.USER);
    }

    /** {@inheritDoc} */
    public DataObject createDataObject(String rowid) {
        return new ReposUserDataAccessObject(DataObjectType.USER, rowid);
    }

    /** {@inheritDoc} */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Unlike the console settings director, bulk delete is refused here too, so callers cannot
        // delete users in bulk through this director.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the "
                + "User"
                + " data object type as bulk delete is not support.");
    }

    /** {@inheritDoc} */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the "
                + "User"
                + " data object type as bulk insert is not support.");
    }

    /** {@inheritDoc} */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the "
                + "User"
                + " data object type as bulk update is not support.");
    }

    /** {@inheritDoc} */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_USER", "*"));
        query.addToFromList(new Table("C_REPOS_USER"));
    }

    /** {@inheritDoc} */
    protected String getTableName(int tableNumber) {
        // Numbering starts at 1 with one table: 1 returns "C_REPOS_USER", 0 or below gets the
        // "start at 1" error, and 2 or above gets the "no table" error.
        if (tableNumber < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1)
            return "C_REPOS_USER";
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber
                + "\".");
    }

    /** {@inheritDoc} */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
            DataAccessException {
        // A new object per row keeps loaded users independent. The declared type is
        // DataAccessObjectForDatabase so that populate can be called, and the object is cast back
        // to DataObject on return.
        DataAccessObjectForDatabase dataObject = new ReposUserDataAccessObject(DataObjectType.USER);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
