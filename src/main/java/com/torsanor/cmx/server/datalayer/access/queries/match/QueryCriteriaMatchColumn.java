package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria returns the properties of one or more match columns. A single match column row ID or an array of them can be passed in. Using an array allows bulk retrieval of match columns.
 * 
 */
public class QueryCriteriaMatchColumn extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String[] matchColumnRowIds;
    private boolean orderBySequence = false;
    
    public QueryCriteriaMatchColumn(String matchColumnRowId) {
        matchColumnRowIds = new String[] { matchColumnRowId };
    }
    
    /**
     * The array is copied, so later changes to the caller's array do not affect the query.
     */
    public QueryCriteriaMatchColumn(String[] matchColumnRowIds) {
        this.matchColumnRowIds = new String[matchColumnRowIds.length];
        System.arraycopy(matchColumnRowIds, 0, this.matchColumnRowIds, 0, matchColumnRowIds.length);
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The WHERE clause is built first; the sort on SEQ is added only when orderBySequence was
        // called.
        constructQuery(selectStatementToModify.getWhereClause());
        if (orderBySequence) {
            selectStatementToModify.addOrderByAscending("SEQ");
        }
    }
    
    public void constructQuery(WhereClause whereClause) {
        // A single row ID uses equality; any other length uses an IN list over all the IDs.
        if (matchColumnRowIds.length == 1) {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_MATCH_COLUMN"), ComparisonOperator.EQUALS, matchColumnRowIds[0]);
        } else {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_MATCH_COLUMN"), matchColumnRowIds);
        }
        
    }
    
    /**
     * Orders the result by the SEQ column
     */
    public void orderBySequence() {
        orderBySequence = true;
    }

}
