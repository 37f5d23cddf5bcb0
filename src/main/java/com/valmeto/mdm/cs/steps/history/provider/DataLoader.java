/*
 * Loads the change history of one hub object from the database and turns it into timeline events,
 * per-period event counts or an overall date range. Each concrete subclass is chosen by change
 * type in the factory and supplies the select statements and its event type. This base class adds
 * the business entity rowid and date filters, runs the query and folds the rows into results. The
 * setters share state with every load method, so they must be called first: countEvents and
 * loadRecords both use the connection data, and addRowIdFilter reads the business entity key.
 */
package com.valmeto.mdm.cs.steps.history.provider;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.steps.LabelFormatter;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.event.ChangeType;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.valmeto.mdm.dba.deala.dialect.SqlServerDialect;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.COSimple;

import commonj.sdo.DataObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class DataLoader {

    /**
     * Maps each change type to a new, stateless loader instance; the caller must still set the
     * connection data, key, period and child filters on it. Any unlisted value throws
     * IllegalArgumentException, and a null change type fails in the switch itself with a
     * NullPointerException.
     */
    static class DataLoaderFactory {

        DataLoader getDataLoader(final ChangeType changeType) {
            switch (changeType) {
                case BO:
                    return new BoDataLoader();
                case XREF:
                    return new XrefDataLoader();
                case BVT:
                    return new BvtDataLoader();
                case MERGE_AS_SOURCE:
                    return new MergeDataLoader.MergeAsSourceDataLoader();
                case MERGE_AS_TARGET:
                    return new MergeDataLoader.MergeAsTargetDataLoader();
                case UNMERGE_AS_SOURCE:
                    return new MergeDataLoader.UnmergeAsSourceDataLoader();
                case UNMERGE_AS_TARGET:
                    return new MergeDataLoader.UnmergeAsTargetDataLoader();
                default:
                    throw new IllegalArgumentException("Unknown change type");
            }
        }

    }

    /**
     * One history event: all rows whose HIST_CREATE_DATE formats to the same millisecond-precision
     * id are collected into a single instance by processRecords.
     */
    public static class Event {
        private String eventId;
        private Date eventDate;
        private String user;
        /**
         * An EnumSet, so adding the same change type twice for one event keeps a single entry.
         */
        private Set<ChangeType> changeTypes = EnumSet.noneOf(ChangeType.class);

        /**
         * Keyed by (simple full name, rowid as string) so each record appears once per event; the
         * value pairs the same full name with the record's display label.
         */
        private Map<Pair<String, String>, Pair<String, String>> changedObjects = new HashMap<Pair<String, String>, Pair<String, String>>();

        public Event(final String eventId, final Date eventDate, final String user) {
            this.eventId = eventId;
            this.eventDate = eventDate;
            this.user = user;
        }

        String getEventId() {
            return eventId;
        }

        Date getEventDate() {
            return eventDate;
        }

        String getUser() {
            return user;
        }

        Set<ChangeType> getChangeTypes() {
            return changeTypes;
        }

        Map<Pair<String, String>, Pair<String, String>> getChangedObjects() {
            return changedObjects;
        }
    }

    private static final Logger LOG = Logger.getLogger(DataLoader.class);

    /**
     * Column aliases that the subclass SQL must expose in its result rows, because the processing
     * methods read the columns back by these exact names.
     */
    protected final static String ROWID_OBJECT = "ROWID_OBJECT";
    protected final static String HIST_CREATE_DATE = "HIST_CREATE_DATE";
    protected final static String UPDATED_BY = "UPDATED_BY";
    protected final static String TRUNCATED_DATE = "TRUNCATED_DATE";
    protected final static String EVENT_COUNT = "EVENT_COUNT";

    /**
     * Alias of the derived table that countEvents wraps around the granularity query.
     */
    protected final static String EVENTS = "EVENTS";
    protected final static String MAX_DATE = "MAX_DATE";
    protected final static String MIN_DATE = "MIN_DATE";

    private ConnectionData connectionData;

    private BusinessEntityKey beKey;

    private EffectivePeriod historyPeriod;
    /**
     * Starts empty and is replaced, not merged, by setChildFilterNodes; only the child branch of
     * addRowIdFilter reads it.
     */
    private Map<String, CoFilterNode> childFilterNodes = new HashMap<String, CoFilterNode>();

    public void setConnectionData(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    public void setBeKey(BusinessEntityKey beKey) {
        this.beKey = beKey;
    }

    public void setChildFilterNodes(Map<String, CoFilterNode> childFilterNodes) {
        this.childFilterNodes = childFilterNodes;
    }

    public void setHistoryPeriod(EffectivePeriod historyPeriod) {
        this.historyPeriod = historyPeriod;
    }

    protected ConnectionData getConnectionData() {
        return connectionData;
    }

    protected BusinessEntityKey getBeKey() {
        return beKey;
    }

    public Map<String, CoFilterNode> getChildFilterNodes() {
        return childFilterNodes;
    }

    protected DataLoader() {

    }

    /**
     * Builds the subclass query, optionally narrows it to one business entity, runs it and groups
     * the rows into events with processRecords. Data access failures and step failures from label
     * building both propagate to the caller.
     */
    public Collection<Event> loadEvents(final Repository repository, final Simple simple, final CoFilterNode filterNode)
            throws DataAccessException, StepException {
        final SelectStatementBuilder select = generateSQL(simple);

        // define business entity rowid filter
        if (filterNode
                .getKey() != null) {
            // The AND joins this rowid condition onto whatever conditions the subclass already
            // placed in the where clause.
            select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            final String boName = simple.getHubObject().getUid().getName();
            select.getWhereClause().addStringComparison(new SimpleColumn(boName, ROWID_OBJECT), ComparisonOperator.EQUALS,
                    filterNode
                            .getKey().getRowid());
        }

        final List<ObjectDataObject> records = loadRecords(select);

        LOG.debug("Loaded " + simple.getName() + " " + getEventType() + " event records: " + records.size());

        return processRecords(repository, simple, records);
    }

    public Map<Long, Integer> countEvents(final Simple simple, final CoFilterNode filterNode,
            final TimeLineHelper.Granularity granularity)
            throws DataAccessException {
        // The subclass query must return a TRUNCATED_DATE column, because the wrapper below
        // selects and groups on that alias.
        final SelectStatementBuilder select = generateGranularitySQL(simple, granularity);

        // define business entity rowid filter
        if (filterNode.getKey() != null) {
            select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            final String boName = simple.getHubObject().getUid().getName();
            select.getWhereClause().addStringComparison(new SimpleColumn(boName, ROWID_OBJECT), ComparisonOperator.EQUALS,
                    filterNode.getKey().getRowid());
        }

        // Wraps the event query as the derived table EVENTS and counts its rows per truncated
        // date. For example, three events that truncate to the same period start come back as one
        // row with EVENT_COUNT 3.
        final SelectStatementBuilder wrapper = getConnectionData().createSelectStatementBuilder();
        wrapper.addToFromList(select, EVENTS);
        wrapper.addToSelectList(TRUNCATED_DATE);
        wrapper.addToSelectList(new FunctionColumn(Function.COUNT, "*", EVENT_COUNT));
        wrapper.addGroupBy(new SimpleColumn(EVENTS, TRUNCATED_DATE));

        final List<ObjectDataObject> records = loadRecords(wrapper);

        LOG.debug("Loaded " + simple.getName() + " " + getEventType() + " event group records: " + records.size());
        return processGroupRecords(records, granularity);
    }

    /**
     * Returns the earliest and latest history date of the object, or DateRange.EMPTY when history
     * is off, the object is a reference, or no row comes back.
     */
    public DateRange getDateRange(final Simple simple) throws DataAccessException {
        // no date range if history is not enabled or for references
        if (!simple.getHubObject().isHistoryEnabled() || simple instanceof Reference) {
            return DateRange.EMPTY;
        }
        final SelectStatementBuilder select = generateDateRangeSQL(simple);

        final List<ObjectDataObject> resultSet = loadRecords(select);

        if (resultSet.isEmpty()) {
            return DateRange.EMPTY;
        }

        // The query is expected to aggregate into a single row, so only the first row is read.
        final ObjectDataObject record = resultSet.iterator().next();
        final Date maxDate = (Date) record.getColumnObject(MAX_DATE);
        final Date minDate = (Date) record.getColumnObject(MIN_DATE);

        // The constructor takes the maximum date first and then the minimum.
        return new DateRange(maxDate, minDate);
    }

    protected abstract SelectStatementBuilder generateSQL(final Simple metaData);

    protected abstract SelectStatementBuilder generateGranularitySQL(final Simple simple,
            final TimeLineHelper.Granularity granularity);

    protected abstract SelectStatementBuilder generateDateRangeSQL(final Simple simple);

    protected abstract ChangeType getEventType();

    /**
     * Rebuilds an SDO of the simple's XML type from the history row and asks LabelFormatter for
     * its display label. A DataAccessException is only logged, and the pair then carries an empty
     * label. StepException is not caught and propagates.
     */
    private static Pair<String, String> getChangedObject(final Repository repository, final Simple simple,
            final ObjectDataObject record)
            throws StepException {
        String existsLabel = "";

        try {
            final DataObject dataObject = repository.getCoOrsTypes().createObject(simple.getXmlType().getLocalPart());
            for (final Field field : simple.getFields()) {

                // only non-system fields are needed
                if (field.isSystem()) {
                    continue;
                }

                // The row column is looked up by name segment 1 of the field's column, which is
                // the same segment getColumnNames uses.
                final Object columnObject = record
                        .getColumnObject(field
                                .getColumn().getNameSegment(1));
                dataObject.set(field.getName(), columnObject);
            }

            final LabelFormatter labelFormatter = new LabelFormatter(StepHelper.getMrmRepository(repository));
            existsLabel = labelFormatter.getExistsLabel(simple, dataObject);
        } catch (final DataAccessException e) {
            LOG.error("Can't build label: " + e.getLocalizedMessage(), e);
        }

        return new Pair<String, String>(simple.getFullName(), existsLabel);
    }

    /**
     * At business entity level this adds an equality on ROWID_OBJECT. For a child object it adds
     * an IN subquery built from the entity rowid and the child filter nodes. No logical operator
     * is added here, so the caller must place it correctly in the where clause. The child branch
     * casts to SimpleImpl, so any other Simple implementation throws ClassCastException.
     */
    protected void addRowIdFilter(final BusinessEntityKey beKey, final Simple simple,
            final SelectStatementBuilder select) {

        final String boName = simple.getHubObject().getUid().getName();

        if (simple.getName().equals(beKey.getName())) { // business entity level
            select.getWhereClause().addStringComparison(new SimpleColumn(boName, ROWID_OBJECT), ComparisonOperator.EQUALS,
                    beKey.getKey().getRowid());
        } else { // children
            final COSimple delegate = ((SimpleImpl) simple).getDelegate();
            final SelectStatementBuilder filter = DataLoaderHelper.getFilterInSubQueryLiteral(delegate, connectionData,
                    beKey.getKey().getRowid(), getChildFilterNodes());
            select.getWhereClause().addStringSubQueryInComparison(new SimpleColumn(boName, ROWID_OBJECT), filter);
        }
    }

    /**
     * Restricts rows to the half-open interval from start (inclusive) to end (exclusive); either
     * bound may be null and is then skipped. With start S and end E, a row stamped exactly at S is
     * kept and one stamped exactly at E is dropped.
     */
    protected void addDateFilter(final String historyTableName, final SelectStatementBuilder select, final String dateColumnName) {
        if (historyPeriod != null) {
            Date filterDate = historyPeriod.getStartDate();
            if (filterDate != null) {
                select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
                select.getWhereClause().addDateComparison(new SimpleColumn(historyTableName, dateColumnName),
                        ComparisonOperator.GREATER_THAN_OR_EQUAL, filterDate);
            }
            filterDate = historyPeriod.getEndDate();
            if (filterDate != null) {
                select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
                select.getWhereClause().addDateComparison(new SimpleColumn(historyTableName, dateColumnName),
                        ComparisonOperator.LESS_THAN, filterDate);
            }
        }
    }

    /**
     * Groups rows into events by their formatted creation timestamp. Each new event takes its user
     * from the first row seen for that timestamp. The result is the values view of a HashMap, so
     * the order of events is unspecified. An empty input returns an immutable empty list.
     */
    protected Collection<Event> processRecords(final Repository repository, final Simple simple,
            final List<ObjectDataObject> records)
            throws DataAccessException, StepException {
        if (records.isEmpty()) {
            return Collections.emptyList();
        }

        // Created per call and kept local because SimpleDateFormat instances are not thread-safe.
        // The zone offset in the pattern comes from the JVM default time zone.
        final SimpleDateFormat eventIdFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        final Map<String, Event> result = new HashMap<String, Event>();
        for (final ObjectDataObject record : records) {
            final Object rowidObject = record.getColumnObject(ROWID_OBJECT);
            if (LOG.isDebugEnabled()) {
                LOG.debug("RECORD: " + record
                        .getColumnObject(HIST_CREATE_DATE) + "\t" + rowidObject + "\t" + getEventType());
            }

            final Date histCreateDate = (Date) record.getColumnObject(HIST_CREATE_DATE);
            // Two rows merge into one event only when their timestamps match to the millisecond.
            final String eventId = eventIdFormat.format(histCreateDate);

            Event historyEvent = result.get(eventId);
            if (historyEvent == null) {
                final Object user = record.getColumnObject(UPDATED_BY);
                historyEvent = new Event(eventId, histCreateDate, user != null ? user.toString() : null);
                result.put(eventId, historyEvent);
            }

            historyEvent.getChangeTypes().add(getEventType());

            final Pair<String, String> key = new Pair<String, String>(simple.getFullName(), String.valueOf(rowidObject));
            // Labels are built only for the first row of a given record within an event, because
            // building one means creating an SDO and formatting it.
            if (!historyEvent.getChangedObjects().containsKey(key)) {
                final Pair<String, String> changedObject = getChangedObject(repository, simple, record);
                historyEvent.getChangedObjects().put(key, changedObject);
            }

        }
        return result.values();
    }

    /**
     * Converts the grouped rows into a map from period start in epoch milliseconds to event count.
     * The GROUP BY yields one row per truncated date, so keys do not collide. An empty input
     * returns an immutable empty map.
     */
    protected Map<Long, Integer> processGroupRecords(final List<ObjectDataObject> records,
            final TimeLineHelper.Granularity granularity)
            throws DataAccessException {
        if (records.isEmpty()) {
            return Collections.emptyMap();
        }

        final Map<Long, Integer> result = new HashMap<Long, Integer>(records.size());
        for (final ObjectDataObject record : records) {

            LOG.debug("RECORD: " + record
                    .getColumnObject(TRUNCATED_DATE) + "\t" + record.getColumnObject(EVENT_COUNT) + "\t" + getEventType());

            final Date startDate = (Date) record.getColumnObject(TRUNCATED_DATE);
            // COUNT(*) may come back as a database-specific numeric type, so it is normalised to
            // Integer here.
            final Integer eventCount = DataLayerUtil.object2Int(record.getColumnObject(EVENT_COUNT));
            result.put(startDate.getTime(), eventCount);
        }

        return result;
    }

    /**
     * Every call opens a new DataAccessManager on the stored connection data. The SQL text is only
     * built for logging when debug logging is on.
     */
    protected List<ObjectDataObject> loadRecords(final SelectStatementBuilder select) throws DataAccessException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Loading data objects: " + select.getSqlStatement());
        }

        final QueryCriteriaSelectStatement query = new QueryCriteriaSelectStatement(select);

        final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        return dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
    }

    /**
     * Uses the same non-system filter and name segment as getChangedObject, so the selected
     * columns match the fields read back there, in getFields order.
     */
    protected String[] getColumnNames(final Simple simple) {
        final ArrayList<String> columns = new ArrayList<String>();
        for (final Field field : simple.getFields()) {
            if (field.isSystem()) {
                continue;
            }

            final String columnName = field.getColumn().getNameSegment(1);
            columns.add(columnName);
        }

        return columns.toArray(new String[columns.size()]);
    }

    protected void addOrderByClause(final String historyTableName, final SelectStatementBuilder select,
            final Dialect dialect) {
        // SQL Server rejects ORDER BY inside a derived table unless OFFSET, TOP or FOR XML is
        // present. This matters because countEvents wraps subclass queries as a derived table, so
        // OFFSET 0 ROWS keeps the ordering valid without dropping rows. Other dialects use the
        // builder's plain descending order.
        if (dialect instanceof SqlServerDialect) {
            select.addOrderByClause(historyTableName + "." + HIST_CREATE_DATE + " DESC OFFSET 0 ROWS");
        } else {
            select.addOrderByDescending(
                    new SimpleColumn(historyTableName, HIST_CREATE_DATE));
        }
    }
}
