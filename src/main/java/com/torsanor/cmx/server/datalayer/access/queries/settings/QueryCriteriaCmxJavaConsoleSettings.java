package com.torsanor.cmx.server.datalayer.access.queries.settings;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose:  A criteria, that will provide query building ability to retrieve the user's Cmx Java Console Settings.
 */
public class QueryCriteriaCmxJavaConsoleSettings extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	private String userRowid = null;
	
	
	/**
	 * Constructor
	 * @param userRowid - rowid of the user
	 */
	public QueryCriteriaCmxJavaConsoleSettings(String userRowid)
		{
		this.userRowid = userRowid;
		}
		
	/**
	 * Builds the query to retrieve the Cmx Java Console settings of the user
	 * @param selectStatementToModifiy the select command to add this query to
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		constructQuery(selectStatementToModifiy.getWhereClause());
		}
		
	/**
	 * Builds the query to retrieve the Cmx Java Console settings of the user
	 * @param whereClause the where clause to add the query to
	 */
	public void constructQuery(WhereClause whereClause)
		{
		// The console type is fixed to "CMXJ", so this criteria only returns that console's
		// settings row for the user.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CONSOLE_TYPE"), ComparisonOperator.EQUALS, "CMXJ");
		// Both conditions must hold: the console type and the owning user.
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_USER"), ComparisonOperator.EQUALS, userRowid);
		}
	
	
	}
