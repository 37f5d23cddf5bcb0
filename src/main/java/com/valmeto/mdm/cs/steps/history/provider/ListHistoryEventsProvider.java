/*
 * Builds paged history results for one business entity, either as individual history events or as
 * event counts per time period. Callers set the change types, entity key, history period and pager
 * before calling getHistoryEvents or getEventGroups. Both queries walk the object tree
 * recursively, starting from the given Simple and going down through its Child children. At each
 * node they ask a DataLoader for every change type and merge what it returns, while a shared map
 * collects child filters that the request names explicitly. Events are merged by event id and
 * groups by period start; a page is then cut in memory and each item is wrapped in an SDO object.
 */
package com.valmeto.mdm.cs.steps.history.provider;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Lookup;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.event.ChangeType;
import com.valmeto.mdm.cs.steps.history.provider.DataLoader.Event;
import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper.Granularity;
import com.valmeto.mdm.sdo.co.base.ChangedObject;
import com.valmeto.mdm.sdo.co.base.HistoryEvent;
import com.valmeto.mdm.sdo.co.base.HistoryGroup;
import com.valmeto.mdm.sdo.co.base.HistoryItemPager;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;
import com.quanotro.common.xml.sdo.SDOFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.Factory;
import org.apache.commons.collections.map.LazyMap;
import org.apache.log4j.Logger;

/**
 * Handles getting HistoryEvent and HistoryGroup from database
 */
public class ListHistoryEventsProvider {
    /**
     * Looks up the repository database by the given id and passes its connection, with the step
     * context, to a new provider. The parameter setters still have to be called on the result
     * before any query.
     */
    public static class ProviderFactory {
        public ListHistoryEventsProvider create(String orsID, StepContext ctx) throws ReposException {
            return new ListHistoryEventsProvider(ctx, ReposDatabase.getDatabaseById(orsID, false).getConnection());
        }
    }

