/*
 * Selects repository table rows by parent row id and, when a table type is given, by type
 * indicator as well. constructQuery adds bound placeholders in a fixed order, ROWID_PARENT first
 * and TYPE_IND second. bindParameters fills them in that same order, so the two methods must
 * change together. The builder form applies the WHERE clause alone, with no ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Generate a query to select table objects using just the row id of its
 * parent table and, optionally, the table type.
 */
public class QueryCriteriaTableByParentRowIdAndType
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    //  MEMBERS

    // Row id is NOT padded.
    private String parentRowId;
    /**
     * May be null, which means no type filter and only one placeholder.
     */
    private TableType tableType;

    //  PUBLIC METHODS

    public
    QueryCriteriaTableByParentRowIdAndType(
        String parentRowId,
        TableType tableType)
    {
        this.parentRowId = parentRowId;
        this.tableType = tableType;
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void
    constructQuery(
        WhereClause whereClause)
    {
        // Always the first placeholder, filled as index 1 in bindParameters.
        whereClause.addBoundComparison(
            new SimpleColumn("ROWID_PARENT"),
            ComparisonOperator.EQUALS);

        if (tableType != null)
        {
            // A plain AND is used because the ROWID_PARENT comparison always comes before it.
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addBoundComparison(
                new SimpleColumn("TYPE_IND"),
                ComparisonOperator.EQUALS);
        }
    }

    @Override
    public void
    bindParameters(
        PreparedStatement ps)
        throws SQLException
    {
        // Padding to width 14 happens only here, since the stored id is kept unpadded; the padded
        // form is what the database receives.
        ps.setString(1, StringUtil.pad(parentRowId, 14));

        if (tableType != null)
        {
            // Index 2 exists only when the type test was added, which is why both methods test
            // tableType the same way; binding an index with no placeholder makes JDBC throw.
            ps.setInt(2, tableType.getId());
        }
    }
}
