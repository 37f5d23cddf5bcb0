/*
 * Finds the ROWID_XREF of the XREF row, for one record, whose ROWID_SYSTEM equals that record's
 * LAST_ROWID_SYSTEM in the base table. A subquery on the base table reads LAST_ROWID_SYSTEM for
 * that row. The outer select on the XREF table then requires the same ROWID_OBJECT and a
 * ROWID_SYSTEM equal to the subquery's result. The row id goes into the builder directly, so this
 * class has no binding step.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 *  Get the XREF record that last modified a BVT record.
 */
public class QueryCriteriaGetLastModifyingXref extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String recordRowId;
    private String tablePhysicalName;
    

    public QueryCriteriaGetLastModifyingXref(String recordRowId, String tablePhysicalName)
    {
        this.recordRowId = recordRowId;
        this.tablePhysicalName = tablePhysicalName;
    }

    
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The subquery is created through createNewInstance on the caller's builder, so the nested
        // select comes from the same builder type.
        SelectStatementBuilder lastModifyingSystemSubQuery = selectStatementToModify.createNewInstance();
        lastModifyingSystemSubQuery.addToFromList(tablePhysicalName);
        lastModifyingSystemSubQuery.addToSelectList("LAST_ROWID_SYSTEM");
        lastModifyingSystemSubQuery.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, recordRowId);

        // ROWID_XREF is cast to CHAR(36) and keeps its own name in the result.
        selectStatementToModify.addToSelectList(new CastColumn("ROWID_XREF", "CHAR(36)", "ROWID_XREF"));
        selectStatementToModify.addToFromList(tablePhysicalName+TableType.XREF.getTableSuffix() );
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, recordRowId);
        // Both conditions must hold, so an XREF row from another system for the same record is
        // left out.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeySubQueryComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS, lastModifyingSystemSubQuery);
    }
    
    
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }
}
