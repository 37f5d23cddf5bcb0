package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
* Creates and queries ReposPreferenceDetailsDataObjects.
*/
public class ReposPreferenceDetailsDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	/** The log4j logger for this class. */
	private static Logger log = Logger.getLogger(ReposPreferenceDetailsDataAccessObjectDirector.class);

	/**
	 * Creates a new instance of ReposPreferenceDetailsDataAccessObjectDirector.
	 */
	public ReposPreferenceDetailsDataAccessObjectDirector() {
	}

	/**
	 * Creates a new, blank preference details data object.
	 * @return A new, blank preference details data object.
	 */
	public DataObject createDataObject() {
		// Every blank object built here carries the PREFERENCE_DETAILS type, so callers get the
		// preference details data object rather than a generic one.
		return new ReposPreferenceDetailsDataAccessObject(DataObjectType.PREFERENCE_DETAILS);
	}

	/**
	 * Creates a preference details data object with the given primary key.
	 * @param primaryKey The primary key.
	 * @return The new preference details data object.
	 */
	public DataObject createDataObject(String primaryKey) {
		// The key is passed to the data object constructor, which seeds it on the new object; the
		// object is not loaded from the database here.
		return new ReposPreferenceDetailsDataAccessObject(DataObjectType.PREFERENCE_DETAILS, primaryKey);
	}

	/**
	 * Creates a bulk delete process. This method is currently not implemented.
	 * @return Always throws an exception.
	 * @throws UnsupportedOperationException Always thrown.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Cannot create bulk delete object of the PreferenceDetails data object type as bulk delete is not support.");
	}

	/**
	 * Creates a bulk insert process. This method is currently not implemented.
	 * @return Always throws an exception.
	 * @throws UnsupportedOperationException Always thrown.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the PreferenceDetails data object type as bulk insert is not support.");
	}

	/**
	 * Creates a bulk update process. This method is currently not implemented.
	 * @return Always throws an exception.
	 * @throws UnsupportedOperationException Always thrown.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Cannot create bulk update object of the PreferenceDetails data object type as bulk update is not support.");
	}

	/**
	 * Builds a select list and from list for a query on the preference details tables.
	 * @param query Select statement builder containing the original query.
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery(SelectStatementBuilder)
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		// Selects every column of the one details table, so the result set carries all the columns
		// the data object reads when it populates itself.
		query.addToSelectList(new SimpleColumn("C_REPOS_DS_PREF_DETAIL", "*"));
		// Only this table goes into the from list, so no join is built and each row maps to
		// exactly one data object.
		query.addToFromList(new Table("C_REPOS_DS_PREF_DETAIL"));
	}

	/**
	 * Gets the name of the preference details tables.
	 * @param tableNumber The number of the table whose name is to be returned.
	 * @return Table names.
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#getTableName(int)
	 */
	protected String getTableName(int tableNumber) {
		// Table numbers are 1-based; zero and negative numbers are rejected rather than mapped to
		// a table.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			// Table 1 is the only table for this type, so any number above 1 is also rejected.
			return "C_REPOS_DS_PREF_DETAIL";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}

	/**
	 * @param queryResult The result of executing a query on the preference details tables.
	 * @throws SQLException Thrown if there is an error in reading the query results.
	 * @throws DataAccessException Thrown if there is an error in loading the details data.
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(ResultSet)
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
		// A fresh object is built for each row, so rows never share state; populate fills it from
		// the current cursor position only.
		DataAccessObjectForDatabase dataObject = new ReposPreferenceDetailsDataAccessObject(DataObjectType.PREFERENCE_DETAILS);
		dataObject.populate(queryResult);
		// The cast is needed because the populate interface type is not itself declared as a
		// DataObject.
		return (DataObject)dataObject;
	}
}
