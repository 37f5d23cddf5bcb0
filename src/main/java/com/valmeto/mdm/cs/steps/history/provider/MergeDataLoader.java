/*
 * Builds the SQL that reads merge and unmerge events of a base object from its merge history
 * table, joined to the base object table. Each concrete nested loader fixes three values: a change
 * type, the history column holding the row id (source or target side), and the date column that
 * marks the event. The three generate methods use these same values to build event rows,
 * per-period counts and the min/max date range. The unmerge loaders let these base queries be
 * built first and then append a condition that UNMERGE_DATE is not null.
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

/**
 * Data loader responsible for loading merge/unmerge events.
 */
public abstract class MergeDataLoader extends DataLoader {
    /**
     * Merge history columns naming the row id on each side of a merge; one of them becomes
     * rowidColumn and decides which side the base object row must be on.
     */
    private static final String SRC_ROWID_OBJECT = "SRC_ROWID_OBJECT";
    private static final String TGT_ROWID_OBJECT = "TGT_ROWID_OBJECT";
    /**
     * Event date columns; merge loaders pass MERGE_DATE and unmerge loaders UNMERGE_DATE as
     * eventDateColumn, which is then filtered, truncated, aggregated and sorted on.
     */
    protected static final String MERGE_DATE = "MERGE_DATE";
    protected static final String UNMERGE_DATE = "UNMERGE_DATE";

    /**
     * Set once by the constructor and read by every query builder and by getEventType.
     */
    private final ChangeType changeType;
    private final String rowidColumn;
    private final String eventDateColumn;

    /**
     * Reports MERGE_AS_SOURCE events, joining base object rows to history rows through
     * SRC_ROWID_OBJECT and dating them by MERGE_DATE.
     */
    static class MergeAsSourceDataLoader extends MergeDataLoader {

        public MergeAsSourceDataLoader() {
            super(ChangeType.MERGE_AS_SOURCE, SRC_ROWID_OBJECT, MERGE_DATE);
        }
    }

    /**
     * Same as the source loader but joins through TGT_ROWID_OBJECT, giving MERGE_AS_TARGET events.
     */
    static class MergeAsTargetDataLoader extends MergeDataLoader {

        public MergeAsTargetDataLoader() {
            super(ChangeType.MERGE_AS_TARGET, TGT_ROWID_OBJECT, MERGE_DATE);
        }
    }

    /**
     * Shares the merge queries but dates events by UNMERGE_DATE. Each of its three overridden
     * builders lets the parent build the full query first and then narrows it.
     */
    private static abstract class UnmergeDataLoader extends MergeDataLoader {

        UnmergeDataLoader(ChangeType changeType, String rowidColumn) {
            super(changeType, rowidColumn, UNMERGE_DATE);
        }

        @Override
        protected SelectStatementBuilder generateSQL(Simple simple) {
            return addUnmergeDateIsNotNull(simple, super.generateSQL(simple));
        }

        @Override
        protected SelectStatementBuilder generateGranularitySQL(Simple simple, TimeLineHelper.Granularity granularity) {
            return addUnmergeDateIsNotNull(simple, super.generateGranularitySQL(simple, granularity));
        }

        /**
         * Appends AND UNMERGE_DATE IS NOT NULL after the parent's last filter; the explicit AND is
         * needed because the where clause already holds conditions. The table name is rebuilt the
         * same way as in the parent, so the column is qualified by the same merge history table.
         */
        private SelectStatementBuilder addUnmergeDateIsNotNull(Simple simple, SelectStatementBuilder select) {
            select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            String historyTable = simple.getHubObject().getUid().getName() + TableType.MERGE_HISTORY.getTableSuffix();
            select.getWhereClause().addIsNotNull(new SimpleColumn(historyTable, UNMERGE_DATE));
            return select;
        }

        @Override
        protected SelectStatementBuilder generateDateRangeSQL(Simple simple) {
            return addUnmergeDateIsNotNull(simple, super.generateDateRangeSQL(simple));
        }
    }

    /**
     * UNMERGE_AS_SOURCE events, found through SRC_ROWID_OBJECT.
     */
    static class UnmergeAsSourceDataLoader extends UnmergeDataLoader {

        public UnmergeAsSourceDataLoader() {
            super(ChangeType.UNMERGE_AS_SOURCE, SRC_ROWID_OBJECT);
        }
    }

    /**
     * UNMERGE_AS_TARGET events, found through TGT_ROWID_OBJECT.
     */
    static class UnmergeAsTargetDataLoader extends UnmergeDataLoader {

