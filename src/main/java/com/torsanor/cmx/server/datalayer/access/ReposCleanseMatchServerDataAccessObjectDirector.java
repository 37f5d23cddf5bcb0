/*
 * Supplies the data layer with the pieces needed to read and build CLEANSE_MATCH_SERVER objects
 * from the single table C_REPOS_CLEANSE_MATCH_SERVER. New objects come from the two factory
 * methods, either empty or bound to a row id, and all three bulk processes throw
 * UnsupportedOperationException. The query hook selects every column sorted by server name and
 * then by port, table number 1 maps to the table, and each result row is loaded into a fresh
 * object.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class
    ReposCleanseMatchServerDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log =
        Logger.getLogger(ReposCleanseMatchServerDataAccessObjectDirector.class);

    @Override
    public DataObject createDataObject()
    {
        return new ReposCleanseMatchServerDataAccessObject(DataObjectType.CLEANSE_MATCH_SERVER);
    }

    @Override
    public DataObject createDataObject(String rowId)
    {
        return new ReposCleanseMatchServerDataAccessObject(DataObjectType.CLEANSE_MATCH_SERVER, rowId);
    }

    @Override
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // None of the bulk processes exist for this type, so callers must avoid these three
        // methods or catch UnsupportedOperationException.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the CleanseMatchServer data object type as bulk delete is not support.");
    }

    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the CleanseMatchServer data object type as bulk insert is not support.");
    }

    @Override
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the CleanseMatchServer data object type as bulk update is not support.");
    }

    @Override
    protected void prepareQuery(SelectStatementBuilder query)
    {
        query.addToSelectList(new SimpleColumn("C_REPOS_CLEANSE_MATCH_SERVER", "*"));
        query.addToFromList(new Table("C_REPOS_CLEANSE_MATCH_SERVER"));
        // The two sorts are added in this order, so SERVER_NAME is the primary sort and
        // SERVER_PORT only orders rows that share a name; for example, of two rows with the same
        // name and numeric ports 9080 and 8080, the 8080 row comes first.
        query.addOrderByAscending(new SimpleColumn("SERVER_NAME"));
        query.addOrderByAscending(new SimpleColumn("SERVER_PORT"));
    }

    @Override
    protected String getTableName(int tableNumber)
    {
        // Only 1 is a valid table number, and any other value throws IllegalArgumentException.
        if(tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if(tableNumber == 1)
        {
            return "C_REPOS_CLEANSE_MATCH_SERVER";
        }

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        // The row at the cursor's current position is read into a new object typed
        // CLEANSE_MATCH_SERVER, which is returned as a DataObject.
        DataAccessObjectForDatabase dataObject = new ReposCleanseMatchServerDataAccessObject(DataObjectType.CLEANSE_MATCH_SERVER);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
