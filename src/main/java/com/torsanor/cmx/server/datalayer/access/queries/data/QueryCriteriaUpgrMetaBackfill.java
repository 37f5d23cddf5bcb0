/*
 * Filters backfill metadata rows by table rowid and usage type, using two bound placeholders
 * instead of literal values. Both query paths add the same two ANDed equality conditions.
 * bindParameters fills them in the order they were added, so the conditions and the bindings must
 * be changed together.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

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
 * Used to get back UpgrMetaBackfill records for a table and a backfill procedure usage type.
 *
 */
public class QueryCriteriaUpgrMetaBackfill extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

    private String rowidTable;
    private String usageType;

    public QueryCriteriaUpgrMetaBackfill(String rowidTable, String usageType) {
        super();
        // The table rowid is padded to 14 characters once, here, so every later bind uses the
        // padded form; for example, a 10-character value is bound as 14 characters.
        this.rowidTable = StringUtil.pad(rowidTable, 14);
        this.usageType = usageType;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Only the where clause is touched; the select and from lists come from the caller's
        // builder.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        whereClause.addBoundComparison(new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addBoundComparison(new SimpleColumn("BACKFILL_PROC_USAGE_TYPE"), ComparisonOperator.EQUALS);
    }

    public void bindParameters(PreparedStatement ps) throws SQLException {
        // Index 1 fills ROWID_TABLE and index 2 fills BACKFILL_PROC_USAGE_TYPE, matching the order
        // of the bound comparisons above.
        ps.setString(1, rowidTable);
        ps.setString(2, usageType);
    }

}