        public UnmergeAsTargetDataLoader() {
            super(ChangeType.UNMERGE_AS_TARGET, TGT_ROWID_OBJECT);
        }
    }


    public MergeDataLoader(ChangeType changeType, String rowidColumn, String eventDateColumn) {
        this.changeType = changeType;
        this.rowidColumn = rowidColumn;
        this.eventDateColumn = eventDateColumn;
    }

    @Override
    protected SelectStatementBuilder generateSQL(Simple simple) {
        final String boName = simple.getHubObject().getUid().getName();
        // The history table name is the base object name plus the merge history suffix; all three
        // builders derive it this way.
        final String mergeHistoryTableName = boName + TableType.MERGE_HISTORY.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(mergeHistoryTableName);
        // ro_object = src/tgt_ro_object
        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS,
                new SimpleColumn(mergeHistoryTableName, this.rowidColumn));
        // select columns
        select.addToSelectList(new SimpleColumn(mergeHistoryTableName, this.rowidColumn, "ROWID_OBJECT"));
        // Aliases map the history columns to ROWID_OBJECT, HIST_CREATE_DATE and UPDATED_BY. These
        // are the names the xref loader reads straight from its own history table, so both kinds
        // of rows come back with the same column names.
        select.addToSelectList(new SimpleColumn(mergeHistoryTableName, this.eventDateColumn, "HIST_CREATE_DATE"));
        select.addToSelectList(new SimpleColumn(mergeHistoryTableName, "CREATOR", "UPDATED_BY"));
        // The base object's own columns are read from the joined base object row, not from the
        // history table.
        select.addToSelectList(boName, getColumnNames(simple));

        // add filters
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        // The AND above links the join condition to the inherited row id filter. The date filter
        // is then applied to this loader's event date column in the history table.
        super.addRowIdFilter(getBeKey(), simple, select);
        super.addDateFilter(mergeHistoryTableName, select, this.eventDateColumn);

        // order by
        select.addOrderByDescending(new SimpleColumn(mergeHistoryTableName, this.eventDateColumn));

        return select;
    }

    @Override
    protected SelectStatementBuilder generateGranularitySQL(Simple simple, TimeLineHelper.Granularity granularity) {
        final String boName = simple.getHubObject().getUid().getName();
        final String mergeHistoryTableName = boName + TableType.MERGE_HISTORY.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(mergeHistoryTableName);
        // ro_object = src/tgt_ro_object
        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS,
                new SimpleColumn(mergeHistoryTableName, this.rowidColumn));

        // select columns
        Dialect dialect = Dialect.getDialect(getConnectionData().getDatabaseType());
        // The event date column is passed unqualified to the dialect's truncation, which yields
        // one period value per row under TRUNCATED_DATE. For example, with MONTH every event in
        // the same month gets the same value.
        String truncateSQL = dialect.truncateDate(this.eventDateColumn,
                TimeLineHelper.getTruncateType(granularity));
        select.addToSelectList(new StringColumn(truncateSQL, "TRUNCATED_DATE"));
        // add filters
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        super.addRowIdFilter(getBeKey(), simple, select);
        super.addDateFilter(mergeHistoryTableName, select, this.eventDateColumn);

        // order by
        super.addOrderByClause(mergeHistoryTableName, select, dialect);

        return select;
    }

    @Override
    protected SelectStatementBuilder generateDateRangeSQL(Simple simple) {
        final String boName = simple.getHubObject().getUid().getName();
        final String mergeHistoryTableName = boName + TableType.MERGE_HISTORY.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(mergeHistoryTableName);
        // ro_object = src/tgt_ro_object
        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS,
                new SimpleColumn(mergeHistoryTableName, this.rowidColumn));

        // select columns
        select.addToSelectList(new FunctionColumn(Function.MAX, this.eventDateColumn, "MAX_DATE"));
        // MAX and MIN over the filtered event dates give the span, returned as MAX_DATE and
        // MIN_DATE; no ordering is added because the result is a single aggregate row.
        select.addToSelectList(new FunctionColumn(Function.MIN, this.eventDateColumn, "MIN_DATE"));

        // add filters
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        super.addRowIdFilter(getBeKey(), simple, select);
        super.addDateFilter(mergeHistoryTableName, select, this.eventDateColumn);

        return select;
    }

    @Override
    protected ChangeType getEventType() {
        // Returns the type fixed by the concrete subclass.
        return this.changeType;
    }


}
