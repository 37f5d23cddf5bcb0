package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Purpose: Simple criteria comparison  column=? 
 */
public class QueryCriteriaSimpleBoundParameter extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
	{
	private String columnName;
	private ComparisonOperator op;
	private Object value;
	
	/**
	 * Constructor
	 */
	public QueryCriteriaSimpleBoundParameter(String columnName, ComparisonOperator op,  Object value)
		{
		this.columnName = columnName;
		this.op = op;
		this.value = value;
		}
	
	/**
	 * Constructor
	 */
	public QueryCriteriaSimpleBoundParameter(String columnName, ComparisonOperator op,  int value)
		{
		// The int is boxed so that bindParameters takes the setInt branch.
		this(columnName, op, new Integer(value));
		}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		constructQuery(selectStatementToModifiy.getWhereClause());
		}

	public void constructQuery(WhereClause where)
		{
		where.addBoundComparison(new SimpleColumn(columnName), op);
		}

	/**
	 * Bind the parameters for this statement.  This should only be called once
	 * for every criteria and should be called in the same order as the criteria
	 * were added to a the query.
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException
		{
		// A java.util.Date is bound as a Timestamp, which keeps the time of day down to
		// milliseconds.
		if (value instanceof Date)
			{
			ps.setTimestamp(1, new Timestamp(((Date) value).getTime()));
			}
		else if (value instanceof Integer)
			{
			ps.setInt(1, ((Integer) value).intValue());
			}
		else
			{
			// Any other type is bound through toString(), so a null value throws here. The value
			// always goes to index 1, so it is only correct when this is the only bound parameter
			// in the statement.
			ps.setString(1, value.toString());
			}
		}
	}
