package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Description:  The ReposHmColumnPackageDataAccessObjectDirector class is responsible for creating instances of the
 *               ReposHmColumnPackageDataAccessObject classes.  It follows the factory method design pattern.
 * References:   DataAccessObjectDirectorForDatabaseAdapter
 */
public class ReposHmColumnPackageDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Logger log = Logger.getLogger(ReposHmColumnPackageDataAccessObjectDirector.class);

	/**
	 * Returns a new HM_COLUMN_PACKAGE data object.  This is equivalent to creating a new object manually when using the default
	 * constructor.
	 *
	 * @return DataObject -- the new data object
	 */
	public DataObject createDataObject() {
		// Same result as the default constructor: a NEW object with the "CMX" creator.
		return new ReposHmColumnPackageDataAccessObject(DataObjectType.HM_COLUMN_PACKAGE);
	}


	/**
	 * Returns a HM_COLUMN_PACKAGE data object that has a primary key set.  This is equivalent to creating a new object manually
	 * when using the constructor with a primary key.
	 *
	 * The primaryKey should be in the following format:
	 * <ul>
	 * <li><code>primaryKey = rowidHmPackage</code></li>
	 * </ul>
	 *
	 * @param primaryKey -- The primary key set on the data object.
	 * @return DataObject -- the new data object
	 */
	public DataObject createDataObject(String primaryKey) {
		// The primary key becomes the package rowid only. The column rowid still has to be set
		// separately.
		return new ReposHmColumnPackageDataAccessObject(DataObjectType.HM_COLUMN_PACKAGE, primaryKey);
	}


	/**
	 * Creates an object that can be used to remove multiple HM_COLUMN_PACKAGE data objects from the database all
	 * at one time.  In other words, it does a multiple delete.
	 *
	 * @return DataObjectBulkProcess -- the new data object
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		return new ReposHmColumnPackageBulkDelete(DataObjectType.HM_COLUMN_PACKAGE);
	}

	/**
	 * Unsupported
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		// Bulk inserts are not supported for this type. Callers must commit each object on its
		// own.
		throw new UnsupportedOperationException("Cannot create bulk insert object of the HmColumnPackage data object type as bulk insert is not support.");
	}

	/**
	 * Unsupported
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the HmColumnPackage data object type as bulk update is not support.");
	}

	/**
	 * Prepares a select statement for use with this type of data object.
	 *
	 * @param query -- the SELECT statement -- this is modified
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		// Selects every column of the table, sorted by SEQ ascending, so results come back in
		// sequence order.
		query.addToSelectList(new SimpleColumn(ReposHmColumnPackageDataAccessObject.C_REPOS_HM_COL_PKG, "*"));
		query.addToFromList(new Table(ReposHmColumnPackageDataAccessObject.C_REPOS_HM_COL_PKG));
		query.addOrderByAscending(new SimpleColumn(ReposHmColumnPackageDataAccessObject.SEQ));
	}


	/**
	 * Returns the name of the table for the current "table number" that will be inserted into data object being populated
	 * by the factory.
	 *
	 * @param tableNumber -- the table number (used when one data object corresponds to more than one table in the database.)
	 * @return String -- the name of the table
	 */
	protected String getTableName(int tableNumber) {

		// Table numbers start at 1. This type maps to exactly one table, so only 1 is valid.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		if (tableNumber == 1) {
			return ReposHmColumnPackageDataAccessObject.C_REPOS_HM_COL_PKG;
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}


	/**
	 * Loads a data object from a result set.
	 *
	 * @param queryResult -- the result set to load the object from
	 * @return the new data object
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
		// The returned object is marked EXISTING with its old status cleared, so committing it
		// without changes does nothing.
		DataAccessObjectForDatabase dataObject = new ReposHmColumnPackageDataAccessObject(DataObjectType.HM_COLUMN_PACKAGE);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

}
