/*
 * Adds caller-supplied ORDER BY text to a select, optionally after applying another criteria
 * first. The builder overload runs the wrapped criteria if there is one, then appends the sort
 * text unless it is empty. The where-clause overload throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

/**
 * Used to add an ORDER BY clause.
 */
public class QueryCriteriaOrderByClause extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String sortCriteria;
    /**
     * Null when built with the one-argument constructor, in which case only ordering is added.
     */
    private QueryCriteriaBuilderForDatabase originalCriteria;
    
    
    public QueryCriteriaOrderByClause(String sortCriteria)
    {
        super();
        this.sortCriteria = sortCriteria;
    }


    public QueryCriteriaOrderByClause(QueryCriteriaBuilderForDatabase originalCriteria, String sortCriteria)
    {
        super();
        this.originalCriteria = originalCriteria;
        this.sortCriteria = sortCriteria;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        if (originalCriteria != null)
        {
            // Runs before the sort text is added, so the wrapped criteria's filters and its own
            // ordering are already in place.
            originalCriteria.constructQuery(selectStatementToModify);
        }
        // When StringUtil.isEmpty reports the text as empty, the statement gets no extra ordering.
        if (StringUtil.isEmpty(sortCriteria) == false)
        {
            selectStatementToModify.addOrderByClause(sortCriteria);
        }
    }


    @Override
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("Cannot use this query criteria to build a WHERE clause.");
    }

}
