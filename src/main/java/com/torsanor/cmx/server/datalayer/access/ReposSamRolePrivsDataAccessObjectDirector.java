/*
 * Creates SAM role privs data objects for the C_REPOS_SAM_ROLE_PRIVS table: empty, keyed by a row
 * id, or filled from query rows, plus a bulk delete process. Bulk insert and bulk update are
 * refused. The select reads all columns of that one table, and getTableName maps table number 1
 * only.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Creates SAM Role Privs data objects using JDBC.
 * 
 */
public class ReposSamRolePrivsDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
    {
    
    private static Logger log = Logger.getLogger (ReposSamRolePrivsDataAccessObjectDirector.class);

    @Override
    public DataObject createDataObject()
        {
        return new ReposSamRolePrivsDataAccessObject (DataObjectType.SAM_ROLE_PRIVS);
        }
    
    @Override
    public DataObject createDataObject (String rowId)
        {
        return new ReposSamRolePrivsDataAccessObject (DataObjectType.SAM_ROLE_PRIVS, rowId);
        }

    @Override
    public DataObjectBulkProcess createDataObjectBulkDelete()
        {
        return new ReposSamRolePrivsBulkDelete(DataObjectType.SAM_ROLE_PRIVS);
        }

    @Override
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
        {
        // Callers must not request bulk insert or update for this type; both methods throw on
        // every call.
        throw new UnsupportedOperationException ("Cannot create bulk insert object of the SamRolePrivs"
            + " data object type as bulk insert is not support.");
        }

    @Override
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
        {
        throw new UnsupportedOperationException ("Cannot create bulk update object of the SamRolePrivs"
            + " data object type as bulk update is not support.");
        }

    @Override
    protected void prepareQuery (SelectStatementBuilder query)
        {
        // The "*" column selects all columns, leaving populate to pick what it needs from each
        // row.
        query.addToSelectList(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS","*"));
        query.addToFromList(new Table("C_REPOS_SAM_ROLE_PRIVS"));
        }

    /**
     * Maps a 1-based table number to its table name; only table 1 exists.
     */
    @Override
    protected String getTableName (int tableNumber)
        {
        // For example, 1 gives "C_REPOS_SAM_ROLE_PRIVS", 0 fails as below the 1-based range, and 2
        // fails as an unknown table.
        if (tableNumber < 1)
            {
            throw new IllegalArgumentException("Table numbers must start at 1.");
            }
        if (tableNumber == 1)
            {
            return "C_REPOS_SAM_ROLE_PRIVS";
            }
        throw new IllegalArgumentException("There is no table with the number \""
                + tableNumber + "\".");
        }

    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
            throws SQLException, DataAccessException
        {
        // A fresh object is built per row and populate reads the result set's current row, so the
        // caller positions the cursor first.
        DataAccessObjectForDatabase dataObject = new ReposSamRolePrivsDataAccessObject (DataObjectType.SAM_ROLE_PRIVS);
        dataObject.populate(queryResult);
        // The cast holds because createDataObject already returns this same class as a DataObject.
        return (DataObject) dataObject;
        }
    
    }
