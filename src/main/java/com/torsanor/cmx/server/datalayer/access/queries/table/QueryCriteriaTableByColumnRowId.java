/*
 * Selects repository table rows that own the given column row ids. The builder form embeds a
 * subquery that reads ROWID_TABLE from C_REPOS_COLUMN for those column ids, then keeps outer rows
 * whose ROWID_TABLE is in that result. The WhereClause form throws, because the criterion needs a
 * subquery built from the statement. No parameters are bound; the ids are inlined.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.util.MetaDataUtils;

/**
 * Generate a query to select table object(s) using just column rowid(s)
 * that are subordinate to a table.
 */
public class QueryCriteriaTableByColumnRowId
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    //  MEMBERS

    private String[] columnRowIds;

    //  PUBLIC METHODS

    public
    QueryCriteriaTableByColumnRowId(
        String columnRowId)
    {
        // The single id goes through the same formatting call as the array form and comes back as
        // an array, so later code always works on columnRowIds.
        columnRowIds = MetaDataUtils.getFormattedRowIds(columnRowId);
    }

    public
    QueryCriteriaTableByColumnRowId(
        String[] columnRowIds)
    {
        this.columnRowIds = MetaDataUtils.getFormattedRowIds(columnRowIds);
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        SelectStatementBuilder tableRowIdSubQuery =
            selectStatementToModify.createNewInstance();

        tableRowIdSubQuery.addToSelectList("ROWID_TABLE");

        // Choose table.
        tableRowIdSubQuery.addToFromList("C_REPOS_COLUMN");

        // One id gives an equality with the value inlined, and otherwise the ids go into an IN
        // list, e.g. three column ids give ROWID_COLUMN IN (a, b, c).
        if (columnRowIds.length == 1)
        {
            tableRowIdSubQuery.getWhereClause().addStringPrimaryKeyComparison(
                new SimpleColumn("ROWID_COLUMN"),
                ComparisonOperator.EQUALS, columnRowIds[0]);
        }
        else
        {
            tableRowIdSubQuery.getWhereClause().addInComparison(
                new SimpleColumn("ROWID_COLUMN"),
                columnRowIds);
        }

        // IN rather than equality, since the subquery can return one ROWID_TABLE per matched
        // column, and so several rows.
        selectStatementToModify.getWhereClause().
            addStringPrimaryKeySubQueryInComparison(
                new SimpleColumn("ROWID_TABLE"),
                tableRowIdSubQuery);
    }

    @Override
    public void
    constructQuery(
        WhereClause whereClause)
    {
        // Thrown rather than silently adding nothing, so a caller that has only a WhereClause
        // learns this criterion cannot be applied there.
        throw new UnsupportedOperationException(
            "This cannot be used to build a WHERE clause.");
    }
}
