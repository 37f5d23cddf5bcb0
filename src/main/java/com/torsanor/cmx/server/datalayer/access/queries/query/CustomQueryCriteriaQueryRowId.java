/*
 * Selects custom queries (CUSTOM_IND 1) by one or more ROWID_QUERY values, ordered by QUERY_NAME.
 * constructQuery and bindParameters both branch on the array length. One rowid becomes a bound
 * placeholder that bindParameters fills later. Several rowids are written into an inline IN list,
 * and nothing is bound for them.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaWithRowid;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Returns custom query by Query Rowid
 *
 */
public class CustomQueryCriteriaQueryRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters, QueryCriteriaWithRowid
{

    /**
     * Shared by constructQuery, bindParameters and getRowids. A null array makes each of them
     * throw a NullPointerException.
     */
    private String[] queryRowIds;
    
    public CustomQueryCriteriaQueryRowId(String[] queryRowIds)
    {
        // Stored as given, so later changes to the caller's array show up in the built query.
        this.queryRowIds = queryRowIds;
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        this.constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending("QUERY_NAME");
    }
    
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // A single rowid is bound as a parameter, several are listed inline
        if (queryRowIds.length == 1)
        {
            whereClause.addBoundComparison(new SimpleColumn(getPrimaryTable(), "ROWID_QUERY"), ComparisonOperator.EQUALS);
        }
        else
        {
            // Two or more rowids, or an empty array, take this branch, so bindParameters binds
            // nothing for them.
            whereClause.addPrimaryKeyInComparison(new SimpleColumn(getPrimaryTable(), "ROWID_QUERY"), queryRowIds);
        }
        // The AND joins the rowid condition to the custom-indicator condition added next.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addNumericComparison(new SimpleColumn("CUSTOM_IND"), ComparisonOperator.EQUALS, "1");
    }

    @Override
    public void bindParameters(PreparedStatement ps) throws SQLException
    {
        if (queryRowIds.length == 1)
        {
            // Index 1 fills the placeholder from the single-rowid branch. The length test must
            // stay in step with constructQuery, or the statement would be left unbound or bound
            // with an extra value.
            ps.setString(1, StringUtil.padRowid(queryRowIds[0]));
        }
    }

    @Override
    public List<String> getRowids()
    {
        // A fresh list is built on each call, so callers can change it without touching the stored
        // array.
        List<String> result = new ArrayList<String>();
        for (String rowid : queryRowIds)
        {
            result.add(rowid);
        }
        return result;
    }
}
