/*
 * Narrows a select over the cleanse/match set table to the sets that are linked to one match list
 * and that have a given system-set flag. It adds C_REPOS_CLEANSE_SET_LIST_REL to FROM and joins it
 * to the primary table on ROWID_CLEANSE_MATCH_SET. It then keeps only link rows whose
 * ROWID_CLEANSE_MATCH_LIST equals the supplied row id. Only the full-statement form of
 * constructQuery works, and the WHERE-only form throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSystemSetViaList extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Chooses which SYSTEM_SET_IND value passes the filter: true matches 1, false matches 0.
     */
    private boolean queryForSystemSets;
    /**
     * Compared against the link table's ROWID_CLEANSE_MATCH_LIST and passed through as given, with
     * no null check here.
     */
    private String matchListRowId = null;

    /**
     * CONSTRUCTOR
     */
    public QueryCriteriaSystemSetViaList(
            boolean queryForSystemSets,
            String matchListRowId) {
        this.queryForSystemSets = queryForSystemSets;
        this.matchListRowId = matchListRowId;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The link table must be in FROM so the join and list filter below can refer to its
        // columns.
        selectStatementToModify.addToFromList("C_REPOS_CLEANSE_SET_LIST_REL");

        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // For example, queryForSystemSets = true yields SYSTEM_SET_IND = 1 on the primary table.
        whereClause.addNumericComparison(
                new SimpleColumn(
                        getPrimaryTable(),
                        "SYSTEM_SET_IND"),
                ComparisonOperator.EQUALS,
                (queryForSystemSets)? new Integer(1) : new Integer(0));
        // Each AND joins the condition added just before it to the next one, giving flag AND join
        // AND list filter.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // A column-to-column comparison, which acts as the join between the primary table and the
        // link table.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(
                        getPrimaryTable(),
                        "ROWID_CLEANSE_MATCH_SET"),
                ComparisonOperator.EQUALS,
                new SimpleColumn(
                        "C_REPOS_CLEANSE_SET_LIST_REL",
                        "ROWID_CLEANSE_MATCH_SET"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(
                        "C_REPOS_CLEANSE_SET_LIST_REL",
                        "ROWID_CLEANSE_MATCH_LIST"),
                ComparisonOperator.EQUALS,
                this.matchListRowId);

    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        // The join depends on adding the link table to FROM, which a bare WHERE clause cannot do,
        // so callers must pass a SelectStatementBuilder.
        throw new UnsupportedOperationException(
                "This query cannot be used to create just a WHERE clause.");
    }
}
