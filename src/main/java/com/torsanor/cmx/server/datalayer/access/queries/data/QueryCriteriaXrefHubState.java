/*
 * Reads the hub state indicator and xref rowid from a base table's cross-reference table. It looks
 * up either one xref rowid or a source system, source key and pair of period dates. The
 * constructor chosen sets the mode: a non-null rowidXref switches both the WHERE builder and the
 * binder to the single-key lookup. The binder must mirror the WHERE builder. A null date becomes
 * an IS NULL test with no placeholder, which shifts later parameter indexes down. The
 * full-statement path sets the hint, select list and from list before it adds conditions.
 */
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
import java.util.Date;

public class QueryCriteriaXrefHubState extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
        QueryCriteriaBoundParameters {

    private String rowidSystem;
    private String pkeySrcObject;
    private String tableName;
    private Date periodStartDate;
    private Date periodEndDate;
    /**
     * Set only by the two-argument constructor; its non-null value switches both query building
     * and binding to the single-key form.
     */
    private String rowidXref;

    public QueryCriteriaXrefHubState(String tableName, String rowidSystem, String pkeySrcObject, Date periodStartDate, Date periodEndDate) {
        super();
        // Both rowid inputs pass through padRowid, while the source key and dates are stored as
        // given.
        this.rowidSystem = StringUtil.padRowid(rowidSystem);
        this.pkeySrcObject = pkeySrcObject;
        this.periodStartDate = periodStartDate;
        this.periodEndDate = periodEndDate;
        // The xref suffix is appended to the given name, so callers pass the base table name, not
        // the cross-reference table name.
        this.tableName = tableName + TableType.XREF.getTableSuffix();
    }

    public QueryCriteriaXrefHubState(String tableName, String rowidXref) {
        super();
        this.rowidXref = StringUtil.padRowid(rowidXref);
        this.tableName = tableName + TableType.XREF.getTableSuffix();
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        //index hint
        selectStatementToModify.setHints("index("+tableName+")");
        //select
        selectStatementToModify.addToSelectList("HUB_STATE_IND");
        selectStatementToModify.addToSelectList("ROWID_XREF");
        //from
        selectStatementToModify.addToFromList(tableName);
        //where
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        if (rowidXref != null) {
            // Single-key mode produces exactly one placeholder, bound at index 1.
            whereClause.addBoundComparison(new SimpleColumn(tableName, "ROWID_XREF"), ComparisonOperator.EQUALS);
        } else {
            whereClause.addBoundComparison(new SimpleColumn(tableName, "ROWID_SYSTEM"), ComparisonOperator.EQUALS);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addBoundComparison(new SimpleColumn(tableName, "PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            // A null start date becomes an IS NULL test instead of a placeholder, because SQL
            // equality with a null value never matches.
            if (periodStartDate != null) {
                whereClause.addBoundComparison(new SimpleColumn(tableName, "PERIOD_START_DATE"), ComparisonOperator.EQUALS);
            } else {
                whereClause.addIsNull(new SimpleColumn(tableName, "PERIOD_START_DATE"));
            }
            whereClause.addLogicalOperator(LogicalOperator.AND);
            if (periodEndDate != null) {
                whereClause.addBoundComparison(new SimpleColumn(tableName, "PERIOD_END_DATE"), ComparisonOperator.EQUALS);
            } else {
                whereClause.addIsNull(new SimpleColumn(tableName, "PERIOD_END_DATE"));
            }
        }
    }

    public void bindParameters(PreparedStatement ps) throws SQLException {
        if (rowidXref != null) {
            ps.setString(1, rowidXref);
        } else {
            ps.setString(1, rowidSystem);
            ps.setString(2, pkeySrcObject);
            // Example: with a null start date and a set end date, the WHERE has placeholders only
            // for system, key and end date, so the end date goes to index 3. With both dates set,
            // they take indexes 3 and 4.
            int parameterIndex = 3;
            if (periodStartDate != null) {
                // The java.util.Date is converted to java.sql.Date through its millisecond time
                // value.
                ps.setDate(parameterIndex, new java.sql.Date(periodStartDate.getTime()));
                // The index advances only when a start-date placeholder exists, which keeps the
                // end date aligned with its position in the clause.
                parameterIndex++;
            }
            if (periodEndDate != null) {
                ps.setDate(parameterIndex, new java.sql.Date(periodEndDate.getTime()));
            }
        }
    }
}
