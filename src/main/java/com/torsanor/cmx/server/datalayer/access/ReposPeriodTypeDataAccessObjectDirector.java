package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data access object director for repository period type data access objects. 
 */
public class ReposPeriodTypeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Logger log = Logger.getLogger(ReposPeriodTypeDataAccessObjectDirector.class);

	/**
	 * Creates a new data access object of the repository period type data
	 * object type.
	 * 
	 * @return {@link ReposPeriodTypeDataAccessObject}
	 *         with the data object type set to
	 *         {@link DataObjectType#PERIOD_TYPE}.
	 */
	public DataObject createDataObject()
	{
		// Every object this director creates is tagged PERIOD_TYPE, including objects loaded from
		// a result set.
		return new ReposPeriodTypeDataAccessObject(DataObjectType.PERIOD_TYPE);
	}

	/**
	 * Creates a new data access object of the repository period type data
	 * object type with a primary key.
	 * 
	 * @param primaryKey
	 *            The primary key of the object to be created.
	 * @return {@link ReposPeriodTypeDataAccessObject}
	 *         with the data object type set to
	 *         {@link DataObjectType#PERIOD_TYPE} and the primary key
	 *         set to <code>primaryKey</code>.
	 */
	public DataObject createDataObject(String primaryKey)
	{
		// The primary key is passed through as given; this method applies no check for null or
		// empty keys.
		return new ReposPeriodTypeDataAccessObject(DataObjectType.PERIOD_TYPE, primaryKey);
	}

	/**
	 * Doesn't do anything - bulk delete is not supported on the repository
	 * period type data object type.
	 * 
	 * @return Nothing - Throws an <code>UnsupportedOperationException</code>.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		// Bulk delete, insert and update all fail at creation time, so callers must handle period
		// types one object at a time.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the PeriodType data object type as bulk delete is not support.");
	}

	/**
	 * Doesn't do anything - bulk insert is not supported on the repository
	 * period type data object type.
	 * 
	 * @return Nothing - Throws an <code>UnsupportedOperationException</code>.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the PeriodType data object type as bulk insert is not support.");
	}

	/**
	 * Doesn't do anything - bulk update is not supported on the repository
	 * period type data object type.
	 * 
	 * @return Nothing - Throws an <code>UnsupportedOperationException</code>.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the PeriodType data object type as bulk update is not support.");
	}

	/**
	 * Prepares a query for retrieving one or more data objects of the repository
	 * period type data object type.
	 * 
	 * @param query
	 *            The query to be prepared.
	 */
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// Selects every column of C_REPOS_PERIOD_TYPE, so the select list follows the table's
		// columns and no join is added.
		query.addToSelectList(new SimpleColumn("C_REPOS_PERIOD_TYPE","*"));
		query.addToFromList(new Table("C_REPOS_PERIOD_TYPE"));
	}

	/**
	 * Returns the table name at the specified number.
	 * 
	 * @param tableNumber
	 *            The number of the table name to be retrieved.
	 * @return The name of table at the specified number.
	 */
	protected String getTableName(int tableNumber)
	{
		// Table numbers are 1-based and this director maps only one table, so 1 is the sole valid
		// value; 0, negatives and anything above 1 all throw.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		else if (tableNumber == 1)
		{
			return "C_REPOS_PERIOD_TYPE";
		}
		else
		{
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}

	/**
	 * Loads a data object from a result set.
	 * 
	 * @param queryResult
	 *            The result set from which a data object should be loaded.
	 * @return A data object with information from <code>queryResult</code>.
	 * @throws SQLException
	 *             if a SQL error occurs when reading from the result set.
	 * @throws DataAccessException
	 *             if an error occurs that needs to be relayed as a data access
	 *             exception.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
	{
		// The object is created empty and then filled from the current row, so the caller must
		// have already positioned queryResult on a row; this method does not advance it.
		DataAccessObjectForDatabase dataObject = new ReposPeriodTypeDataAccessObject(DataObjectType.PERIOD_TYPE);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

}
