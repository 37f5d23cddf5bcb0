/*
 * Builds and runs the SQL that reads xref change events from a base object's xref history table.
 * An inner query selects xref row ids joined to base object rows that pass the inherited row id
 * filter. buildQuery wraps that inner query in an IN condition on the history table plus a date
 * filter, and each generate method then adds event columns, truncated dates or a min/max range.
 * countEvents and loadEvents first store an inner query, optionally narrowed to one base object
 * row, in a field that buildQuery uses instead of building a fresh one.
 */
package com.valmeto.mdm.cs.steps.history.provider;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.StringColumn;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.event.ChangeType;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Data loader responsible for loading xref change events.
 */
public class XrefDataLoader extends DataLoader {
    private static final Logger LOG = Logger.getLogger(XrefDataLoader.class);

    /**
     * Shared between calls: set by countEvents and loadEvents and read by buildQuery. This class
     * never resets it, so later generate calls on the same instance reuse the last stored inner
     * query. While it is still null, buildQuery builds an unnarrowed inner query each time.
     */
    private SelectStatementBuilder eventInnerQuery = null;

    @Override
    protected SelectStatementBuilder generateSQL(Simple simple) {
        final String xrefHistoryTableName = simple.getHubObject().getUid().getName()
                + TableType.XREF_HISTORY.getTableSuffix();

        SelectStatementBuilder select = buildQuery(simple);
        //select columns
        select.addToSelectList(xrefHistoryTableName,
                new String[] { "ROWID_OBJECT", "HIST_CREATE_DATE", "UPDATED_BY" });
        // Selects ROWID_OBJECT, HIST_CREATE_DATE and UPDATED_BY directly; the merge loader
        // produces the same names through aliases. The data columns come from the history row
        // itself, and rows are sorted newest first.
        select.addToSelectList(xrefHistoryTableName, getColumnNames(simple));
        select.addOrderByDescending(new SimpleColumn(xrefHistoryTableName, "HIST_CREATE_DATE"));

        return select;
    }

    /**
     * Joins the base object table to the xref table on ROWID_OBJECT, so only xrefs of base objects
     * passing the row id filter are kept. It selects just the xref ROWID_OBJECT because the result
     * serves as an IN subquery.
     */
    private SelectStatementBuilder buildInnerQuery(Simple simple) {
        final String boName = simple.getHubObject().getUid().getName();
        final String xrefTableName = boName + TableType.XREF.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(boName);
        select.addToFromList(xrefTableName);

        // base object rowid = xref rowid
        select.getWhereClause().addColumnComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS,
                new SimpleColumn(xrefTableName, "ROWID_OBJECT"));

        // add filters
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        super.addRowIdFilter(getBeKey(), simple, select);

        select.addToSelectList(xrefTableName, new String[] { "ROWID_OBJECT" });

