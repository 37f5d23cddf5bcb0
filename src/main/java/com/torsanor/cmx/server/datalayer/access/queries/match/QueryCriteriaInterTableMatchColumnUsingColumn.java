/*
 * Returns match column rows paired with their source column rows for one source column, with the
 * match path component table joined in as well. The full-statement path resets the select, from
 * and order-by lists and then calls the WHERE-only path. That path clears the clause before adding
 * its ANDed conditions, so any earlier conditions on the passed builder are discarded. Results are
 * ordered by match column sequence, then by source sequence.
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
public class QueryCriteriaInterTableMatchColumnUsingColumn extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /**
     * Rowid of the source column, placed in the clause through a string comparison, not the
     * primary-key comparison used for the joins.
     */
    private String sourceColumnRowId;
    
    public QueryCriteriaInterTableMatchColumnUsingColumn(String sourceColumnRowId) {
        this.sourceColumnRowId = sourceColumnRowId;
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.clearSelectList();
        selectStatementToModify.addToSelectList(new SimpleColumn("m", "*"));
        selectStatementToModify.addToSelectList(new SimpleColumn("s", "*"));
        
        selectStatementToModify.clearFromList();
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COLUMN", "m"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COL_SRC", "s"));
        // The path component table is in the from list only for the join; none of its columns are
        // selected.
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_PATH_COMPONENT", "P"));
        
        // Clearing leaves the two sequence keys as the only sort: m.SEQ orders match columns, and
        // s.SEQ orders the sources within each one.
        selectStatementToModify.clearOrderBy();
        selectStatementToModify.addOrderByAscending(new SimpleColumn("m", "SEQ"));
        selectStatementToModify.addOrderByAscending(new SimpleColumn("s", "SEQ"));
        
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause) {

        // Because of this clear, calling the method on a clause that already has conditions
        // replaces those conditions instead of adding to them.
        whereClause.clear();
        
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("m", "ROWID_MATCH_COLUMN"), 
                ComparisonOperator.EQUALS, 
                new SimpleColumn("s", "ROWID_MATCH_COLUMN"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        
        // With this inner join, a match column is returned only when a matching path component row
        // exists.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("m", "ROWID_MATCH_PATH_COMPONENT"), 
                ComparisonOperator.EQUALS, 
                new SimpleColumn("p", "ROWID_MATCH_PATH_COMPONENT"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        
        // The filter is on the source side, so each row pairs a match column with the source row
        // that uses the given column.
        whereClause.addStringComparison(
                new SimpleColumn("s", "ROWID_COLUMN"), 
                ComparisonOperator.EQUALS, 
                sourceColumnRowId);
    }

}
