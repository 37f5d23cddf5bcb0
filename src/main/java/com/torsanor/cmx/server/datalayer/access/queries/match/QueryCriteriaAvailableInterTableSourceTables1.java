/*
 * Finds base object tables that hold a foreign key whose parent table is the given rowid, by
 * joining the table repository with the key constraint repository. The full-statement path first
 * clears the caller's from and select lists and registers both aliased tables. It then appends
 * four ANDed conditions: base object type, FK key type, the table-to-constraint join, and the
 * parent rowid filter. The WHERE-only path throws because these conditions depend on the T and K
 * aliases declared here.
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
 * This query produces a list of all of the base object tables that are related to the table specified by the passed Row ID. The relationship is established through foreign key constraints.
 * 
 */
public class QueryCriteriaAvailableInterTableSourceTables1  extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String tableRowId;

    public QueryCriteriaAvailableInterTableSourceTables1(String tableRowId) {
        super();
        this.tableRowId = tableRowId;
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Clearing first drops any tables the caller's builder held, so the two aliased tables
        // below are the only sources.
        selectStatementToModify.clearFromList ();
        selectStatementToModify.clearSelectList ();

        Table mainTable = new Table("C_REPOS_TABLE", "T");
        Table constraintTable = new Table("C_REPOS_KEY_CONSTRAINT", "K");

        selectStatementToModify.addToFromList(mainTable);
        selectStatementToModify.addToFromList(constraintTable);

        WhereClause whereClause = selectStatementToModify.getWhereClause();

        // where clause
        whereClause.addNumericComparison(new SimpleColumn("T", "TYPE_IND"), ComparisonOperator.EQUALS,
                    Integer.valueOf(TableType.BASE_OBJECT.getId()) );
        whereClause.addLogicalOperator(LogicalOperator.AND);

        // Only foreign-key constraint rows qualify; the key type is compared as a string literal.
        whereClause.addStringComparison(new SimpleColumn("K", "KEY_TYPE_STR"), ComparisonOperator.EQUALS, "FK");
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Joins each constraint to the table it belongs to. T is the table holding the foreign
        // key, and K.ROWID_PARENT_TABLE below points at the given table.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("T", "ROWID_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn("K", "ROWID_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // The given rowid is matched against the parent column, so the results are tables that
        // reference it, not tables it references.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("K", "ROWID_PARENT_TABLE"), ComparisonOperator.EQUALS, tableRowId);
}

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This query criteria cannot be used to build just a WHERE clause."); 
    }

}
