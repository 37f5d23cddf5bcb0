/*
 * Wraps two other criteria under one logical operator and writes them into a where clause as
 * bracketed groups. For NOT, only the left criteria is used, written after the operator inside
 * brackets; for any other operator it writes the left group, then the operator, then the right
 * group. Given a select statement, the children get the whole select; given only a where clause,
 * they get just that.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose: Allow for building up compound queries of the form (A op B) op (C op D)
 * where op = AND | OR.  For NOT, the left value will be the criteria that we are reverseing
 * @see QueryCriteriaSimple
 */
public class QueryCriteriaCompound extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	private final LogicalOperator op;
	private final QueryCriteriaBuilderForDatabase left;
	private final QueryCriteriaBuilderForDatabase right;

	/**
	 * Constructor
	 */
	public QueryCriteriaCompound(final LogicalOperator op,final QueryCriteriaBuilderForDatabase left,final QueryCriteriaBuilderForDatabase right)
		{
		this.op = op;
		this.left = left;
		this.right = right;
		}

	public void constructQuery(SelectStatementBuilder select)
		{
		 constructWhere(select, select.getWhereClause());
		}

	public void constructQuery(WhereClause where)
		{
		 constructWhere(null, where);
		}

	/**
	 * select is null when only a where clause was supplied, and it picks which overload the
	 * children receive, so a child that changes more of the select than its where clause, such as
	 * an ordering, only takes effect when select is non-null.
	 */
	private void constructWhere(final SelectStatementBuilder select, final WhereClause where)
		{
		// NOT is unary and the right criteria is never read in this branch, so it may be null;
		// with left A this writes NOT (A).
		if (op.equals(LogicalOperator.NOT))
			{
			where.addLogicalOperator(this.op);
			where.addOpenBracket();
			if (select != null)
				{
				left.constructQuery(select);
				}
			else
				{
				left.constructQuery(where);
				}
			where.addCloseBracket();
			}
		else
			{
			where.addOpenBracket();
			// With AND, left A and right B, this writes (A) AND (B); nesting compounds gives forms
			// such as ((A) OR (B)) AND (C).
			if (select != null)
				{
				left.constructQuery(select);
				}
			else
				{
				left.constructQuery(where);
				}
			where.addCloseBracket();

			where.addLogicalOperator(this.op);

			where.addOpenBracket();
			if (select != null)
				{
				right.constructQuery(select);
				}
			else
				{
				right.constructQuery(where);
				}
			where.addCloseBracket();
			}
		}
	}
