/*
 * Restricts a MATCH query to rows whose ROWID_MATCH_COLUMN is returned by a sub-query over
 * C_REPOS_MATCH_COLUMN_V, which selects match columns whose SRC_ROWID_COLUMN equals one given id
 * or is in a list. The builder overload must run first, because it marks the outer select
 * DISTINCT, builds the sub-query into a field and only then calls the WhereClause overload. The
 * WhereClause overload does nothing but attach the stored sub-query.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria for use in finding MATCH objects.
 *   Must at least specify the parent row id.
 */
public class QueryCriteriaMatchForTableColumns extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private String[] columnRowIds;
    
    /**
     * Stays null until constructQuery(SelectStatementBuilder) fills it, so calling the WhereClause
     * overload on its own passes null; it is transient and therefore not serialized.
     */
    private transient SelectStatementBuilder subQuery;
    
    /**
     * Creates the query criteria.
     * @param tableRowId table row id to use
     */
    public QueryCriteriaMatchForTableColumns(String tableRowId)
    {
        // The parameter is named for a table, but the value is stored and compared as a source
        // column row id.
        this.columnRowIds = new String[]{tableRowId};
    }
    
    /**
     * Creates the query criteria.
     * @param columnRowIds array of table row ids to use in the IN comparison
     */
    public QueryCriteriaMatchForTableColumns(String[] columnRowIds)
    {
        this.columnRowIds = new String[columnRowIds.length];
        System.arraycopy(columnRowIds, 0, this.columnRowIds, 0, columnRowIds.length);
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // prepare the sub-query
        selectStatementToModify.selectDistinct();
        // The sub-query is a separate builder obtained from the outer statement, and the alias "i"
        // keeps its columns apart from those of the outer query.
        subQuery = selectStatementToModify.createNewInstance();
        subQuery.addToFromList(new Table("C_REPOS_MATCH_COLUMN_V", "i"));
        subQuery.addToSelectList(new SimpleColumn("i", "ROWID_MATCH_COLUMN"));
        
        WhereClause whereClause = subQuery.getWhereClause();
        // One id gives SRC_ROWID_COLUMN = id, and any other count gives an IN list.
        if (columnRowIds.length == 1)
        {
            whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("i", "SRC_ROWID_COLUMN"),
                ComparisonOperator.EQUALS,
                columnRowIds[0]);
        }
        else
        {
            whereClause.addPrimaryKeyInComparison(
                new SimpleColumn("i", "SRC_ROWID_COLUMN"), columnRowIds);
        }
        // This call has to follow the sub-query setup, because the overload it calls reads the
        // subQuery field.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // The column is qualified with C_REPOS_MATCH_COLUMN, so the outer statement must have that
        // table in its FROM list.
        whereClause.addStringPrimaryKeySubQueryInComparison(
            new SimpleColumn("C_REPOS_MATCH_COLUMN", "ROWID_MATCH_COLUMN"),
            subQuery);
    }
}
