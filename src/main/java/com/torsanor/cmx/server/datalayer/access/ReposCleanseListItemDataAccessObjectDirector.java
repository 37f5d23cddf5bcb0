/*
 * Supplies the data layer with what it needs to read and build CLEANSE_LIST_ITEM objects kept in
 * the single table C_REPOS_CL_CLIST_ITEM. The factory methods hand out new objects, either empty
 * or bound to a row id, and a bulk delete process, while bulk insert and bulk update throw
 * UnsupportedOperationException. The protected hooks describe the query (every column, one table,
 * sorted by SEQ), map table number 1 to that table name and turn each result row into a populated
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
    ReposCleanseListItemDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log =
        Logger.getLogger(ReposCleanseListItemDataAccessObjectDirector.class);

    @Override
    public DataObject createDataObject()
    {
        return new ReposCleanseListItemDataAccessObject(DataObjectType.CLEANSE_LIST_ITEM);
    }

    @Override
    public DataObject createDataObject(String rowId)
    {
        return new ReposCleanseListItemDataAccessObject(DataObjectType.CLEANSE_LIST_ITEM, rowId);
    }

    @Override
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        return new ReposCleanseListItemBulkDelete(DataObjectType.CLEANSE_LIST_ITEM);
    }

    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the CleanseListItem data object type as bulk insert is not support.");
    }

    @Override
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the CleanseListItem data object type as bulk update is not support.");
    }

    @Override
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // The select list, from list and sort are added to the builder the caller passes in, and
        // no query is run here.
        query.addToSelectList(new SimpleColumn("C_REPOS_CL_CLIST_ITEM", "*"));
        query.addToFromList(new Table("C_REPOS_CL_CLIST_ITEM"));
        // Because of the ascending SEQ sort, callers get list items in sequence order rather than
        // in whatever order the database chooses.
        query.addOrderByAscending(new SimpleColumn("SEQ"));
    }

    @Override
    protected String getTableName(int tableNumber)
    {
        // Table numbers are 1-based, so 0 or a negative number is rejected here, and any number
        // above 1 falls through to the final throw.
        if(tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if(tableNumber == 1)
        {
            return "C_REPOS_CL_CLIST_ITEM";
        }

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        // A fresh object is built on each call so that rows never share state, and the JDBC cursor
        // must already be on the row to be read.
        DataAccessObjectForDatabase dataObject = new ReposCleanseListItemDataAccessObject(DataObjectType.CLEANSE_LIST_ITEM);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
