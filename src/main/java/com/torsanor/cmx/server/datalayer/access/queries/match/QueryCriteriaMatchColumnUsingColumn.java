/*
 * Returns each match column joined to its source rows, limited to sources that use one given
 * column. The full-statement path replaces the caller's select, from and order-by lists with both
 * tables' columns under aliases m and s. It sorts by match column sequence, then source sequence,
 * and then fills the where clause. The WHERE-only path clears the clause first, so it also
 * discards conditions already on a builder.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query returns the match columns and their source columns for a specified source 
 * column. 
 * 
 *
 */
public class QueryCriteriaMatchColumnUsingColumn extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String sourceColumnRowId;
    
    public QueryCriteriaMatchColumnUsingColumn(String sourceColumnRowId) {
        this.sourceColumnRowId = sourceColumnRowId;
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Both m.* and s.* are selected, so each row carries the match column and its source side
        // by side, and column names shared by both tables appear twice.
        selectStatementToModify.clearSelectList();
        selectStatementToModify.addToSelectList(new SimpleColumn("m", "*"));
        selectStatementToModify.addToSelectList(new SimpleColumn("s", "*"));
        
        selectStatementToModify.clearFromList();
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COLUMN", "m"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COL_SRC", "s"));
        
        // Clearing leaves the two sequence keys as the only sort, with source sequence ordering
        // rows within each match column.
        selectStatementToModify.clearOrderBy();
        selectStatementToModify.addOrderByAscending(new SimpleColumn("m", "SEQ"));
        selectStatementToModify.addOrderByAscending(new SimpleColumn("s", "SEQ"));
        
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause) {

        whereClause.clear();
        
        // Inner join on match column rowid: a match column with no source row for the given column
        // is not returned.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("m", "ROWID_MATCH_COLUMN"), 
                ComparisonOperator.EQUALS, 
                new SimpleColumn("s", "ROWID_MATCH_COLUMN"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        
        // The column rowid is added through a string comparison, not through the primary-key
        // comparison used for the join above.
        whereClause.addStringComparison(
                new SimpleColumn("s", "ROWID_COLUMN"), 
                ComparisonOperator.EQUALS, 
                sourceColumnRowId);
    }

}
