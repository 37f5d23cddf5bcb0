/*
 * Creates and loads validation rule data objects backed by the single table C_REPOS_VALID_RULE.
 * The factory methods give an empty object or one keyed by a primary key value, prepareQuery
 * selects every column of that table, and loadDataObjectFromResultSet turns a result row into a
 * populated object. Bulk delete, insert and update are all refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Database Access Layer director for {@link ReposValidationRule2DataAccessObject}
 */
public class ReposValidationRule2DataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Logger log = Logger.getLogger(ReposValidationRule2DataAccessObjectDirector.class);
	
	public ReposValidationRule2DataAccessObjectDirector() {
		super();
	}
	
	public DataObject createDataObject() {
		return new ReposValidationRule2DataAccessObject(DataObjectType.VALIDATION_RULE2);
	}

	public DataObject createDataObject(String primaryKeyValue) {
		return new ReposValidationRule2DataAccessObject(DataObjectType.VALIDATION_RULE2, primaryKeyValue);
	}

	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException("Cannot create bulk delete object of the ValidationRule2 data object type as bulk delete is not support.");
	}
	
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the ValidationRule2 data object type as bulk insert is not support.");
	}
	
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the ValidationRule2 data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder query) {
		// The column name "*" makes the select list return all table columns, so populate receives
		// the full row.
		query.addToSelectList(new SimpleColumn("C_REPOS_VALID_RULE", "*"));
		query.addToFromList(new Table("C_REPOS_VALID_RULE"));
	}

	/**
	 * Only table number 1 is valid; for example 0 fails the start check and 2 gets the "no table"
	 * message, both as IllegalArgumentException.
	 */
	protected String getTableName(int tableNumber) {
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			return "C_REPOS_VALID_RULE";
		} else {
			throw new IllegalArgumentException("There is no table with the " + 
					"number \"" + Integer.toString(tableNumber) + "\".");
		}
	}
	
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
	throws SQLException, DataAccessException {
		// The object is created without a primary key, because populate fills its fields from the
		// current row.
		DataAccessObjectForDatabase dataObject = new ReposValidationRule2DataAccessObject(DataObjectType.VALIDATION_RULE2);
		dataObject.populate(queryResult);
		// The cast is needed because the local variable is typed as DataAccessObjectForDatabase,
		// not DataObject.
		return (DataObject) dataObject;
	}


}
