package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DistinctColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Returns the ROWID_OBJECT from the base object from a Group BID. The query built looks like this: <br>
 * <code>
 * select distinct ROWID_OBJECT
 * from <BASE>
 * where
 *  ROWID_OBJECT in
 *    (select distinct ROWID_OBJECT 
 *     from <BASE_XREF>
 *     where 
 *      ROWID_SYSTEM = ? and 
 *      FIRST_NAME = ?)
 * </code>
 */

public class QueryCriteriaGetRowIdObjectFromGBID
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private String tablePhysicalName;
    private String systemRowId;
    // e.g. List of (physicalColumnName, gbId) pairs
    // e.g. [[FIRST_NAME,1],[LAST_NAME,2],[DOB,1]]
    private List gbidColumns;

    /**
     * Constructor
     * 
     * @param tablePhysicalName the objects physical table
     * @param systemRowId the systems row id, possibly null
     * @param gbidColumns List of String arrays with pairs of (physicalColumnName, gbIdString)
     */
    public QueryCriteriaGetRowIdObjectFromGBID(String tablePhysicalName, String systemRowId, List gbidColumns)
    {
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.gbidColumns = gbidColumns;
    }

    /**
     * The subquery is built first so its WHERE clause is complete before it is embedded in the
     * outer IN comparison.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // First construct the sub-query
        SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();
        // Add distinct rowid_objects to return
        subQuery.addToSelectList(new DistinctColumn(new SimpleColumn("ROWID_OBJECT")));
        // Add the xref table
        subQuery.addToFromList(this.tablePhysicalName + TableType.XREF.getTableSuffix());
        // Create the where clause for the statement to modify and then pass it
        // down the chain.
        WhereClause whereClause = subQuery.getWhereClause();
        // Add the system rowid (unless it is null of course - that can
        // happen)
        // TODO: Review if this is making the query run faster or not...
        if (this.systemRowId != null) {
            // The placeholder order here must match bindParameters. The system row id comes first
            // when it is non-null, then one placeholder per gbid pair in list order.
            whereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);
        }
        // Add groupBid / gbIds
        Iterator itr = this.gbidColumns.iterator();
        // With an empty list and a null systemRowId, no conditions are added to the subquery.
        while (itr.hasNext()) {
            // Each element must be a String array with the column name at index 0 and the value at
            // index 1. Any other element type throws ClassCastException.
            String[] gbid = (String[]) itr.next();
            // The conditional form is used rather than addLogicalOperator because, with a null
            // systemRowId, the first gbid comparison has nothing before it.
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addBoundComparison(new SimpleColumn(gbid[0]), ComparisonOperator.EQUALS);
        }
        // Add to main query
        selectStatementToModify.addToSelectList(new DistinctColumn(new SimpleColumn("ROWID_OBJECT")));
        // Add the base table
        selectStatementToModify.addToFromList(this.tablePhysicalName);
        // Add the sub-query - if no results then return no results
        selectStatementToModify.getWhereClause().addNonStringSubQueryInComparison(new SimpleColumn("ROWID_OBJECT"), subQuery);
    }

    public void constructQuery(WhereClause whereClause)
    {
        // The outer query needs its own select and FROM lists plus a subquery, so a WHERE clause
        // alone cannot express it.
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }

    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        // JDBC parameter indexes start at 1.
        int index = 1;
        // Add the system rowid (unless it is null of course - that can
        // happen)
        // TODO: Review if this is making the query run faster or not...
        if (this.systemRowId != null) {
            // The system row id is padded before binding. The gbid values below are bound
            // unchanged.
            ps.setString(index++, StringUtil.padRowid(this.systemRowId));
        }
        // Add groupBid / gbIds
        Iterator itr = this.gbidColumns.iterator();
        while (itr.hasNext()) {
            String[] gbid = (String[]) itr.next();
            ps.setString(index++, gbid[1]);
        }
    }
}
