package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Class that retrieves a column based on a C_REPOS_COLUMN Row Id. This query is used to find a Lookup
 * Display Column based on a Lookup Column.
 */
public class QueryCriteriaLookupDisplayColumn extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {


    private String columnWithLookupRowId = null;


    /**
     * Constructor. The primary table must be C_REPOS_COLUMN
     *
     * @param columnWithLookupRowId The Row Id of a C_REPOS_COLUMN row
     */
    public QueryCriteriaLookupDisplayColumn(String columnWithLookupRowId) {
        this.columnWithLookupRowId = columnWithLookupRowId;
    }


    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        // Builds the subquery SELECT LU_ROWID_COLUMN FROM C_REPOS_COLUMN WHERE ROWID_COLUMN = id.
        // The outer query then returns the column whose ROWID_COLUMN equals that lookup display
        // column id.
        SelectStatementBuilder lookupColumnSubQuery = whereClause.createSelectStatementBuilder();
        lookupColumnSubQuery.addToFromList("C_REPOS_COLUMN");
        lookupColumnSubQuery.addToSelectList("LU_ROWID_COLUMN");
        lookupColumnSubQuery.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_COLUMN"), ComparisonOperator.EQUALS, columnWithLookupRowId);
        // Equality with a subquery requires that at most one row matches the given id.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_COLUMN"), ComparisonOperator.EQUALS, lookupColumnSubQuery);
    }

}
