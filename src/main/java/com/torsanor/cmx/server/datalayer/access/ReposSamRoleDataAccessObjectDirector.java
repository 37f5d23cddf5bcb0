package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This director creates and loads repository role data objects stored in the
 * C_REPOS_SAM_ROLE table.  Bulk processing is not supported.
 */
public class ReposSamRoleDataAccessObjectDirector extends com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter
{

    private static Logger log = Logger.getLogger (ReposSamRoleDataAccessObjectDirector.class);

    /**
     * This method gets an empty DataObject instance of the type this class
     * supports.
     */
    public DataObject createDataObject()
    {
 	// Objects always get the SAM_ROLE type here.
 	return new ReposSamRoleDataAccessObject(DataObjectType.SAM_ROLE);
    }

    /**
     * This method gets a DataObject instance of the type this class
     * supports with the provided primary key.
     */
    public DataObject createDataObject(String primaryKey)
    {
 	return new ReposSamRoleDataAccessObject(DataObjectType.SAM_ROLE, primaryKey);
    }

    /**
     * Bulk processing is not offered; calling this always throws.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
	throw new UnsupportedOperationException("Cannot create bulk delete object of the SamRole data object type " + "as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
	throw new UnsupportedOperationException("Cannot create bulk insert object of the SamRole data object type " + "as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
	throw new UnsupportedOperationException("Cannot create bulk update object of the SamRole data object type " + "as bulk update is not support.");
    }

    /**
     * This method prepares the supplied query to select all columns of the
     * role table.
     *
     * @param query The query that is being prepared.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Selects every column, which covers all the names that populate reads from the row.
        query.addToSelectList(new SimpleColumn(ReposSamRoleDataAccessObject.C_REPOS_SAM_ROLE,"*"));
        query.addToFromList(new Table(ReposSamRoleDataAccessObject.C_REPOS_SAM_ROLE));
    }

    /**
     * This returns the name of a specific table in the query.
     * Table numbers start at 1; only table 1 exists.
     *
     * @param tableNumber The number of the table that is being looked for.
     */
    protected String getTableName(int tableNumber)
    {
        // Only table 1 exists; any other number is rejected.
        if (tableNumber < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");

        if (tableNumber == 1)
            return ReposSamRoleDataAccessObject.C_REPOS_SAM_ROLE;

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * This creates a data object and populates it from the current row.
     *
     * @param rs The result set open to the row that will contain the data object's data.
     *
     * @return The populated data object.
     *
     * @throws SQLException if a database access error occurs.
     * @throws DataAccessException if the data object cannot be populated.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet rs)
    throws SQLException, DataAccessException
    {
        // Each row gives a new object, which populate marks as existing.
        DataAccessObjectForDatabase dao = new ReposSamRoleDataAccessObject(DataObjectType.SAM_ROLE);
        dao.populate(rs);

        return (DataObject) dao;
    }
}