    /**
     * Reverses natural String order, so the event TreeMap lists higher ids first. The comparison
     * is lexicographic, not numeric: "9" sorts before "10" because "9" is the greater string.
     */
    private final static Comparator<String> EVENT_ID_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o2.compareTo(o1);
        }
    };
    /**
     * Descending order of period start times, so groups are listed and paged newest first.
     */
    private final static Comparator<Long> TIME_COMPARATOR = new Comparator<Long>() {
        @Override
        public int compare(Long o1, Long o2) {
            return o2.compareTo(o1);
        }
    };
    private static final Logger LOG = Logger.getLogger(ListHistoryEventsProvider.class);

    private final SDOFactory sdoFactory;
    private final Repository repository;
    private final StepContext stepContext;
    private final ConnectionData connectionData;

    //Parameters
    private EnumSet<ChangeType> changeTypes;
    /**
     * These parameters are plain mutable state read by every query. beKey and pager are
     * dereferenced without null checks, and changeTypes is iterated whenever a filter is not
     * suppressed, so all of them must be set before querying.
     */
    private BusinessEntityKey beKey;
    private EffectivePeriod historyPeriod;
    private PagerWrapper pager;

    /**
     * Supplies one loader per change type. setDataLoaderFactory can replace it before a query
     * runs.
     */
    private DataLoader.DataLoaderFactory dataLoaderFactory = new DataLoader.DataLoaderFactory();

    /**
     * The SDO factory is built from the step context's helper context, and every result object in
     * this class is created through it.
     */
    ListHistoryEventsProvider(StepContext stepContext, ConnectionData connectionData) {
        this.stepContext = stepContext;

        sdoFactory = new SDOFactory(stepContext.getHelperContext());
        repository = stepContext.getRepository();
        this.connectionData = connectionData;
    }

    //Parameters setup methods

    /**
     * @param changeTypes change types of events that will be loaded
     */
    public void setChangeTypes(EnumSet<ChangeType> changeTypes) {
        this.changeTypes = changeTypes;
    }

    /**
     * @param historyPeriod filter for events created within given period
     */
    public void setHistoryPeriod(EffectivePeriod historyPeriod) {
        this.historyPeriod = historyPeriod;
    }

    /**
     * @param beKey business entity which events are loaded
     */
    public void setBeKey(BusinessEntityKey beKey) {
        this.beKey = beKey;
    }

    /**
     * @param pager group of properties responsible for paging
     */
    public void setPager(PagerWrapper pager) {
        this.pager = pager;
    }

    public void setDataLoaderFactory(DataLoader.DataLoaderFactory dataLoaderFactory) {
        this.dataLoaderFactory = dataLoaderFactory;
    }

    //Interface
    public HistoryItemPager getHistoryEvents(Simple simple, CoFilterNode filter)
            throws DataAccessException, StepException {
        // All matching events are loaded first and paged afterwards in memory, so the record count
        // reported below is the full total.
        final Collection<Event> events = loadEvents(simple, filter);
        if (LOG.isDebugEnabled()){
            LOG.debug("Loaded "+events.size()+" events for "+beKey.getName()+" "+beKey.getKey().getRowid());
        }
        final List<HistoryEvent> result = new ArrayList<>(events.size());

        // firstRecord is one-based. With firstRecord 21 and recordsToReturn 10, twenty events are
        // skipped and events 21 to 30 form the page. Guava rejects a negative skip or limit, so a
        // firstRecord below 1 or a negative page size throws.
        Iterable<Event> eventsPage = Iterables.limit(
                Iterables.skip(events, pager.getFirstRecord()-1), pager.getRecordsToReturn());
        for (Event event: eventsPage) {
            final HistoryEvent historyEvent = sdoFactory.create(HistoryEvent.class);
            historyEvent.setEventId(event.getEventId());
            historyEvent.setEventDate(event.getEventDate());
            historyEvent.setUser(event.getUser());
            // Change types are reported by their toString form.
            final List<String> changeTypes = FluentIterable.from(event.getChangeTypes()).transform(Functions.toStringFunction()).toList();
            historyEvent.setChangeType(changeTypes);

            final List<ChangedObject> changedObjects = new ArrayList<>();
            Map<Pair<String, String>, Pair<String, String>> pairMap = event.getChangedObjects();
            for (Map.Entry<Pair<String, String>, Pair<String, String>> entry : pairMap.entrySet()) {
                final Pair<String, String> nameAndId = entry.getKey();
                final Pair<String, String> nameAndLabel = entry.getValue();
                // Changed objects are keyed by a (name, id) pair and valued by a (name, label)
                // pair. Objects the step context may not read are dropped, using the name from the
                // value pair.
                if (TimeLineHelper.isNotAllowedToRead(stepContext, nameAndLabel.getObject1())) {
                    continue;
                }
                final ChangedObject changedObject = sdoFactory.create(ChangedObject.class);
                changedObject.setName(nameAndLabel.getObject1());
                changedObject.setLabel(nameAndLabel.getObject2());
                final Key key = sdoFactory.create(Key.class);
                // The row id comes from the second element of the key pair.
                key.setRowid(nameAndId.getObject2());
                changedObject.setKey(key);
                changedObjects.add(changedObject);
            }
            // Sorting by name gives each event's changed objects an alphabetical order that does
            // not depend on how the loaders filled the map.
            Collections.sort(changedObjects, new Comparator<ChangedObject>() {
                @Override
                public int compare(ChangedObject o1, ChangedObject o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            historyEvent.setChangedObject(changedObjects);

            result.add(historyEvent);
        }

        final HistoryItemPager historyPager = sdoFactory.create(HistoryItemPager.class);
        // An empty page reports first record 0. The record count is always the total number of
        // events, not the size of the page.
        historyPager.setFirstRecord(result.isEmpty()?0:pager.getFirstRecord());
        historyPager.setRecordCount(events.size());
        historyPager.setEvent(result);
        historyPager.setPageSize(pager.getRecordsToReturn());
        return historyPager;
    }

    public HistoryItemPager getEventGroups(Simple simple, CoFilterNode filter, Granularity granularity) throws DataAccessException {
        // AUTO is resolved from the date range of the data. It becomes null when history is
        // disabled or the object is a Reference. countEvents returns an empty map for exactly
        // those cases before it uses the granularity, so no group and no end date is computed with
        // a null value.
        if (Granularity.AUTO.equals(granularity)) {
            granularity = defineGranularity(simple, filter);
        }
        final Map<Long, AtomicInteger> counterMap = countEvents(simple, filter, granularity);
        if (LOG.isDebugEnabled()){
            LOG.debug("Loaded "+counterMap.size()+" event groups for "+beKey.getName()+" "+beKey.getKey().getRowid());
        }
        final List<HistoryGroup> result = new ArrayList<>(counterMap.size());

        // Groups are paged the same one-based way as events, over periods already sorted newest
        // first.
        Iterable<Map.Entry<Long, AtomicInteger>> groupsPage = Iterables.limit(
                Iterables.skip(counterMap.entrySet(), pager.getFirstRecord() - 1), pager.getRecordsToReturn());
        for (Map.Entry<Long, AtomicInteger> entry : groupsPage) {
            final HistoryGroup group = sdoFactory.create(HistoryGroup.class);
            group.setEventCount(entry.getValue().intValue());
            final EffectivePeriod period = sdoFactory.create(EffectivePeriod.class);
            // Each key is the group's start in epoch milliseconds; the end date is derived from
            // that start and the granularity.
            final Date startDate = new Date(entry.getKey());
            period.setStartDate(startDate);
            period.setEndDate(TimeLineHelper.calculateEndDate(startDate, granularity));
            group.setPeriod(period);
            result.add(group);
        }

        final HistoryItemPager historyPager = sdoFactory.create(HistoryItemPager.class);
        historyPager.setFirstRecord(result.isEmpty()?0: pager.getFirstRecord());
        historyPager.setRecordCount(counterMap.size());
        historyPager.setGroup(result);
        historyPager.setPageSize(pager.getRecordsToReturn());
        return historyPager;
    }

    //Granularity define methods
    private Granularity defineGranularity(Simple simple, CoFilterNode filter) throws DataAccessException {
        // References and objects without history give null; getEventGroups relies on countEvents
        // returning nothing for the same cases.
        if (!simple.getHubObject().isHistoryEnabled() || simple instanceof Reference) {
            return null;
        }
        return TimeLineHelper.defineGranularity(getDateRange(simple, filter));
    }
    
    private DateRange getDateRange(Simple simple, CoFilterNode filter) throws DataAccessException {
        return getDateRange(simple, filter, new HashMap<String, CoFilterNode>());
    }
    
    /**
     * Starts from the empty range and merges in the range that each change type's loader reports
     * for this object, then recurses into children and merges their ranges too. Children are still
     * visited when this node's filter is suppressed, because suppression only skips the loaders
     * for this node.
     */
    private DateRange getDateRange(Simple simple, CoFilterNode filter, Map<String, CoFilterNode> childFilterNodeMap) throws DataAccessException {
        DateRange result = DateRange.EMPTY;
        if (!filter.isSuppress()) {
            for (ChangeType changeType:changeTypes) {
                final DataLoader dataLoader = dataLoaderFactory.getDataLoader(changeType);
                dataLoader.setBeKey(beKey);
                dataLoader.setChildFilterNodes(childFilterNodeMap);
                dataLoader.setConnectionData(connectionData);
                dataLoader.setHistoryPeriod(historyPeriod);
                result = result.mergeWith(dataLoader.getDateRange(simple));
            }
        }
    
        // A Child is visited only if the request names a filter for it or the current depth is
        // above 1. For example, at depth 2 with no child filter, each child gets an empty filter
        // of depth 1, and below that only explicitly filtered children are reached.
        if (simple instanceof Composite) {
            Composite composite = (Composite) simple;
            final Collection<Constrained> children = composite.getChildren();
            for (Constrained constrained:children) {
                if (constrained instanceof Child) {
                    final String constrainedName = constrained.getName();
                    final List<CoFilterNode> childrenFilters = filter.getObject();
                    final Optional<CoFilterNode> childFilterOption = Iterables.tryFind(
                            childrenFilters, new Predicate<CoFilterNode>() {
                        @Override
                        public boolean apply(CoFilterNode input) {
                            return input.getName().equals(constrainedName);
                        }
                    });
                    if (filter.getDepth() > 1 || childFilterOption.isPresent()) {
                        CoFilterNode childFilter;
                        if (childFilterOption.isPresent()) {
                            childFilter = childFilterOption.get();
                            // Only explicitly requested child filters are recorded. This is the
                            // same map object that is handed to every loader in this recursion.
                            childFilterNodeMap.put(constrainedName, childFilter);
                        } else {
                            childFilter = CoFilterHelper.createEmptyFilter(repository, constrainedName);
                        }
                        // The child depth becomes the larger of the parent depth minus one and the
                        // child's own depth. For example, parent depth 3 with a child filter of
                        // depth 1 gives 2.
                        childFilter.setDepth(Math.max(filter.getDepth()-1, childFilter.getDepth()));
                        result = result.mergeWith(
                                getDateRange(constrained.getChild(), childFilter, childFilterNodeMap));
                    }
                }
            }
        }

        return result;
    }
    
    private Map<Long, AtomicInteger> countEvents(Simple simple, CoFilterNode filter, final Granularity granularity) throws DataAccessException {
        return countEvents(simple, filter, granularity, new HashMap<String, CoFilterNode>());
    }
    
    private Map<Long, AtomicInteger> countEvents(Simple simple, CoFilterNode filter, final Granularity granularity, Map<String, CoFilterNode> childFilterNodeMap) throws DataAccessException  {
        // No counting happens here and no children are visited for References or objects without
        // history.
        if (!simple.getHubObject().isHistoryEnabled() || simple instanceof Reference) {
            return Collections.emptyMap();
        }
        // Calling get on a missing period creates a zero counter, so counts from every change type
        // and every child can be added through a single get call. For example, if two loaders
        // report 3 and 2 for the same start and a child reports 1, the total is 6. Note that get
        // itself inserts the key.
        Map<Long, AtomicInteger> result = LazyMap.decorate(new TreeMap<Long, AtomicInteger>(TIME_COMPARATOR), new Factory() {
            @Override
            public Object create() {
                return new AtomicInteger(0);
            }
        });

        if (!filter.isSuppress()) {
            for (ChangeType changeType:changeTypes) {
                final DataLoader dataLoader = dataLoaderFactory.getDataLoader(changeType);
                dataLoader.setBeKey(beKey);
                dataLoader.setChildFilterNodes(childFilterNodeMap);
                dataLoader.setConnectionData(connectionData);
                dataLoader.setHistoryPeriod(historyPeriod);
                // Each loader returns counts keyed by period start for the requested granularity.
                final Map<Long, Integer> counterMap = dataLoader.countEvents(simple, filter, granularity);
                for (Map.Entry<Long,Integer> entry:counterMap.entrySet()) {
                    result.get(entry.getKey()).addAndGet(entry.getValue());
                }
            }
        }

        if (simple instanceof Composite) {
            Composite composite = (Composite) simple;
            final Collection<Constrained> children = composite.getChildren();
            for (Constrained constrained:children) {
                if (constrained instanceof Child) {
                    final String constrainedName = constrained.getName();
                    final List<CoFilterNode> childrenFilters = filter.getObject();
                    final Optional<CoFilterNode> childFilterOption = Iterables.tryFind(
                            childrenFilters, new Predicate<CoFilterNode>() {
                        @Override
                        public boolean apply(CoFilterNode input) {
                            return input.getName().equals(constrainedName);
                        }
                    });
                    // The same visiting and depth rules as in getDateRange apply, and child
                    // counters are summed into this node's periods.
                    if (filter.getDepth() > 1 || childFilterOption.isPresent()) {
                        CoFilterNode childFilter;
                        if (childFilterOption.isPresent()) {
                            childFilter = childFilterOption.get();
                            childFilterNodeMap.put(constrainedName, childFilter);
                        } else {
                            childFilter = CoFilterHelper.createEmptyFilter(repository, constrainedName);
                        }
                        childFilter.setDepth(Math.max(filter.getDepth()-1, childFilter.getDepth()));
                        final Map<Long, AtomicInteger> childCounterMap = countEvents(constrained.getChild(), childFilter, granularity, childFilterNodeMap);
                        for (Map.Entry<Long,AtomicInteger> entry:childCounterMap.entrySet()) {
                            result.get(entry.getKey()).addAndGet(entry.getValue().intValue());
                        }
                    }
                }
            }
        }

        return result;
    }

    private Collection<Event> loadEvents(Simple simple, CoFilterNode filter) throws
            DataAccessException, StepException {
        return loadEvents(simple, filter, new HashMap<String, CoFilterNode>());
    }

    private Collection<Event> loadEvents(Simple simple, CoFilterNode filter, Map<String, CoFilterNode> childFilterNodeMap) throws
            DataAccessException, StepException {
        // Lookups, References and objects without history contribute no events, and their children
        // are not visited either.
        if (!simple.getHubObject().isHistoryEnabled() || simple instanceof Reference || simple instanceof Lookup) {
            //Lookups are excluded from event loading
            return Collections.emptyList();
        }

        // Events from different change types and children are merged by id in this map, which
        // returns them in EVENT_ID_COMPARATOR order.
        Map<String, Event> eventMap = new TreeMap<>(EVENT_ID_COMPARATOR);

        if (!filter.isSuppress()) {
            for (ChangeType changeType:changeTypes) {
                final DataLoader dataLoader = dataLoaderFactory.getDataLoader(changeType);
                dataLoader.setBeKey(beKey);
                dataLoader.setChildFilterNodes(childFilterNodeMap);
                dataLoader.setConnectionData(connectionData);
                dataLoader.setHistoryPeriod(historyPeriod);
                mergeEvents(eventMap, dataLoader.loadEvents(repository, simple, filter));
            }
        }

        if (simple instanceof Composite) {
            Composite composite = (Composite) simple;
            final Collection<Constrained> children = composite.getChildren();
            for (Constrained constrained:children) {
                if (constrained instanceof Child) {
                    final String constrainedName = constrained.getName();
                    final List<CoFilterNode> childrenFilters = filter.getObject();
                    final Optional<CoFilterNode> childFilterOption = Iterables.tryFind(
                            childrenFilters, new Predicate<CoFilterNode>() {
                        @Override
                        public boolean apply(CoFilterNode input) {
                            return  input.getName().equals(constrainedName);
                        }
                    });
                    if (filter.getDepth() > 1 || childFilterOption.isPresent()) {
                        CoFilterNode childFilter;
                        if (childFilterOption.isPresent()) {
                            childFilter = childFilterOption.get();
                            childFilterNodeMap.put(constrainedName, childFilter);
                        } else {
                            childFilter = CoFilterHelper.createEmptyFilter(repository, constrainedName);
                        }
                        // The child depth is the larger of the parent depth minus one and the
                        // child's own, as in the other two walks.
                        childFilter.setDepth(Math.max(filter.getDepth()-1, childFilter.getDepth()));
                        mergeEvents(eventMap, loadEvents(constrained.getChild(), childFilter, childFilterNodeMap));
                    }
                }
            }
        }

        // Returns the map's values view, already in id order, which getHistoryEvents then pages
        // through.
        return eventMap.values();
    }
    /**
     * When an id is already present, the stored Event is changed in place: the incoming change
     * types are added to it, and its changed objects gain the incoming entries, with an entry
     * under the same (name, id) key overwritten. Otherwise the incoming Event object itself is
     * stored and becomes the owner of later merges.
     */
    private void mergeEvents(Map<String, Event> eventMap, Collection<Event> events) {
        for (Event event:events) {
            if (eventMap.containsKey(event.getEventId())) {
                final Event existingEvent = eventMap.get(event.getEventId());
                existingEvent.getChangeTypes().addAll(event.getChangeTypes());
                existingEvent.getChangedObjects().putAll(event.getChangedObjects());
            } else {
                eventMap.put(event.getEventId(), event);
            }
        }
    }
}
