package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Builds and loads ReposSamRoleUserRel objects. Bulk delete is offered; bulk insert and bulk
 * update throw UnsupportedOperationException.
 */
public class ReposSamRoleUserRelDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log = Logger.getLogger(ReposSamRoleUserRelDataAccessObjectDirector.class);

    /**
     * Creates an empty data object of the default type.
     */
    public DataObject createDataObject()
    {
        return new ReposSamRoleUserRelDataAccessObject(DataObjectType.SAM_ROLE_USER_REL);
    }

    /**
     * Creates a data object for the given primary key.
     */
    public DataObject createDataObject(String primaryKey)
    {
        return new ReposSamRoleUserRelDataAccessObject(DataObjectType.SAM_ROLE_USER_REL, primaryKey);
    }

    /**
     * Creates a data object for the "ReposSamRoleUserRel" bulk delete.  This
     * deletes a bunch of records all at once.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        return new ReposSamRoleUserRelBulkDelete(DataObjectType.SAM_ROLE_USER_REL);
    }

    /**
     * Bulk insert is not supported for the "ReposSamRoleUserRel" type.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the SamRoleUserRel data object type as bulk insert is not support.");
    }

    /**
     * Bulk update is not supported for the "ReposSamRoleUserRel" type.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the SamRoleUserRel data object type as bulk update is not support.");
    }

    /**
     * Prepares a query to get data back for the "ReposSamRoleUserRel" type of
     * object.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Selects every column of the table, so populate can read each column by name.
        query.addToSelectList(new SimpleColumn("C_REPOS_SAM_ROLE_USER_REL", "*"));
        query.addToFromList(new Table("C_REPOS_SAM_ROLE_USER_REL"));
    }

    /**
     * Gets a table name for the table number given.
     */
    protected String getTableName(int tableNumber)
    {
        // Tables are numbered from 1, and this type has only one table.
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if (tableNumber == 1)
        {
            return "C_REPOS_SAM_ROLE_USER_REL";
        }
        else
        {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }
    }

    /**
     * Loads a data object from the current row of the ResultSet.
     *
     * @param queryResult the ResultSet containing the data to load.
     * @return the loaded data object.
     * @exception SQLException if something happened when loading the data.
     * @exception DataAccessException if the ResultSet is not correctly formatted.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject = new ReposSamRoleUserRelDataAccessObject(DataObjectType.SAM_ROLE_USER_REL);
        // populate marks the new object as existing and clears its old status, so a loaded object
        // has no pending changes.
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
