/*
 * Selects a queue rule relationship row by its two-part key. A row matches only when both its rule
 * rowid and its database rowid equal the values given to the constructor.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria to find a queue rule relationship.  Queue rule relationships
 * are made up of the 2 rowids ROWID_MQ_RULE and ROWID_DATABASE.
 */
    
public class QueryCriteriaQueueRuleRelationship
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * The first half of the key, compared with ROWID_MQ_RULE.
     */
    private String queueRuleRowId;

    /**
     * The second half of the key, compared with ROWID_DATABASE.
     */
    private String databaseRowId;

    /**
     * Both halves are required; each is stored as given and used in its own equality test.
     */
    public QueryCriteriaQueueRuleRelationship(String queueRuleRowId, String databaseRowId)
    {
        this.queueRuleRowId = queueRuleRowId;
        this.databaseRowId = databaseRowId;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the WHERE clause is touched, through the shared method below.
        constructQuery(selectStatementToModify.getWhereClause()); 
    }
    
    @Override
    public void constructQuery(WhereClause whereClause)
    {                     
        // The columns are unqualified, so they resolve against whichever table the caller's
        // statement selects from.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_MQ_RULE"),
                                                  ComparisonOperator.EQUALS,
                                                  queueRuleRowId);

        // Joining with AND, not OR, means a rule that is linked to other databases does not match,
        // and neither does another rule linked to this database.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        
        // Completes the key match; together the two tests pick out at most the rows holding
        // exactly this pair.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_DATABASE"),
                                                  ComparisonOperator.EQUALS,
                                                  databaseRowId);
    }
}
