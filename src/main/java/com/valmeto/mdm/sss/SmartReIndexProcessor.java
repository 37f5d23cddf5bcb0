/*
 * Turns a request's re-index items into search-engine work: each item is resolved against the
 * database, optionally widened with child rows reached through the searchable configuration, and
 * converted into index documents or delete paths. Two entry paths exist, chosen by a property: a
 * grouped path that buckets resolved items by object path and action and fetches children with
 * chunked bulk queries, and a legacy path that handles one item and one child query at a time.
 * Both share per-collection request maps that are sent through the search engine and cleared
 * whenever a count threshold is reached or a lookup object is resolved, with one final send at the
 * end. The resolver must be given the request's items before any per-index resolution, and the
 * repository's CO and searchable configuration drive path conversion, field selection and date
 * conversion.
 */
package com.valmeto.mdm.sss;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexItemsResolver;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexSqlBuilder;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngine;
import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngineFactory;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.server.mrm.PutProcessor;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds one resolver, search engine and SQL builder per instance, plus a lazily filled
 * date-pattern cache and the multi-BO flag, so an instance carries state across calls.
 */
public class SmartReIndexProcessor {
    private final static Logger LOGGER = Logger.getLogger(SmartReIndexProcessor.class);
    /**
     * JDBC parameter index of the parent rowid in the single-row child query; the lookup value,
     * when present, is bound at the next index.
     */
    private static final int BO_PARAM_NUMBER = 1;
    private static final int BO_ACTION_DONE_ID = 0;
    /**
     * Upper bound on rowids bound into one bulk child query; larger sets are split by subMap.
     */
    private static final int CHUNK_SIZE = 1000;

    /**
     * Read once when the class loads; counts processed items between sends to the search engine.
     */
    public static int ENTITIES_IN_REQUEST = AppPropertyAcccessor.getInstance().getSSEntitiesPerRequest();

    private MrmRepository mrmRepository;
    private ConnectionData connectionData;
    private SmartReIndexItemsResolver smartReIndexItemsResolver;
    private SmartSearchSearchEngine smartSearchSearchEngine;
    private SmartReIndexSqlBuilder reIndexSqlBuilder = SmartReIndexSqlBuilder.getInstance();
    /**
     * Passed to the resolver together with the items at the start of each re-index run; set
     * through setMultiBO.
     */
    private boolean isMultiBo;
    /**
     * Cache filled on first use by getPatterns and kept for the life of the instance.
     */
    private List<String> DATEPATTERN = new ArrayList<>();
    private AppProperties appProperties;

    /**
     * The resolver is built from the same repository and connection data that the processor uses,
     * and the search engine comes from the factory; both can be replaced through the
     * package-private setters below.
     */
    public SmartReIndexProcessor(MrmRepository mrmRepository, ConnectionData connectionData) {
        this.mrmRepository = mrmRepository;
        this.connectionData = connectionData;
        smartReIndexItemsResolver = new SmartReIndexItemsResolver(mrmRepository, connectionData);
        smartSearchSearchEngine = SmartSearchSearchEngineFactory.getSearchEngine();
    }

    /**
     * Replaces the factory-provided engine, for example with a test double; must be called before
     * reIndex to take effect.
     */
    void setSmartSearchSearchEngine(SmartSearchSearchEngine smartSearchSearchEngine) {
        this.smartSearchSearchEngine = smartSearchSearchEngine;
    }

    void setSmartReIndexItemsResolver(SmartReIndexItemsResolver smartReIndexItemsResolver) {
        this.smartReIndexItemsResolver = smartReIndexItemsResolver;
    }

    /**
     * Dispatches on the index-build optimization property: when it is on, the grouped path with
     * bulk child queries runs, otherwise the per-item legacy path.
     */
    public SmartReIndexResponse reIndex(SmartReIndexRequest reIndexRequest) throws SQLException, SipException {
        if (AppPropertyAcccessor.getInstance().isIndexBuildOptimizationEnabled()) {
            return reIndexDoc(reIndexRequest);
        }
        return reIndexDocLegacy(reIndexRequest);
    }

    /**
     * Groups all resolved items by object path and action, collects child data per group, and
     * accumulates documents and delete paths that are sent in batches; the connection is closed by
     * try-with-resources even when a step throws.
     */
    private SmartReIndexResponse reIndexDoc(SmartReIndexRequest reIndexRequest) throws SQLException, SipException {

        SmartReIndexResponse reponse = new SmartReIndexResponse();

        try (Connection connection = connectionData.getDatabaseConnection()) {
            //do some basic preparation
            smartReIndexItemsResolver.setReIndexItems(reIndexRequest.getReIndexItems(), isMultiBo);

            String orsId = reIndexRequest.getOrsId();
            reponse.setSent(reIndexRequest.getReIndexItems().size());

            // The encoded ORS rowid is both the collection-name prefix and the start of every
            // index field name.
            String orsRowidEncoded = getEncodedRowidOrsByOrsId(orsId);
            Map<String, List<Map<String, Object>>> indexRequests = new HashMap<>();
            Map<String, Set<String>> deleteRequests = new HashMap<>();
            // Yields key = comma-joined object path, then "Delete" or "Upsert", then one
            // IndexRequest per resolved item.
            Map<String, Map<String, List<IndexRequest>>> indexCollection = sortItemsByBeAndAction(reIndexRequest, connection);
            for (Entry<String, Map<String, List<IndexRequest>>> entry : indexCollection.entrySet()) {
                for (Entry<String, List<IndexRequest>> en : entry.getValue().entrySet()) {
                    LOGGER.info("Indexing Type and Action Action " + entry.getKey() + " : " + en.getKey());
                    // getChildren adds child items to each IndexRequest in place; its return value
                    // is not needed here.
                    if (reIndexRequest.isReIndexChildren()) {
                        getChildren(connection, en.getValue());
                    }

                    LOGGER.info(
                            "Indexing Type and Action Action " + entry.getKey() + " : " + en.getKey() + " gathered child data");
                    // Collection name is the encoded rowid, a dot and the root simple's name; with
                    // an encoded rowid X and root Person this gives X.Person.
                    executeReIndex(orsId, orsRowidEncoded,
                            orsRowidEncoded + "." + en.getValue().get(0).getSimples().get(0).getName(), en.getValue(), reponse,
                            indexRequests, deleteRequests);
                    // For lookup objects each group is sent at once and the resolver's resolved
                    // items are cleared, so nothing pending is carried into the next group.
                    if (smartReIndexItemsResolver.isLookupObject()) {
                        smartSearchSearchEngine.executeDelete(deleteRequests, reponse, orsId);
                        smartSearchSearchEngine.executeIndex(indexRequests, reponse, orsId);
                        deleteRequests.clear();
                        indexRequests.clear();
                        smartReIndexItemsResolver.clearResolvedItems();
                    }
                }

            }
            // Sends whatever stayed below the batch threshold; runs even when the maps are empty.
            smartSearchSearchEngine.executeDelete(deleteRequests, reponse, orsId);
            smartSearchSearchEngine.executeIndex(indexRequests, reponse, orsId);
        }

        return reponse;
    }

