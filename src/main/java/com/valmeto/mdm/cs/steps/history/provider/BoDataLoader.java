/*
 * Builds the SELECT statements that read history rows for a base object, in three forms. The first
 * returns each history row with its columns, newest first. The second returns only each row's
 * creation date, truncated to a granularity. The third returns the earliest and latest creation
 * dates. Every form joins the base table to its history table on ROWID_OBJECT, then ANDs on the
 * inherited row-id and date filters, so all three cover the same rows. Rows found here are tagged
 * as BO events.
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

public class BoDataLoader extends DataLoader
{
    @Override
    protected SelectStatementBuilder generateSQL(Simple simple)
    {
        // The hub object's name serves both as the base table name and as the prefix of the
        // history table name, which adds the HISTORY suffix from TableType.
        String boName = simple.getHubObject().getUid().getName();
        String historyTableName = boName + TableType.HISTORY.getTableSuffix();

        // A builder from the connection data is used, so the statement is created for that
        // connection rather than built by hand.
        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(historyTableName);

        // The join on ROWID_OBJECT restricts history rows to those whose record still exists in
        // the base table.
        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"), ComparisonOperator.EQUALS,
                        new SimpleColumn(historyTableName, "ROWID_OBJECT"));

        //Select History table
        select.addToSelectList(historyTableName, new String[] {"ROWID_OBJECT","HIST_CREATE_DATE","UPDATED_BY"});
        // The simple's own columns are read from the history table, after the three fixed columns,
        // so each row carries the values as they were at that history date.
        select.addToSelectList(historyTableName, getColumnNames(simple));
        // The AND must come first so the condition added by the following helper is joined to the
        // ROWID_OBJECT comparison.
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        addRowIdFilter(getBeKey(), simple, select);
        addDateFilter(historyTableName, select, "HIST_CREATE_DATE");
        // Rows are ordered newest first by history date.
        select.addOrderByDescending(new SimpleColumn(historyTableName, "HIST_CREATE_DATE"));
        return select;
    }

    @Override
    public SelectStatementBuilder generateGranularitySQL(Simple simple, TimeLineHelper.Granularity granularity)
    {
        String boName = simple.getHubObject().getUid().getName();
        String historyTableName = boName + TableType.HISTORY.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(historyTableName);

        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"), ComparisonOperator.EQUALS,
                        new SimpleColumn(historyTableName, "ROWID_OBJECT"));

        //Select History table
        Dialect dialect = Dialect.getDialect(getConnectionData().getDatabaseType());
        // The dialect for the connection's database type supplies the date-truncation SQL, so rows
        // from the same period share one TRUNCATED_DATE value.
        String truncateSQL = dialect.truncateDate("HIST_CREATE_DATE", TimeLineHelper.getTruncateType(granularity));
        select.addToSelectList(new StringColumn(truncateSQL, "TRUNCATED_DATE"));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        addRowIdFilter(getBeKey(), simple, select);
        addDateFilter(historyTableName, select, "HIST_CREATE_DATE");
        // Ordering is delegated to the inherited helper together with the dialect, unlike the
        // plain descending order in generateSQL.
        addOrderByClause(historyTableName, select, dialect);
        return select;
    }

    @Override
    public SelectStatementBuilder generateDateRangeSQL(Simple simple)
    {
        String boName = simple.getHubObject().getUid().getName();
        String historyTableName = boName + TableType.HISTORY.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(historyTableName);

        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"), ComparisonOperator.EQUALS,
                        new SimpleColumn(historyTableName, "ROWID_OBJECT"));

        //Select History table
        select.addToSelectList(new FunctionColumn(Function.MAX, "HIST_CREATE_DATE", "MAX_DATE"));
        // MAX and MIN over the same filtered rows give the span of the history in one result row.
        select.addToSelectList(new FunctionColumn(Function.MIN, "HIST_CREATE_DATE", "MIN_DATE"));
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        addRowIdFilter(getBeKey(), simple, select);
        addDateFilter(historyTableName, select, "HIST_CREATE_DATE");
        return select;
    }

    @Override
    protected ChangeType getEventType()
    {
        return ChangeType.BO;
    }
}
