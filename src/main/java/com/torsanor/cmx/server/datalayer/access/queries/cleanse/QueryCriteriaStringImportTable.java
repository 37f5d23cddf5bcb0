package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves a sorted list of strings and counts from string import tables.
 */
public class QueryCriteriaStringImportTable
	extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {

	private String importTableName;

	public QueryCriteriaStringImportTable(String importTableName) {
		super();
		this.importTableName = importTableName;
	}	
		
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		
		// Set the FROM list to the desired import table
		selectStatementToModify.addToFromList(this.importTableName);
								
		// Set the SELECT list to 1) unique strings and 2) counts of each string
		selectStatementToModify.addToSelectList("STRING");
		// STRING_COUNT is COUNT(STRING); because nulls are filtered out, it equals the row count
		// of each group.
		FunctionColumn countColumn = new FunctionColumn(Function.COUNT, 
														"STRING", "STRING_COUNT");
		selectStatementToModify.addToSelectList(countColumn);
		
		// Make sure that the string is not null
		WhereClause where = selectStatementToModify.getWhereClause();
		where.addIsNotNull(new SimpleColumn("STRING"));
		// Setting the clause back is harmless if getWhereClause returns the live clause.
		selectStatementToModify.setWhereClause(where);
		
		// Only return one row from each group of dupes
		selectStatementToModify.addGroupBy("STRING");
		
		// Sort the results
		selectStatementToModify.addOrderByAscending("STRING");

		// Enable paged querying even though there's no primary key
		setNoPrimaryKeyColumnForPaging();
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {
		// Not supported, because the query also needs FROM, SELECT, GROUP BY and ORDER BY.
		throw new UnsupportedOperationException("Building a WHERE clause is not supported by this query.");
	}
}
