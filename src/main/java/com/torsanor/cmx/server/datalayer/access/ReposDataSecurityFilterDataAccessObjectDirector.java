package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * A repository data security filter data access objects director to lead data access objects
 * through various data tasks.
 */
public class ReposDataSecurityFilterDataAccessObjectDirector
extends DataAccessObjectDirectorForDatabaseAdapter {


	//
	// Constants
	//


	/**
	 * The log.
	 */
	private static Logger log = Logger.getLogger(ReposDataSecurityFilterDataAccessObjectDirector.class);


	//
	// Public Functions (COMPLETING THE PARENT DESIGN)
	//


	/**
	 * Create a repository data security filter data object.
	 *
	 * @return A repository data security filter data object.
	 */
	public DataObject createDataObject() {

		// Every new object is tagged DATA_SECURITY_FILTER, so callers can tell it apart from other
		// repository data objects sharing the same base types.
		return new ReposDataSecurityFilterDataAccessObject(DataObjectType.DATA_SECURITY_FILTER);
	}


	/**
	 * Create a repository data security filter data object to look for the given row identifier.
	 *
	 * @param rowId A row identifier.
	 * @return A repository data security filter data object to look for the given row identifier.
	 */
	public DataObject createDataObject(String rowId) {

		// The row identifier is passed unchecked; a null or unknown row identifier is not rejected
		// here.
		return new ReposDataSecurityFilterDataAccessObject(DataObjectType.DATA_SECURITY_FILTER, rowId);
	}

	/**
	 * Create a repository data security filter bulk delete object. Bulk delete is not supported
	 * for this data object type.
	 *
	 * @return Never returns.
	 * @exception UnsupportedOperationException Always thrown.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {

		// Callers must delete filters one object at a time; this method never returns normally, so
		// code that asks any director for a bulk delete must handle this exception.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the DataSecurityFilter data object type as bulk delete is not support.");
	}

	/**
	 * Create a repository data security filter bulk insert object. Bulk insert is not supported
	 * for this data object type.
	 *
	 * @return Never returns.
	 * @exception UnsupportedOperationException Always thrown.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {

		// Inserts of security filters go through single data objects only; this always throws.
		throw new UnsupportedOperationException("Cannot create bulk insert object of the DataSecurityFilter data object type as bulk insert is not support.");
	}

	/**
	 * Create a repository data security filter bulk update object. Bulk update is not supported
	 * for this data object type.
	 *
	 * @return Never returns.
	 * @exception UnsupportedOperationException Always thrown.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {

		// Updates of security filters go through single data objects only; this always throws.
		throw new UnsupportedOperationException("Cannot create bulk update object of the DataSecurityFilter data object type as bulk update is not support.");
	}


	//
	// Protected Functions (COMPLETING THE PARENT DESIGN)
	//


	/**
	 * Prepare a query to select all repository data security filters by adding the selected
	 * columns and the table to query.
	 *
	 * @param query A query to prepare.
	 */
	protected void prepareQuery(SelectStatementBuilder query) {

		// Selecting every column keeps the query in step with whatever columns populate reads, so
		// adding a table column needs no change here.
		query.addToSelectList(new SimpleColumn("C_REPOS_DATA_SECURITY_FILTER", "*"));
		// No order-by clause is added, so rows come back in whatever order the database returns
		// them.
		query.addToFromList(new Table("C_REPOS_DATA_SECURITY_FILTER"));
	}


	/**
	 * Get a table name by its number.
	 *
	 * @param tableNumber A table number. This number must start at 1 (not 0).
	 *
	 * @return A table name.
	 */
	protected String getTableName(int tableNumber) {

		// Fail if a table number less than 1 is requested. These numbers do not make sense.
		if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");

		// Return the appropriate table name when requested. Fail if the table does not exist.
		if (tableNumber == 1) return "C_REPOS_DATA_SECURITY_FILTER";
		else throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
	}


	/**
	 * Load a data object from a result set. It is used to create new repository data security
	 * filter data access objects.
	 *
	 * @param queryResult A result set retrieving the data associated with the data security
	 *        filter data access object.
	 *
	 * @return A loaded data object.
	 *
	 * @exception SQLException Thrown if a database exception occurs loading data.
	 * @exception DataAccessException Thrown if a data access exception occurs.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
	throws SQLException, DataAccessException {

		// Prepare a data access object and populate it with data. Return the populated data
		// access object.
		DataAccessObjectForDatabase dataObject = new ReposDataSecurityFilterDataAccessObject(DataObjectType.DATA_SECURITY_FILTER);
		// The result set must already be positioned on a row; populate reads the current row only
		// and this method does not advance the cursor.
		dataObject.populate(queryResult);
		// The cast holds because the concrete class is created directly above; changing that class
		// to one that is not a DataObject would fail here at run time.
		return (DataObject) dataObject;
	}
}