    /**
     * Converts every resolved item of every request (parent plus gathered children) into a delete
     * path or an index document under one collection name, counting each handled item.
     */
    private void executeReIndex(String orsId, String orsRowidEncoded, String collectionName,
            List<IndexRequest> value, SmartReIndexResponse reponse, Map<String, List<Map<String, Object>>> indexRequests,
            Map<String, Set<String>> deleteRequests) throws SipException {
        int i = 0;
        for (IndexRequest indx : value) {
            for (ReIndexItem resolvedItem : indx.getAllresolvedItems()) {
                // Items that are both deleted and flagged as holding a lookup value are neither
                // deleted nor indexed here.
                if (!(resolvedItem.isContainLookupItem() && resolvedItem.isDeleted())) {
                    // The action comes from the request's original item, so children gathered for
                    // a delete are deleted too.
                    if (indx.getReIndexItem().isDeleted()) {
                        Set<String> deleteRequest = createDeleteRequest(resolvedItem.getCoPath(), resolvedItem.getValues());
                        addDeleteRequest(deleteRequests, collectionName, deleteRequest);
                    } else {
                        List<COSimple<?, ?>> path = convert(resolvedItem.getCoPath());
                        COSimple<?, ?> tail = path.get(path.size() - 1);
                        SearchableComposite searchConfig = getSearchableConfig(resolvedItem.getCoPath());
                        // A non-deleted item whose path has no searchable configuration aborts the
                        // whole run with SIP-55076, naming the last path element.
                        if (searchConfig == null) {
                            throw new SipException("SIP-55076",
                                    resolvedItem.getCoPath().get(resolvedItem.getCoPath().size() - 1),
                                    "Error in Indexing job",
                                    new Throwable("Search Config received as null"));
                        }
                        List<ReIndexValue> resolvedValues = resolveReIndexValues(tail, resolvedItem, searchConfig);
                        // Values are first reduced to searchable fields, then date and timestamp
                        // columns are turned into Date objects.
                        resolvedValues = adjustValueTypes(tail, resolvedValues);

                        List<Map<String, Object>> indexRequest = createIndexRequest(orsRowidEncoded, resolvedItem.getCoPath(),
                                resolvedValues);
                        addIndexRequest(indexRequests, collectionName, indexRequest);
                    }
                    ++i;
                }
            }
            // The threshold is checked only after all items of one request are added, so a send
            // can contain more than ENTITIES_IN_REQUEST items; with a limit of 100 and requests of
            // 60 items each, the first send happens after 120.
            if (i >= ENTITIES_IN_REQUEST) {
                smartSearchSearchEngine.executeDelete(deleteRequests, reponse, orsId);
                smartSearchSearchEngine.executeIndex(indexRequests, reponse, orsId);
                deleteRequests.clear();
                indexRequests.clear();
                i = 0;
            }
        }
    }

    /**
     * Legacy path: each item with a non-empty path is resolved, optionally joined with its
     * children, counted as resolved and converted right away, with the same batching and lookup
     * flushing as the grouped path.
     */
    public SmartReIndexResponse reIndexDocLegacy(SmartReIndexRequest reIndexRequest) throws SQLException, SipException {

        SmartReIndexResponse reponse = new SmartReIndexResponse();

        try (Connection connection = connectionData.getDatabaseConnection()) {
            //do some basic preparation
            smartReIndexItemsResolver.setReIndexItems(reIndexRequest.getReIndexItems(), isMultiBo);

            String orsId = reIndexRequest.getOrsId();
            reponse.setSent(reIndexRequest.getReIndexItems().size());

            String orsRowidEncoded = getEncodedRowidOrsByOrsId(orsId);
            Map<String, List<Map<String, Object>>> indexRequests = new HashMap<>();
            Map<String, Set<String>> deleteRequests = new HashMap<>();
            // The loop index is passed to resolveItems, which relies on the list given to
            // setReIndexItems above.
            for (int i = 0; i < reIndexRequest.getReIndexItems().size(); i++) {
                ReIndexItem reIndexItem = reIndexRequest.getReIndexItems().get(i);
                List<CoPathItem> coPath = reIndexItem.getCoPath();
                if (!coPath.isEmpty()) {
                    List<COSimple<?, ?>> simples = convert(coPath);
                    // Resolution happens before the children query so that the children query
                    // starts from the resolved rows.
                    Collection<ReIndexItem> resolvedItems = smartReIndexItemsResolver.resolveItems(connection, i);

                    if (reIndexRequest.isReIndexChildren()) {
                        Collection<ReIndexItem> childrenItems =
                                getChildren(connection, reIndexItem, resolvedItems);
                        // A delete with no values and no searchable-field check has its resolved
                        // items filtered; this only happens when children are re-indexed.
                        if (reIndexItem.isDeleted() && reIndexItem.getValues().isEmpty()
                                && !reIndexItem.isCheckForSearchableFields()) {
                            resolvedItems = new ReIndexItemFilter().filterItems(mrmRepository, resolvedItems);
                        }
                        resolvedItems.addAll(childrenItems);
                    }
                    // Only this path adds to the response's resolved count, including children.
                    reponse.setResolved(reponse.getResolved() + resolvedItems.size());
                    executeReIndex(orsId, orsRowidEncoded, orsRowidEncoded + "." + simples.get(0).getName(), reIndexItem,
                            resolvedItems, reponse, indexRequests, deleteRequests);
                    // Same per-item send and resolver reset as in the grouped path for lookup
                    // objects.
                    if (smartReIndexItemsResolver.isLookupObject()) {
                        smartSearchSearchEngine.executeDelete(deleteRequests, reponse, orsId);
                        smartSearchSearchEngine.executeIndex(indexRequests, reponse, orsId);
                        deleteRequests.clear();
                        indexRequests.clear();
                        smartReIndexItemsResolver.clearResolvedItems();
                    }

                }

            }
            smartSearchSearchEngine.executeDelete(deleteRequests, reponse, orsId);
            smartSearchSearchEngine.executeIndex(indexRequests, reponse, orsId);
        }

        return reponse;
    }

