/*
 * Creates and loads cleanse function data objects backed by the C_REPOS_CL_FUNCTION table. The
 * create methods return new objects tagged with DataObjectType.CLEANSE_FUNCTION, with or without a
 * row id. prepareQuery and getTableName tell the adapter base class which single table to read,
 * and loadDataObjectFromResultSet turns a result set into a populated object. Bulk delete, insert
 * and update requests throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposCleanseFunctionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log = Logger.getLogger(ReposCleanseFunctionDataAccessObjectDirector.class);

    public DataObject createDataObject()
    {
        return (new ReposCleanseFunctionDataAccessObject(DataObjectType.CLEANSE_FUNCTION));
    }


    /**
     * Same as the no-argument form, except that rowId is also passed to the constructor.
     */
    public DataObject createDataObject(String rowId)
    {
        return (new ReposCleanseFunctionDataAccessObject(DataObjectType.CLEANSE_FUNCTION, rowId));
    }


    /**
     * Callers must handle this exception or delete objects one at a time; no bulk process object
     * is ever returned.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the CleanseFunction"
                        + " data object type as bulk delete is not support.");
    }


    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the CleanseFunction"
                        + " data object type as bulk insert is not support.");
    }


    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the CleanseFunction"
                        + " data object type as bulk update is not support.");
    }


    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Selects every column of the one table and adds no joins or conditions.
        query.addToSelectList(new SimpleColumn("C_REPOS_CL_FUNCTION", "*"));
        query.addToFromList(new Table("C_REPOS_CL_FUNCTION"));
    }


    /**
     * Table numbers start at 1, and only one table exists. For example, 1 returns
     * C_REPOS_CL_FUNCTION, while 0 or -3 fail the first check and 2 falls through to the last
     * throw.
     */
    protected String getTableName(int tableNumber)
    {
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if (tableNumber == 1) return ("C_REPOS_CL_FUNCTION");

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }


    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
    {
        // Each call builds a fresh object with no row id, and populate fills it from queryResult.
        // The cast back to DataObject is needed because the variable has the
        // DataAccessObjectForDatabase type.
        DataAccessObjectForDatabase dataObject = new ReposCleanseFunctionDataAccessObject(DataObjectType.CLEANSE_FUNCTION);

        dataObject.populate(queryResult);

        return ((DataObject) dataObject);
    }
}
