package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConcatColumn;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria that finds duplicate values in a column (or combination of columns)
 * of a given table or sub-query.
 * Note that this query criteria cannot be combined with any other query criteria,
 * because the query criteria is implemented using a Having clause.
 *
 *     select NAME, NAME_UPDATE 
 *     from C_REPOS_TABLE_SRC 
 *     group by NAME, NAME_UPDATE 
 *     having(count(*) >= 2)
 */
public class QueryCriteriaDuplicateColumnValues extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

	private String tableName;
	private String columnName = null;
	private ReposColumn[] columns = null;
	private SelectStatementBuilder distinctQuery = null;

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor for finding duplicate values in a single column.
	 *
	 * @param tableName  Name of the table to query.
	 * @param columnName  Name of the column to test for duplicates.
	 * @param distinctQuery  Optional parameter.  If not null, contains a SELECT
	 *  DISTINCT which is used instead of the table name in the query.
	 */
	public QueryCriteriaDuplicateColumnValues(String tableName, String columnName, SelectStatementBuilder distinctQuery) {
		super();
		this.tableName = tableName;
		this.columnName = columnName;
		this.distinctQuery = distinctQuery;
	}

	/**
	 * Constructor for finding duplicate values in two columns.
	 *
	 * @param tableName  Name of the table to query.
	 * @param columns  Both columns to test for duplicates.
	 * @param distinctQuery  Optional parameter.  If not null, contains a SELECT
	 *  DISTINCT which is used instead of the table name in the query.
	 */
	public QueryCriteriaDuplicateColumnValues(String tableName, ReposColumn[] columns, SelectStatementBuilder distinctQuery) {
		super();
		this.tableName = tableName;
		this.columns = new ReposColumn[2];
		// Only the first two columns are copied; fewer than two throws, and any beyond two are
		// ignored.
		System.arraycopy(columns, 0, this.columns, 0, 2);
		this.distinctQuery = distinctQuery;
	}

//*****  Methods  *************************************************************************************************************

	/**
	 * Build the query into the given SelectStatement object.
	 *
	 * @param selectStatementToModify  The SelectStatement object to be modified in-place.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Add the single criteria to test.
		if (columnName != null) {
			// add duplicate column values.
			selectStatementToModify.addToSelectList(new SimpleColumn("", columnName, "COUNTED"));
			selectStatementToModify.addToSelectList(new FunctionColumn(Function.COUNT, columnName, "COUNT"));

			if (distinctQuery == null) {
				// default mode, use physical table name.
				selectStatementToModify.addToFromList(tableName);
			}
			else {
				// use the given select distinct query as the table (sub-query).
				selectStatementToModify.addToFromList(distinctQuery, "DISTINCT_QUERY");
			}
			selectStatementToModify.addGroupBy(columnName);
			// A group counted at least twice is a duplicate; for example, three rows with the same
			// NAME give COUNT 3 and are returned.
			selectStatementToModify.getHavingClause().addNumericComparison(new FunctionColumn(Function.COUNT, columnName), ComparisonOperator.GREATER_THAN_OR_EQUAL, 2);
		}
		else {
			// add duplicate concatenated columns values
			Column col1 = createConcatableColumn(columns[0]);
			Column col2 = createConcatableColumn(columns[1]);
			Column[] cols = {col1, col2};
			ConcatColumn counted = new ConcatColumn(cols, "COUNTED");
			// An alias-free copy is needed for COUNT and HAVING, where an alias must not appear
			// inside the expression.
			ConcatColumn count_column_noalias = new ConcatColumn(cols);
			// make the select list.
			selectStatementToModify.addToSelectList(counted);
			selectStatementToModify.addToSelectList(new FunctionColumn(Function.COUNT, count_column_noalias, "COUNT"));

			if (distinctQuery == null) {
				// default mode, use physical table name.
				selectStatementToModify.addToFromList(tableName);
			}
			else {
				// use the given select distinct query as the table (sub-query).
				selectStatementToModify.addToFromList(distinctQuery, "DISTINCT_QUERY");
			}
			// Grouping is by the two physical columns, not by the concatenation, so distinct pairs
			// that concatenate to the same text stay separate.
			selectStatementToModify.addGroupBy(new String[] {columns[0].getPhysicalName(), columns[1].getPhysicalName()}); 
			selectStatementToModify.getHavingClause().addNumericComparison(new FunctionColumn(Function.COUNT, count_column_noalias), ComparisonOperator.GREATER_THAN_OR_EQUAL, 2);
		}
	}//end of constructQuery.

	private Column createConcatableColumn(ReposColumn column) {
		// handle column that is of type string or non-string.
		if (column.isStringType()) {
			return new SimpleColumn(column.getPhysicalName());
		}
		else {
			// Non-string columns are cast to VARCHAR(50) so they can be concatenated; a value
			// longer than that in text may be cut or fail, depending on the database.
			return new CastColumn(column.getPhysicalName(), "VARCHAR(50)");
		}
	}

	/**
	 * Build the query into the given WhereClause object.
	 * Not supported.
	 * 
	 * @param whereClause  The WhereClause object to be modified in-place.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Always throws; the GROUP BY and HAVING parts cannot be carried by a WHERE clause alone.
		throw new UnsupportedOperationException("Building just a WHERE clause is not supported");
	}

}
