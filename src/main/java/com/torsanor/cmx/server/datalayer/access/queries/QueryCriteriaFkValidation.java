package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria that counts the values in the given column of the constraint table
 * which have no matching value in the parent table of the FK specification.
 * A non-zero count means some values in the column do not exist in the parent table of the join.
 * <br>
 * This criteria is used for doing FK value validation in the Repository.
 */
public class QueryCriteriaFkValidation extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

	private String constraintTableName;
	private String constraintColumnName = null;
	private String parentTableName;
	private String parentColumnName = null;

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor for validating values in two tables for a single column.
	 *
	 * @param constraintTableName  Name of the constraint table to query.
	 * @param constraintColumnName  Name of the FK Column in the Constraint Table to test for bad values.
	 * @param parentTableName  Name of the Parent Table to query.
	 * @param parentColumnName  Name of the FK Column in the Parent Table to test for bad values.
	 */
	public QueryCriteriaFkValidation(String constraintTableName, String constraintColumnName,
			String parentTableName, String parentColumnName) {
		super();
		this.constraintTableName = constraintTableName;
		this.constraintColumnName = constraintColumnName;
		this.parentTableName = parentTableName;
		this.parentColumnName = parentColumnName;
	}

//*****  Methods  *************************************************************************************************************

	/**
	 * Build the query into the given SelectStatement object.
	 *
	 * @param selectStatementToModify  The SelectStatement object to be modified in-place.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Add the single criteria to test.
		selectStatementToModify.addToSelectList(new FunctionColumn(Function.COUNT, new SimpleColumn("c", constraintColumnName), "ERROR_COUNT"));

		// A left outer join keeps constraint rows with no parent match, and those parent columns
		// come back null.
		selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, new Table(constraintTableName, "c"), new Table(parentTableName, "p"), 
		                                     new SimpleColumn("c", constraintColumnName), new SimpleColumn("p", parentColumnName)));

		// check for the null check for the parent join column.
		selectStatementToModify.getWhereClause().addIsNull(new SimpleColumn("p", parentColumnName));
	}

	/**
	 * Build the query into the given WhereClause object, typically
	 * embedded within the FROM clause.
	 * Not currently implemented.
	 *
	 * @param whereClause  The WhereClause object to be modified in-place.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Always throws; the join cannot be carried by a WHERE clause alone.
		throw new UnsupportedOperationException("Building just a WHERE clause is not supported");
	}

}
