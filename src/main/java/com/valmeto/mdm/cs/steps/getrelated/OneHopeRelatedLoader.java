/*
 * Loads related entities for a set of root records across one or more relationships and returns
 * them as one merged page. The constructor collects the roots' ROWID_OBJECT values and the request
 * pager, and the optional setters only take effect if called before loading. The list form of
 * loadEntities walks the relationships in order. It pulls each one through an M2M or foreign-key
 * loader with its own pager, and wrap splits every joined record into entity and relationship
 * parts. Per-relationship paging metadata lives in one map shared by all these steps: it is read
 * lazily from the cache under the incoming search token and written back under the merged page's
 * token.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.CoRootImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.Page;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.getrelated.GetRelatedHelper.LoadedRelMetadata;
import com.valmeto.mdm.cs.steps.getrelated.GetRelatedHelper.RelationshipMetadataHolder;
import com.valmeto.mdm.cs.steps.getrelated.RelatedLoader.Preview;
import com.valmeto.mdm.datasource.SequenceGenerator;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.MatchPathField;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Loader for single relationship(One hope) Iterates over it`s entities by pages.
 *
 */
public class OneHopeRelatedLoader {

    protected StepContext stepContext;
    /**
     * ROWID_OBJECT values of the initial records, passed unchanged to every relationship loader as
     * the roots to join from.
     */
    protected List<String> rootRowIds;
    /**
     * Pager of the whole request. Its first record, records to return, total flag and search token
     * drive the multi-relationship walk, while each relationship gets its own pager from
     * createPager.
     */
    protected PagerWrapper pager;
    protected final CoRoot coRoot;
    protected final GetRelatedParams params;
    /**
     * Passed as-is to each relationship loader; empty unless setShell2types is called.
     */
    protected Map<String, List<String>> shell2types = Collections.emptyMap();
    /**
     * Looked up by relationship object and handed to Preview; a relationship missing from the map
     * gets null.
     */
    protected Map<CORelationship<?>, Set<String>> filterForPendingRels = Collections.emptyMap();
    protected String interactionId;
    protected String rejectInteractionId;
    /**
     * Lazily built map of paging metadata keyed by getMetadataKey. It is memoized, so every call
     * within one loader sees and mutates the same map, which cacheData later stores. Because it is
     * lazy, it first runs after the constructor has set connectionData.
     */
    private Supplier<Map<String, LoadedRelMetadata>> cachedData = Suppliers.memoize(new Supplier<Map<String,
            LoadedRelMetadata>>() {
                @Override
                public Map<String, LoadedRelMetadata> get() {
                    // With no incoming search token this is a first request and the map starts
                    // empty. Otherwise the stored metadata is copied into a new HashMap, so
                    // entries added by getMetadata change only this copy until cacheData writes it
                    // back.
                    return StringUtils.isEmpty(pager.getSearchToken()) ? new HashMap<String,
                            LoadedRelMetadata>() : new HashMap<>(
                            GetRelatedHelper.getCachedData(connectionData.getDatabaseId(),
                                    pager.getSearchToken()));
                }
            });
    private ConnectionData connectionData;

    OneHopeRelatedLoader(StepContext stepContext,
                         GetRelatedParams params,
                         Collection<IRecordStorage> initialRecords,
                         CoRoot coRoot) throws StepException {
        this.stepContext = stepContext;
        this.coRoot = coRoot;
        // Each initial record must carry a ROWID_OBJECT field in its business-object record; that
        // field's string value becomes a root id.
        this.rootRowIds = initialRecords
                .stream()
                .map(i -> i.getBoRecord()
                        .getField("ROWID_OBJECT")
                        .getStringValue())
                .collect(Collectors.toList());
        pager = GetRelatedHelper.getPager(stepContext, params);
        this.params = params;
        this.connectionData = stepContext.getConnectionData();
    }

    public OneHopeRelatedLoader setFilterForPendingRels(Map<CORelationship<?>, Set<String>> filterForPendingRels) {
        // A null argument means no filter; otherwise the map is copied, so later changes to the
        // caller's map are not seen here.
        this.filterForPendingRels = filterForPendingRels == null
                ? Collections.emptyMap()
                : new HashMap<CORelationship<?>, Set<String>>(filterForPendingRels);
        return this;
    }

