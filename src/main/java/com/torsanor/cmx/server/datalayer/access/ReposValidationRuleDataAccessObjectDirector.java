/*
 * Creates and loads validation rule data objects from a join of the rule table with its column
 * table. prepareQuery selects all columns of both tables, pairs them on ROWID_VALID_RULE and
 * orders by EXECUTION_SEQ, so a rule with three columns comes back as three rows.
 * loadDataObjectFromResultSet turns each row into a new object. Bulk delete, insert and update are
 * refused.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposValidationRuleDataAccessObjectDirector extends
		DataAccessObjectDirectorForDatabaseAdapter {

	@Override
	public DataObject createDataObject() {
		return new ReposValidationRuleDataAccessObject(DataObjectType.VALIDATION_RULE);
	}

	@Override
	public DataObject createDataObject(String dataObjectId) {
		return new ReposValidationRuleDataAccessObject(DataObjectType.VALIDATION_RULE, dataObjectId);
	}

	/**
	 * All three bulk factories throw UnsupportedOperationException, so validation rules cannot be
	 * processed in bulk through this director.
	 */
	@Override
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException("Cannot create bulk delete object of the ValidationRule data object type as bulk delete is not support.");
	}

	@Override
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the ValidationRule data object type as bulk insert is not support.");
	}

	@Override
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the ValidationRule data object type as bulk update is not support.");
	}

	@Override
	protected void prepareQuery(SelectStatementBuilder select) {
		select.addToSelectList(new SimpleColumn("C_REPOS_VALID_RULE", "*"));
		select.addToFromList(new Table("C_REPOS_VALID_RULE"));

		select.addToSelectList(new SimpleColumn("C_REPOS_VALID_RULE_COL", "*"));
		select.addToFromList(new Table("C_REPOS_VALID_RULE_COL"));
		
		// This join condition keeps each column row with its own rule; without it the two FROM
		// tables would pair every rule with every column row.
		select.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_VALID_RULE", "ROWID_VALID_RULE"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_VALID_RULE_COL", "ROWID_VALID_RULE"));
		select.addOrderByAscending(new SimpleColumn("EXECUTION_SEQ"));
	}

	@Override
	protected String getTableName(int tableNumber) {
		// Numbering is one-based and follows the FROM order in prepareQuery: 1 is the rule table
		// and 2 the column table. Both 0 and 3 throw IllegalArgumentException, each with its own
		// message.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			return "C_REPOS_VALID_RULE";
		} else if (tableNumber == 2) {
			return "C_REPOS_VALID_RULE_COL";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}

	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
			throws SQLException, DataAccessException {
		// A fresh object is made for each result row and filled from the row the cursor is on.
		DataAccessObjectForDatabase dataObject = new ReposValidationRuleDataAccessObject(DataObjectType.VALIDATION_RULE);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

	private static Logger log = Logger.getLogger(ReposValidationRuleDataAccessObjectDirector.class);
}
