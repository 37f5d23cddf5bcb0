/*
 * Builds ReposAmActionLibDataAccessObject instances of type AM_ACTION_LIB, either empty or loaded
 * from query rows. prepareQuery selects every column of the one table, and
 * loadDataObjectFromResultSet passes each row to the object's populate, which leaves the object
 * EXISTING with no pending changes. All bulk operations throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/*
 * ReposAmActionLibDataAccessObjectDirector
 *
 *   Creates ReposAmActionLibDataAccessObject instances and loads them
 *   from rows of the C_REPOS_AM_ACTION_LIB table.
 */
public class ReposAmActionLibDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Logger log = Logger.getLogger(ReposAmActionLibDataAccessObjectDirector.class);

	public ReposAmActionLibDataAccessObjectDirector()
	{
		super();
	}

	/*
	 * Methods that create data objects of the types managed 
	 * by this Builder in their "new" (unpopulated) state
	 */

	public DataObject createDataObject()
	{
		return new ReposAmActionLibDataAccessObject(DataObjectType.AM_ACTION_LIB);
	}

	/**
	 * The key goes through the object's setPrimaryKey, so its row id field and its base key start
	 * out equal.
	 */
	public DataObject createDataObject(String primaryKey)
	{
		return new ReposAmActionLibDataAccessObject(DataObjectType.AM_ACTION_LIB, primaryKey);
	}

	/**
	 * Callers must commit objects one at a time, since no bulk delete, insert or update process
	 * exists for this type.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException("Cannot create bulk delete object of the AmActionLib data object type as bulk delete is not support.");
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the AmActionLib data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the AmActionLib data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder queryBuilder)
	{
		// Selecting all columns lets populate read each column by its name constant.
		queryBuilder.addToSelectList(new SimpleColumn(ReposAmActionLibDataAccessObject.C_REPOS_AM_ACTION_LIB, "*"));
		queryBuilder.addToFromList(new Table(ReposAmActionLibDataAccessObject.C_REPOS_AM_ACTION_LIB));
	}

	/**
	 * Only table number 1 exists here. For example, 0 fails the first check and 2 falls into the
	 * else branch, and both throw.
	 */
	protected String getTableName(int tableNumber)
	{
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		if (tableNumber == 1)
		{
			return ReposAmActionLibDataAccessObject.C_REPOS_AM_ACTION_LIB;
		}
		else
		{
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}

	protected DataObject loadDataObjectFromResultSet(ResultSet resultSet) throws SQLException, DataAccessException
	{
		// populate trims the row id it reads, so each row needs a non-null ROWID_ACTION_LIB.
		DataAccessObjectForDatabase tap = new ReposAmActionLibDataAccessObject(DataObjectType.AM_ACTION_LIB);
		tap.populate(resultSet);
		return (DataObject) tap;
	}

}
