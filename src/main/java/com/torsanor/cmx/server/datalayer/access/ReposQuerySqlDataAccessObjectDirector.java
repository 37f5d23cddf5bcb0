package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This DataAccessObjectDirector handles the retrieval, creation, clone,
 * and discarding of DataObjects that map to the contents of a row in the
 * C_REPOS_QUERY_SQL database table.
 *
 */
public class ReposQuerySqlDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

	/* Class Variables */

	private static Logger log = Logger.getLogger(ReposQuerySqlDataAccessObjectDirector.class);

	/* Class Methods */

	/**
	 * Create and return a new, empty ReposQuerySqlDataAccessObject.
	 * @return The new ReposQuerySqlDataAccessObject.
	 */
	@Override
	public DataObject createDataObject()
	{
		// Every object made by this director has the type QUERY_SQL.
		return (new ReposQuerySqlDataAccessObject(DataObjectType.QUERY_SQL));
	}

	/**
	 * Create and return a new ReposQuerySqlDataAccessObject with the given primary key.
	 * @return The new ReposQuerySqlDataAccessObject.
	 */
	@Override
	public DataObject createDataObject(String primaryKey)
	{
		return (new ReposQuerySqlDataAccessObject(DataObjectType.QUERY_SQL, primaryKey));
	}

	/**
	 * Create and return a new, empty ReposQuerySqlBulkDelete.
	 * @return The new ReposQuerySqlBulkDelete.
	 */
	@Override
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		// Bulk delete is the only bulk operation this type supports.
		return (new ReposQuerySqlBulkDelete(DataObjectType.QUERY_SQL));
	}

	/**
	 * Bulk insert is not supported for this data object type.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		// Callers must commit each object one at a time when inserting.
		throw new java.lang.UnsupportedOperationException("Cannot create bulk insert object of the QuerySql data object type as bulk insert is not support.");
	}

	/**
	 * Bulk update is not supported for this data object type.
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		// Callers must commit each object one at a time when updating.
		throw new java.lang.UnsupportedOperationException("Cannot create bulk update object of the QuerySql data object type as bulk update is not support.");
	}

	/**
	 * Prepares a SelectStatementBuilder for use in finding data object records.
	 * All relevant select lists, from lists, search criteria, etc. are
	 * added to the builder, so all that is needed is to get the statement from
	 * it (via getStatement())and execute it.
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// Selects every column of the one table; populate reads the columns by name, so column
		// order does not matter.
		query.addToSelectList(new SimpleColumn(ReposQuerySqlDataAccessObject.C_REPOS_QUERY_SQL, "*"));
		query.addToFromList(new Table(ReposQuerySqlDataAccessObject.C_REPOS_QUERY_SQL));
	}

	/**
	 * Returns the name of the desired database table based on the
	 * given table number. Subclasses should return an appropriate table name
	 * <b>if</b>, and only <b>if</b>, more than one table is used to populate
	 * the data object.  The default implementation only works when the data
	 * object is to be populated from a single table.  When more than one
	 * table is to be used to populate the data object, the subclass should
	 * return the table name based on the given table number.  The
	 * determination of correct table number to table name mapping is a
	 * decision of the underlying subclass implementation.
	 * @param tableNumber Table number value that determines which table name
	 * to return.  This value must be at least 1.
	 * @return String Name of the database table that matches the given
	 * table number
	 * @throws IllegalArgumentException If the given table number is < 1.
	 */
	@Override
	protected String getTableName(int tableNumber)
	{
		// Table numbers start at 1, and this object uses only table 1.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		else if (tableNumber == 1)
		{
			return ReposQuerySqlDataAccessObject.C_REPOS_QUERY_SQL;
		}
		else
		{
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}

	/**
	 * Creates a data object, based on the values of the given ResultSet.
	 * @param queryResult ResultSet from which to create the data object.
	 * @throws SQLException if a prepared statement cannot be prepared or executed.
	 */
	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException
	{
		// Each result row gives a new object that is marked existing by populate.
		DataAccessObjectForDatabase dataObject = (new ReposQuerySqlDataAccessObject(DataObjectType.QUERY_SQL));
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}

}
