package com.torsanor.cmx.server.datalayer.access.queries.settings;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose:  A criteria, that will construct a query criteria to retrieve a particular site setting by code.
 * 
 */
public class QueryCriteriaSiteSetting extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	private String siteSettingCode;
	
	/**
	 * Constructor
	 * 
	 * @param siteSettingCode  The code of the site setting that is to be retrieved.
	 */
	public QueryCriteriaSiteSetting(String siteSettingCode)
		{
		// The code is stored as given; a null is passed on to the where clause unchanged.
		this.siteSettingCode = siteSettingCode;
		}
		
	/**
	 * Enhances the query to retrieve the setting
	 * @param selectStatementToModifiy the select statement to add this query to
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		constructQuery(selectStatementToModifiy.getWhereClause());
		}
		
	/**
	 * Enhances the query to retrieve the setting
	 * @param whereClause the where clause to add this query to
	 */
	public void constructQuery(WhereClause whereClause)
		{
		// The code is matched exactly against SITE_SETTING_CODE with a plain string comparison,
		// not a primary key comparison.
		whereClause.addStringComparison(new SimpleColumn("SITE_SETTING_CODE"), ComparisonOperator.EQUALS, siteSettingCode);
		}	
	}
