/*
 * Builds a composite object that reports, for each source system, how many cross-references
 * (xrefs) point at records, walking a repository node tree from a root node through its child
 * nodes. read starts a depth-first recursion in doRead, which checks access, reads child nodes
 * first, then loads the node's xref table through XrefDao and turns it into record objects or
 * pager objects with per-record items. Counts are kept in lazily filled maps of Counter objects
 * keyed by system id, then converted into SourceSystem data objects whose names and descriptions
 * come from the MRM repository. ENTITY totals live in beCounter, which the whole recursion shares,
 * while NODE and RECORD counts are built per pager and per record. setXrefDao and setAuthenticator
 * must be called before read.
 */
package com.valmeto.mdm.cs.steps.provider;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Factory;
import org.apache.commons.collections.map.LazyMap;
import org.apache.log4j.Logger;

/**
 * Provider for reading source system xref counts of composite objects. Allows instance and
 * hierarchy aggregation.
 */
public class GetSourceSystemsProvider {

    /** What aggregates to count by getSourceSystems(s). */
    public static enum Aggregate {
        /** Count getSourceSystems(s) for record. */
        RECORD,
        /** Count getSourceSystems(s) for node. */
        NODE,
        /** Count getSourceSystems(s) for entity. */
        ENTITY;

        /**
         * Used with CollectionUtils.containsAny to test whether per-node or per-record output is
         * requested; child results are kept only when at least one of the two is.
         */
        static EnumSet<Aggregate> NODE_AND_RECORD = EnumSet.of(NODE, RECORD);
    }

    /**
     * Mutable tally for one source system: the number of xrefs counted and the latest source
     * last-update date seen among them.
     */
    private static class Counter {
        private AtomicInteger count = new AtomicInteger(0);
        private Date srcLUD;

        int getCount() {
            return count.intValue();
        }

        void increment() {
            count.incrementAndGet();
        }

        void increment(int value) {
            count.addAndGet(value);
        }

        /**
         * Keeps the later of the stored and given dates: the first non-null date is taken as is,
         * and a null argument leaves the value unchanged. Example: stored D1 and given a later D2
         * leaves D2; given null leaves D1.
         */
        void setMaxSrcLUD(final Date date) {
            if (srcLUD == null) {
                srcLUD = date;
            } else if (date != null) {
                srcLUD = srcLUD.compareTo(date) < 0 ? date : srcLUD;
            }
        }
    }

    private static final Logger LOGGER = Logger.getLogger(GetSourceSystemsProvider.class);
    /**
     * Factory for LazyMap: looking up an absent system id in a counter map creates, stores and
     * returns a fresh Counter at zero, so callers can call get and then increment without null
     * checks.
     */
    private static final Factory ZERO_FACTORY = new Factory() {
        @Override
        public Object create() {
            return new Counter();
        }
    };

    /**
     * Property names set on the generated record, SourceSystem and pager data objects.
     */
    protected static final String ROWID_OBJECT_FIELD = "rowidObject";

    protected static final String SOURCE_SYSTEM = "sourceSystem";

    protected static final String NAME = "name";

    protected static final String XREF_COUNT = "xrefCount";

    protected static final String DESCRIPTION = "description";

    protected static final String SRC_LUD_FIELD = "srcLud";

    protected static final String ITEM = "item";

    private Repository repository;
    private MrmRepository mrmRepository;
    private GetSourceSystemProviderParams params;
    /**
     * Entity-wide totals per system id, fed by every node whose xref table is loaded while the
     * ENTITY aggregate is requested.
     */
    private Map<String, Counter> beCounter;
    /**
     * Access check used by doRead; this is the instance passed to setAuthenticator, not the one
     * held in params.
     */
    private Authenticator authenticator;
    private XrefDao xrefDao;

    /**
     * Constructor.
     * 
     * @param repository
     *            the mdm repository facade
     * @param mrmRepository
     *            the mrm repository facade
     * @param params
     *            the parameters for reading source systems
     */
    public GetSourceSystemsProvider(Repository repository, MrmRepository mrmRepository,
            GetSourceSystemProviderParams params) {
        this.repository = repository;
        this.mrmRepository = mrmRepository;
        this.params = params;
        // Created once per provider and never cleared, so a second read call adds its counts to
        // those of the first.
        beCounter = createCounterMap();
    }

    /**
     * Setter for the field <code>xrefDao</code>, must be set before
     * {@link GetSourceSystemsProvider#read()}
     * 
     * @param xrefDao
     *            the xrefDao to set
     */
    public void setXrefDao(XrefDao xrefDao) {
        this.xrefDao = xrefDao;
    }

