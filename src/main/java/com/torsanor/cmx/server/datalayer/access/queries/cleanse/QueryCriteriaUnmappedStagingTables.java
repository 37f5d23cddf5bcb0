/*
 * Restricts a select over table metadata to staging tables that no transform mapping targets. The
 * filter is TYPE_IND equal to the staging type id AND ROWID_TABLE NOT IN (SELECT TGT_ROWID_TABLE
 * FROM C_REPOS_XFORM). The FROM list is left as the caller built it, so the columns refer to the
 * caller's table. Only the full-statement form is supported.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaUnmappedStagingTables extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * CONSTRUCTOR
     */
    public QueryCriteriaUnmappedStagingTables() {
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // The columns are unqualified, so they resolve against whatever table the caller already
        // put in FROM.
        whereClause.addNumericComparison(
                new SimpleColumn("TYPE_IND"),
                ComparisonOperator.EQUALS,
                TableType.STAGING.getId());

        // The subquery comes from the outer statement's createNewInstance, so it is a builder of
        // the same kind whose select and from lists stay apart from the outer statement.
        SelectStatementBuilder mappedTablesSubQuery =
                selectStatementToModify.createNewInstance();
        mappedTablesSubQuery.addToSelectList("TGT_ROWID_TABLE");
        mappedTablesSubQuery.addToFromList("C_REPOS_XFORM");

        whereClause.addLogicalOperator(LogicalOperator.AND);
        // A staging table is kept only when no C_REPOS_XFORM row names it as TGT_ROWID_TABLE.
        whereClause.addStringPrimaryKeySubQueryNotInComparison(
                new SimpleColumn("ROWID_TABLE"),
                mappedTablesSubQuery);
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        // The subquery is created from the SelectStatementBuilder, so this form is not offered.
        throw new UnsupportedOperationException(
                "This query doesn't support building just WHERE clauses.");
    }
}
