package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria that finds duplicate values in a column of the target table that match
 * a claimed unique column in the source table.  This is similar to 
 * QueryCriteriaDuplicateColumnValues, which finds duplicate column
 * value in the same table.  In some bulk load scenarios, it may
 * be possible to load multiple records into the target table using
 * the target table's unique columns, so it is important to see
 * if this will happen before attempting to run the load.
 *
 * This query needs to be able to find and return all rows with the supported column
 * types and sizes.
 *
 * 'The subquery of the "IN" predicate is not allowed to return an LOB column'
 * 'The subquery of the "IN" predicate is not allowed to return an BINARY type column'
 * 
 */
public class QueryCriteriaDuplicateColumnValuesBetweenTables extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

	private String nameOfTableWithPotentialDuplicates; // C_REPOS_TABLE_TRG
	private String nameOfColumnWithPotentialDuplicates;
	private String nameOfTableAgainstWhichToCompare;   // C_REPOS_TABLE_SRC
	private String nameOfColumnAgainstWhichToCompare;

//*****  Constructor  *********************************************************************************************************

	/** Constructor for finding duplicate values in a single column.
	 *
	 *
	 * @param nameOfTableWithPotentialDuplicates  Name of the table to test for duplicates.
	 * @param nameOfColumnWithPotentialDuplicates  Name of the column to test for duplicates.
	 * @param nameOfTableAgainstWhichToCompare  Name of the table to compare against.
	 * @param nameOfColumnAgainstWhichToCompare  Name of the column to compare against.
	 */

	public QueryCriteriaDuplicateColumnValuesBetweenTables(
		String nameOfTableWithPotentialDuplicates, String nameOfColumnWithPotentialDuplicates,
		String nameOfTableAgainstWhichToCompare, String nameOfColumnAgainstWhichToCompare
	) {
		super();
		this.nameOfTableWithPotentialDuplicates = nameOfTableWithPotentialDuplicates;
		this.nameOfColumnWithPotentialDuplicates = nameOfColumnWithPotentialDuplicates;
		this.nameOfTableAgainstWhichToCompare = nameOfTableAgainstWhichToCompare;
		this.nameOfColumnAgainstWhichToCompare = nameOfColumnAgainstWhichToCompare;
	}

//*****  Methods  *************************************************************************************************************

	/**
	 * Build the query into the given SelectStatement object.
	 *
	 * @param selectStatementToModify  The SelectStatement object to be modified in-place.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {

		// 'from' list is used for both tables, which is not a problem.
		// TODO: if a table is used twice, what happens if both use
		// the same alias name?  Will we get aliases from metadata queries?

		selectStatementToModify.addToFromList(nameOfTableWithPotentialDuplicates);
		selectStatementToModify.addToSelectList(nameOfColumnWithPotentialDuplicates);

		// the where clause will be where a in (select b from c_repos_table_src)
		// per select [columns] from C_REPOS_TABLE_TRG.

		SelectStatementBuilder comparisonSubQuery = selectStatementToModify.createNewInstance();
		comparisonSubQuery.addToFromList(nameOfTableAgainstWhichToCompare);

		comparisonSubQuery.addToSelectList(nameOfColumnAgainstWhichToCompare);

		// use constraint that the unique column in target table criteria "table"
		// appears in the claimed unique column in the source table (with regard to 
		// the business key decision).

		WhereClause clause = selectStatementToModify.getWhereClause();
		// Each target value is kept only when it appears in the source column; the sub-query must
		// return a column type the IN predicate accepts.
		clause.addNonStringSubQueryInComparison(nameOfColumnWithPotentialDuplicates, comparisonSubQuery);
	}

	/**
	 * Build the query into the given WhereClause object, typically
	 * embedded within the FROM clause.
	 * Not supported.
	 *
	 * @param whereClause  The WhereClause object to be modified in-place.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Always throws; the sub-query and FROM list cannot be carried by a WHERE clause alone.
		throw new UnsupportedOperationException("Building just a WHERE clause is not supported");
	}

} // end of class.
