/*
 * Supplies the database adapter base with what it needs to read repository database records: empty
 * or row-keyed data objects, a query over every column of C_REPOS_DATABASE, the single table name,
 * and loading an object from a result set. Bulk delete, insert and update are refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposDatabaseDataAccessObjectDirector
	extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Logger log = Logger.getLogger(ReposDatabaseDataAccessObjectDirector.class);

	public DataObject createDataObject() {
		return new ReposDatabaseDataAccessObject(DataObjectType.DATABASE);
	}

	public DataObject createDataObject(String rowId) {
		return new ReposDatabaseDataAccessObject(DataObjectType.DATABASE, rowId);
	}

	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException(
			"Cannot create bulk delete object of the Database data object type as bulk delete is not support.");
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException(
			"Cannot create bulk insert object of the Database data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException(
			"Cannot create bulk update object of the Database data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder query) {
		query.addToSelectList(new SimpleColumn("C_REPOS_DATABASE", "*"));
		query.addToFromList(new Table("C_REPOS_DATABASE"));
		// Ascending DATABASE_DESC ordering makes listings come back sorted by description.
		query.addOrderByAscending(new SimpleColumn("DATABASE_DESC"));
	}

	/**
	 * Only table 1 exists, so 0 or any negative number fails first, and 2 or higher fails next,
	 * e.g. 2 gives "There is no table with the number "2".".
	 */
	protected String getTableName(int tableNumber) {
		if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
		if (tableNumber == 1) return "C_REPOS_DATABASE";
		else throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
	}

	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException {

		// Each call builds a fresh object without a row identifier and fills it from the result
		// set.
		DataAccessObjectForDatabase dataObject = new ReposDatabaseDataAccessObject(DataObjectType.DATABASE);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}
}
