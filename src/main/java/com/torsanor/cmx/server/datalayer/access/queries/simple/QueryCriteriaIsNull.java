/*
 * Adds an IS NULL test on one column to a where clause. The select overload only delegates to the
 * where clause, so both paths write the same text.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose: Query criteria for IS NULL statement
 */
public class QueryCriteriaIsNull extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	private final String columnName;

	/**
	 * Constructor
	 */
	public QueryCriteriaIsNull(final String columnName)
		{
		this.columnName = columnName;
		}

	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		constructQuery(selectStatementToModifiy.getWhereClause());
		}

	/**
	 * No AND or OR is written here, so joining this test to other criteria is left to a wrapper
	 * such as a compound.
	 */
	public void constructQuery(WhereClause where)
		{
		where.addIsNull(columnName);
		}
	}
