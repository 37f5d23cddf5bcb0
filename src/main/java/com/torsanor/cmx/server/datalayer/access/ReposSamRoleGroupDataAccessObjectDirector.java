package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director that creates, loads and bulk deletes SAM_ROLE_GROUP objects; bulk insert and bulk
 * update are refused.
 */
public class ReposSamRoleGroupDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Logger log = Logger.getLogger(ReposSamRoleGroupDataAccessObjectDirector.class);

	public DataObject createDataObject() {
		return new ReposSamRoleGroupDataAccessObject(DataObjectType.SAM_ROLE_GROUP);
	}

	public DataObject createDataObject(String primaryKey) {
	    return new ReposSamRoleGroupDataAccessObject(DataObjectType.SAM_ROLE_GROUP, primaryKey);
	}

    /**
     * Creates a bulk delete object for this DataObjectDirector.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        return new ReposSamRoleGroupBulkDelete(DataObjectType.SAM_ROLE_GROUP);
    }

    /**
     * Creates a bulk insert object for this DataObjectDirector.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
		// Callers must insert SAM_ROLE_GROUP rows one object at a time.
		throw new UnsupportedOperationException("Cannot create bulk insert object of the SamRoleGroup data object type as bulk insert is not support.");
    }

    /**
     * Creates a bulk update object for this DataObjectDirector.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
		throw new UnsupportedOperationException("Cannot create bulk update object of the SamRoleGroup data object type as bulk update is not support.");
    }

	/**
	 * Adds the default 'select' statements for this data object director.
	 */
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// Add the table to the select statement.
		query.addToSelectList(new SimpleColumn("C_REPOS_SAM_ROLE_GROUP", "*"));
		// Selects every column because populate reads columns by name from the same result set.
		query.addToFromList(new Table("C_REPOS_SAM_ROLE_GROUP"));
	}
	
	/**
	 * Gets the name of the table designated with the given number.
	 * @param tableNumber The table number to retrieve the name of.
	 */
	protected String getTableName(int tableNumber)
	{
		// This director has one table, numbered 1; any other number is rejected.
		if (tableNumber < 1)
			throw new IllegalArgumentException("Table numbers must start at 1.");
		if (tableNumber == 1)
			return "C_REPOS_SAM_ROLE_GROUP";
		throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
	}

	/**
	 * Looks at a result set and returns the data object represented by that data.
	 * @param queryResult The query result set object to load data from.  The cursor should be on a currently 
	 *        valid record.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
		// The result set cursor must already be on a row; populate throws if either key column is
		// NULL.
		DataAccessObjectForDatabase dataObject = new ReposSamRoleGroupDataAccessObject(DataObjectType.SAM_ROLE_GROUP);
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}
}
