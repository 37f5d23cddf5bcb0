/*
 * Reads rows of C_REPOS_MATCH_COLUMN into ReposMatchColumnDataAccessObject instances and supplies
 * a bulk delete for that table. Bulk insert and bulk update throw UnsupportedOperationException.
 * prepareQuery selects every column of the one table, and loadDataObjectFromResultSet gives each
 * result row to a new object's populate method.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The implementation class that executes data base queries to read the C_REPOS_MATCH_COLUMN table.
 */
public class ReposMatchColumnDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
    {
    private static Logger log = Logger.getLogger(ReposMatchColumnDataAccessObjectDirector.class);
	public DataObject createDataObject()
        {
            return new ReposMatchColumnDataAccessObject(DataObjectType.MATCH_COLUMN);
        }

    public DataObject createDataObject(String primaryKey)
        {
            return new ReposMatchColumnDataAccessObject(DataObjectType.MATCH_COLUMN, primaryKey);
        }

    public DataObjectBulkProcess createDataObjectBulkDelete()
        {
	    		// Each call returns a new ReposMatchColumnBulkDelete. Its commit removes the
	    		// C_REPOS_MATCH_COLUMN rows that match its criteria in a single statement.
	    		return new ReposMatchColumnBulkDelete(DataObjectType.MATCH_COLUMN);
        }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
        {
            throw new UnsupportedOperationException("Cannot create bulk insert object of the MatchColumn data object type as bulk insert is not support.");
        }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
        {
            throw new UnsupportedOperationException("Cannot create bulk update object of the MatchColumn data object type as bulk update is not support.");
        }

    protected void prepareQuery(SelectStatementBuilder selectStatement)
        {
        // Selecting "*" gives populate every column of the table to read by name.
        selectStatement.addToSelectList(new SimpleColumn("C_REPOS_MATCH_COLUMN", "*"));
        selectStatement.addToFromList(new Table("C_REPOS_MATCH_COLUMN")); 
        }

    protected String getTableName(int index)
        {
        // Index 1 returns "C_REPOS_MATCH_COLUMN". Index 0 or less, or 2 and above, throw
        // IllegalArgumentException with a message naming the fault.
        if (index < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");
        if (index == 1)
            return "C_REPOS_MATCH_COLUMN";
        throw new IllegalArgumentException("There is no table with the number \"" + index + "\".");
        }

    protected DataObject loadDataObjectFromResultSet(ResultSet resultSet)
    	throws SQLException, DataAccessException
	 	{
        // The result set must already be on a row, because this method does not move the cursor
        // itself. A new object is built for every row, so no state is shared between the returned
        // objects.
        DataAccessObjectForDatabase result = new ReposMatchColumnDataAccessObject(DataObjectType.MATCH_COLUMN);
        result.populate(resultSet);
		return (DataObject)result;
		}
    }
