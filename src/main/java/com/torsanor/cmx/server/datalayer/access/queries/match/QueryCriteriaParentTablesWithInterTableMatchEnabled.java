/*
 * Builds a query over the table repository that finds base object tables with inter-table match
 * enabled that are foreign-key parents of one given table or of its children whose names end in
 * _ITMR. The statement-level constructQuery adds C_REPOS_FK_VIEW to the FROM list, joins it to the
 * adapter's primary table, and then appends filters joined by AND. The last filter is a bracketed
 * OR whose second branch is a subquery on C_REPOS_TABLE. Only the full-statement form is
 * supported; the bare WHERE-clause form throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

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
 * Query criteria to select all tables that:
 * <ol>
 *    <li>are base object tables</li>
 *    <li>have inter-table match enabled</li>
 *    <li>are parents of the table that has the given rowid, or of its _ITMR child tables</li>
 * </ol>
 */
public class QueryCriteriaParentTablesWithInterTableMatchEnabled
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Rowid of the child table whose parents are wanted; it is used in both branches of the final
     * OR.
     */
    private String tableRowId;

    /**
     * Stores the rowid unchanged; nothing is read from the database until constructQuery runs.
     */
    public QueryCriteriaParentTablesWithInterTableMatchEnabled(String tableRowId)
    {
        this.tableRowId = tableRowId;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {        
        // The foreign-key view has to be in the FROM list before the WHERE clause refers to its
        // columns below.
        selectStatementToModify.addToFromList("C_REPOS_FK_VIEW");

        // Every condition in the rest of this method goes onto this one clause, in order, so the
        // position of each AND and each bracket matters.
        WhereClause whereClause = selectStatementToModify.getWhereClause();

        // join with the primary table
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_FK_VIEW",
                                                                   "REF_ROWID_TABLE"),
                                                  ComparisonOperator.EQUALS,
                                                  new SimpleColumn(getPrimaryTable(),
                                                                   "ROWID_TABLE"));

        // get base tables
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // TYPE_IND on the primary table must equal the id of TableType.BASE_OBJECT, which limits
        // the result to base object tables.
        whereClause.addNumericComparison(new SimpleColumn(getPrimaryTable(),
                                                          "TYPE_IND"),
                                         ComparisonOperator.EQUALS,
                                         TableType.BASE_OBJECT.getId());

        // get tables that have inter-table match enabled
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // A value of 1 in INTERTAB_MATCH_ENABLED_IND selects only the tables that have the flag
        // set.
        whereClause.addNumericComparison(new SimpleColumn(getPrimaryTable(),
                                                          "INTERTAB_MATCH_ENABLED_IND"),
                                         ComparisonOperator.EQUALS,
                                         1);

        // get tables that are parents of the specified table or of its _ITMR child tables
        whereClause.addLogicalOperator(LogicalOperator.AND);        
        // The bracket is needed because SQL binds AND tighter than OR. Without it, "a AND b AND c
        // AND d OR e" would also return any row that matches only the subquery branch, whether or
        // not it is a base table or has match enabled.
        whereClause.addOpenBracket();
        // The first branch matches foreign keys whose child is the given table itself.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_FK_VIEW",
                                                                   "CHILD_ROWID_TABLE"),
                                                  ComparisonOperator.EQUALS,
                                                  tableRowId);
        whereClause.addLogicalOperator(LogicalOperator.OR);
        // The subquery is built as its own statement from the outer builder, so its WHERE clause
        // is separate from the outer one.
        SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();
        subQuery.addToFromList(new Table("C_REPOS_TABLE","T2"));
        subQuery.addToSelectList(new SimpleColumn("T2", "ROWID_TABLE"));
        WhereClause whereClause2 = subQuery.getWhereClause();
        // Selects the rowids of tables whose ROWID_PARENT is the given table.
        whereClause2.addStringPrimaryKeyComparison(new SimpleColumn("T2", "ROWID_PARENT"),
                                                   ComparisonOperator.EQUALS,
                                                   tableRowId);
        whereClause2.addLogicalOperator(LogicalOperator.AND);
        // Of those tables, keeps only the ones whose TABLE_NAME ends with _ITMR.
        whereClause2.addStringComparison(new SimpleColumn("T2","TABLE_NAME"),
                                         ComparisonOperator.LIKE_ENDS_WITH,
                                         "_ITMR");
        // The second branch matches foreign keys whose child is one of those _ITMR tables.
        whereClause.addStringPrimaryKeySubQueryInComparison(new SimpleColumn("C_REPOS_FK_VIEW","CHILD_ROWID_TABLE"),
                                                      subQuery);
        whereClause.addCloseBracket();
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // Throws because the criteria need the extra FROM entry and a subquery, and a bare
        // WhereClause cannot carry either.
        throw new UnsupportedOperationException("This query criteria cannot be used to build just a WHERE clause.");
    }
}