    /**
     * Setter for the field <code>authenticator</code>, must be set before
     * {@link GetSourceSystemsProvider#read()}
     * 
     * @param authenticator
     *            the authenticator to set
     */
    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * Read core objects and their hierarchies at given node.
     * 
     * @return the be with hierarchies and source system info
     * @throws DataAccessException
     *             the runtime data access error
     * @throws StepException
     *             the step exception
     */
    public CompositeObjectBase read() throws DataAccessException, StepException {
        // Params must already hold a root and a non-null aggregates set, because every branch
        // below queries it.
        Simple root = params.getRoot();
        CoFilterNode filterNode = params.getCoFilterNode();
        // Create the model object to return
        DataObject entity = repository.getCoOrsTypes().createObject(root.getName());
        // Obtain the data object model
        Map<String, DataObject> nodeObjects = doRead(root, filterNode, false);
        // Count for the entity if it is required by aggregates
        if (params.getAggregates().contains(Aggregate.ENTITY)) {
            // Runs after doRead, because beCounter holds the full totals only once the whole tree
            // has been read.
            entity.setList(SOURCE_SYSTEM, mapToDataObjects(beCounter));
        }
        // If something is received add to the property
        Iterator<DataObject> iterator = nodeObjects.values().iterator();
        // nodeObjects is a HashMap keyed by the table's row keys; only one value is attached, and
        // with several entries HashMap iteration order decides which one.
        if (iterator.hasNext()) {
            entity.set(root.getFullName(), iterator.next());
        }

        // The cast fails with ClassCastException if the created type is not a CompositeObjectBase.
        return (CompositeObjectBase) entity;
    }

