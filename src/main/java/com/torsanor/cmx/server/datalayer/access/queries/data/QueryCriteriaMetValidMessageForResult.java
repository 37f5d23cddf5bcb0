/*
 * Restricts a query to the rows whose ROWID_MET_VALID_RESULT equals the given result row id. Both
 * overloads add only this one comparison, so the caller's builder must already name the table.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMetValidMessageForResult extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String rowidResult;
        
    public QueryCriteriaMetValidMessageForResult(final String rowidResult)
    {
		this.rowidResult = rowidResult;	
	}
    
    /**
     * Adds no table or columns. It only delegates to the WHERE overload on the builder's clause.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
    	constructQuery(selectStatementToModify.getWhereClause());
    }
    
    public void constructQuery(WhereClause whereClause)
	{
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_MET_VALID_RESULT"), ComparisonOperator.EQUALS, rowidResult);		
	}
    				       
}
