/*
 * Creates ReposUserConsoleSettingsDataAccessObject instances tagged USER_CONSOLE_SETTINGS and
 * supplies the query hooks for the single table C_REPOS_USER_CONSOLE_SETTINGS. An object can be
 * created empty, created with a row id, or filled from one query result row after prepareQuery has
 * selected every column of that table. Bulk delete is handed to
 * ReposUserConsoleSettingsBulkDelete. Bulk insert and bulk update are refused with
 * UnsupportedOperationException.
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
 * {@code ReposUserConsoleSettings}         data type.
 * 
 */
public class ReposUserConsoleSettingsDataAccessObjectDirector extends
        DataAccessObjectDirectorForDatabaseAdapter {

    private static Logger log = Logger
            .getLogger(ReposUserConsoleSettingsDataAccessObjectDirector.class);

    /** {@inheritDoc} */
    public DataObject createDataObject() {
        return new ReposUserConsoleSettingsDataAccessObject(
                DataObjectType.USER_CONSOLE_SETTINGS);
    }

    /** {@inheritDoc} */
    public DataObject createDataObject(String rowid) {
        return new ReposUserConsoleSettingsDataAccessObject(
                DataObjectType.USER_CONSOLE_SETTINGS, rowid);
    }

    /** {@inheritDoc} */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ReposUserConsoleSettingsBulkDelete(DataObjectType.USER_CONSOLE_SETTINGS);
    }

    /** {@inheritDoc} */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // Throwing, rather than returning null, makes any request for bulk insert fail at the call
        // site instead of later on a null process.
        throw new UnsupportedOperationException("Cannot create bulk insert object of the "
                + "UserConsoleSettings"
                + " data object type as bulk insert is not support.");
    }
    
    /** {@inheritDoc} */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the "
                + "UserConsoleSettings"
                + " data object type as bulk update is not support.");
    }

    /** {@inheritDoc} */
    protected void prepareQuery(SelectStatementBuilder query) {
        // The "*" selects every column, so the columns populate can read follow the table's
        // current layout, not a fixed list here.
        query.addToSelectList(new SimpleColumn("C_REPOS_USER_CONSOLE_SETTINGS", "*"));
        query.addToFromList(new Table("C_REPOS_USER_CONSOLE_SETTINGS"));
    }

    /** {@inheritDoc} */
    protected String getTableName(int tableNumber) {
        // Table numbers start at 1 and only one table backs this type: 0 or -1 gives the "start at
        // 1" error, 1 gives the table name, and 2 or more gives the "no table" error.
        if (tableNumber < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");
        if (tableNumber == 1)
            return "C_REPOS_USER_CONSOLE_SETTINGS";
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber
                + "\".");
    }

    /** {@inheritDoc} */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
            DataAccessException {
        // Each call builds a new object, so objects loaded from successive rows share no state.
        DataAccessObjectForDatabase dataObject = new ReposUserConsoleSettingsDataAccessObject(
                DataObjectType.USER_CONSOLE_SETTINGS);
        dataObject.populate(queryResult);
        // The local is typed as DataAccessObjectForDatabase to reach populate, so it is cast back
        // to return it as a DataObject.
        return (DataObject) dataObject;
    }
}
