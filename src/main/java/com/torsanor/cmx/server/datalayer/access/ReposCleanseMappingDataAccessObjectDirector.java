/*
 * Supplies the data layer with the pieces needed to read and build CLEANSE_MAPPING objects stored
 * in the single table C_REPOS_CL_TABLE_FUNCTION_MAP. Objects can be created empty or bound to a
 * row id, but all three bulk processes (delete, insert and update) throw
 * UnsupportedOperationException. The query hook selects every column of the table, table number 1
 * is the only valid table number, and each result row becomes a newly populated object.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class
    ReposCleanseMappingDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log =
        Logger.getLogger(ReposCleanseMappingDataAccessObjectDirector.class);

    @Override
    public DataObject createDataObject()
    {
        return new ReposCleanseMappingDataAccessObject(DataObjectType.CLEANSE_MAPPING);
    }

    @Override
    public DataObject createDataObject(String rowId)
    {
        return new ReposCleanseMappingDataAccessObject(DataObjectType.CLEANSE_MAPPING, rowId);
    }

    @Override
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // Unlike the list item director, this one refuses bulk delete too, so callers must not
        // assume that every data object type supports it.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the CleanseMapping data object type as bulk delete is not support.");
    }

    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the CleanseMapping data object type as bulk insert is not support.");
    }

    @Override
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the CleanseMapping data object type as bulk update is not support.");
    }

    @Override
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // No ORDER BY is added, so under SQL the order of the result rows is not defined and may
        // differ between runs or databases.
        query.addToSelectList(new SimpleColumn("C_REPOS_CL_TABLE_FUNCTION_MAP", "*"));
        query.addToFromList(new Table("C_REPOS_CL_TABLE_FUNCTION_MAP"));
    }

    @Override
    protected String getTableName(int tableNumber)
    {
        // Numbering starts at 1, and values below or above 1 throw IllegalArgumentException; for
        // example, 2 produces a message that names table number "2".
        if(tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if(tableNumber == 1)
        {
            return "C_REPOS_CL_TABLE_FUNCTION_MAP";
        }

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        // Each row gets its own object typed CLEANSE_MAPPING, and the cast to DataObject relies on
        // that created object also implementing DataObject.
        DataAccessObjectForDatabase dataObject = new ReposCleanseMappingDataAccessObject(DataObjectType.CLEANSE_MAPPING);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
