/*
 * Restricts a query to rows that belong to rule queues, meaning rows with MQ_RULE_IND equal to 1.
 * It takes no parameters, so every instance adds the same condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria object for getting records that are associated to
 * rule queues only.  (i.e. MQ_RULE_IND=1)
 */
public class QueryCriteriaRuleQueue
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Delegates, so the statement form and the bare clause form add the same test.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // Rows with any value other than 1 in MQ_RULE_IND, including 0, are left out.
        whereClause.addNumericComparison(new SimpleColumn("MQ_RULE_IND"), ComparisonOperator.EQUALS, 1);
    }
}