    public OneHopeRelatedLoader setInteractionId(String interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    public OneHopeRelatedLoader setRejectInteractionId(String rejectInteractionId) {
        this.rejectInteractionId = rejectInteractionId;
        return this;
    }

    /**
     * Loads entities of the given relationships page by page and caches the per-relationship metadata
     * under the search token of the merged page
     */
    Page<RelatedStorage> loadEntities(
            List<RelationshipMetadataHolder> rels,
            boolean useMPCPath
    ) throws StepException {

        // Collects pages until the requested record count is reached. When a total is requested,
        // relationships after that point are still queried, but only their total counts are summed
        // into remainingRecordsCount and their records are dropped.
        int remainingRecordsCount = 0;
        int firstRecord = pager.getFirstRecord();
        int pageSize = 0;
        int loadedRecordsNumber = 0;
        List<Page<RelatedStorage>> pages = new ArrayList<>();
        boolean returnTotal = pager.isReturnTotal();
        final Set<String> processedRelations = new HashSet<>();
        boolean totalCalcMode = false;
        for (RelationshipMetadataHolder relHolder : rels) {

            Page<RelatedStorage> relStorage = null;
            try {
                // Each relationship is asked only for what is still missing: with 20 records to
                // return and 12 already loaded, the next call requests 8.
                relStorage = loadEntities(relHolder.getRel(), firstRecord,
                        pager.getRecordsToReturn() - loadedRecordsNumber, returnTotal, relHolder.isReverted(),
                        useMPCPath);
            } catch (Exception e) {
                // A SipErrorCoded with code SIP-14114 makes that relationship contribute nothing,
                // and the loop moves on without changing firstRecord or the loaded count. Any
                // other exception propagates.
                if (e instanceof SipErrorCoded && "SIP-14114".equals(((SipErrorCoded) e).getErrorCode())) {
                    continue;
                } else {
                    throw e;
                }
            }
            processedRelations.add(relHolder.getRel().getName());
            pageSize = relStorage.getRecords().size();
            if (!totalCalcMode) {
                pages.add(relStorage);
            } else {
                remainingRecordsCount += (relStorage.getTotalCount() == null ? 0 : relStorage.getTotalCount());
            }
            // Carries the remaining offset into the next relationship, as computed by
            // getFirstRecord.
            firstRecord = getFirstRecord(firstRecord, pageSize, relStorage.getTotalCount(), loadedRecordsNumber);
            loadedRecordsNumber += pageSize;
            // Without totals the loop stops here, and later relationships are never queried.
            if (loadedRecordsNumber >= pager.getRecordsToReturn()) {
                if (!returnTotal) {
                    break;
                } else {
                    totalCalcMode = true;
                }
            }
        }

        Page<RelatedStorage> response = mergePages(pages, remainingRecordsCount);

        // Stores the metadata map, including entries updated by wrap, under the merged page's
        // token. A following request with that token then resumes each relationship from its own
        // token.
        cacheData(response.getSearchToken(), getCachedData());
        return response;
    }

    /**
     * Depending on total pages and page size, shift is firstRecord to the value that is covered on previous pages
     */
    protected static int getFirstRecord(int firstRecord, int pageSize, Integer totalCount, int loadedRecordsNumber) {

        // A record on this page, any records already loaded, or a start offset of 1 or less all
        // mean the next relationship starts from its first record.
        if ((firstRecord <= 1) || (pageSize > 0) || (loadedRecordsNumber > 0)) {
            return 1;
        }
        // Here pageSize is 0, so the check rejects only a null or negative total count.
        if ((totalCount == null) || (totalCount < pageSize)) {
            throw new IllegalArgumentException(String.format(
                    "firstRecord=%1$s; pageSize=%2$s; totalCount=%3$s; totalCount must be >= pageSize if firstRecord " +
                            "> 1", firstRecord, pageSize, totalCount));
        }
        // Skips past this relationship's records: firstRecord 25 with a total of 10 gives 15 for
        // the next relationship, while firstRecord 8 with a total of 10 gives 1.
        if (firstRecord > totalCount) {
            return firstRecord -= totalCount;
        } else {
            return 1;
        }
    }

    protected void cacheData(
            String token, Map<String, LoadedRelMetadata> metadata) {

        GetRelatedHelper.cacheData(connectionData.getDatabaseId(), token, metadata);
    }

    @SuppressWarnings("unchecked")
    protected Page<RelatedStorage> mergePages(
            List<Page<RelatedStorage>> pages, int remainingRecordsCount) {

        List<RelatedStorage> records = new ArrayList<>();

        for (Page<RelatedStorage> page : pages) {
            // Pages with page size 0 add no records, though their total counts still enter
            // getTotalCount.
            if (page.getPageSize() == 0) {
                continue;
            }
            records.addAll(page.getRecords());
        }
        // The incoming token is reused when present. A first request gets a new row id as its
        // token, which cacheData then uses as the cache key.
        String token = pager.getSearchToken();
        if (StringUtils.isEmpty(token)) {
            token = createToken();
        }
        // The reported first record is the request's own, not the offset shifted across
        // relationships.
        return new Page<RelatedStorage>(records, getTotalCount(pages, remainingRecordsCount), pager.getFirstRecord(),
                token, records.size());
    }

    private Integer getTotalCount(List<Page<RelatedStorage>> pages, int remainingRecordsCount) {
        Integer result = null;
        // Null unless totals were requested; otherwise the sum of every kept page's total plus the
        // totals counted after the page filled, with null page totals counted as 0.
        if (pager.isReturnTotal()) {
            result = remainingRecordsCount;
            for (Page<RelatedStorage> page : pages) {
                result += (page.getTotalCount() == null ? 0 : page.getTotalCount());
            }
        }
        return result;
    }

    /**
     * Setup pager
     */
    protected PagerWrapper createPager(
            String searchToken, int firstRecord, int recordsToReturn, boolean returnTotal) {

        // Builds a fresh Pager from the repository's base types, so each relationship pages
        // independently with its own search token.
        Pager currentPager = (Pager) stepContext
                .getRepository()
                .getCsBaseTypes()
                .createObject("Pager");

        currentPager.setFirstRecord(firstRecord);

        currentPager.setRecordsToReturn(recordsToReturn);
        currentPager.setSearchToken(searchToken);
        currentPager.setReturnTotal(returnTotal);
        return new PagerWrapper(currentPager);
    }

    protected Page<RelatedStorage> loadEntities(
            final CORelationship rel,
            int firstRecord, int recordsToReturn, boolean returnTotal, boolean reverted, boolean useMPCPath
    ) throws StepException {

        // The relationship's token from an earlier page, or null on first access; the token lets
        // the underlying loader resume its own query.
        LoadedRelMetadata metadata = getCachedData().get(getMetadataKey(rel, reverted));
        String relToken = metadata == null ? null : metadata.token;
        PagerWrapper relPager = createPager(relToken, firstRecord, recordsToReturn, returnTotal);

        Preview preview = new Preview(filterForPendingRels.get(rel), interactionId,
                rejectInteractionId);
        RelatedLoader loader = null;
        // Many-to-many relationships go through M2MLoader. When the MPC path was not requested, it
        // is still switched on if the related entity's underlying root has any field or node
        // filter; the change applies only to this call.
        if (GetRelatedHelper.isM2M(rel)) {
            loader = new M2MLoader(stepContext, params, coRoot,
                    rootRowIds,
                    rel, reverted, shell2types, preview);
            if (!useMPCPath) {
                CORoot delegate = ((CoRootImpl) loader.getRelatedEntity()).getDelegate();
                useMPCPath = !delegate.getFieldFilters().isEmpty() || !delegate.getNodeFilters().isEmpty();
            }
        } else {
            // All other relationships go through FKRelLoader with the same inputs.
            loader = new FKRelLoader(stepContext, params, coRoot, rootRowIds,
                    rel, reverted, shell2types, preview);
        }
        Page<Record> load = loader.load(relPager, useMPCPath);
        // The joined node and anchor column reported by the loader decide how wrap splits the
        // fields.
        return wrap(rel, load, reverted, useMPCPath, loader.getJoinedNode(), loader.getAnchorColumn());
    }

    /**
     * Splits records into entity part end relationship part
     */
    Page<RelatedStorage> wrap(CORelationship rel, Page<Record> related, boolean reverted, boolean useMPCPath,
                              CORelationshipNode<?> coRelationshipNode, String anchorColumn) {

        // refColumn is the first column named in the joined node's constraint, as parsed by
        // QuanotroObjectType; without a constraint, no column is copied across.
        List<RelatedStorage> response = new ArrayList<>(related.getRecords().size());
        String refColumn = null;
        if (coRelationshipNode.getConstraint() != null) {
            Object[] objects = QuanotroObjectType.parseRelationshipName(coRelationshipNode.getConstraint());
            refColumn = ((String[]) objects[1])[0];
        } else {
            refColumn = null;
        }

        for (Record joined : related.getRecords()) {

            Record entityRecord = new Record();
            Record relationshipRecord = new Record();

            for (Field field : joined.getFields()) {
                // MatchPathField values are copied into plain Field objects for the entity record,
                // and all other fields belong to the relationship record.
                if (field instanceof MatchPathField) {
                    Field simpleField = new Field();
                    simpleField.setName(field.getName());
                    simpleField.setValue(field.getValue());
                    entityRecord.setField(simpleField);
                } else {
                    relationshipRecord.setField(field);
                    // Outside the MPC path the reference column is also copied to the entity side,
                    // so it then appears in both records.
                    if (!useMPCPath && field.getName().equals(refColumn)) {
                        Field simpleField = new Field();
                        simpleField.setName(field.getName());
                        simpleField.setValue(field.getValue());
                        entityRecord.setField(simpleField);
                    }
                }
            }
            response.add(new RelatedStorage(rel, entityRecord, relationshipRecord, reverted, anchorColumn));
        }

        // Updates the shared metadata entry in place; these values are what cacheData persists for
        // the next page of this relationship. recordsTotal takes the page size, not the total
        // count.
        LoadedRelMetadata metadata = getMetadata(rel, reverted);
        metadata.token = related.getSearchToken();
        metadata.firstRecord = related.getFirstRecord();
        metadata.recordsTotal = related.getPageSize();
        return new Page<RelatedStorage>(response, related.getTotalCount(),
                related.getFirstRecord(), related.getSearchToken(), related.getPageSize());
    }

    /**
     * Get metadata for relation and caches it
     */
    protected LoadedRelMetadata getMetadata(CORelationship rel, boolean reverted) {
        // Get-or-create: a missing entry is added to the shared map, so later changes made through
        // the returned object are kept.
        final Map<String, LoadedRelMetadata> metadataMap = getCachedData();
        String metadataKey = getMetadataKey(rel, reverted);
        LoadedRelMetadata metadata = metadataMap.get(metadataKey);
        if (metadata == null) {
            metadata = new LoadedRelMetadata();
            metadataMap.put(metadataKey, metadata);
        }
        return metadata;
    }

    /**
     * Same as the single-relationship form, but keyed by the joined names of a relationship list.
     */
    protected LoadedRelMetadata getMetadata(List<CORelationship> rels) {
        final Map<String, LoadedRelMetadata> metadataMap = getCachedData();
        String metadataKey = getMetadataKey(rels);
        LoadedRelMetadata metadata = metadataMap.get(metadataKey);
        if (metadata == null) {
            metadata = new LoadedRelMetadata();
            metadataMap.put(metadataKey, metadata);
        }
        return metadata;
    }

    protected String getMetadataKey(CORelationship rel, boolean reverted) {
        // A relationship named PartyAddr loaded reverted gives the key PartyAddr::true, so the two
        // directions keep separate metadata.
        return rel.getName() + "::" + reverted;
    }

    protected String getMetadataKey(List<CORelationship> rels) {
        // Names are joined with "::" and carry no direction flag; relationships A and B give A::B.
        return StringUtils.join(rels
                .stream()
                .map(r -> r.getName())
                .collect(Collectors.toList()), "::");
    }

    protected Map<String, LoadedRelMetadata> getCachedData() {
        return cachedData.get();
    }

    protected OneHopeRelatedLoader setCachedData(Map<String, LoadedRelMetadata> cachedData) {
        // Replaces the lazy loader with a fixed map. From then on the given map is used and
        // mutated directly, and the stored search-token data is no longer read.
        this.cachedData = Suppliers.ofInstance(cachedData);
        return this;
    }

    private String createToken() {
        // A single new row id generated on this connection serves as the new search token.
        return SequenceGenerator.generateNextRowid(1, connectionData, null);
    }

    public OneHopeRelatedLoader setShell2types(Map<String, List<String>> shell2types) {
        // Stored by reference, unlike the pending-relationship filter, which is copied.
        this.shell2types = shell2types;
        return this;
    }
}