    /**
     * Fetches child rows for a whole group at once and adds them to each IndexRequest's
     * allresolvedItems; it uses the first request's path, search config and delete flag for all of
     * them, which fits because the group shares one object path and action.
     */
    private Collection<IndexRequest> getChildren(Connection connection, List<IndexRequest> values)
            throws SQLException {

        // Keyed by the padded last element id; if two requests share that id, only the later one
        // stays in the map and receives children.
        Map<String, IndexRequest> dataHolder = new HashMap<>();
        for (IndexRequest idx : values) {
            dataHolder.put(idx.getLastElementId(), idx);
        }
        // The caller only creates a group when adding a request, so the list has at least one
        // element.
        IndexRequest r = values.get(0);
        boolean isDeleted = r.getReIndexItem().isDeleted();
        List<List<SimpleReference>> childBranches = new ArrayList<>();
        List<CoPathItem> nodePath = r.getReIndexItem().getCoPath();
        List<COSimple<?, ?>> coSimples = convert(nodePath);

        COSimple<?, ?> lastCoNode = coSimples.get(coSimples.size() - 1);
        SearchableComposite searchConfig = getSearchableConfig(nodePath);
        // Without search configuration no child branch exists, so the requests are returned
        // untouched.
        if (searchConfig == null) {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Skipping, No Search configuration for object -> " + r.getResolvedItems().getCoPath().toString());
            }
            return dataHolder.values();
        }
        Stack<SimpleReference> currentBranch = new Stack<>();
        SimpleReference lastCoNodeReference = new SimpleReference(lastCoNode);
        currentBranch.push(lastCoNodeReference);
        // Collects every path from the group's last node down to each searchable descendant; see
        // addChildBranches.
        addChildBranches(childBranches, currentBranch, lastCoNodeReference, searchConfig);
        Collection<ReIndexItem> childrenItems = new ArrayList<>();
        ReIndexItemFilter itemFilter = new ReIndexItemFilter();

