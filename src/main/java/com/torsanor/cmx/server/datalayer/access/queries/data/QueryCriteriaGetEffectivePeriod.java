/*
 * Works out, for one record, the date range around an effective date in which its rows stay the
 * same, in one of two modes fixed by the constructor. The first constructor sets step1, which
 * selects MAX of PERIOD_START_DATE and MIN of PERIOD_END_DATE over the rows whose period covers
 * the effective date, so the result is the overlap of those periods. The second constructor takes
 * such an aggregate range and builds raw SQL that narrows it against periods that end before or
 * start after the effective date. In both modes, an optional historyDate keeps for each ROWID_XREF
 * only its latest history row at or before that date. bindParameters fills the placeholders in the
 * order the chosen SQL text declares them.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.versioning.VersioningUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QueryCriteriaGetEffectivePeriod extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
    private String tableName;
    private String rowidObject;
    private Date historyDate;
    private Date effectiveDate;
    private String agregateStartDate;
    private String agregateEndDate;
    private String effectiveDateStr;

    /**
     * A row passes the state filter when HUB_STATE_IND is at least this value, or when
     * HUB_STATE_IND is -1 and DELETED_IND is -999999999. Each SQL path in this class applies the
     * same test.
     */
    int minHubStateInd = 1;
    //1st step
    private boolean step1;
    
    public QueryCriteriaGetEffectivePeriod(String tableName, String rowidObject, Date historyDate, Date effectiveDate,  int minHubStateInd) {
        this.tableName = tableName;
        this.rowidObject = rowidObject;
        this.historyDate = historyDate;
        this.effectiveDate = VersioningUtil.truncateEffectiveDate(effectiveDate);
        this.minHubStateInd = minHubStateInd;
        step1 = true;
    }
    
    /**
     * 2nd step
     * @param tableName
     * @param rowidObject
     * @param agregateStartDate
     * @param agregateEndDate
     */
    public QueryCriteriaGetEffectivePeriod(String tableName, String rowidObject, Date historyDate, Date agregateStartDate, Date agregateEndDate, Date effectiveDate, int minHubStateInd) {
        this.tableName = tableName;
        this.rowidObject = rowidObject;
        this.historyDate = historyDate;
        this.minHubStateInd = minHubStateInd;
        // Each date becomes a day-month-year literal wrapped in TO_DATE, so any time of day is
        // dropped. A null aggregate bound becomes a typed SQL NULL, which the NVL calls in
        // constructQuery replace with a far-past or far-future limit.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        if(agregateStartDate != null)
            this.agregateStartDate = "TO_DATE( '" + sdfDate.format(agregateStartDate) + "', 'DD-MM-YYYY' ) ";
        else
            this.agregateStartDate = " cast(NULL as date) ";
        
        if(agregateEndDate != null)
            this.agregateEndDate = "TO_DATE( '" +  sdfDate.format(agregateEndDate) + "', 'DD-MM-YYYY' ) ";
        else
            this.agregateEndDate = " cast(NULL as date) ";
        
        // Unlike the aggregate bounds, this value has no null branch, so effectiveDate must be
        // non-null in the second mode.
        this.effectiveDateStr = "TO_DATE( '" + sdfDate.format(effectiveDate) + "', 'DD-MM-YYYY' ) ";
        step1 = false;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        if(step1) {
            selectStatementToModify.addToFromList(tableName);
            //if there are no effective days exists for specific date, the period of this date consists of the the latest begin date and the earliest end date.
            selectStatementToModify.addToSelectList(new FunctionColumn(Function.MAX,"PERIOD_START_DATE","AGREGATE_PERIOD_START_DATE"));
            selectStatementToModify.addToSelectList(new FunctionColumn(Function.MIN,"PERIOD_END_DATE","AGREGATE_PERIOD_END_DATE"));
            // The WHERE conditions are added only when historyDate is null. Otherwise the
            // builder's clause stays empty, and the hand-written WHERE below is appended to the
            // generated text instead.
            constructQuery(selectStatementToModify.getWhereClause());
            if( historyDate != null ) {
                // The four placeholders in this text, in order rowid, history date, effective date
                // and effective date, are the ones bindParameters sets at indexes 1 to 4.
                String sql = selectStatementToModify.getSqlStatement();
                sql += " WHERE (ROWID_XREF, HIST_CREATE_DATE) IN " +
                " ( " +
                " SELECT ROWID_XREF, MAX (HIST_CREATE_DATE) FROM " + tableName +
                " WHERE ROWID_OBJECT = ? " +
                " AND HIST_CREATE_DATE <= ? " +
                " AND (" + tableName + ".PERIOD_START_DATE IS NULL OR " + tableName + ".PERIOD_START_DATE <= ? ) " +
                "AND (" + tableName + ".PERIOD_END_DATE IS NULL OR " + tableName + ".PERIOD_END_DATE >= ?) " +
                "GROUP BY ROWID_XREF)" +
                " AND ((HUB_STATE_IND >= " + minHubStateInd + ") OR ((HUB_STATE_IND = -1) AND (DELETED_IND = -999999999) ))";
                selectStatementToModify.setSqlStatement(sql);
            }
        }
        else {
            // The start bound is the day after the latest period that ends inside the aggregate
            // range and before the effective date, or the aggregate start if there is none. The
            // end bound is the day before the earliest period that starts inside the range and
            // after the effective date, or the aggregate end. For example, take aggregate start
            // 01-03-2020, no aggregate end, effective date 20-03-2020 and one row ending
            // 10-03-2020. That row yields 11-03-2020, which beats the aggregate start under MAX.
            String sql = " SELECT" +
            " MAX(CASE " +
            " WHEN NVL( PERIOD_END_DATE, TO_DATE( '30-12-9999', 'DD-MM-YYYY' ) ) >= "+
            " NVL( " + agregateStartDate + ", TO_DATE( '02-01-0001', 'DD-MM-YYYY' ) ) " +
            " AND NVL( PERIOD_END_DATE, TO_DATE( '30-12-9999', 'DD-MM-YYYY' ) ) < "+
            " NVL( " + agregateEndDate + ", TO_DATE( '30-12-9999', 'DD-MM-YYYY' ) ) " +
            " AND NVL( PERIOD_END_DATE, TO_DATE( '30-12-9999', 'DD-MM-YYYY' ) ) < " + effectiveDateStr +
            " THEN " + 
            " CASE WHEN PERIOD_END_DATE IS NULL THEN NULL ELSE PERIOD_END_DATE + 1 END " + 
            " ELSE " + 
            " CASE WHEN " + agregateStartDate + " IS NULL THEN NULL ELSE " + agregateStartDate + " END " +
            " END) " +
            " AGREGATE_PERIOD_START_DATE, " +
            " MIN(CASE " + 
            " WHEN NVL( PERIOD_START_DATE, TO_DATE( '02-01-0001', 'DD-MM-YYYY' ) ) <= " + 
            " NVL( " + agregateEndDate + ", TO_DATE( '30-12-9999', 'DD-MM-YYYY' ) ) " +
            " AND NVL( PERIOD_START_DATE, TO_DATE( '02-01-0001', 'DD-MM-YYYY' ) ) > " + 
            " NVL( "+ agregateStartDate + ", TO_DATE( '02-01-0001', 'DD-MM-YYYY' ) ) " +
            " AND NVL( PERIOD_START_DATE, TO_DATE( '02-01-0001', 'DD-MM-YYYY' ) ) > " + effectiveDateStr + 
            " THEN " + 
            " CASE WHEN PERIOD_START_DATE IS NULL THEN NULL ELSE PERIOD_START_DATE - 1 END " + 
            " ELSE " + 
            " CASE WHEN " + agregateEndDate + " IS NULL THEN NULL ELSE " + agregateEndDate + " END " +
            " END) " + 
            " AGREGATE_PERIOD_END_DATE " + 
            " FROM " + tableName;
            // Without a history date only the rowid placeholder exists. With one, the subquery
            // keeps each ROWID_XREF's latest history row up to that date, and unlike the first
            // mode it does not also test the period against the effective date.
            if(historyDate == null) {
                sql += " WHERE ROWID_OBJECT = ?  AND ((HUB_STATE_IND >= " + minHubStateInd + ") OR ((HUB_STATE_IND = -1) AND (DELETED_IND = -999999999) ))";
            }
            else {
                sql += " WHERE (ROWID_XREF, HIST_CREATE_DATE) IN " + 
                " ( " + 
                " SELECT ROWID_XREF, MAX (HIST_CREATE_DATE) FROM " + tableName + 
                " WHERE ROWID_OBJECT = ? " + 
                " AND HIST_CREATE_DATE <= ? " + 
                " GROUP BY ROWID_XREF)" + 
                " AND ((HUB_STATE_IND >= " + minHubStateInd + ") OR ((HUB_STATE_IND = -1) AND (DELETED_IND = -999999999) ))";
            }
            selectStatementToModify.setSqlStatement(sql);
        }
        
    }
    
    /**
     * Adds conditions only in the first mode and only when there is no history date. In every
     * other case the clause is left untouched, because the SQL carries its own WHERE text. The
     * rowid is the only placeholder here, and bindParameters binds just index 1 in this case.
     */
    public void constructQuery(WhereClause whereClause) {
        if(step1 && historyDate == null) {
            whereClause.addBoundComparison( new SimpleColumn( "ROWID_OBJECT" ), ComparisonOperator.EQUALS );
            whereClause.addLogicalOperator( LogicalOperator.AND );
            whereClause.addOpenBracket();
            whereClause.addIsNull( new SimpleColumn( tableName, "PERIOD_START_DATE" ) );
            whereClause.addLogicalOperator( LogicalOperator.OR );
            whereClause.addDateComparison( new SimpleColumn( tableName, "PERIOD_START_DATE" ), ComparisonOperator.LESS_THAN_OR_EQUAL, this.effectiveDate );
            whereClause.addCloseBracket();
            whereClause.addLogicalOperator( LogicalOperator.AND );
            whereClause.addOpenBracket();
            whereClause.addIsNull( new SimpleColumn( tableName, "PERIOD_END_DATE" ) );
            whereClause.addLogicalOperator( LogicalOperator.OR );
            whereClause.addDateComparison( new SimpleColumn( tableName, "PERIOD_END_DATE" ), ComparisonOperator.GREATER_THAN_OR_EQUAL, this.effectiveDate );
            whereClause.addCloseBracket();
            whereClause.addLogicalOperator( LogicalOperator.AND );
            whereClause.addOpenBracket();
            whereClause.addNumericComparison( new SimpleColumn( tableName, "HUB_STATE_IND" ), ComparisonOperator.GREATER_THAN_OR_EQUAL, Integer.valueOf( minHubStateInd ) );
            whereClause.addLogicalOperator( LogicalOperator.OR );
            whereClause.addOpenBracket();
            whereClause.addNumericComparison( new SimpleColumn( tableName, "HUB_STATE_IND" ), ComparisonOperator.EQUALS, Integer.valueOf(-1 ) );
            whereClause.addLogicalOperator( LogicalOperator.AND );
            whereClause.addNumericComparison( new SimpleColumn( tableName, "DELETED_IND" ), ComparisonOperator.EQUALS, Integer.valueOf(-999999999 ) );
            whereClause.addCloseBracket();
            whereClause.addCloseBracket();
        }
    }

    
    /**
     * The indexes follow the placeholder order of the SQL chosen in constructQuery, so the
     * object's mode and historyDate must be the same as when the query was built.
     */
    public void bindParameters(PreparedStatement ps) throws SQLException {
        if(step1) {
            ps.setString(1, this.rowidObject);
            if(this.historyDate != null) {
                // The history date comes first, then the effective date twice, once for the
                // subquery's start test and once for its end test.
                ps.setTimestamp(2, new Timestamp(historyDate.getTime()));
                ps.setTimestamp(3, new Timestamp(effectiveDate.getTime()));
                ps.setTimestamp(4, new Timestamp(effectiveDate.getTime()));    
            }
        }
        else {
            // In the second mode the rowid goes to index 1 and, when present, the history date to
            // index 2, matching the two WHERE variants built in constructQuery.
            ps.setString(1, this.rowidObject);
            if(this.historyDate != null) {
                ps.setTimestamp(2, new Timestamp(historyDate.getTime()));
            }
        }
    }

}
