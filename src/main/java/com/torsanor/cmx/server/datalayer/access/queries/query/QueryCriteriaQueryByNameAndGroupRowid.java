/*
 * Selects rows whose QUERY_NAME and ROWID_QUERY_GROUP both equal the given values, ordered by
 * ROWID_QUERY. The builder overload adds both tests through the where-clause overload and then the
 * ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns queries by exact given query name and group rowid.
 *
 */
public class QueryCriteriaQueryByNameAndGroupRowid extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String queryName;
    private String groupRowid;

    public QueryCriteriaQueryByNameAndGroupRowid(String queryName, String groupRowid)
    {
        super();
        this.queryName = queryName;
        this.groupRowid = groupRowid;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        this.constructQuery(selectStatementToModify.getWhereClause());
        // The ordering names C_REPOS_QUERY directly, while the filter columns use getPrimaryTable,
        // so the statement must include a table under that exact name.
        selectStatementToModify.addOrderByAscending(new SimpleColumn("C_REPOS_QUERY", "ROWID_QUERY"));
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        whereClause.addStringComparison(new SimpleColumn(getPrimaryTable(), "QUERY_NAME"), ComparisonOperator.EQUALS, queryName);        
        // The AND requires both tests to hold, so a row with the same name in another group is
        // excluded.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Plain string equality on the group rowid, qualified with the table from getPrimaryTable.
        whereClause.addStringComparison(new SimpleColumn(getPrimaryTable(), "ROWID_QUERY_GROUP"), ComparisonOperator.EQUALS, groupRowid);
    }
    
    

}
