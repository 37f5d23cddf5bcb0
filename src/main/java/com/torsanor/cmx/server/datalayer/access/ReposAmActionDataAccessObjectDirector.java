package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposAmActionDataAccessObjectDirector
	extends DataAccessObjectDirectorForDatabaseAdapter
{
	/**
	 * Shared by all instances of this director.
	 */
	private static Logger log =
		Logger.getLogger(ReposAmActionDataAccessObjectDirector.class);

	/**
	 * Creates a new data object instance of the AmAction data object type
	 * for the underlying database technology.  The object created will only
	 * contain definitions for the schema (tables, columns) but no data alues.
	 *
	 * @return a new data object for the AmAction data object type.
	 */
	public DataObject createDataObject()
	{
		// The object holds only the schema definition; no row is read until it is populated.
		return new ReposAmActionDataAccessObject(DataObjectType.AM_ACTION);
	}

	/**
	 * Creates a new data object instance of the AmAction data object type
	 * for the underlying database technology, and populates the data object
	 * with the date for the row with the given primary key.
	 *
	 * @param primaryKey The primary key of the AmAction data object to load.
	 * @return a data object for the AmAction data object type populated with
	 *         the data for the row with the given primary key.
	 */
	public DataObject createDataObject(String primaryKey)
	{
		// The object is tied to the given primary key so that it holds the data for that row.
		return new ReposAmActionDataAccessObject(DataObjectType.AM_ACTION,
												primaryKey);
	}

	/**
	 * @throws UnsupportedOperationException at all times, bulk delete operations
	 *                                       are not currently supported.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		// Callers must not assume bulk processing for this type; every bulk factory method throws
		// instead of returning null.
		throw new UnsupportedOperationException("Cannot create bulk delete " +
												"object of the AmAction " +
												"data object type as bulk " +
												"delete is not support.");
	}

	/**
	 * @throws UnsupportedOperationException at all times, bulk insert operations
	 *                                       are not currently supported.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert " +
												"object of the AmAction " +
												"data object type as bulk " +
												"insert is not support.");
	}

	/**
	 * @throws UnsupportedOperationException at all times, bulk update operations
	 *                                       are not currently supported.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update " +
												"object of the AmAction " +
												"data object type as bulk " +
												"update is not support.");
	}

	/**
	 * This allows the object for the data object director to setup its
	 * query with data object type specific table and column requests.
	 */
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// Add the columns to the query for the AmAction table.
		query.addToSelectList(new SimpleColumn("C_REPOS_AM_ACTION", "*"));

		// Add the table.
		query.addToFromList(new Table("C_REPOS_AM_ACTION"));
	}

	/**
	 * This allows the object for the data object director to return what the
	 * table name is for the given table number for the data object type.
	 *
	 * @param tableNumber The number of the table to get the name for.
	 * @return The name of the table for the given table number.
	 * @throws IllegalArgumentException if the table number does not indicate
	 *                                  a table number for the data object
	 *                                  type.
	 */
	protected String getTableName(int tableNumber)
	{
		// Table numbering is 1-based; zero and negative values are rejected before the lookup.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		// This type maps to a single table, so 1 is the only valid number and anything higher
		// falls through to the exception below.
		if (tableNumber == 1) {
			return "C_REPOS_AM_ACTION";
		}

		throw new IllegalArgumentException("There is no table with " +
										   "the number \"" + tableNumber +
										   "\".");
	}

	/**
	 * Builds each result row into a fresh object rather than loading by primary key; the row's
	 * columns come from the "*" select list set up in prepareQuery.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException
	{
		DataAccessObjectForDatabase dataObject =
			new ReposAmActionDataAccessObject(DataObjectType.AM_ACTION);
		dataObject.populate(queryResult);
		// The cast assumes ReposAmActionDataAccessObject is also a DataObject, which
		// createDataObject relies on as well.
		return (DataObject) dataObject;
	}
}
