package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria for a 7x SQL query which finds a default value constraint 
 * that applies to a specific column in a specific table.
 */
public class QueryCriteriaDefaultConstraintName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

    private String tableName;
    private String columnName;

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor.
	 *
	 * @param tableName  The name of the table containing the column for which to find the default value constraint.
	 * @param columnName  The name of the column for which to find the default vaue constraint.
	 */
	public QueryCriteriaDefaultConstraintName(String tableName, String columnName) {
		super();
		this.tableName = tableName;
		this.columnName = columnName;
	}

//*****  Methods  *************************************************************************************************************

	/**
	 * Add to the query into the given SelectStatement object.
	 *
	 * @param selectStatementToModify  The SelectStatement object to modify in-place.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Add the from list.
		selectStatementToModify.addToFromList(new Table("SYSCOLUMNS", "columns"));
		// SYSOBJECTS is listed twice under two aliases, once for the table and once for the
		// constraint, so each WHERE term below must name the right alias.
		selectStatementToModify.addToFromList(new Table("SYSOBJECTS", "tables"));
		selectStatementToModify.addToFromList(new Table("SYSOBJECTS", "constraints"));

		// Add columns to the select list.
		selectStatementToModify.addToSelectList(new SimpleColumn("constraints", "name", "DEFAULT_CONSTRAINT_NAME"));

		// Add necessary constraints to the WHERE clause.
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		whereClause.addStringComparison(new SimpleColumn("tables", "name"), ComparisonOperator.EQUALS, tableName);
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// Joins the columns to their owning table by id; without it a column of the same name in
		// any table would match.
		whereClause.addStringComparison(new SimpleColumn("columns", "id"), ComparisonOperator.EQUALS, new SimpleColumn("tables","id"));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringComparison(new SimpleColumn("columns", "name"), ComparisonOperator.EQUALS, columnName);
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// Links the constraint object to the column's default through cdefault; a column with no
		// default yields no row.
		whereClause.addStringComparison(new SimpleColumn("constraints", "id"), ComparisonOperator.EQUALS, new SimpleColumn("columns","cdefault"));

	}

	/**
	 * Add to the query (just a WHERE clause) into the given WhereClause object.
	 * This method is not supported.  It is required by the interface because
	 * sub-query criteria are embedded within table-based criteria.
	 *
	 * @param whereClause  The WhereClause object to modify in-place.
	 * @throws UnsupportedOperationException
	 */
	public void constructQuery(WhereClause whereClause) {
		// Always throws, because this criteria needs its own FROM list and cannot be expressed as
		// a WHERE clause alone.
		throw new UnsupportedOperationException("This query cannot be used to build a WHERE clause.");
	}

}
