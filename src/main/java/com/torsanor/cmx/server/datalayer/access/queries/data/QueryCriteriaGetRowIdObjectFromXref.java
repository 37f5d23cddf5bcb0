package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Returns a query for finding ROWID_OBJECT in the Xref table.
 *  
 */

public class QueryCriteriaGetRowIdObjectFromXref
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{

    private String instanceKey;
    private String tablePhysicalName;
    private String systemRowId;
    private String keyType;

    /**
     * Constructor
     * 
     * @param instanceKey the value for the primary key of the object
     * @param tablePhysicalName the objects physical table
     * @param systemRowId the systems row id
     * @param keyType the primary key type
     */
    public QueryCriteriaGetRowIdObjectFromXref(String instanceKey, String tablePhysicalName, String systemRowId, String keyType)
    {
        this.instanceKey = instanceKey;
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.keyType = keyType;
    }

    /**
     * The placeholder count depends on keyType: "X" gives one, "R" one, "S" two and "B" three.
     * bindParameters must follow the same branches in the same order. The keyType must be
     * non-null.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Add an optimisation hint
        selectStatementToModify.setHints("index(" + this.tablePhysicalName + TableType.XREF.getTableSuffix() + ")");
        // Add columns to return
        selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
        // Add the xref table
        selectStatementToModify.addToFromList(this.tablePhysicalName + TableType.XREF.getTableSuffix());
        // Create the where clause for the statement to modify and then pass it
        // down the chain.
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // Look up by the xref rowid
        if (this.keyType.equals("X")) {
            // "X" looks up the xref row id alone and ignores systemRowId.
            whereClause.addBoundComparison(new SimpleColumn("ROWID_XREF"), ComparisonOperator.EQUALS);
        } else {
            // Add the where clause
            if (!this.keyType.equals("R")) {
                whereClause.addBoundComparison(new SimpleColumn("PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS);
                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);
                // The brackets keep the source key and system pair as one term before "B" adds the
                // OR.
                whereClause.encloseWithBrackets();
            }
            if (this.keyType.equals("B")) {
                whereClause.addLogicalOperator(LogicalOperator.OR);
            }
            if (!this.keyType.equals("S")) {
                whereClause.addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS);
            }
        }
    }

    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }

    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        int index = 1;
        if (this.keyType.equals("X")) {
            // instanceKey is padded wherever it stands for a row id, but it is bound unchanged
            // when compared with PKEY_SRC_OBJECT.
            ps.setString(index++, StringUtil.padRowid(this.instanceKey));
        } else {
            if (!this.keyType.equals("R")) {
                ps.setString(index++, this.instanceKey);
                ps.setString(index++, StringUtil.padRowid(this.systemRowId));
            }
            // The OR added for "B" binds nothing, so this method needs no "B" case.
            if (!this.keyType.equals("S")) {
                ps.setString(index++, StringUtil.padRowid(this.instanceKey));
            }
        }
    }
}
