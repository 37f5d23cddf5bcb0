/*
 * Selects rows of the primary table whose ROWID_QUERY_GROUP equals a given group rowid, ordered by
 * ROWID_QUERY. The builder overload adds the filter through the where-clause overload and then the
 * ordering. Called directly, the where-clause overload gives the filter alone.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Queries returned by group Rowid.
 */
public class QueryCriteriaQueryByGroupRowid extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String groupRowid; 
    
    public QueryCriteriaQueryByGroupRowid(String groupRowid)
    {
        super();
        this.groupRowid = groupRowid;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        this.constructQuery(selectStatementToModify.getWhereClause());
        // Ordering by rowid gives a repeatable row order within one group.
        selectStatementToModify.addOrderByAscending(new SimpleColumn(getPrimaryTable(), "ROWID_QUERY"));
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // A plain string equality. Both this column and the ordering column are qualified with the
        // table from getPrimaryTable.
        whereClause.addStringComparison(new SimpleColumn(getPrimaryTable(), "ROWID_QUERY_GROUP"), ComparisonOperator.EQUALS, groupRowid);        
    }
    

}
