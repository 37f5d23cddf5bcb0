/*
 * Builds a two-level query that returns the distinct HUB_STATE_IND values of the base-table
 * records whose ROWID_OBJECT appears in the XREF rows matching a set of GBID values.
 * constructQuery creates the XREF subquery from the caller's builder and adds one bound equality
 * for each GBID, plus one on ROWID_SYSTEM when a system is given. It then nests the subquery with
 * IN inside the outer select. bindParameters walks the same conditions in the same order, so the
 * collection must iterate the same way both times.
 */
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
import com.quanotro.sif.message.GBID;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 *  Get the hub state indicator for the record identified by the GBID.
 *     If systemRowId is non-null, the XREF record must also match it on ROWID_SYSTEM.
 */
public class QueryCriteriaGetHubStateFromGBID extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private String tablePhysicalName;
    private String systemRowId;
    /**
     * Raw collection whose elements are cast to GBID. Each element adds one equality on the column
     * named by segment 1 of its column uid, and one bound value.
     */
    private Collection gbidColumns;


    public QueryCriteriaGetHubStateFromGBID(String tablePhysicalName, String systemRowId, Collection gbidColumns)
    {
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.gbidColumns = gbidColumns;
    }

    
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();
        subQuery.addToSelectList(new DistinctColumn(new SimpleColumn("ROWID_OBJECT")));
        subQuery.addToFromList(tablePhysicalName+TableType.XREF.getTableSuffix());
        WhereClause whereClause = subQuery.getWhereClause();
        // When present, the system comparison comes first, so it takes placeholder index 1 and the
        // GBID values follow it.
        if (systemRowId != null)
        {
            whereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);
        }
        for (Iterator it=gbidColumns.iterator(); it.hasNext();)
        {
            GBID gbid = (GBID)it.next();
            String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(gbid.getColumnUid(), 1);
            // Unlike the plain addLogicalOperator calls elsewhere, this one is conditional. When
            // systemRowId is null, the first GBID comparison is the first condition in the clause.
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addBoundComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS);
        }
        
        selectStatementToModify.addToSelectList(new DistinctColumn(new SimpleColumn("HUB_STATE_IND")));
        selectStatementToModify.addToFromList(tablePhysicalName);
        selectStatementToModify.getWhereClause().addNonStringSubQueryInComparison(new SimpleColumn("ROWID_OBJECT"), subQuery);        
    }
    
    
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }
    

    public void bindParameters(PreparedStatement ps)
            throws SQLException
    {
        // For example, with a system rowid and two GBIDs, the padded system rowid goes to index 1
        // and the GBID values to indexes 2 and 3. Without a system rowid, the GBID values take
        // indexes 1 and 2, and they are bound unpadded.
        int index = 1;
        if (systemRowId != null)
        {
            ps.setString(index++, StringUtil.padRowid(systemRowId));
        }
        for (Iterator it=gbidColumns.iterator(); it.hasNext();)
        {
            GBID gbid = (GBID)it.next();
            ps.setString(index++, gbid.getValue());
        }
    }
}
