/*
 * Loads one page of related records for a get-related step. It splits the requested relationships
 * into groups by target object, loads each group in turn and merges the pages. A group of one
 * relationship goes through the inherited single-relationship loader. Larger groups build an FK or
 * many-to-many loader per relationship, let an Indexer combine them, and run one sorted index
 * query plus per-relationship data queries. The SQL, parameters, temp tables and sort live in a
 * PersistedQueryState stored under a search token so later pages can reuse it. The group's offset,
 * token and total are written back into the shared relationship metadata.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.Page;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.server.PersistingUtil;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.mrm.GetEffectivePeriodsFromRowidList;
import com.quanotro.sif.server.mrm.SearchProcessorAdaptor;
import com.quanotro.sif.server.mrm.SearchQueryBvtUtil;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.builder.QueryBuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

public class CompositeLoader extends OneHopeRelatedLoader {

    private static final Logger LOG = Logger.getLogger(CompositeLoader.class);

    /**
     * Read once at class load from the searchQuery.buildBvtTempForNullEffectiveDate application
     * property, defaulting to false; needBvtRecalculation checks it before looking at the request
     * dates.
     */
    private static final boolean NULL_EFF_DATE = AppProperties.getInstance().getBooleanProperty("searchQuery" +
            ".buildBvtTempForNullEffectiveDate", false);
    /**
     * Suffixes of the two period columns that addEffectivePeriodIfNeeded writes into data rows
     * with the R$_ prefix, which makes wrap place them on the relationship record.
     */
    private static final String PERIOD_START_DATE = "PERIOD_START_DATE";
    private static final String PERIOD_END_DATE = "PERIOD_END_DATE";

    /**
     * Only forwards its arguments; the state the load methods use (pager, params, rootRowIds,
     * shell2types, filterForPendingRels, interaction ids) comes from the superclass.
     */
    CompositeLoader(final StepContext stepContext,
            final GetRelatedParams params,
            final Collection<IRecordStorage> initialRecords,
            final CoRoot coRoot)
            throws StepException {
        super(stepContext, params,initialRecords,coRoot);
    }

    /**
     * Without the property, a request with only a history date yields true and a request with
     * neither date yields false.
     */
    public static boolean needBvtRecalculation(SearchQueryRequest request) {
        //When the AppProperty is on, BVT is always recalculated, even without effective or history date
        if (NULL_EFF_DATE) {
            return true;
        }
        return request.getEffectiveDate() != null || request.getHistoryDate() != null;
    }

    /**
     * Walks the groups from group() in order, asking each one only for the records still missing,
     * and stops once the pager's recordsToReturn is reached unless a total was requested.
     */
    @Override
    Page<RelatedStorage> loadEntities(List<GetRelatedHelper.RelationshipMetadataHolder> rels, boolean useMPCPath) throws StepException {
        // firstRecord is moved forward by the inherited getFirstRecord after each group,
        // loadedRecordsNumber counts the records collected so far, and remainingRecordsCount sums
        // the totals of groups that are only counted.
        int firstRecord = pager.getFirstRecord();
        int pageSize = 0;
        int loadedRecordsNumber = 0;
        List<Page<RelatedStorage>> pages = new ArrayList<>();
        boolean returnTotal = pager.isReturnTotal();
        boolean totalCalcMode = false;
        int remainingRecordsCount = 0;
        for (List<GetRelatedHelper.RelationshipMetadataHolder> group : group(rels)) {

            try {
                if (group.size() == 1) {
                    GetRelatedHelper.RelationshipMetadataHolder relHolder = group.get(0);
                    boolean reverted = relHolder.isReverted();

                    // Asks for what is still missing: with 10 records to return and 4 already
                    // loaded, this group is asked for 6.
                    Page<RelatedStorage> relStorage = loadEntities(relHolder.getRel(), firstRecord,
                            pager.getRecordsToReturn() - loadedRecordsNumber, returnTotal, reverted, useMPCPath);

                    pageSize = relStorage.getRecords().size();
                    // In count-only mode the page is not kept; only its total feeds the merged
                    // total, with null counting as 0.
                    if (!totalCalcMode) {
                        pages.add(relStorage);
                    } else {
                        remainingRecordsCount += (relStorage.getTotalCount() == null ? 0 : relStorage.getTotalCount());
                    }

                    firstRecord = getFirstRecord(firstRecord, pageSize, relStorage.getTotalCount(), loadedRecordsNumber);
                    loadedRecordsNumber += pageSize;

                    // Once enough records are loaded, stop unless the caller wants a total, in
                    // which case switch to count-only mode. Example: 10 requested and the first
                    // group yields 10, so the next group is queried with 0 records to return, and
                    // if its total is 25, remainingRecordsCount becomes 25.
                    if (!(loadedRecordsNumber < pager.getRecordsToReturn())) {
                        if (!returnTotal) {
                            break;
                        } else {
                            totalCalcMode = true;
                        }
                    }
                } else {
                    // Multi-relationship groups also request a total whenever the offset is past
                    // the first record, so getTotalCount() is filled for the getFirstRecord call
                    // below even when the caller asked for no total.
                    Page<RelatedStorage> relStorage = loadEntities(group, firstRecord,
                            pager.getRecordsToReturn() - loadedRecordsNumber, firstRecord > 1 || returnTotal);

                    pageSize = relStorage.getRecords().size();
                    if (!totalCalcMode) {
                        pages.add(relStorage);
                    } else {
                        remainingRecordsCount += (relStorage.getTotalCount() == null ? 0 : relStorage.getTotalCount());
                    }
                    firstRecord = getFirstRecord(firstRecord, pageSize, relStorage.getTotalCount(), loadedRecordsNumber);
                    loadedRecordsNumber += pageSize;

                    if (!(loadedRecordsNumber < pager.getRecordsToReturn())) {
                        if (!returnTotal) {
                            break;
                        } else {
                            totalCalcMode = true;
                        }
                    }
                }
            } catch (Exception e) {
                if (!(e instanceof SipErrorCoded)) {
                    throw e;
                }
                SipErrorCoded ec = (SipErrorCoded) e;
                if (!"SIP-14114".equals(ec.getErrorCode())) {
                    throw e;
                }
            }
        }

        // Merges the kept pages with the count-only totals, then caches getCachedData() under the
        // merged page's search token.
        Page<RelatedStorage> response = mergePages(pages, remainingRecordsCount);
        cacheData(response.getSearchToken(), getCachedData());
        return response;
    }

    /**
     * Groups relationships by the object name of their To side. HashMap order is not stable, so
     * the keys are sorted to give a fixed group order, while each group keeps the input order.
     * Example: relationships to C_PARTY, C_ADDR, C_PARTY give [[C_ADDR], [first C_PARTY, second
     * C_PARTY]].
     */
    List<List<GetRelatedHelper.RelationshipMetadataHolder>> group(List<GetRelatedHelper.RelationshipMetadataHolder> rels) {
        Map<String, List<GetRelatedHelper.RelationshipMetadataHolder>> byToName = new HashMap<>();
        for (GetRelatedHelper.RelationshipMetadataHolder rel : rels) {
            byToName.computeIfAbsent(rel.getRel().getTo().getObject(), k -> new ArrayList<>()).add(rel);
        }
        List<List<GetRelatedHelper.RelationshipMetadataHolder>> grouped = new ArrayList<>();
        byToName.keySet().stream()
                .sorted()
                .forEach(k -> grouped.add(byToName.get(k)));
        return grouped;
    }

    /**
     * Builds one RelatedLoader per relationship, many-to-many or FK as GetRelatedHelper.isM2M
     * decides. Each gets a preview built from its pending-relationship filter and the interaction
     * ids, and all are loaded as one sorted page. The pager is seeded from the token already held
     * in the group's metadata, so a repeated request can reuse the persisted query state.
     */
    protected Page<RelatedStorage> loadEntities(List<GetRelatedHelper.RelationshipMetadataHolder> relHolders,
            int firstRecord,
            int recordsToReturn, boolean returnTotal)
            throws StepException {

        List<CORelationship> rels = relHolders.stream()
                .map(GetRelatedHelper.RelationshipMetadataHolder::getRel)
                .collect(Collectors.toList());
        GetRelatedHelper.LoadedRelMetadata metadata = getMetadata(rels);
        String relToken = metadata.token;
        PagerWrapper relPager = createPager(relToken, firstRecord, recordsToReturn, returnTotal);

        List<RelatedLoader> loaders = new ArrayList<>();
        for (GetRelatedHelper.RelationshipMetadataHolder relHolder : relHolders) {
            CORelationship rel = relHolder.getRel();
            RelatedLoader.Preview preview = new RelatedLoader.Preview(filterForPendingRels.get(rel),
                    interactionId,
                    rejectInteractionId);
            RelatedLoader loader = GetRelatedHelper.isM2M(rel) ? new M2MLoader(stepContext, params, coRoot, rootRowIds,
                    rel, relHolder.isReverted(), shell2types, preview)
                    : new FKRelLoader(stepContext, params, coRoot, rootRowIds, rel, relHolder.isReverted(), shell2types,
                            preview);
            loaders.add(loader);
        }

        return load(relPager, loaders);

    }

    /**
     * When a history date is given, relationships whose base object is not history-enabled are
     * dropped, and if none remain the page is empty. The remaining loaders feed one Indexer whose
     * entity base object comes from the first loader.
     */
    private Page<RelatedStorage> load(
            PagerWrapper pager,
            List<RelatedLoader> input)
            throws StepException {

        List<RelatedLoader> loaders = input.stream()
                .filter(i -> params.getHistoryDate() == null || i.getRelBaseObject().isHistoryEnabled())
                .collect(Collectors.toList());
        if (loaders.isEmpty()) {
            return Page.emptyPage();
        }

        MrmBaseObject entityBo = stepContext.getMrmRepository()
                .findBaseObjectByName(loaders.get(0).getRelatedEntity().getHubObject().getUid().getName());
        Indexer indexer = new Indexer(stepContext, pager, entityBo);
        for (RelatedLoader loader : loaders) {
            indexer.process(loader);
        }
        // Metadata is looked up with the unfiltered relationship list, which matches the list
        // loadEntities used, so the same entry receives this page's offset, token and total for
        // the next request.
        List<CORelationship> rels = input.stream()
                .map(l -> l.getCoRelationship())
                .collect(Collectors.toList());

        Page<RelatedStorage> response = load(indexer, pager);
        GetRelatedHelper.LoadedRelMetadata metadata = getMetadata(rels);
        metadata.firstRecord = response.getFirstRecord();
        metadata.token = response.getSearchToken();
        metadata.recordsTotal = response.getTotalCount();

        return response;
    }

    /**
     * Returns an empty page when the indexer produced no loaders or no sort columns.
     */
    private Page<RelatedStorage> load(Indexer indexer,
            PagerWrapper pagerWrapper)
            throws StepException {

        List<Indexer.RelLoader> loaders = indexer.getRelLoaders();
        List<SortColumn> sort = indexer.getSort();

        if (loaders.isEmpty() || CollectionUtils.isEmpty(sort)) {
            return Page.emptyPage();
        }

        PersistedQueryState queryState = getQueryState(indexer, pagerWrapper.getSearchToken());
        Page<RelatedStorage> result;
        // A failure with a state that has no token is retried once: its temp tables are dropped
        // and the state is rebuilt from the indexer. A failure with a tokened state is rethrown,
        // wrapped in StepException when needed, and a second failure also propagates.
        try {
            result = load(loaders, pagerWrapper, queryState);
        } catch (Exception e) {
            if (!StringUtils.isEmpty(queryState.getToken())) {
                throw e instanceof StepException ? (StepException) e : new StepException(e);
            }
            SearchQueryBvtUtil.deleteAllTempTables(queryState.getTempTables(), stepContext.getConnectionData());
            queryState = getQueryState(indexer, null);
            result = load(loaders, pagerWrapper, queryState);
        }

        return result;
    }

    /**
     * Runs the count, index and data queries for one page against the query state and turns the
     * rows into RelatedStorage records in index order.
     */
    private Page<RelatedStorage> load(List<Indexer.RelLoader> loaders,
            PagerWrapper pagerWrapper, PersistedQueryState queryState)
            throws StepException {

        // The index SQL receives the page's first record and firstRecord + recordsToReturn, for
        // example 11 and 21 for a page of 10 starting at record 11.
        String selectIndex = queryState.getIndexSql(pagerWrapper.getFirstRecord(),
                pagerWrapper.getFirstRecord() + pagerWrapper.getRecordsToReturn());

        // The count is computed only when the outer pager or this group's pager wants a total. A
        // count already held in the query state is reused; otherwise the count query's CNT column
        // is read, defaulting to 0.
        Integer cnt = null;
        if (this.pager.isReturnTotal() || pagerWrapper.isReturnTotal()) {
            cnt = queryState.getCount();
            if (cnt == null) {
                cnt = query(queryState.getSqlCount(), queryState.getParameters()).get(0).getInteger("CNT", 0);
            }
        }

        List<Row> index = query(selectIndex, queryState.getParameters());
        // Index rows are grouped by relationship name, and LinkedHashMap keeps the order in which
        // names first appear.
        Map<String, List<Row>> rowsByRels = index.stream()
                .collect(Collectors.groupingBy(
                        r -> r.getString("RELATIONSHIP_NAME"),
                        LinkedHashMap::new,
                        Collectors.toCollection(ArrayList::new)));

        Map<RelationshipKey, Row> data = new HashMap<>();
        // Data is fetched per relationship in the state's relationship order, using the
        // R$_ROWID_OBJECT values of that relationship's index rows; relationships absent from this
        // page are skipped. Each data row is keyed by relationship name and rowid so
        // prepareResponse can match it to its index row.
        for (String rel : queryState.getRelationships()) {
            List<Row> indexForRel = rowsByRels.get(rel);
            if (indexForRel == null || indexForRel.isEmpty()) {
                continue;
            }

            List<Object> ids = indexForRel.stream()
                    .map(r -> r.getString("R$_ROWID_OBJECT"))
                    .collect(Collectors.toList());
            List<Row> buffer = loadData(queryState, rel, ids);
            for (Row row : buffer) {
                data.put(new RelationshipKey(row.getString("RELATIONSHIP_NAME"),
                        row.getString("R$_ROWID_OBJECT")), row);
            }
        }

        // Paging options are read from the first loader. With paging disabled, no later page
        // reuses the state, so its temp tables are dropped now; otherwise a state without a token
        // is persisted, which gives it one.
        Indexer.RelLoader relLoader = loaders.get(0);
        if (relLoader.getRequest().isDisablePaging()) {
            SearchQueryBvtUtil.deleteAllTempTables(queryState.getTempTables(), stepContext.getConnectionData());
        } else if (StringUtils.isBlank(queryState.getToken())) {
            persistQueryState(queryState);
        }

        addEffectivePeriodIfNeeded(data, relLoader);
        // Collectors.toMap throws IllegalStateException if two loaders share a relationship name.
        Map<String, Indexer.RelLoader> rels = loaders.stream()
                .collect(Collectors.toMap(l -> l.getRel().getName(), l -> l));
        return prepareResponse(rels, queryState.getToken(), pagerWrapper, cnt, index, data);
    }

    /**
     * Up to getLimit() ids go into one data query whose SQL is built for exactly that many ids;
     * larger lists are split.
     */
    private List<Row> loadData(PersistedQueryState queryState, String rel, List<Object> ids) throws StepException {
        if (ids.size() <= getLimit()) {
            return query(queryState.getData(rel, ids.size()), ids);
        }
        return loadDataLarge(queryState, rel, ids.toArray(new Object[0]));
    }

    /**
     * Queries in chunks of getLimit() ids, building the data SQL for each chunk's size, and
     * appends rows in chunk order. Example: 2500 ids with a limit of 1000 run three queries of
     * 1000, 1000 and 500 ids.
     */
    private List<Row> loadDataLarge(PersistedQueryState queryState, String rel, Object[] ids) throws StepException {
        int limit = getLimit();
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < ids.length; i += limit) {
            // Copying into a String[] relies on the ids being strings, as they are when read with
            // getString.
            String[] rowidChunk = new String[Math.min(limit, ids.length - i)];
            System.arraycopy(ids, i, rowidChunk, 0, rowidChunk.length);
            rows.addAll(query(queryState.getData(rel, rowidChunk.length), rowidChunk));
        }
        return rows;
    }

    // Maximum number of bind parameters passed in one data query
    private int getLimit() {
        // Always evaluates to 1000.
        return Math.min(1000, 2100);
    }

    /**
     * Adds effective-period start and end dates to the data rows only when the first loader's
     * relationship base object is version-enabled, an effective date is given and there is data.
     */
    private void addEffectivePeriodIfNeeded(Map<RelationshipKey, Row> data, Indexer.RelLoader relLoader)
            throws StepException {
        MrmBaseObject relBo = stepContext.getMrmRepository()
                .findBaseObjectByName(relLoader.getRel().getHubObject());

        if (relBo.isVersionEnabled() && params.getEffectiveDate() != null && !data.isEmpty()) {
            ReposBaseObject reposBaseObject = new ReposBaseObject(relBo.getTable());
            GetEffectivePeriodsFromRowidList effectivePeriodsForRowidObject = new GetEffectivePeriodsFromRowidList(
                    Collections.emptyList());
            // Periods are looked up once per distinct rowid. Rows of different relationships that
            // share a rowid get the same period, and rows with no period are left unchanged.
            Set<String> ids = data.keySet().stream()
                    .map(k -> k.getRowidObject())
                    .collect(Collectors.toSet());
            try {
                Map<String, EffectivePeriod> periods = effectivePeriodsForRowidObject.getEffectivePeriodsForRowidList(
                        new ArrayList<>(ids),
                        (AbstractConnectionData)stepContext.getConnectionData(),
                        params.getEffectiveDate(),
                        reposBaseObject);
                for (Row row : data.values()) {
                    String id = row.getString("R$_ROWID_OBJECT");
                    EffectivePeriod effectivePeriod = periods.get(id);
                    if (effectivePeriod != null) {
                        row.set("R$_" + PERIOD_START_DATE, effectivePeriod.getStartDate());
                        row.set("R$_" + PERIOD_END_DATE, effectivePeriod.getEndDate());
                    }
                }
            } catch (DataAccessException | ReposException | SQLException e) {
                throw new StepException(e);
            }
        }
    }

    /**
     * A blank token always builds a new state. Otherwise the stored state is loaded, and a missing
     * or unreadable one is replaced by a new build, since getDataObject returns empty on any
     * error.
     */
    private PersistedQueryState getQueryState(Indexer indexer, String token) throws StepException {

        if (StringUtils.isBlank(token)) {
            return buildQueryState(indexer);
        }
        try {
            Optional<PersistedQueryState> persistedQueryState = loadQueryState(token);
            return persistedQueryState.orElseGet(() -> buildQueryState(indexer));
        } catch (DataAccessException e) {
            throw new StepException(e);
        }
    }

    /**
     * Converts the parameter list to an array for the array overload.
     */
    private List<Row> query(String select, List<Object> params) throws StepException {
        return query(select, params.stream().toArray());
    }

    /**
     * Each call takes and closes its own connection through try-with-resources; SQL and
     * data-access errors are logged and wrapped in StepException.
     */
    private List<Row> query(String select, Object[] params) throws StepException {
        try (Connection conn = stepContext.getConnectionData().getDatabaseConnection()) {
            Deala deala = new Deala(conn);
            return deala.query(null, select, params);
        } catch (SQLException | DataAccessException e) {
            LOG.error(e.getMessage(), e);
            throw new StepException(e);
        }
    }

    /**
     * Serializes the state, stores it as a SEARCHQUERY result state for the current user, and sets
     * the returned token on the in-memory state so the page built afterwards carries it.
     */
    private String persistQueryState(PersistedQueryState queryState) throws StepException {
        byte[] serializedStatement = PersistingUtil.serializedStatement(queryState);
        ReposSearchResultStateDataObject dataObject = new ReposSearchResultStateDataAccessObject();
        try {
            String token = SearchResultManager.getInstance().addStateForSearch(stepContext.getConnectionData(),
                    dataObject, serializedStatement, stepContext.getUsername(), "SEARCHQUERY");
            queryState.setToken(token);
            return token;
        } catch (DataAccessException e) {
            throw new StepException(e);
        }
    }

    /**
     * Builds records in index order, skipping index rows with no matching data row, so the page
     * can hold fewer records than there were index rows. The page's end position is firstRecord +
     * recordsToReturn.
     */
    private Page<RelatedStorage> prepareResponse(Map<String, Indexer.RelLoader> rels, String token,
            PagerWrapper pagerWrapper,
            Integer cnt, List<Row> index, Map<RelationshipKey, Row> data) {

        List<RelatedStorage> response = new ArrayList<>(data.size());
        for (Row row : index) {
            RelationshipKey key = new RelationshipKey(row
                    .getString("RELATIONSHIP_NAME"), row.getString("R$_ROWID_OBJECT"));
            wrap(data.get(key), rels.get(key.getRelName())).ifPresent(r -> response.add(r));
        }

        return new Page<>(response,
                cnt,
                pagerWrapper.getFirstRecord(),
                token,
                pagerWrapper.getFirstRecord() + pagerWrapper.getRecordsToReturn());
    }

    /**
     * Builds a new state with one index SQL and one data SQL per loader, keyed by relationship
     * name in loader order, plus all loader parameter values concatenated in that same order. The
     * token stays null until the state is persisted.
     */
    private PersistedQueryState buildQueryState(Indexer indexer) {
        List<Indexer.RelLoader> loaders = indexer.getRelLoaders();
        List<SortColumn> sort = indexer.getSort();
        QueryBuilder queryBuilder = SearchProcessorAdaptor.getQueryBuilder(stepContext.getConnectionData());
        List<String> relationships = new ArrayList<>();
        Map<String, String> index = new LinkedHashMap<>();
        Map<String, String> data = new LinkedHashMap<>();
        List<Object> allParams = new ArrayList<>();
        for (Indexer.RelLoader loader : loaders) {
            String name = loader.getRel().getName();
            relationships.add(name);
            // Quoted '?' tokens in the built index SQL become bare ? bind placeholders.
            index.put(name, queryBuilder.buildQuery(loader.getIndex()).replace("'?'", "?"));
            data.put(name, queryBuilder.buildQuery(loader.getData()));
            allParams.addAll(loader.getParams()
                    .stream()
                    .map(p -> ((Parameter) p).getValue())
                    .collect(Collectors.toList()));
        }
        // Registers the indexer's temp tables with the search-result manager to be dropped; a
        // registration failure is only logged, and the state is still returned.
        if (!indexer.getTempTables().isEmpty()) {
            try {
                SearchResultManager
                        .getInstance()
                        .registerBvtTablesToDrop(stepContext.getConnectionData(), indexer.getTempTables());
            } catch (DataAccessException e) {
                LOG.warn(e.getLocalizedMessage(), e);
            }
        }

        return new PersistedQueryState(allParams, relationships, index, data, indexer.getTempTables(), sort, null);
    }

    /**
     * Returns empty when no stored object exists for the token or it deserializes to null.
     */
    private Optional<PersistedQueryState> loadQueryState(String token) throws DataAccessException {
        Optional<ReposSearchResultStateDataObject> dataObject = getDataObject(token);
        if (!dataObject.isPresent()) {
            return Optional.empty();
        }
        PersistedQueryState queryState = (PersistedQueryState) PersistingUtil.deserializedStatement(
                dataObject.get().getQuery());
        return Optional.ofNullable(queryState);
    }

    /**
     * Splits a data row into two records: fields prefixed R$_ go to the relationship record, and
     * all others go to the entity record with their first three characters removed. For example,
     * R$_ROWID_OBJECT becomes ROWID_OBJECT on the relationship record. The relationship record is
     * then replaced by its BVT preview, and both records get lookup enrichment. A null row, from
     * an index row without data, gives empty.
     */
    private Optional<RelatedStorage> wrap(Row data, Indexer.RelLoader relLoader) {
        if (data != null) {
            Record entityRecord = new Record();
            Record relationshipRecord = new Record();
            for (String field : data.getFieldNames()) {
                if (field.startsWith("R$_")) {
                    Field relField = new Field();
                    relField.setName(field.substring("R$_".length()));
                    relField.setValue(data.get(field));
                    relationshipRecord.setField(relField);
                } else {
                    Field entField = new Field();
                    entField.setName(field.substring("E$_".length()));
                    entField.setValue(data.get(field));
                    entityRecord.setField(entField);
                }
            }
            List<Record> previewed = relLoader.getLoader()
                    .previewBvt(Collections.singletonList(relationshipRecord), relLoader.getLoader().getRelBaseObject());
            relationshipRecord = previewed.get(0);
            relLoader.getLookupEnricher().enrichRecords(Arrays.asList(relationshipRecord, entityRecord));

            return Optional.of(new RelatedStorage(relLoader.getRel(), entityRecord, relationshipRecord, false,
                    relLoader.getLoader().getAnchorColumn()));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Any exception from the manager is logged and treated as no stored state.
     */
    private Optional<ReposSearchResultStateDataObject> getDataObject(String token) throws DataAccessException {
        try {
            return Optional.ofNullable(SearchResultManager.getInstance().updateAndGetDataObject(
                    stepContext.getConnectionData(), token, stepContext.getUsername()));
        } catch (Exception e) {
            LOG.warn(e.getLocalizedMessage(), e);
            return Optional.empty();
        }
    }

    /**
     * Map key pairing relationship name with rowid; both parts must be non-empty, or
     * Validate.notEmpty throws IllegalArgumentException.
     */
    private static class RelationshipKey {
        private final String relName;
        private final String rowidObject;

        private RelationshipKey(String relName, String rowidObject) {
            Validate.notEmpty(relName);
            Validate.notEmpty(rowidObject);
            this.relName = relName;
            this.rowidObject = rowidObject;
        }

        @Override
        public int hashCode() {
            // Hash and equality use both parts, so the same rowid under two relationships stays
            // two separate entries.
            return Objects.hash(getRelName(), getRowidObject());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            RelationshipKey that = (RelationshipKey) o;
            return getRelName().equals(that.getRelName()) &&
                    getRowidObject().equals(that.getRowidObject());
        }

        @Override
        public String toString() {
            return "RelationshipKey{" +
                    "relName='" + relName + '\'' +
                    ", rowidObject='" + rowidObject + '\'' +
                    '}';
        }

        public String getRelName() {
            return relName;
        }

        public String getRowidObject() {
            return rowidObject;
        }
    }

}