        return select;
    }

    private SelectStatementBuilder buildQuery(Simple simple) {
        final String xrefHistoryTableName = simple.getHubObject().getUid().getName()
                + TableType.XREF_HISTORY.getTableSuffix();

        SelectStatementBuilder select = getConnectionData().createSelectStatementBuilder();
        select.addToFromList(xrefHistoryTableName);

        // Keeps history rows whose ROWID_OBJECT is returned by the stored inner query or, when
        // none is stored, by a freshly built one. The date filter is then applied to
        // HIST_CREATE_DATE.
        select.getWhereClause()
                .addStringSubQueryInComparison(new SimpleColumn(xrefHistoryTableName, "ROWID_OBJECT"), eventInnerQuery != null ? eventInnerQuery : buildInnerQuery(simple));
        // add filters
        super.addDateFilter(xrefHistoryTableName, select, "HIST_CREATE_DATE");
        return select;
    }

    @Override
    protected SelectStatementBuilder generateGranularitySQL(Simple simple,
            TimeLineHelper.Granularity granularity) {
        final String xrefHistoryTableName = simple.getHubObject().getUid().getName()
                + TableType.XREF_HISTORY.getTableSuffix();

        SelectStatementBuilder select = buildQuery(simple);
        //select columns
        Dialect dialect = Dialect.getDialect(getConnectionData().getDatabaseType());
        // The column name is unqualified; the xref history table is the only table in this query's
        // FROM list.
        String truncateSQL = dialect.truncateDate("HIST_CREATE_DATE",
                TimeLineHelper.getTruncateType(granularity));
        select.addToSelectList(new StringColumn(truncateSQL, "TRUNCATED_DATE"));
        // order by
        super.addOrderByClause(xrefHistoryTableName, select, dialect);

        return select;
    }

    @Override
    protected SelectStatementBuilder generateDateRangeSQL(Simple simple) {
        final String xrefHistoryTableName = simple.getHubObject().getUid().getName()
                + TableType.XREF_HISTORY.getTableSuffix();

        // MAX and MIN of HIST_CREATE_DATE over the filtered history rows give the range as
        // MAX_DATE and MIN_DATE.
        SelectStatementBuilder select = buildQuery(simple);

        //select columns
        select.addToSelectList(new FunctionColumn(Function.MAX, "HIST_CREATE_DATE", "MAX_DATE"));
        select.addToSelectList(new FunctionColumn(Function.MIN, "HIST_CREATE_DATE", "MIN_DATE"));
        return select;
    }

    @Override
    protected ChangeType getEventType() {
        return ChangeType.XREF;
    }


    @Override
    public Map<Long, Integer> countEvents(Simple simple, CoFilterNode filterNode,
            TimeLineHelper.Granularity granularity) throws DataAccessException {
        // Must be stored before generateGranularitySQL runs, because buildQuery picks it up from
        // the field. filterNode must not be null; when it carries a key, the inner query is
        // narrowed to that single base object rowid.
        eventInnerQuery = buildInnerQuery(simple);
        if (filterNode.getKey() != null) {
            eventInnerQuery.getWhereClause().addLogicalOperator(LogicalOperator.AND);

            String boName = simple.getHubObject().getUid().getName();

            eventInnerQuery.getWhereClause().addStringComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                    ComparisonOperator.EQUALS, filterNode.getKey().getRowid());
        }

        SelectStatementBuilder select = generateGranularitySQL(simple, granularity);

        // Wraps the granularity query as derived table EVENTS and counts rows per TRUNCATED_DATE.
        // For example, with MONTH, three events in one month and one in the next give two groups
        // with counts 3 and 1.
        SelectStatementBuilder wrapper = getConnectionData().createSelectStatementBuilder();
        wrapper.addToFromList(select, "EVENTS");
        wrapper.addToSelectList("TRUNCATED_DATE");
        wrapper.addToSelectList(new FunctionColumn(Function.COUNT, "*", "EVENT_COUNT"));
        wrapper.addGroupBy(new SimpleColumn("EVENTS", "TRUNCATED_DATE"));

        List<ObjectDataObject> records = loadRecords(wrapper);

        LOG.debug("Loaded " + simple.getName() + " " + getEventType()
                + " event group records: " + records.size());

        // The inherited processGroupRecords turns the grouped rows into the returned map.
        return processGroupRecords(records, granularity);

    }

    @Override
    public Collection<Event> loadEvents(Repository repository, Simple simple,
            CoFilterNode filterNode) throws DataAccessException, StepException {

        // Same narrowing as in countEvents, stored before generateSQL so the event query uses it.
        eventInnerQuery = buildInnerQuery(simple);
        if (filterNode.getKey() != null) {
            eventInnerQuery.getWhereClause().addLogicalOperator(LogicalOperator.AND);

            String boName = simple.getHubObject().getUid().getName();

            eventInnerQuery.getWhereClause().addStringComparison(new SimpleColumn(boName, "ROWID_OBJECT"),
                    ComparisonOperator.EQUALS, filterNode.getKey().getRowid());
        }

        SelectStatementBuilder select = generateSQL(simple);
        List<ObjectDataObject> records = loadRecords(select);

        LOG.debug("Loaded " + simple.getName() + " " + getEventType() + " event records: "
                + records.size());

        // The inherited processRecords turns the rows into events, using the repository and the
        // object.
        return processRecords(repository, simple, records);

    }


}
