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
 * Returns a query for finding values from the Xref table. The fields returned are:
 * <li>ROWID_OBJECT</li>
 * <li>ROWID_XREF</li>
 * This is the same as QueryCriteriaGetRowIdObjectFromXref except that it returns 2 columns and does not bind parameters.
 */

public class QueryCriteriaGetRowIdObjectAndRowIdXrefFromXref
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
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
    public QueryCriteriaGetRowIdObjectAndRowIdXrefFromXref(String instanceKey, String tablePhysicalName, String systemRowId, String keyType)
    {
        this.instanceKey = instanceKey;
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.keyType = keyType;
    }

    /**
     * Values are written into the SQL text rather than bound, so this class offers no
     * bindParameters. The keyType must be non-null, since equals is called on it.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Add columns to return
        selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
        // ROWID_XREF is returned cast to a character column
        selectStatementToModify.addToSelectList(new CastColumn("ROWID_XREF", "CHAR(36)",
                                                               "ROWID_XREF"));
        // Add the xref table
        selectStatementToModify.addToFromList(this.tablePhysicalName + TableType.XREF.getTableSuffix());
        // Create the where clause for the statement to modify and then pass it
        // down the chain.
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // Add primary key and system rowid only if it is not a rowid - because
        // then we already know them...
        if (!this.keyType.equals("R")) {
            // Unless keyType is "R", the source key and system are matched as a bracketed pair.
            // That way a following OR applies to the pair as a whole.
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS, this.instanceKey);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS, this.systemRowId);
            whereClause.encloseWithBrackets();
        }
        // now add for the object row id.
        if (this.keyType.equals("B")) {
            // Only "B" combines both lookups: (PKEY_SRC_OBJECT and ROWID_SYSTEM match) OR
            // ROWID_OBJECT matches. "R" gives only the ROWID_OBJECT test and "S" only the pair.
            whereClause.addLogicalOperator(LogicalOperator.OR);
        }
        if (!this.keyType.equals("S")) {
            // instanceKey also serves as the ROWID_OBJECT value, and it is not padded here.
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, this.instanceKey);
        }
    }

    public void constructQuery(WhereClause whereClause)
    {
        // This query sets its own select and FROM lists, so a WHERE clause alone cannot express
        // it.
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }
}
