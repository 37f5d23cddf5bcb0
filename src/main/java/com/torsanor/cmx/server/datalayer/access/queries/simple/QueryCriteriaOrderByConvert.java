/*
 * Adds one column to the select's ordering together with a conversion string, which is passed
 * straight to the builder with the direction. The where clause overload does nothing, so the
 * ordering is lost when only a where clause is passed down.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose: Query criteria for order by statements
 */
public class QueryCriteriaOrderByConvert extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	/**
	 * A value callers can pass as conversionStr; the constructor accepts any string and does not
	 * check it against this constant.
	 */
	public static final String TO_NUMBER = "to_number";
	
	private final String orderbyColumnName;
	private final boolean ascending;
	private final String conversionStr;

	/**
	 * Constructor
	 */
	public QueryCriteriaOrderByConvert(final String orderbyColumnName, final boolean ascending, String conversionStr) 
		{
		this.orderbyColumnName = orderbyColumnName;
		this.ascending = ascending;
		this.conversionStr = conversionStr;
		}

	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		if(ascending)
			{
			// The direction goes as the text ASC or DESC, so ascending true with TO_NUMBER hands
			// the column, ASC and to_number to the builder.
			selectStatementToModifiy.addToOrderByList(new SimpleColumn(orderbyColumnName), "ASC", conversionStr);
			}
		else
			{
			selectStatementToModifiy.addToOrderByList(new SimpleColumn(orderbyColumnName), "DESC", conversionStr);			}
		}

	// Ordering has no effect on a where clause
	public void constructQuery(WhereClause whereClause) {
	}
	}
