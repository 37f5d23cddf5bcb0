/*
 * Creates and loads ReposExtAuthOptionDataAccessObject instances for the C_REPOS_EXT_AUTH_OPTION
 * table. A new object is made either empty or keyed by a record id. prepareQuery selects every
 * column of that single table. loadDataObjectFromResultSet turns each result row into a fresh
 * object through populate, which reads those columns by name. Bulk delete, insert and update are
 * refused with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class manages the creation and management of DataAccessObject objects
 * that represent rows of data in the C_REPOS_EXT_AUTH_OPTION table.
 */

public class ReposExtAuthOptionDataAccessObjectDirector
extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log = Logger.getLogger(ReposExtAuthOptionDataAccessObjectDirector.class);

    /**
     * The new object has no key, and its creator starts as "CMX" as set by its constructor.
     */
    public DataObject createDataObject() {
        return new ReposExtAuthOptionDataAccessObject(DataObjectType.EXT_AUTH_OPTION);
    }

    /**
     * The object's setPrimaryKey stores recordId both as the base-class key and as ROWID_EXT_AUTH.
     * OPTION_NAME stays null until it is set.
     */
    public DataObject createDataObject(String recordId) {
        return new ReposExtAuthOptionDataAccessObject(DataObjectType.EXT_AUTH_OPTION, recordId);
    }

    // Bulk delete is not supported for this data object type.
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException(
            "Cannot create bulk delete object of the ExtAuthOption data object type as bulk delete is not support.");
    }

    // Bulk insert is not supported for this data object type.
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
            "Cannot create bulk insert object of the ExtAuthOption data object type as bulk insert is not support.");
    }

    // Bulk update is not supported for this data object type.
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
            "Cannot create bulk update object of the ExtAuthOption data object type as bulk update is not support.");
    }

    protected void prepareQuery(SelectStatementBuilder query) {

        // Selecting "*" supplies every column that populate looks up by name. If any of them were
        // left out, those lookups would throw SQLException.
        query.addToSelectList(new SimpleColumn(
            ReposExtAuthOptionDataAccessObject.C_REPOS_EXT_AUTH_OPTION, "*"));

        query.addToFromList(new Table(ReposExtAuthOptionDataAccessObject.C_REPOS_EXT_AUTH_OPTION));
    }

    /**
     * Only one table takes part in the query, so only number 1 is valid. For example, 0 and 2 both
     * throw IllegalArgumentException, each with a different message.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (tableNumber == 1) {
            return ReposExtAuthOptionDataAccessObject.C_REPOS_EXT_AUTH_OPTION;
        } else {
            throw new IllegalArgumentException("There is no table with the number \""
                + tableNumber + "\".");
        }
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet resultSet)
        throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject = null;

        // populate trims the row id and turns empty text columns into null. It then records the
        // stored key values and marks the object existing, so a later commit does nothing until a
        // setter changes it.
        dataObject = new ReposExtAuthOptionDataAccessObject(DataObjectType.EXT_AUTH_OPTION);
        dataObject.populate(resultSet);

        return (DataObject) dataObject;
    }

}
