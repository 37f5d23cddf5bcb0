/*
 * Selects the message queue server row whose DISPLAY_NAME equals the name given to the
 * constructor. The statement-level method adds nothing of its own and delegates to the
 * WHERE-clause method.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Get the MQ Queue Server with the specified name.
 */
public class QueryCriteriaMessageQueueServerByName
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * The name is compared for exact equality and is not matched as a pattern.
     */
    private String messageQueueServerName;

    public QueryCriteriaMessageQueueServerByName(String messageQueueServerName)
    {
        this.messageQueueServerName = messageQueueServerName;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the WHERE clause is changed; the FROM list, the ordering and any row cap stay as
        // the caller set them.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Constructs the where clause based on the field name & selection
     * criteria provided at object creation time.
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // DISPLAY_NAME is unqualified, so the statement must have exactly one table with that
        // column for the reference to resolve.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("DISPLAY_NAME"),
                                                  ComparisonOperator.EQUALS, messageQueueServerName);
    }
 

}
