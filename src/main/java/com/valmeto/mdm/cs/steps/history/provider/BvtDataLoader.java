/*
 * Builds the same three kinds of SELECT as the base-object loader, but dates each event by the
 * control history table. The detailed query joins four tables: base, history, control and control
 * history. It matches them on ROWID_OBJECT and on an equal HIST_CREATE_DATE between control
 * history and history, so each control-history row is paired with the data history row written at
 * the same moment. The granularity and date-range queries leave out the data history table and
 * read only the control tables. Each query then ANDs on the inherited row-id and date filters, and
 * the rows found are tagged as BVT events.
 */
package com.valmeto.mdm.cs.steps.history.provider;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.StringColumn;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.event.ChangeType;
import com.valmeto.mdm.dba.deala.dialect.Dialect;

public class BvtDataLoader extends DataLoader
{
    /**
     * Generate SQL used to fetch details for a BE child
     *
     * @param simple            The simple representing the BE child.
     * @return                  the SQL that retrieve data for the child
     */
    @Override
    protected SelectStatementBuilder generateSQL(Simple simple)
    {
        String boName = simple.getHubObject().getUid().getName();
        String historyTableName = boName + TableType.HISTORY.getTableSuffix();
        // The control and control history table names both come from the hub object name plus
        // their TableType suffixes, just as the history table name does.
        String ctlTableName = boName + TableType.CONTROL.getTableSuffix();
        String ctlHistoryTableName = boName + TableType.CONTROL_HISTORY.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(historyTableName);
        select.addToFromList(ctlTableName);
        select.addToFromList(ctlHistoryTableName);
        // The base table is tied to its control rows first, and then, in the next comparison, to
        // its history rows, each on ROWID_OBJECT.
        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS, new SimpleColumn(ctlTableName, "ROWID_OBJECT"));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS, new SimpleColumn(historyTableName, "ROWID_OBJECT"));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        // Matching on HIST_CREATE_DATE pairs a control-history row with the data history row
        // stamped at the same instant; without it, every control-history row of an object would
        // combine with every history row of that object.
        select.getWhereClause().addColumnComparison(new SimpleColumn(ctlHistoryTableName, "HIST_CREATE_DATE"),
                ComparisonOperator.EQUALS, new SimpleColumn(historyTableName, "HIST_CREATE_DATE"));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        // This ties the control history back to the current control row of the same object, which
        // closes the join among all four tables.
        select.getWhereClause().addColumnComparison(new SimpleColumn(ctlTableName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS, new SimpleColumn(ctlHistoryTableName, "ROWID_OBJECT"));

        //Select History table
        select.addToSelectList(ctlHistoryTableName, new String[] { "ROWID_OBJECT", "HIST_CREATE_DATE", "UPDATED_BY" });
        // Row id, date and user come from control history, while the data values come from the
        // matching history row.
        select.addToSelectList(historyTableName,getColumnNames(simple));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        addRowIdFilter(getBeKey(), simple, select);
        // The date filter and the ordering use the control history date. Because of the equality
        // join, it matches the history row's date.
        addDateFilter(ctlHistoryTableName, select, "HIST_CREATE_DATE");
        select.addOrderByDescending(new SimpleColumn(ctlHistoryTableName, "HIST_CREATE_DATE"));
        return select;
    }

    @Override
    protected SelectStatementBuilder generateGranularitySQL(Simple simple, TimeLineHelper.Granularity granularity)
    {
        // Only the control tables are joined here, because this query selects no data columns and
        // needs only the control history dates.
        String boName = simple.getHubObject().getUid().getName();
        String ctlTableName = boName + TableType.CONTROL.getTableSuffix();
        String ctlHistoryTableName = boName + TableType.CONTROL_HISTORY.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(ctlTableName);
        select.addToFromList(ctlHistoryTableName);
        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS, new SimpleColumn(ctlTableName, "ROWID_OBJECT"));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        select.getWhereClause().addColumnComparison(new SimpleColumn(ctlTableName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS, new SimpleColumn(ctlHistoryTableName, "ROWID_OBJECT"));

        //Select History table
        Dialect dialect = Dialect.getDialect(getConnectionData().getDatabaseType());
        // The column is truncated through the connection's dialect to the unit that TimeLineHelper
        // derives from the granularity, giving one TRUNCATED_DATE per period.
        String truncateSQL = dialect.truncateDate("HIST_CREATE_DATE", TimeLineHelper.getTruncateType(granularity));
        select.addToSelectList(new StringColumn(truncateSQL, "TRUNCATED_DATE"));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        addRowIdFilter(getBeKey(), simple, select);
        addDateFilter(ctlHistoryTableName, select, "HIST_CREATE_DATE");
        // Ordering is applied to the control history table through the dialect-aware helper
        // inherited from DataLoader.
        addOrderByClause(ctlHistoryTableName, select, dialect);
        return select;
    }

    @Override
    protected SelectStatementBuilder generateDateRangeSQL(Simple simple)
    {
        String boName = simple.getHubObject().getUid().getName();
        String ctlTableName = boName + TableType.CONTROL.getTableSuffix();
        String ctlHistoryTableName = boName + TableType.CONTROL_HISTORY.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(ctlTableName);
        select.addToFromList(ctlHistoryTableName);
        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS, new SimpleColumn(ctlTableName, "ROWID_OBJECT"));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        select.getWhereClause().addColumnComparison(new SimpleColumn(ctlTableName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS, new SimpleColumn(ctlHistoryTableName, "ROWID_OBJECT"));
        // Only the control tables are joined, so MAX_DATE and MIN_DATE span the control history
        // dates of the filtered rows.
        select.addToSelectList(new FunctionColumn(Function.MAX, "HIST_CREATE_DATE", "MAX_DATE"));
        select.addToSelectList(new FunctionColumn(Function.MIN, "HIST_CREATE_DATE", "MIN_DATE"));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        addRowIdFilter(getBeKey(), simple, select);
        addDateFilter(ctlHistoryTableName, select, "HIST_CREATE_DATE");
        return select;
    }

    @Override
    protected ChangeType getEventType()
    {
        // This marks every row produced by this loader as a BVT change type.
        return ChangeType.BVT;
    }
}