    /**
     * Do read.
     * 
     * 
     * @param simple
     *            the simple
     * @param filterNode
     *            the filter node
     * @param isMany
     *            the is many
     * @return the map
     * @throws DataAccessException
     *             the data access exception
     * @throws StepException
     *             the step exception
     */
    private Map<String, DataObject> doRead(Simple simple, CoFilterNode filterNode,
            boolean isMany) throws DataAccessException, StepException {
        LOGGER.debug("Reading for " + simple.getFullName());
        // A denied node yields an empty map, so the parent neither attaches it nor adds its xrefs
        // to beCounter, and its children are never visited.
        if (!authenticator.isAccessAllowed(simple)) {
            LOGGER.debug("Access is not allowed to " + simple.getFullName());
            return Collections.emptyMap();
        }

        Map<String, DataObject> result = new HashMap<String, DataObject>();
        // Explicit filters for child nodes, keyed by child name; a null filter node gives none.
        Map<String, CoFilterNode> childrenFilters = getChildrenCoFilters(filterNode);
        // Nothing is read for this node unless entity totals are wanted, a child filter exists or
        // depth is positive; otherwise an empty map is returned.
        if (params.getAggregates().contains(Aggregate.ENTITY) || !childrenFilters.isEmpty()
                || filterNode.getDepth() > 0) {
            Map<String, Map<String, DataObject>> childNodesMap = new HashMap<String, Map<String, DataObject>>();
            // Children are visited only for depth above 1, entity totals or explicit child
            // filters, and only when the node is a Composite.
            if ((filterNode.getDepth() > 1 || params.getAggregates().contains(Aggregate.ENTITY) || !childrenFilters
                    .isEmpty()) && simple instanceof Composite) {
                Composite composite = (Composite) simple;
                Collection<Constrained> children = composite.getChildren();
                for (Constrained constrained : children) {
                    // Only Child constraints are followed; other Constrained kinds are skipped.
                    if (constrained instanceof Child) {
                        Simple child = constrained.getChild();
                        CoFilterNode childFilterNode = childrenFilters.get(constrained.getName());
                        // A child without an explicit filter gets an empty one, so the recursion
                        // still has a node that carries depth.
                        if (childFilterNode == null) {
                            childFilterNode = CoFilterHelper.createEmptyFilter(repository,
                                    constrained.getName());
                        }
                        // Depth drops by one per level but never below a depth the child filter
                        // already carries. Example: parent depth 3 with child filter depth 0 gives
                        // 2; parent depth 1 with child filter depth 2 keeps 2.
                        childFilterNode.setDepth(Math.max(filterNode.getDepth() - 1,
                                childFilterNode.getDepth()));
                        // Children are read before this node's xrefs are loaded; each child map is
                        // keyed by the row keys of that child's own xref table.
                        Map<String, DataObject> childNodes = doRead(child, childFilterNode,
                                constrained.isMany());
                        // Empty child results are dropped, as are all child results when only
                        // ENTITY is requested; the recursive call has still fed beCounter.
                        if (!childNodes.isEmpty()
                                && CollectionUtils.containsAny(params.getAggregates(),
                                        Aggregate.NODE_AND_RECORD)) {
                            childNodesMap.put(child.getName(), childNodes);
                        }
                    }
                }
            }

            @SuppressWarnings("unchecked")
            Table<String, String, Set<XrefDao.Xref>> xreTable = ImmutableTable.of();
            if (params.getAggregates().contains(Aggregate.ENTITY) || !childrenFilters.isEmpty()
                    || filterNode.getDepth() > 0) {
                // Loading also adds this node's xrefs to beCounter when ENTITY is requested.
                xreTable = getRecordsXrefTable(simple, filterNode);
            }
            if (CollectionUtils.containsAny(params.getAggregates(), Aggregate.NODE_AND_RECORD)
                    && !xreTable.isEmpty()) {
                // A single-valued node yields one record object per table cell; a many-valued node
                // yields one pager per row key.
                if (!isMany) {
                    if (!childrenFilters.isEmpty() || filterNode.getDepth() > 0) {
                        // Result keys are the table's row keys; the parent looks them up with its
                        // own column keys after trimming, so the two must match.
                        for (String parentRowId : xreTable.rowKeySet()) {
                            Map<String, Set<XrefDao.Xref>> childXrefsMap = xreTable.row(parentRowId);
                            for (Entry<String, Set<XrefDao.Xref>> xrefsEntry : childXrefsMap
                                    .entrySet()) {
                                String currentRowId = xrefsEntry.getKey();
                                Set<XrefDao.Xref> xrefs = xrefsEntry.getValue();
                                // Get current child
                                DataObject recordObject = repository.getCoOrsTypes().createObject(
                                        simple.getXmlType().getLocalPart());
                                recordObject.set(ROWID_OBJECT_FIELD, currentRowId);

                                Map<String, Counter> counterMap = countXrefs(xrefs);
                                recordObject.setList(SOURCE_SYSTEM, mapToDataObjects(counterMap));

                                for (Entry<String, Map<String, DataObject>> childEntry : childNodesMap
                                        .entrySet()) {
                                    // Each child result is looked up by this record's trimmed row
                                    // id; a child with no entry sets the property to null.
                                    recordObject.set(childEntry.getKey(),
                                            childEntry.getValue().get(currentRowId.trim()));
                                }
                                // If one row key has several columns, each put replaces the
                                // previous record, so the last cell iterated is kept.
                                result.put(parentRowId, recordObject);
                            }
                        }
                    }

                } else {
                    for (String parentRowId : xreTable.rowKeySet()) {
                        Map<String, Set<XrefDao.Xref>> childXrefsMap = xreTable.row(parentRowId);
                        // Pager types are named after the node's XML local name with a .Pager
                        // suffix.
                        String typeName = simple.getXmlType().getLocalPart() + ".Pager";
                        DataObject pagerObject = repository.getCoOrsTypes().createObject(typeName);

                        // NODE counts sum the xrefs of every record in the row, not only those
                        // returned as items.
                        if (params.getAggregates().contains(Aggregate.NODE)
                                && (!childrenFilters.isEmpty() || filterNode.getDepth() > 0)) {
                            Map<String, Counter> nodeCounter = createCounterMap();
                            // nodeCounter must come from createCounterMap, because updateCounters
                            // depends on missing entries being created on lookup.
                            updateCounters(nodeCounter, childXrefsMap.values());
                            pagerObject.setList(SOURCE_SYSTEM, mapToDataObjects(nodeCounter));
                            result.put(parentRowId, pagerObject);
                        }
                        // If any aggregate
                        if (!childrenFilters.isEmpty()
                                || (params.getAggregates().contains(Aggregate.RECORD) && filterNode
                                        .getDepth() > 0)
                                || (params.getAggregates().contains(Aggregate.NODE) && filterNode
                                        .getDepth() > 1)) {
                            // The limit comes from the filter's pager or from a default one; only
                            // the record limit and the search token are used.
                            PagerWrapper pagerRequest = getPager(filterNode);
                            List<DataObject> items = convertXrefsToDataObjects(simple, childXrefsMap,
                                    filterNode, childNodesMap, pagerRequest.getRecordsToReturn());
                            pagerObject.setList(ITEM, items);
                            // The page always starts at record 1, and pageSize reports how many
                            // items were built, which can be fewer than the pager's limit.
                            pagerObject.setInt("firstRecord", 1);
                            pagerObject.setInt("pageSize", items.size());
                            pagerObject.set("searchToken", pagerRequest.getSearchToken());
                            // When NODE already stored this pager above, the put stores the same
                            // object again.
                            result.put(parentRowId, pagerObject);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Updates Counter object and sets new parameters into it.
     * 
     * @param counterMap
     *            counters map.
     * @param xrefSets
     *            collection of xrefs.
     */
    private void updateCounters(Map<String, Counter> counterMap,
            Collection<Set<XrefDao.Xref>> xrefSets) {
        // Merges the tally of each set into counterMap, adding counts and keeping the later
        // srcLUD. counterMap must be a lazy map from createCounterMap, because get is called for
        // system ids it may not hold yet.
        for (Set<XrefDao.Xref> xrefs : xrefSets) {
            Map<String, Counter> currentCounter = countXrefs(xrefs);
            for (Entry<String, Counter> counterEntry : currentCounter.entrySet()) {
                Counter counter = counterMap.get(counterEntry.getKey());
                counter.increment(counterEntry.getValue().getCount());
                counter.setMaxSrcLUD(counterEntry.getValue().srcLUD);
            }
        }
    }

    /**
     * Counts the number of xrefs for each system id.
     * 
     * @param xrefs
     *            collection of xrefs.
     * @return map from system id to the number of its xrefs.
     */
    private Map<String, Counter> countXrefs(Collection<XrefDao.Xref> xrefs) {
        Map<String, Counter> counterMap = createCounterMap();
        for (XrefDao.Xref xref : xrefs) {
            // The lookup happens before the contributor check, so a system whose xrefs are all
            // non-contributing still appears with a zero count. Example: one xref from A
            // (contributing) and one from B (not), with contributorsOnly set, give A=1 and B=0.
            Counter counter = counterMap.get(xref.systemId);
            if (!xref.contribute && params.isContributorsOnly()) {
                continue;
            }
            counter.increment();
            counter.setMaxSrcLUD(xref.srcLUD);
        }
        return counterMap;
    }

    /**
     * Gets the records xref table.
     * 
     * @param simple
     *            the simple
     * @param filterNode
     *            the filter node
     * @return the records xref table
     * @throws DataAccessException
     *             the data access exception
     * @throws StepException
     *             the step exception
     */
    private Table<String, String, Set<XrefDao.Xref>> getRecordsXrefTable(Simple simple,
            CoFilterNode filterNode) throws DataAccessException, StepException {
        // The DAO result is a table from row key and column key to the xrefs of that cell.
        Table<String, String, Set<XrefDao.Xref>> xrefTable = xrefDao.load(simple, filterNode);
        if (params.getAggregates().contains(Aggregate.ENTITY)) {
            updateCounters(beCounter, xrefTable.values());
        }
        return xrefTable;
    }

    /**
     * Turns one row of the xref table into pager item objects, in the map's iteration order,
     * stopping once size entries have been counted.
     */
    private List<DataObject> convertXrefsToDataObjects(Simple simple,
            Map<String, Set<XrefDao.Xref>> xrefMap, CoFilterNode filterNode,
            Map<String, Map<String, DataObject>> childNodesMap, int size) {
        List<DataObject> dataObjects = new ArrayList<DataObject>();
        if (!xrefMap.isEmpty()) {
            Iterator<Entry<String, Set<XrefDao.Xref>>> rowIdAndXrefsIterator = xrefMap.entrySet()
                    .iterator();
            // Rows skipped by the key filter do not count towards the page size
            int i = 0;
            while (i < size && rowIdAndXrefsIterator.hasNext()) {
                Entry<String, Set<XrefDao.Xref>> entry = rowIdAndXrefsIterator.next();
                DataObject dataObject = repository.getCoOrsTypes().createObject(
                        simple.getXmlType().getLocalPart());
                String rowId = entry.getKey();
                // With RECORD requested and a key on the filter, only the entry whose trimmed row
                // id equals the key's rowid is kept; the others are skipped without using up the
                // size budget.
                if (params.getAggregates().contains(Aggregate.RECORD)
                        && filterNode.getKey() != null && !filterNode.getKey()
                                .getRowid().equals(rowId.trim())) {
                    continue;
                }
                dataObject.set(ROWID_OBJECT_FIELD, rowId);
                // An item is kept only if it carries source-system counts or at least one child
                // object. Entries dropped here still count towards size: with size 2, RECORD not
                // requested, r1 having no child data and r2 and r3 having some, r1 is dropped but
                // counted, r2 is added, and the loop returns one item.
                boolean add = false;
                if (params.getAggregates().contains(Aggregate.RECORD)) {
                    add = true;
                    Map<String, Counter> counterMap = countXrefs(entry.getValue());
                    List<DataObject> systems = mapToDataObjects(counterMap);
                    dataObject.set(SOURCE_SYSTEM, systems);
                }

                for (Entry<String, Map<String, DataObject>> childNode : childNodesMap.entrySet()) {
                    DataObject value = childNode.getValue().get(rowId.trim());
                    if (value != null) {
                        add = true;
                        dataObject.set(childNode.getKey(), value);
                    }
                }
                if (add) {
                    dataObjects.add(dataObject);
                }
                i++;
            }
        }

        return dataObjects;
    }

    /**
     * A HashMap wrapped by LazyMap with ZERO_FACTORY, so get on a missing system id inserts a zero
     * Counter.
     */
    private static Map<String, Counter> createCounterMap() {
        Map<String, Counter> result = new HashMap<String, Counter>();
        return LazyMap.decorate(result, ZERO_FACTORY);
    }

    /**
     * Maps counters map into XML data objects.
     * 
     * @param counterMap
     *            counters map.
     * @return list of xml data objects.
     */
    private List<DataObject> mapToDataObjects(Map<String, Counter> counterMap) {
        // Produces one SourceSystem object per map entry, zero-count entries included.
        List<DataObject> systems = new ArrayList<DataObject>(counterMap.size());
        for (Entry<String, Counter> systemEntry : counterMap.entrySet()) {
            DataObject sourceSystem = repository.getCoBaseTypes().createObject(
                    "SourceSystem");
            MrmSystem mrmSystem = mrmRepository.findSystemById(systemEntry.getKey());
            // Uses the MRM system's name when the id is known, otherwise the trimmed id itself.
            sourceSystem.set(NAME,
                    mrmSystem != null ? mrmSystem.getSystem().getName() : systemEntry.getKey()
                            .trim());
            if (params.isDescribe()) {
                if (mrmSystem != null && mrmSystem.getSystem().getDescription() != null) {
                    String description = mrmSystem.getSystem().getDescription();
                    // A description of exactly two pipe-separated parts yields the second part;
                    // any other form is used whole. Example: "X|Y" gives "Y", while "X|Y|Z" keeps
                    // the full text.
                    String[] keyValue = description.split("\\|");
                    sourceSystem.set(DESCRIPTION, keyValue.length == 2 ? keyValue[1] : description);
                } else {
                    // Unknown systems and systems without a description get an empty description
                    // when describe is set.
                    sourceSystem.set(DESCRIPTION, "");
                }
            }
            sourceSystem.set(XREF_COUNT, systemEntry.getValue().count.intValue());
            Date srcLUD = systemEntry.getValue().srcLUD;
            // srcLud is left unset when none of the counted xrefs carried a date.
            if (srcLUD != null) {
                sourceSystem.setDate(SRC_LUD_FIELD, srcLUD);
            }
            systems.add(sourceSystem);
        }
        return systems;
    }

    /**
     * Maps each direct child filter by its name; if two share a name, the later one wins.
     */
    private static Map<String, CoFilterNode> getChildrenCoFilters(CoFilterNode node) {
        if (node == null) {
            return Collections.emptyMap();
        }
        Map<String, CoFilterNode> result = new HashMap<String, CoFilterNode>();
        for (Object o : node.getObject()) {
            CoFilterNode childFilter = (CoFilterNode) o;
            result.put(childFilter.getName(), childFilter);
        }
        return result;
    }

    /**
     * Returns the filter's own pager when it has one, otherwise wraps a newly created default
     * Pager object.
     */
    private PagerWrapper getPager(CoFilterNode filterNode) {
        if (filterNode != null && filterNode.getPager() != null) {
            return new PagerWrapper(filterNode.getPager());
        } else {
            // Fall back to a default pager from the service base types
            Pager defaultPager = (Pager) repository.getCsBaseTypes().createObject(
                    "Pager");
            return new PagerWrapper(defaultPager);
        }
    }

    /**
     * An authenticator, checking the permission.
     */
    public interface Authenticator {
        /**
         * Returning false drops the node, its xrefs and its whole subtree from the result and from
         * the entity totals.
         */
        boolean isAccessAllowed(Simple simple);
    }

}
