/*
 * Holds a first comparison plus an ordered list of further comparisons, each joined by its own
 * logical operator. Building the where clause writes the first comparison, then each operator and
 * comparison pair in the order they were added, with no brackets, so precedence is whatever the
 * SQL gives. The select overload only delegates to the where clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ComparisonRepresentation;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.List;

/**
 * Purpose: Simple criteria  column=value
 */
public class QueryCriteriaSimple extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	private final ComparisonRepresentation comp;
	/**
	 * opers and comps are parallel lists: opers at index i joins comps at index i to everything
	 * before it, and add appends to both together so their sizes stay equal.
	 */
	private List<LogicalOperator> opers = new ArrayList<LogicalOperator>();
	private List<ComparisonRepresentation>comps = new ArrayList<ComparisonRepresentation>();
	
	/**
	 * Constructor
	 */
	public QueryCriteriaSimple(final String columnName, final ComparisonOperator op, final String value)
		{
		// The string and int constructors both wrap the column name in a SimpleColumn; the third
		// takes a ready-made comparison.
		comp = new Comparison(new SimpleColumn(columnName), op, value);
		}
	
	/**
	 * Constructor
	 */
	public QueryCriteriaSimple(final String columnName, final ComparisonOperator op, final int value)
		{
		comp = new Comparison(new SimpleColumn(columnName), op, value);
		}
	
	/**
	 * Constructor
	 */
	public QueryCriteriaSimple(final ComparisonRepresentation comp)
		{
		this.comp = comp;
		}
	
	/**
	 * Adds another criteria
	 */
	public void add(final LogicalOperator oper, final ComparisonRepresentation comparison)
		{
		opers.add(oper);
		comps.add(comparison);
		}

	/**
	 * Adds another criteria
	 */
	public void add(final LogicalOperator oper, String columnName,ComparisonOperator op, String value)
		{
		add(oper, new Comparison(new SimpleColumn(columnName), op, value));	
		}

	/**
	 * Adds another criteria
	 */
	public void add(final LogicalOperator oper, String columnName,ComparisonOperator op, int value)
		{
		add(oper, new Comparison(new SimpleColumn(columnName), op, value));	
		}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		constructQuery(selectStatementToModifiy.getWhereClause());
		}

	public void constructQuery(WhereClause where)
		{
		where.addComparison(comp);
		// With first comparison A, then add(AND, B) and add(OR, C), this writes A AND B OR C; with
		// no calls to add only A is written, and the lists are not cleared, so a second call
		// writes the same text again.
		for(int index=0;index < opers.size();index++)
			{
			where.addLogicalOperator(opers.get(index));
			where.addComparison(comps.get(index));
			}
		}
	}
