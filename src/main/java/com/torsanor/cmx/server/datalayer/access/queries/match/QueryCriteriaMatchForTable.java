/*
 * Adds the filter for MATCH rows to a query: MATCH_FOR_ROWID_TABLE must equal one table row id or
 * be in a list of them, and RULE_NO may also be fixed. The builder overload passes its WHERE
 * clause to the WhereClause overload and then appends any ORDER BY terms. orderByRuleNumber and
 * orderByKeyAndSequence only set flags, so they must be called before constructQuery to have any
 * effect.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria for use in finding MATCH objects.
 *   Must at least specify the parent row id.
 */
public class QueryCriteriaMatchForTable extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * The number of ids decides the SQL form: exactly one gives an equality test, and any other
     * count gives an IN list.
     */
    private String[] tableRowIds;
    
    /**
     * Boxed so that null can mean no rule filter, which is distinct from rule number 0.
     */
    private Integer ruleNumber = null;
    
    private boolean orderByRuleNumber = false;
    private boolean orderByKeyAndSequence = false;
    
    
    public QueryCriteriaMatchForTable(String tableRowId)
    {
        // Wrapping the single id in a one-element array makes constructQuery take its equality
        // branch.
        this.tableRowIds = new String[]{tableRowId};
    }

    public QueryCriteriaMatchForTable(String tableRowId, int ruleNumber)
    {
        this.tableRowIds = new String[]{tableRowId};
        this.ruleNumber = ruleNumber;
    }

    public QueryCriteriaMatchForTable(String[] tableRowIds)
    {
        this.tableRowIds = new String[tableRowIds.length];
        // Copies the array, so later changes to the caller's array do not alter these criteria; a
        // null array throws NullPointerException at its length.
        System.arraycopy(tableRowIds, 0, this.tableRowIds, 0, tableRowIds.length);
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Filtering is added first, and ordering follows on the same builder.
        constructQuery(selectStatementToModify.getWhereClause());
        if (orderByRuleNumber)
        {
            selectStatementToModify.addOrderByAscending("RULE_NO");
        }
        if (orderByKeyAndSequence)
        {
            // If both flags are set, RULE_NO was added first and stays the primary sort key, with
            // key indicator descending and SEQ ascending after it.
            selectStatementToModify.addOrderByDescending("MATCH_KEY_IND");
            selectStatementToModify.addOrderByAscending("SEQ");
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // For example, {"T1"} gives MATCH_FOR_ROWID_TABLE = 'T1', while {"T1","T2"} gives an IN
        // comparison over both ids.
        if (tableRowIds.length == 1)
        {
            whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("MATCH_FOR_ROWID_TABLE"),
                ComparisonOperator.EQUALS,
                tableRowIds[0]);
        }
        else
        {
            whereClause.addPrimaryKeyInComparison(
                new SimpleColumn("MATCH_FOR_ROWID_TABLE"), tableRowIds);
        }
        if ( ruleNumber != null )
        {
            // The AND is needed because a row-id condition has always been added just before this
            // one.
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison(
                new SimpleColumn("RULE_NO"),
                ComparisonOperator.EQUALS,
                ruleNumber);
        }
    }

    /**
     * Sort the matches in rule number order.
     */
    public void orderByRuleNumber()
    {
        this.orderByRuleNumber = true;
    }

    /**
     * Sort the matches in matchkey - component sequence order.
     */
    public void orderByKeyAndSequence()
    {
        this.orderByKeyAndSequence = true;
    }
}
