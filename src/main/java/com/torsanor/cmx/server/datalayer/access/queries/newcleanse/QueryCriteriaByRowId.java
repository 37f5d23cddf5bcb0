/*
 * Selects rows by one or more rowids held in a primary-key column whose name the caller supplies,
 * and can optionally sort the results by a column. Both constructors pass their input through
 * MetaDataUtils.getFormattedRowIds, and the resulting array drives both the WHERE clause and
 * getRowids. Callers that want sorting must call setOrderBy before building the statement.
 */
package com.torsanor.cmx.server.datalayer.access.queries.newcleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaWithRowid;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.util.MetaDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as QueryCriteriaWithRowid, so callers can read back the rowids it filters on.
 */
public class QueryCriteriaByRowId
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase,
               QueryCriteriaWithRowid
{

    // Data members
    private String pkeyName;
    /**
     * Holds the formatted rowids. Its length decides between the equality form and the IN form of
     * the filter.
     */
    private String[] rowIds;
    
    /**
     * Null means no ORDER BY is added.
     */
    private String orderBy;
    
    public QueryCriteriaByRowId(String pkeyName, 
                                String rowId)
    {
        this.pkeyName = pkeyName;
        // The single rowid is turned into an array here, so the single-value and multi-value
        // constructors share all later logic.
        this.rowIds = MetaDataUtils.getFormattedRowIds(rowId);        
    }

    public QueryCriteriaByRowId(String pkeyName, 
                                String[] rowIds)
    {
        this.pkeyName = pkeyName;
        this.rowIds = MetaDataUtils.getFormattedRowIds(rowIds);
    }
    
    
    /**
     * Sets the order by for the resulting where clause.
     * @param orderBy column to order the results by, ascending
     */
    public void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;       
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The filter is added first; the optional ordering only affects the full statement.
        constructQuery(selectStatementToModify.getWhereClause());
        
        // Ordering is only possible in the statement form, since a bare WhereClause has no place
        // to hold it.
        if (orderBy != null)
        {
            selectStatementToModify.addOrderByAscending(orderBy);    
        }
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // With exactly one rowid the filter is an equality test on the key. A count of zero or of
        // two or more goes to the IN branch.
        if (rowIds.length == 1)
        {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn(pkeyName),
                                                      ComparisonOperator.EQUALS,
                                                      rowIds[0]);
        }
        else
        {
            // The IN comparison lists every formatted rowid; for example, three rowids give
            // "pkeyName IN (a, b, c)".
            whereClause.addInComparison(new SimpleColumn(pkeyName),
                                        rowIds);   
        }

    }

    @Override
    public List<String> getRowids()
    {
        // Builds a new list on each call, so changes to the returned list do not affect the stored
        // array.
        List<String> result = new ArrayList<String>();
        for (String rowid : rowIds)
        {
            result.add(rowid);
        }
        return result;
    }
    
}
