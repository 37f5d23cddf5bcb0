/*
 * Selects a single queue rule by its rowid. Both entry points end in one equality test on the
 * rule's primary key.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria to find a queue rule
 */
    
public class QueryCriteriaQueueRule
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * The rule's rowid, used as given, with no padding or formatting applied.
     */
    private String queueRuleRowId;

    public QueryCriteriaQueueRule(String queueRuleRowId)
    {
        this.queueRuleRowId = queueRuleRowId;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Delegates, so both entry points add exactly the same condition.
        constructQuery(selectStatementToModify.getWhereClause()); 
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {                     
        // The column is qualified with C_REPOS_MQ_RULE, so the test still resolves when the
        // statement joins other tables that also have a ROWID_MQ_RULE column.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_MQ_RULE.ROWID_MQ_RULE"),
                                                  ComparisonOperator.EQUALS,
                                                  queueRuleRowId);        
    }
}
