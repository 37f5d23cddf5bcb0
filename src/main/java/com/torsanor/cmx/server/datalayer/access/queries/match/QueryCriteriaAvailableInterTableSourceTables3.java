/*
 * Finds base object tables linked as children of the given table in the item-link repository,
 * returning every column of those table rows. The full-statement path resets the caller's from and
 * select lists, registers the T and L aliases and selects T.*. It then adds three ANDed
 * conditions: base object type, the T-to-link join on child rowid, and the parent rowid filter.
 * The WHERE-only path throws because those conditions rely on the aliases declared here.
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
 * This query produces a list of all of the base object tables that are related to the table specified by the passed Row ID. The relationship is established through links in C_REPOS_ITM_LINK.
 * 
 */
public class QueryCriteriaAvailableInterTableSourceTables3  extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String tableRowId;

    public QueryCriteriaAvailableInterTableSourceTables3(String tableRowId) {
        super();
        this.tableRowId = tableRowId;
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.clearFromList ();
        selectStatementToModify.clearSelectList ();

        Table mainTable = new Table("C_REPOS_TABLE", "T");
        Table constraintTable = new Table("C_REPOS_ITM_LINK", "L");

        selectStatementToModify.addToFromList(mainTable);
        selectStatementToModify.addToFromList(constraintTable);
        // Selecting only T.* keeps link columns out of the result. With no DISTINCT, a table
        // linked to the parent several times appears once per link row.
        selectStatementToModify.addToSelectList(new SimpleColumn("T", "*"));


        WhereClause whereClause = selectStatementToModify.getWhereClause();

        // where clause
        whereClause.addNumericComparison(new SimpleColumn("T", "TYPE_IND"), ComparisonOperator.EQUALS,
                    Integer.valueOf(TableType.BASE_OBJECT.getId()) );
        whereClause.addLogicalOperator(LogicalOperator.AND);
        
        // Direction matters: T must be the child side of the link, while the given rowid fills the
        // parent side below.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("T", "ROWID_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn("L", "ROWID_CHILD_TABLE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Swapping the child and parent columns would instead return the tables that the given one
        // is linked under.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("L", "ROWID_PARENT_TABLE"), ComparisonOperator.EQUALS, tableRowId);
}

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This query criteria cannot be used to build just a WHERE clause."); 
    }

}
