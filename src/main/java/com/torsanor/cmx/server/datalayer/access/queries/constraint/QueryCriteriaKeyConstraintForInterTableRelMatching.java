/*
 * Builds a complete select over C_REPOS_KEY_CONSTRAINT (alias K) joined to C_REPOS_TABLE (alias T)
 * that returns every K column for foreign-key constraints whose parent table is parentTableRowId
 * and whose own table is a package table with ROWID_PARENT equal to tableRowId. The
 * SelectStatementBuilder form replaces the caller's select and from lists, so it must be handed
 * the whole statement. The WhereClause-only form always throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.constraint;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query is for when you want "package" child tables referencing a given parent tableRowId
 * but want to eliminate subtypes of the child table.
 */
public class QueryCriteriaKeyConstraintForInterTableRelMatching
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase {

    /**
     * tableRowId is matched against T.ROWID_PARENT and parentTableRowId against
     * K.ROWID_PARENT_TABLE; both are plain strings, so swapping the constructor arguments compiles
     * but queries a different relation.
     */
    private String tableRowId, parentTableRowId;

    public QueryCriteriaKeyConstraintForInterTableRelMatching(String tableRowId, String parentTableRowId) {
       this.tableRowId = tableRowId;
       this.parentTableRowId = parentTableRowId;
    }

    /**
     * Clearing both lists discards whatever the caller selected or listed, so the statement ends
     * up reading K.* from exactly these two aliased tables; the where clause itself is not
     * cleared.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.clearFromList();
        selectStatementToModify.clearSelectList();
        Table constraintTable = new Table ("C_REPOS_KEY_CONSTRAINT", "K");
        Table table     = new Table ("C_REPOS_TABLE", "T");
        selectStatementToModify.addToSelectList(new SimpleColumn("K", "*"));
        selectStatementToModify.addToFromList(constraintTable);
        selectStatementToModify.addToFromList(table);
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("K", "ROWID_PARENT_TABLE"), ComparisonOperator.EQUALS, parentTableRowId);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // The literal "FK" keeps only foreign-key constraints and is compared as an ordinary
        // string rather than a primary-key value.
        whereClause.addStringComparison(new SimpleColumn("K", "KEY_TYPE_STR"), ComparisonOperator.EQUALS, "FK");
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // This is the join condition tying each constraint row to the C_REPOS_TABLE row of its own
        // table; without it the two tables in the from list would combine as a cross product.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("K", "ROWID_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn("T", "ROWID_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Only child tables of the package type are of interest.
        whereClause.addNumericComparison(new SimpleColumn("T", "TYPE_IND"), ComparisonOperator.EQUALS, Integer.valueOf(TableType.PACKAGE.getId()));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Together with the package-type test this keeps only package tables whose parent is
        // tableRowId, so other kinds of child table are dropped.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("T", "ROWID_PARENT"), ComparisonOperator.EQUALS, tableRowId);
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause) {
       // The criteria depend on their own from list and the aliases K and T, which a bare where
       // clause cannot supply.
       throw new UnsupportedOperationException("This query criteria cannot be used to build just a WHERE clause.");

    }

}
