package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Purpose: Class to enhance the existing criteria in a select statement object to include this criteria object 
 */
public class QueryCriteriaDecorator extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	/**
	 * The list stays null when the no-argument constructor is used and nothing has been added.
	 */
	private List decorations;

	/**
	 * Constructor 
	 */
	public QueryCriteriaDecorator()
		{
		
		}
	/**
	 * Constructor 
	 */
	public QueryCriteriaDecorator(QueryCriteriaBuilderForDatabase[] decorations)
		{
		// Arrays.asList gives a fixed-size list, so addDecoration on a decorator built from an
		// array throws UnsupportedOperationException.
		this.decorations = Arrays.asList(decorations);		
		}		
	
	/**
	 * Constructor 
	 */
	public QueryCriteriaDecorator(List decorations)
		{
		this.decorations = decorations;
		}

	/** 
	 * adds a decoration to the criteria
	 * @param decoration the decoration to add to the criteria
	 */
	public void addDecoration(QueryCriteriaBuilderForDatabase decoration)
		{
		if (decorations == null)
			{
			decorations = new ArrayList();
			}
		decorations.add(decoration);
		}

	/**
	 * adds decoration to a select statement so it will add to the existing query
	 * @param selectStatementToModifiy the statement to add the query to
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		// The decorations are applied in list order, with no operator between them, so each one
		// must supply its own AND or OR where needed. A null list throws here.
		Iterator iter = decorations.iterator();
		QueryCriteriaBuilderForDatabase each; 
		while (iter.hasNext())
			{
			each = (QueryCriteriaBuilderForDatabase) iter.next();
			each.constructQuery(selectStatementToModifiy);
			}
		}
		
	/**
	 * adds decoration to a select statement so it will add to the existing query
	 * @param whereClause the where clause to add to the query.
	 */
	public void constructQuery(WhereClause whereClause)
		{
		Iterator iter = decorations.iterator();
		QueryCriteriaBuilderForDatabase each; 
		while (iter.hasNext())
			{
			each = (QueryCriteriaBuilderForDatabase) iter.next();
			each.constructQuery(whereClause);
			}		
		}
		
	}