        ReIndexValue lookupValue = null;
        for (List<SimpleReference> childBranch : childBranches) {
            //rowid and lookup value
            Map<String, ReIndexValue> rowidAndLkpValues = new HashMap<>();

            List<COSimple<?, ?>> childBranchSimples = new ArrayList<>(childBranch.size());
            lookupValue = null;
            // Every parent rowid starts with a null lookup value so that each one is queried even
            // when no lookup applies.
            for (IndexRequest indx : dataHolder.values()) {
                rowidAndLkpValues.put(StringUtil.padRowid(indx.getLastElementId()), null);
            }
            for (SimpleReference childReference : childBranch) {
                childBranchSimples.add(childReference.getSimple());
                for (IndexRequest indx : dataHolder.values()) {
                    ReIndexItem resolvedItem = indx.getResolvedItems();
                    // Only deleted parents and lookup nodes in the branch yield a value; the value
                    // found also marks the parent as containing a lookup item, which makes
                    // executeReIndex skip it.
                    if (resolvedItem.isDeleted() && childReference.getSimple() instanceof COLookup) {
                        lookupValue = getLookupValue(resolvedItem, childReference);
                        if (lookupValue != null) {
                            resolvedItem.setContainLookupItem(true);
                        }
                        rowidAndLkpValues.put(StringUtil.padRowid(indx.getLastElementId()), lookupValue);
                    }
                }

            }
            // Splits the rowid map into chunks of at most CHUNK_SIZE entries, one bulk query per
            // chunk.
            List<Map<String, ReIndexValue>> maps = subMap(rowidAndLkpValues);

            for (Map<String, ReIndexValue> paramMap : maps) {
                childrenItems = new ArrayList<>();
                List<String> rowids = new ArrayList<>();
                List<ReIndexValue> lkpValues = new ArrayList<>();
                for (Entry<String, ReIndexValue> entry : paramMap.entrySet()) {
                    rowids.add(entry.getKey());
                    if(entry.getValue() !=null) {
                        lkpValues.add(entry.getValue());
                    }
                }
                // The builder gets the counts of rowids and non-null lookup values so the
                // statement has matching placeholders, plus the state-management flag for each hub
                // object on the branch.
                SelectStatementBuilder selectStatementBuilder = reIndexSqlBuilder
                        .getChildrenSelectStatementBuilderBulk(connectionData, childBranchSimples,
                                lookupValue, isDeleted,
                                getStateManagementStatus(childBranchSimples), rowids.size(),lkpValues.size());

                String reIndexStatement = selectStatementBuilder.getSqlStatement();
                try (PreparedStatement preparedStatement = connection.prepareStatement(reIndexStatement)) {
                    // Rowids fill the first placeholders starting at 1 and lookup values follow
                    // them; with 3 rowids and 2 lookup values the rowids take 1 to 3 and the
                    // values 4 and 5.
                    int i = 1;
                    for (String rowid : rowids) {
                        preparedStatement.setString(i, rowid);
                        i++;
                    }
                    if (!lkpValues.isEmpty()) {
                        for (ReIndexValue lkpValue : lkpValues) {
                            preparedStatement.setObject(i, lkpValue.getValue());
                            i++;
                        }
                    }
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(SqlHelper.getStatementForLog(reIndexStatement, rowids));
                    }
                    try (ResultSet resultSet = preparedStatement.executeQuery()) {
                        while (resultSet.next()) {
                            // Column a0 carries the parent rowid; padding it gives the same key
                            // form used in dataHolder.
                            String rowIdKey = StringUtil.padRowid(resultSet.getString("a0"));
                            IndexRequest req = dataHolder.get(rowIdKey);
                            List<CoPathItem> resolvedPath =
                                    extractCoPathItems(req.getResolvedItems().getCoPath(), childBranch, resultSet);
                            List<ReIndexValue> childValues = extractReIndexValues(childBranch, resultSet);
                            // A child object with no CO fields yields null and produces no item.
                            if (childValues == null) {
                                continue;
                            }
                            // The filter may drop the item, in which case null is returned and
                            // nothing is added.
                            ReIndexItem item = itemFilter.filterItems(mrmRepository, new ReIndexItem(resolvedPath, childValues, isDeleted));

                            if (item != null) {
                                req.getAllresolvedItems().add(item);
                            }
                        }

                    }

                }

            }
        }

        // Same IndexRequest objects the caller holds, now with children appended.
        return dataHolder.values();
    }

    /**
     * Returns the map itself when it has at most CHUNK_SIZE entries; otherwise it moves entries
     * into new maps of CHUNK_SIZE each plus a remainder, emptying the input map as it goes.
     */
    private List<Map<String, ReIndexValue>> subMap(Map<String, ReIndexValue> rowidAndLkpValues) {
        List<Map<String, ReIndexValue>> maps = new ArrayList<>();
        // An empty map yields one empty chunk, so the caller still runs one query.
        if (rowidAndLkpValues.size() <= CHUNK_SIZE) {
            maps.add(rowidAndLkpValues);
            return maps;
        } else {
            Map<String, ReIndexValue> chunk = new HashMap<>();
            Iterator<Entry<String, ReIndexValue>> iter = rowidAndLkpValues.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, ReIndexValue> entry = iter.next();
                chunk.put(entry.getKey(), entry.getValue());
                // Removing while iterating empties the source map, so the caller must not use it
                // afterwards.
                iter.remove();
                if (chunk.size() == CHUNK_SIZE) {
                    maps.add(chunk);
                    chunk = new HashMap<>();
                }

            }
            // Leftover chunk; 2,500 entries give chunks of 1,000, 1,000 and 500.
            if (!chunk.isEmpty()) {
                maps.add(chunk);
            }
        }
        return maps;

    }

    /**
     * Resolves every item with a non-empty path and places each resolved row in its own
     * IndexRequest, bucketed by object path and by action.
     */
    private Map<String, Map<String, List<IndexRequest>>> sortItemsByBeAndAction(SmartReIndexRequest reIndexRequest,
            Connection connection) throws DataAccessException, SQLException {
        Map<String, Map<String, List<IndexRequest>>> indexCollection =
                new HashMap<>();
        for (int i = 0; i < reIndexRequest.getReIndexItems().size(); i++) {
            ReIndexItem reIndexItem = reIndexRequest.getReIndexItems().get(i);
            String orsId = reIndexRequest.getOrsId();
            getEncodedRowidOrsByOrsId(orsId);
            List<CoPathItem> coPath = reIndexItem.getCoPath();
            if (!coPath.isEmpty()) {
                List<COSimple<?, ?>> simples = convert(coPath);
                // Items resolving to nothing produce no IndexRequest and so no group.
                Collection<ReIndexItem> resolvedItems = smartReIndexItemsResolver.resolveItems(connection, i);
                if (!resolvedItems.isEmpty()) {
                    // Same filter rule as the legacy path, but applied whether or not children are
                    // re-indexed.
                    if (reIndexItem.isDeleted() && reIndexItem.getValues().isEmpty()
                            && !reIndexItem.isCheckForSearchableFields()) {
                        resolvedItems = new ReIndexItemFilter().filterItems(mrmRepository, resolvedItems);
                    }
                    for (ReIndexItem reIn : resolvedItems) {
                        IndexRequest holder = new IndexRequest();
                        holder.setReIndexItem(reIndexItem);
                        holder.setResolvedItems(reIn);
                        holder.setSimples(simples);
                        List<CoPathItem> nodePath = reIn.getCoPath();
                        CoPathItem lastItem = nodePath.get(nodePath.size() - 1);
                        // The padded id of the resolved row's last path element later keys the
                        // bulk child lookup.
                        holder.setLastElementId(StringUtil.padRowid(lastItem.getCoElementId()));
                        String key = getKey(simples);
                        Map<String, List<IndexRequest>> mapForActions = indexCollection.get(key);
                        if (mapForActions == null) {
                            mapForActions = new HashMap<>();
                            indexCollection.put(key, mapForActions);
                        }
                        // Every resolved row of one item lands under the same action, taken from
                        // the item's deleted flag.
                        List<IndexRequest> list = mapForActions.get(reIndexItem.isDeleted() ? "Delete" : "Upsert");
                        if (list == null) {
                            list = new ArrayList<>();
                            mapForActions.put(reIndexItem.isDeleted() ? "Delete" : "Upsert", list);
                        }
                        list.add(holder);
                    }

                }
            }
        }
        return indexCollection;
    }

    /**
     * Builds the group key by joining the simples' toString values with commas; simples printing
     * as A and B give A,B.
     */
    private String getKey(List<COSimple<?, ?>> simples) {
        StringBuilder builder = new StringBuilder();
        for (COSimple simple : simples) {
            // The comma is added once the builder holds more than one character, which after the
            // first element separates the following ones.
            if (builder.length() > 1) {
                builder.append(",");
            }
            builder.append(simple.toString());
        }
        return builder.toString();
    }

    /**
     * Legacy counterpart of the grouped executeReIndex for one item's resolved rows; here the
     * threshold is checked after each counted item, so a send holds at most ENTITIES_IN_REQUEST
     * items.
     */
    private void executeReIndex(String orsId, String orsRowidEncoded, String collectionName,
            ReIndexItem reIndexItem, Collection<ReIndexItem> resolvedItems, SmartReIndexResponse reponse,
            Map<String, List<Map<String, Object>>> indexRequests, Map<String, Set<String>> deleteRequests)
            throws SipException {
        int i = 0;
        for (ReIndexItem resolvedItem : resolvedItems) {
            if (!(resolvedItem.isContainLookupItem() && resolvedItem.isDeleted())) {
                if (reIndexItem.isDeleted()) {
                    Set<String> deleteRequest = createDeleteRequest(resolvedItem.getCoPath(), resolvedItem.getValues());
                    addDeleteRequest(deleteRequests, collectionName, deleteRequest);
                } else {
                    List<COSimple<?, ?>> path = convert(resolvedItem.getCoPath());
                    COSimple<?, ?> tail = path.get(path.size() - 1);
                    SearchableComposite searchConfig = getSearchableConfig(resolvedItem.getCoPath());
                    if (searchConfig == null) {
                        throw new SipException(
                                "SIP-55076", resolvedItem.getCoPath().get(resolvedItem.getCoPath().size() - 1),
                                "Error in Indexing job",
                                new Throwable("Search Config received as null"));
                    }
                    List<ReIndexValue> resolvedValues = resolveReIndexValues(tail, resolvedItem, searchConfig);
                    resolvedValues = adjustValueTypes(tail, resolvedValues);
                    List<Map<String, Object>> indexRequest =
                            createIndexRequest(orsRowidEncoded, resolvedItem.getCoPath(), resolvedValues);
                    addIndexRequest(indexRequests, collectionName, indexRequest);
                }
                ++i;
                // Sends both maps and resets them and the counter; items skipped as deleted
                // lookups do not count.
                if (i >= ENTITIES_IN_REQUEST) {
                    smartSearchSearchEngine.executeDelete(deleteRequests, reponse, orsId);
                    smartSearchSearchEngine.executeIndex(indexRequests, reponse, orsId);
                    deleteRequests.clear();
                    indexRequests.clear();
                    i = 0;
                }
            }
        }
    }

    /**
     * Wraps the repository exception so callers deal only with DataAccessException.
     */
    String getEncodedRowidOrsByOrsId(String orsId) throws DataAccessException {
        try {
            return MetaDataUtils.getOrsRowidEncodedByOrsId(orsId);
        } catch (ReposException e) {
            throw new DataAccessException(e, null);
        }
    }

    /**
     * Appends documents to the collection's list, creating the list on first use.
     */
    private static void addIndexRequest(Map<String, List<Map<String, Object>>> indexRequests,
                                        String collectionName,
                                        Collection<Map<String, Object>> indexRequest) {
        List<Map<String, Object>> docs = indexRequests.get(collectionName);
        if (docs == null) {
            docs = new ArrayList<>();
            indexRequests.put(collectionName, docs);
        }
        docs.addAll(indexRequest);
    }

    /**
     * Adds delete paths to the collection's set, so identical paths in one batch are sent once.
     */
    private static void addDeleteRequest(Map<String, Set<String>> deleteRequests,
                                         String collectionName, Collection<String> deleteRequest) {
        Set<String> paths = deleteRequests.get(collectionName);
        if (paths == null) {
            paths = new HashSet<>();
            deleteRequests.put(collectionName, paths);
        }
        paths.addAll(deleteRequest);
    }

    /**
     * Legacy child fetch: for each resolved row with search configuration, runs one query per
     * child branch keyed by that row's last element id and collects the resulting items, filtered
     * together at the end.
     */
    private Collection<ReIndexItem> getChildren(Connection connection, ReIndexItem reIndexItem,
                                                Iterable<ReIndexItem> resolvedItems) throws SQLException {
        Collection<ReIndexItem> childrenItems = new ArrayList<>();
        ReIndexItemFilter itemFilter = new ReIndexItemFilter();

        ReIndexValue lookupValue = null;
        for (ReIndexItem resolvedItem : resolvedItems) {
            List<CoPathItem> nodePath = resolvedItem.getCoPath();
            CoPathItem lastItem = nodePath.get(nodePath.size() - 1);
            List<COSimple<?, ?>> coSimples = convert(nodePath);
            List<List<SimpleReference>> childBranches = new ArrayList<>();
            COSimple<?, ?> lastCoNode = coSimples.get(coSimples.size() - 1);
            SearchableComposite searchConfig = getSearchableConfig(nodePath);
            if(searchConfig==null){
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace("Skipping, No Search configuration for object -> " + resolvedItem.getCoPath().toString());
                }
                continue;
            }
            Stack<SimpleReference> currentBranch = new Stack<>();
            SimpleReference lastCoNodeReference = new SimpleReference(lastCoNode);
            currentBranch.push(lastCoNodeReference);
            // Each branch starts at the row's own last node; rows without search configuration are
            // skipped above.
            addChildBranches(childBranches, currentBranch, lastCoNodeReference, searchConfig);
            for (List<SimpleReference> childBranch : childBranches) {
                List<COSimple<?, ?>> childBranchSimples = new ArrayList<>(childBranch.size());
                lookupValue = null;
                for (SimpleReference childReference : childBranch) {
                    childBranchSimples.add(childReference.getSimple());
                    // If several lookup nodes on the branch match, the last match wins and is the
                    // one bound.
                    if (resolvedItem.isDeleted() && childReference.getSimple() instanceof COLookup) {
                        lookupValue = getLookupValue(resolvedItem, childReference);
                        if (lookupValue != null) {
                            resolvedItem.setContainLookupItem(true);
                        }
                    }
                }
                SelectStatementBuilder selectStatementBuilder = reIndexSqlBuilder
                        .getChildrenSelectStatementBuilder(connectionData, childBranchSimples, lookupValue,
                                resolvedItem.isDeleted(), getStateManagementStatus(childBranchSimples));
                String reIndexStatement = selectStatementBuilder.getSqlStatement();
                try (PreparedStatement preparedStatement = connection.prepareStatement(reIndexStatement)) {
                    String reIndexRowid = StringUtil.padRowid(lastItem.getCoElementId());
                    // The padded last element id fills parameter 1; the lookup value, when found,
                    // fills parameter 2.
                    preparedStatement.setString(BO_PARAM_NUMBER, reIndexRowid);
                    if (lookupValue != null) {
                        preparedStatement.setObject(BO_PARAM_NUMBER + 1, lookupValue.getValue());
                    }
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(SqlHelper.getStatementForLog(reIndexStatement, reIndexRowid));
                    }
                    try (ResultSet resultSet = preparedStatement.executeQuery()) {
                        while (resultSet.next()) {
                            List<CoPathItem> resolvedPath = extractCoPathItems(nodePath, childBranch, resultSet);
                            List<ReIndexValue> childValues = extractReIndexValues(childBranch, resultSet);
                            if (childValues == null) {
                                continue;
                            }
                            // Children take the delete flag of the original item, not of the
                            // resolved row.
                            childrenItems.add(new ReIndexItem(resolvedPath, childValues, reIndexItem.isDeleted()));
                        }
                    }
                }
            }
        }
        // One filter pass over all children of all rows of this item.
        childrenItems = itemFilter.filterItems(mrmRepository, childrenItems);
        return childrenItems;
    }

    /**
     * Picks the first value whose lookup table equals the child's hub object and stamps it with
     * the parent column from the reference's foreign-key constraint; this changes the value object
     * held by the item.
     */
    private ReIndexValue getLookupValue(ReIndexItem resolvedItem, SimpleReference childReference) {
        for (ReIndexValue val : resolvedItem.getValues()) {
            if (val.getLookupTableName() != null
                    && val.getLookupTableName().equals(childReference.getSimple().getHubObject())) {
                // The constraint is read from the reference, so this path expects the branch
                // element to have come from a COReference.
                ForeignKey fk = new ForeignKey(childReference.getReference().getConstraint());
                val.setLookupColumnName(fk.getParentColumn());
                return val;
            }
        }
        return null;
    }

    /**
     * Reads the branch's last object fields from columns v0 to vN-1 by field order, skipping null
     * columns, and adds the last update date from the column after them.
     */
    private static List<ReIndexValue> extractReIndexValues(List<SimpleReference> childBranch,
            ResultSet resultSet) throws SQLException {
        List<ReIndexValue> childValues = new ArrayList<>();
        COSimple<?, ?> currentChild = childBranch.get(childBranch.size() - 1).getSimple();
        List<COField> coFields = currentChild.getCoFields();
        // Returning null instead of an empty list tells callers to skip the row.
        if (coFields.isEmpty()) {
            return null;
        }
        for (int f = 0; f < coFields.size(); f++) {
            COField coField = coFields.get(f);
            // With 3 fields the values are read from v0, v1 and v2, and the timestamp from v3.
            String asString = resultSet.getString("v" + f);
            if (asString != null) {
                childValues.add(new ReIndexValue(coField.getColumnName(), coField.getName(), asString));
            }
        }
        // add last update date
        if (!coFields.isEmpty()) {
            // The timestamp column index equals the field count, so it follows the last field
            // column.
            ReIndexValue lastUpdateIndexValue = getLastUpdateDate(resultSet, coFields.size());
            if (lastUpdateIndexValue != null) {
                childValues.add(lastUpdateIndexValue);
            }
        }
        return childValues;
    }

    /**
     * Index zero would mean no fields, so no timestamp column is read; a null timestamp gives no
     * value.
     */
    private static ReIndexValue getLastUpdateDate(ResultSet resultSet, int index) throws SQLException {
        ReIndexValue result = null;
        if (index > 0) {
            Timestamp lastUpdateDate = resultSet.getTimestamp("v" + index);
            if (lastUpdateDate != null) {
                result = new ReIndexValue("LAST_UPDATE_DATE", "LAST_UPDATE_DATE", lastUpdateDate);
            }
        }
        return result;
    }

    /**
     * Extends the parent path with one item per branch element after the first, whose ids come
     * from columns a1, a2 and so on.
     */
    private static List<CoPathItem> extractCoPathItems(List<CoPathItem> nodePath,
            List<SimpleReference> childBranch, ResultSet resultSet) throws SQLException {
        List<CoPathItem> resolvedPath = new ArrayList<>(nodePath);
        // Element 0 is the start node already at the end of nodePath, so it is not added again.
        for (int i = 1; i < childBranch.size(); i++) {
            SimpleReference coSimpleReference = childBranch.get(i);
            resolvedPath.add(new CoPathItem(coSimpleReference.getName(),
                    StringUtils.trim(resultSet.getString("a" + i)), coSimpleReference.getSimple().getHubObject()));
        }
        return resolvedPath;
    }

    /**
     * Pairs a child object with the reference that led to it, if any; a null reference means the
     * child was reached directly.
     */
    public static class SimpleReference {
        COReference<?> reference;
        COSimple<?, ?> child;

        public COSimple<?, ?> getSimple() {
            return child;
        }

        public COReference<?> getReference() {
            return reference;
        }

        public SimpleReference(COReference<?> reference, COSimple<?, ?> child) {
            this.reference = reference;
            this.child = child;
        }

        public SimpleReference(COSimple<?, ?> child) {
            this.reference = null;
            this.child = child;
        }

        /**
         * Prefers the reference name, so the path records the relationship name rather than the
         * referenced object's name.
         */
        public String getName() {
            return reference == null ? child.getName() : reference.getName();
        }
    }

    /**
     * Depth-first walk from tail: every searchable child of a non-lookup composite is pushed, the
     * current stack is copied as a branch, and the walk recurses with the child's own search
     * configuration, so every prefix becomes a branch, not only leaves.
     */
    private static void addChildBranches(List<List<SimpleReference>> childBranches,
            Stack<SimpleReference> currentBranch,
            SimpleReference tail,
            SearchableComposite searchConfig) {
        if (tail.getSimple() instanceof COComposite) {
            COComposite<?, ?> coComposite = (COComposite<?, ?>) tail.getSimple();
            List<XmlObject<?, ?>> children = coComposite.getChildren();
            // Lookup children can still end a branch, but their own children are never added.
            if (!(coComposite instanceof COLookup)) { // children of a COLookup are not traversed
                for (XmlObject<?, ?> child : children) {
                    SimpleReference simpleChild = null;
                    // A child is followed only if the search configuration lists a child with the
                    // same name; the first such entry supplies the configuration for the next
                    // level.
                    Optional<SearchableComposite> searchMeta = searchConfig
                        .getSearchableChildren()
                        .stream()
                        .filter(searchChild -> ((SearchableChild)searchChild).getName().equals(child.getName()))
                        .findFirst();
                    if (!searchMeta.isPresent()) {
                        if (LOGGER.isTraceEnabled()) {
                            LOGGER.trace("Skipping Object, no Search configuration for object -> " + coComposite.toString());
                        }
                    }else {
                        if (child instanceof COSimple) {
                            simpleChild = new SimpleReference((COSimple<?, ?>) child);
                        } else if (child instanceof COReference) {
                            COReference<?> reference = (COReference<?>) child;
                            simpleChild = new SimpleReference(reference, reference.getReferencedObject());
                        }
                        if (simpleChild != null) {
                            currentBranch.push(simpleChild);
                            try {
                                // The stack is copied because it keeps changing; with root R,
                                // child A holding B, and child C, the branches are R-A, R-A-B and
                                // R-C.
                                childBranches.add(new ArrayList<>(currentBranch));
                                addChildBranches(childBranches, currentBranch, simpleChild, searchMeta.get());
                            } finally {
                                // Popping in finally keeps the stack equal to the path above this
                                // level even if recursion throws.
                                currentBranch.pop();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each value's BO column to the tail's searchable CO fields and emits one value per such
     * field; columns with no searchable field are dropped.
     */
    private static List<ReIndexValue> resolveReIndexValues(COSimple<?, ?> tail, ReIndexItem reIndexItem,
            SearchableComposite searchableComposite) {
        List<ReIndexValue> valueList = reIndexItem.getValues();
        List<ReIndexValue> resolvedValues = new ArrayList<>();
        if (!valueList.isEmpty()) {
            for (ReIndexValue reIndexValue : valueList) {
                String boColumnName = reIndexValue.getBoColumnName();
                Collection<COField> coFields = COUtil.getSearchableFields(
                        searchableComposite.getSearchableFields(),
                        tail.findCoFieldsByColumnName(boColumnName, true));
                // get last updated timestamp
                if (boColumnName.equalsIgnoreCase("LAST_UPDATE_DATE")) {
                    resolvedValues.add(new ReIndexValue(boColumnName, boColumnName, reIndexValue.getValue()));
                }
                // A column mapped to two searchable fields produces two entries with the same
                // value.
                for (COField coField : coFields) {
                    resolvedValues.add(new ReIndexValue(boColumnName, coField.getName(), reIndexValue.getValue()));
                }
            }
        }
        return resolvedValues;
    }

    /**
     * Converts values of DATE and TIMESTAMP columns that are not already Date objects; the list is
     * changed in place and returned.
     */
    private List<ReIndexValue> adjustValueTypes(COSimple<?, ?> tail, List<ReIndexValue> reIndexValues) {
        for (ReIndexValue reIndexValue : reIndexValues) {
            Serializable value = reIndexValue.getValue();
            if (null == value) {
                continue;
            }
            // Values whose field name is not found on the tail are left as they are.
            COField coField = tail.findCoField(reIndexValue.getCoFieldName());
            if (null == coField) {
                continue;
            }
            MrmColumn mrmColumn = coField.getColumn(mrmRepository);
            DataType dataType = mrmColumn.getDataType();
            switch (dataType) {
                case DATE:
                case TIMESTAMP: {
                    // Values already of type Date are left alone; other types pass through
                    // toString before parsing.
                    if (!(value instanceof Date)) {
                        // Convert input to String first and then parse into Date
                        reIndexValue.setValue(this.applyConversion(value.toString(),  mrmColumn));
                    }
                    break;
                }
            }
        }
        return reIndexValues;
    }
    
    /**
     * Tries each configured pattern strictly and returns the first successful parse, logging each
     * failed pattern; if none fits, it retries the LUD format leniently and throws SIP-10104 with
     * the value, column name and format when that also fails.
     */
    private Date applyConversion(String date,  MrmColumn mrmColumn) {
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.US);
        sdf.setLenient(false);
        // Order matters: the two fixed patterns come first, so a value matching one of them never
        // reaches the configured ones.
        for (String pattern : this.getPatterns()) {
            sdf.applyPattern(pattern);
            try {
                return sdf.parse(date);
            } catch (java.text.ParseException e) {
                LOGGER.error("Unable to parse date using format " + pattern + " value " + date);
            }
        }
        // The lenient last try accepts out-of-range fields such as month 13 and rolls them over
        // instead of failing.
        sdf.setLenient(true);
        sdf.applyPattern(this.getDateFormat());
        try {
            return sdf.parse(date);
        } catch (java.text.ParseException e) {
            throw new SipRuntimeException("SIP-10104", 
                    new Object[] { date, mrmColumn.getName(), this.getDateFormat() }, (Throwable)null, (Throwable)e);

        }
    }
    
    /**
     * Fills the cache once: two fixed patterns, the LUD format, then the comma-separated
     * cmx.search.index.date.patterns property, which falls back to the LUD format so that format
     * can appear twice.
     */
    private List<String> getPatterns() {
        if (DATEPATTERN.isEmpty()) { 
            DATEPATTERN.addAll(Arrays.asList("yyyy-MM-dd HH:mm:ss","MM-dd-yyyy HH:mm:ss",this.getDateFormat()));
            DATEPATTERN.addAll(
                    Arrays.asList(this.getAppProperties().getProperty("cmx.search.index.date.patterns", this.getDateFormat()).split("\\,")));   
        }
        return DATEPATTERN;
    }

    public void setAppProperties(AppProperties props) {
        this.appProperties = props;
    }

    /**
     * Uses the injected properties if setAppProperties was called, otherwise the shared instance,
     * cached from then on.
     */
    private AppProperties getAppProperties() {
        if (this.appProperties == null) {
            this.appProperties = AppProperties.getInstance();
        }

        return this.appProperties;
    }

    /**
     * Package-private so tests can override the fallback format.
     */
    String getDateFormat() {
        return PutProcessor.LUD_FORMAT;
    }

    /**
     * Builds one document holding the path as url, the first path id as co_id, the last path id as
     * bo_id, and one entry per value; a null values argument yields an empty list.
     */
    private List<Map<String, Object>> createIndexRequest(String orsRowidEncoded,
            Collection<CoPathItem> coPath, Iterable<ReIndexValue> values) {
        List<Map<String, Object>> requests = new ArrayList<>();
        String coId = createCoId(coPath);
        String path = createPath(coPath);
        if (values != null) {
            String fieldPrefix = createFieldPrefix(orsRowidEncoded, coPath);
            Map<String, Object> docs = new HashMap<>();
            docs.put("url", path);
            docs.put("co_id", coId);
            docs.put("bo_id", createBoId(coPath));
            for (ReIndexValue value : values) {
                String fieldName;
                // The last update date goes to a fixed field; other fields get the prefix, so
                // Person then Address with field city become X#Person#Address#city for encoded
                // rowid X.
                if (value.getCoFieldName().equalsIgnoreCase("LAST_UPDATE_DATE")) {
                    fieldName = "_last_update_";
                } else {
                    fieldName = fieldPrefix + value.getCoFieldName();
                }
                docs.put(fieldName, value.getValue());
            }
            requests.add(docs);
        }
        return requests;
    }

    /**
     * Builds one delete path suffixed with a last-update time in milliseconds, from the value's
     * Date or the current time; the cast requires that value to be a Date when present.
     */
    private Set<String> createDeleteRequest(Collection<CoPathItem> coPath, List<ReIndexValue> values) {
        String path = createPath(coPath);
        if (!values.isEmpty()) {
            for (ReIndexValue value : values) {
                if (value.getBoColumnName().equalsIgnoreCase("LAST_UPDATE_DATE")) {
                    if (value.getValue() != null) {
                        path = path.concat(",_last_update_=" + ((Date) value.getValue()).getTime());
                    } else {
                        path = path.concat(",_last_update_=" + System.currentTimeMillis());
                    }

                }
            }
        } else {
            // With no values at all the current time is used, so every such delete still carries a
            // time.
            path = path.concat(",_last_update_=" + System.currentTimeMillis());
        }
        // If values exist but none is a last update date, the path has no time suffix.
        return Collections.singleton(path);
    }

    /**
     * Walks the CO configuration by element names and returns the simple objects along the path,
     * stepping through references to the object they point at so the next name is looked up under
     * it.
     */
    private List<COSimple<?, ?>> convert(Iterable<CoPathItem> coPath) {
        List<COSimple<?, ?>> coSimples = new ArrayList<>();
        ObjectContainer parent = mrmRepository.getCOConfig();
        for (CoPathItem pathItem : coPath) {
            parent = COUtil.getNode(parent, pathItem.getCoElementName(), true);
            if (parent instanceof COSimple) {
                coSimples.add((COSimple<?, ?>) parent);
            }
            // A reference contributes its target instead of itself, and the walk continues from
            // that target.
            if (parent instanceof COReference) {
                COReference<?> reference = (COReference<?>) parent;
                COSimple<?, ?> referencedObject = reference.getReferencedObject();
                coSimples.add(referencedObject);
                parent = referencedObject;
            }
        }
        return coSimples;
    }

    /**
     * Starts at the searchable root named like the first path element; no matching root gives
     * null.
     */
    private SearchableComposite getSearchableConfig(List<CoPathItem> coPath) {
        for (SearchableRoot root : mrmRepository.getSearchableCOConfig().getSearchableRoots()) {
            if (root.getName().equals(coPath.get(0).getCoElementName())) {
                return findSearchableObject(root, coPath, 0);
            }
        }
        return null;
    }

    /**
     * Descends the searchable tree one path element per level and returns the node matching the
     * last element, or null when a name along the way does not match.
     */
    private SearchableComposite findSearchableObject(SearchableComposite searchObject,
                                                     List<CoPathItem> coPath,
                                                     int counter) {
        SearchableComposite target = null;
        String name = coPath.get(counter).getCoElementName();
        if (searchObject.getName().equals(name)) {
            if (counter == coPath.size() - 1) {
                return searchObject;
            } else {
                // A node with no children ends the search here, since the loop below has nothing
                // to visit.
                if (!searchObject.getSearchableChildren().isEmpty()) {
                    counter++;
                }
                for (SearchableChild childObject : (List<SearchableChild>) searchObject.getSearchableChildren()) {
                    target = findSearchableObject(childObject, coPath, counter);
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        return target;
    }

    /**
     * Id of the first path element, or null for an empty path.
     */
    private static String createCoId(Collection<CoPathItem> coPath) {
        Iterator<CoPathItem> iterator = coPath.iterator();
        return iterator.hasNext() ? iterator.next().getCoElementId() : null;
    }
    
    /**
     * Id of the last path element, or null for an empty path.
     */
    private static String createBoId(Collection<CoPathItem> coPath) {
        Iterator<CoPathItem> iterator = coPath.iterator();
        String boId = null;
        while (iterator.hasNext()) {
            boId = iterator.next().getCoElementId();
        }
        return boId;
    }


    /**
     * Joins each element as name|id with dots, writing Lookup instead of the id for lookup objects
     * inside multi-element paths; Person 12 then Address 34 gives Person|12.Address|34.
     */
    private String createPath(Collection<CoPathItem> coPath) {
        StringBuilder pathBuilder = new StringBuilder();
        for (CoPathItem coPathItem : coPath) {
            String hubObjectName = coPathItem.getHubObject() != null ? coPathItem.getHubObject().getName() : "";
            boolean isLookup = false;

            for (COLookup coLookup : mrmRepository.getCOConfig().getCoLookups()) {
                // A single-element path never uses the Lookup marker, so a lookup object indexed
                // on its own keeps its id.
                if (coLookup.getHubObject().equals(hubObjectName) && coPath.size() > 1) {
                    isLookup = true;
                }
            }
            pathBuilder.append(coPathItem.getCoElementName());
            if(!isLookup) {
                pathBuilder
                        .append('|')
                        .append(StringUtils.trim(coPathItem.getCoElementId())).append('.');
            } else {
                pathBuilder
                        .append('|')
                        .append("Lookup")
                        .append('.');
            }
        }
        // Drops the trailing dot; an empty path would pass -1 here and throw.
        pathBuilder.setLength(pathBuilder.length() - 1);
        return pathBuilder.toString();
    }

    /**
     * Encoded rowid followed by each element name, every part ending in #.
     */
    private static String createFieldPrefix(String orsRowidEncoded, Iterable<CoPathItem> coPath) {
        StringBuilder fieldBuilder = new StringBuilder(orsRowidEncoded).append("#");
        for (CoPathItem coPathItem : coPath) {
            fieldBuilder.append(coPathItem.getCoElementName()).append("#");
        }
        return fieldBuilder.toString();
    }

    public void setReIndexSqlBuilder(SmartReIndexSqlBuilder reIndexSqlBuilder) {
        this.reIndexSqlBuilder = reIndexSqlBuilder;
    }

    /**
     * Maps each hub object on the branch to its state-enabled flag for the SQL builder; a repeated
     * hub object keeps the last value.
     */
    private Map<String, Boolean> getStateManagementStatus(List<COSimple<?, ?>> simples) {
        Map<String, Boolean> result = new HashMap<>();
        for (COSimple<?, ?> item : simples) {
            result.put(item.getHubObject(), item.findHubObject(mrmRepository).isStateEnabled());
        }
        return result;
    }
    
    /**
     * Takes effect at the next reIndex, when it is handed to the resolver.
     */
    public void setMultiBO(boolean isMultiBO) {
        this.isMultiBo = isMultiBO;
    }

    /**
     * Work unit of the grouped path: one original item, one resolved row, its padded last element
     * id and the converted object path, plus every item to send for it.
     */
    class IndexRequest {
        private ReIndexItem reIndexItem;
        private ReIndexItem resolvedItems;
        /**
         * Starts empty and receives the resolved row first and any children later, so
         * executeReIndex handles both.
         */
        private Collection<ReIndexItem> allresolvedItems = new ArrayList<>();
        private String lastElementId;
        private List<COSimple<?, ?>> simples;

        public ReIndexItem getReIndexItem() {
            return reIndexItem;
        }

        public void setReIndexItem(ReIndexItem reIndexItem) {
            this.reIndexItem = reIndexItem;
        }

        public ReIndexItem getResolvedItems() {
            return resolvedItems;
        }

        /**
         * Each call also appends to allresolvedItems, so calling it twice leaves both rows to be
         * sent.
         */
        public void setResolvedItems(ReIndexItem resolvedItems) {
            this.resolvedItems = resolvedItems;
            allresolvedItems.add(this.resolvedItems);

        }

        public String getLastElementId() {
            return lastElementId;
        }

        public Collection<ReIndexItem> getAllresolvedItems() {
            return allresolvedItems;
        }

        public void setAllresolvedItems(Collection<ReIndexItem> allresolvedItems) {
            this.allresolvedItems = allresolvedItems;
        }

        public void setLastElementId(String lastElementId) {
            this.lastElementId = lastElementId;
        }

        public List<COSimple<?, ?>> getSimples() {
            return simples;
        }

        public void setSimples(List<COSimple<?, ?>> simples) {
            this.simples = simples;
        }

    }
}
