/*
 * Reads rows of the C_REPOS_DB_RELEASE table into ReposMasterDatabaseVersionDataAccessObject
 * instances. prepareQuery selects every column of that one table, and loadDataObjectFromResultSet
 * gives each result row to a new object's populate method, which keys the object by its release
 * build number. All three bulk factory methods throw UnsupportedOperationException, so this type
 * supports only reading and single-object creation.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The implementation class that executes data base queries to read the C_REPOS_DB_RELEASE table.
 */
public class ReposMasterDatabaseVersionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
    {
    private static Logger log = Logger.getLogger(ReposMasterDatabaseVersionDataAccessObjectDirector.class);
	public DataObject createDataObject()
        {
            return new ReposMasterDatabaseVersionDataAccessObject(DataObjectType.MASTER_DATABASE_VERSION);
        }

    /**
     * The key also becomes the release build number, because the object's setPrimaryKey override
     * copies it into that field.
     */
    public DataObject createDataObject(String primaryKey)
        {
            return new ReposMasterDatabaseVersionDataAccessObject(DataObjectType.MASTER_DATABASE_VERSION, primaryKey);
        }

    public DataObjectBulkProcess createDataObjectBulkDelete()
        {
            throw new UnsupportedOperationException("Cannot create bulk delete object of the MasterDatabaseVersion data object type as bulk delete is not support.");
        }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
        {
            throw new UnsupportedOperationException("Cannot create bulk insert object of the MasterDatabaseVersion data object type as bulk insert is not support.");
        }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
        {
            throw new UnsupportedOperationException("Cannot create bulk update object of the MasterDatabaseVersion data object type as bulk update is not support.");
        }

    protected void prepareQuery(SelectStatementBuilder selectStatement)
        {
        // Selecting "*" supplies the columns that populate reads by name. A missing column makes
        // populate fail with SQLException; extra columns are ignored.
        selectStatement.addToSelectList(new SimpleColumn("C_REPOS_DB_RELEASE", "*"));
        selectStatement.addToFromList(new Table("C_REPOS_DB_RELEASE")); 
        }

    protected String getTableName(int index)
        {
        // Table numbers start at 1 and only one table exists. Index 1 returns
        // "C_REPOS_DB_RELEASE", 0 or below breaks the start rule, and 2 reports There is no table
        // with the number "2".
        if (index < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");
        if (index == 1)
            return "C_REPOS_DB_RELEASE";
        throw new IllegalArgumentException("There is no table with the number \"" + index + "\".");
        }

    protected DataObject loadDataObjectFromResultSet(ResultSet resultSet)
    	throws SQLException, DataAccessException
	 	{
        DataAccessObjectForDatabase result = new ReposMasterDatabaseVersionDataAccessObject(DataObjectType.MASTER_DATABASE_VERSION);
        // The cursor must already be on a row, because this method does not move it. populate sets
        // the primary key from the build number, marks the object as existing and calls
        // clearOldStatus.
        result.populate(resultSet);
		return (DataObject)result;
		}
    }
