/*
 * Selects the repository table row that is the parent of a given table, using a nested query. The
 * inner SELECT reads ROWID_PARENT from C_REPOS_TABLE for the given table's primary key. The outer
 * WHERE matches ROWID_TABLE against that result. Only the SelectStatementBuilder form adds
 * criteria, and the WhereClause form adds nothing.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Generate a query to select the parent table of the given table object.
 */
public class QueryCriteriaParentTable
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    //  MEMBERS

    private ReposTableDataObject table;

    //  PUBLIC METHODS

    public
    QueryCriteriaParentTable(
        ReposTableDataObject table)
    {
        this.table = table;
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        // A fresh builder from the same statement, so the inner query is assembled separately and
        // then embedded as a value.
        SelectStatementBuilder subQuery =
            selectStatementToModify.createNewInstance();

        subQuery.addToSelectList("ROWID_PARENT");
        subQuery.addToFromList("C_REPOS_TABLE");

        subQuery.getWhereClause().addStringPrimaryKeyComparison(
            new SimpleColumn("ROWID_TABLE"),
            ComparisonOperator.EQUALS, table.getPrimaryKey());

        // Equality against the subquery result, so the outer row found is the one whose row id
        // equals the child's ROWID_PARENT, and a child whose ROWID_PARENT is null yields no match.
        selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
            new SimpleColumn("ROWID_TABLE"),
            ComparisonOperator.EQUALS, subQuery);
    }

    /**
     * Left empty, so a caller using only this form gets no parent-table filter; the filter exists
     * only in the builder form above.
     */
    @Override
    public void
    constructQuery(
        WhereClause whereClause)
    {
    }
}
