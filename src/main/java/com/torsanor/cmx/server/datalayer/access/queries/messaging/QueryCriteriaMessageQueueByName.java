package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Selects the row with the specified message queue name.
 */
public class QueryCriteriaMessageQueueByName
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private String messageQueueName;

    public QueryCriteriaMessageQueueByName(String messageQueueName)
    {
        this.messageQueueName = messageQueueName;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Adds only a WHERE condition, so this works on any statement whose table has a
        // DISPLAY_NAME column.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Constructs the where clause based on the field name & selection
     * criteria provided at object creation time.
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // The name is compared for equality with the display name; the comparison is built as a
        // primary key comparison.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("DISPLAY_NAME"),
                                                  ComparisonOperator.EQUALS, messageQueueName);
    }
 

}
