/*
 * Finds C_REPOS_COLUMN rows through a chain of joins: the table named mtipTableName, its parent
 * table, that parent's match column with the given name, the match column's sources, and finally
 * the primary table's ROWID_COLUMN. All the work happens in the builder overload, which adds four
 * aliased repository tables to the FROM list and ANDs six conditions. The WHERE clause overload
 * throws, so this criteria cannot be nested in another clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Class that retrieves a C_REPOS_COLUMN row by the name of a match template inter-table package
 * and the name of a match column.
 */
public class QueryCriteriaColumnByMtipTableNameAndMatchColumnName extends QueryCriteriaAdapter implements
        QueryCriteriaBuilderForDatabase {
    private String mtipTableName;
    private String matchColumnName;

    public QueryCriteriaColumnByMtipTableNameAndMatchColumnName(String mtipTableName, String matchColumnName) {
        this.mtipTableName = mtipTableName;
        this.matchColumnName = matchColumnName;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.addToFromList(new Table("C_REPOS_TABLE", "RT"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_TABLE", "RT2"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COLUMN", "RMC"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COL_SRC", "RMCS"));
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // This first condition has no leading AND, so the builder's WHERE clause is expected to be
        // empty on entry.
        whereClause.addStringComparison(new SimpleColumn("RT", "TABLE_NAME"), ComparisonOperator.EQUALS, mtipTableName);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("RT", "ROWID_PARENT"), ComparisonOperator.EQUALS,
                new SimpleColumn("RT2", "ROWID_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("RT2", "ROWID_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn(
                "RMC", "MATCH_FOR_ROWID_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Only the match column name is compared case-insensitively; the table name above uses a
        // plain string comparison.
        whereClause.addCaseInsensitiveComparison(new SimpleColumn("RMC", "MATCH_COLUMN_NAME"), ComparisonOperator.EQUALS,
                matchColumnName);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("RMC", "ROWID_MATCH_COLUMN"), ComparisonOperator.EQUALS,
                new SimpleColumn("RMCS", "ROWID_MATCH_COLUMN"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // This last join ties RMCS to the primary table's ROWID_COLUMN, so each returned row is a
        // column listed as a source of the named match column.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("RMCS", "ROWID_COLUMN"), ComparisonOperator.EQUALS, new SimpleColumn(
                this.getPrimaryTable(), "ROWID_COLUMN"));

        // Any ORDER BY already on the builder is removed, so rows come back in no set order.
        selectStatementToModify.clearOrderBy();
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This query cannot be used to build a WHERE clause.");

    }
}
