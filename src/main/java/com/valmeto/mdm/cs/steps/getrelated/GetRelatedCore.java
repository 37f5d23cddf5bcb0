/*
 * Finds the records related to one or more starting records through relationship metadata and
 * turns each hit into a RelatedEntity that holds the entity, the relationship, their labels and a
 * relationship type, packed into pager objects. initialRecords() loads the starting records from
 * the params. load() makes sure a MetadataHelper is in request scope, works out paging, resolves
 * the business-entity root and filters its relationships by type, entity type, direction and READ
 * authorization. It then lets a loader fetch one Page of RelatedStorage. process() rejects more
 * than one starting record and returns a single pager; processMany() returns one pager per anchor
 * value. The chaining setters must be called before either method, because load() reads the values
 * they set.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.valmeto.mdm.cs.server.invoker.BesRequestScope;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.CoRootImpl;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.LabelFormatter;
import com.valmeto.mdm.cs.steps.Page;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.ProjectionCOChecker;
import com.valmeto.mdm.cs.steps.ProjectionCoCore;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.meta.MetadataHelper;
import com.valmeto.mdm.cs.util.CompositeRecordToCoConverter;
import com.valmeto.mdm.cs.util.RecordToCoConverter;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.co.base.RelatedEntity;
import com.valmeto.mdm.sdo.co.base.RelatedEntityPager;
import com.valmeto.mdm.sdo.co.base.RelatedEntityPath;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.SortOrder;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class GetRelatedCore {
    /**
     * Name of the SIF field that supplies the rowidObject of both relationship ends when the
     * converted SDO does not already set it.
     */
    public static final String ROWID_OBJECT = "ROWID_OBJECT";
    private final StepContext stepContext;
    private final GetRelatedParams params;
    /**
     * Splits a requested relationship type "shell.type" at its first dot, since \w cannot match a
     * dot: "Hier.Parent.X" gives shell "Hier" and type "Parent.X", while a name with no dot does
     * not match at all.
     */
    private static final Pattern PATTERN = Pattern.compile("(?<shell>\\w+)\\.(?<type>.*)");
    /**
     * Handed unchanged to the loader in getRecordsPage; stays an empty map unless
     * setFilterForPendingRels is called.
     */
    private Map<CORelationship<?>, Set<String>> filterForPendingRels = Collections.emptyMap();
    /**
     * Both interaction ids are only passed on to the loader; null means none was set.
     */
    private String interactionId = null;
    private String rejectInteractionId = null;
    /**
     * When non-null, load() backfills it from the first starting record, and getRecordsPage uses
     * it to decide whether the MPC path is needed.
     */
    private RelatedEntityPath currentPath = null;

    /**
     * Set MPC filters for pending relations we need to grab those rels from database
     * @param filterForPendingRels Map of rel and its table name
     * @return this for chaining
     */
    public GetRelatedCore setFilterForPendingRels(Map<CORelationship<?>, Set<String>> filterForPendingRels) {
        // Copies the caller's map, so later changes to it do not reach the loader, although the
        // sets inside are still shared; null is turned into an empty map.
        this.filterForPendingRels = filterForPendingRels == null ? Collections.emptyMap() : new HashMap<>(filterForPendingRels);
        return this;
    }

    /**
     * Current path.
     *
     * @return current path.
     */
    public RelatedEntityPath getCurrentPath() {
        return currentPath;
    }

    /**
     * A non-null path makes getRecordsPage skip the MPC path, unless the business-entity root has
     * field or node filters.
     */
    public GetRelatedCore setCurrentPath(RelatedEntityPath currentPath) {
        this.currentPath = currentPath;
        return this;
    }

    /**
     * Only stores the collaborators; no loading happens until process() or processMany() is
     * called.
     */
    public GetRelatedCore(StepContext stepContext, GetRelatedParams params) {
        this.stepContext = stepContext;
        this.params = params;
    }

    @SuppressWarnings("PMD.ConfusingTernary")
    public RelatedEntityPager process() throws StepException {
        // Starting records are loaded again on each call, so repeated calls see current data.
        Collection<IRecordStorage> initialRecords = initialRecords();
        // The single-record path pairs every related row with one starting record, so more than
        // one cannot be handled here.
        if (initialRecords.size() > 1) {
            throw new IllegalArgumentException("not supported "+ initialRecords.size());
        }

        Page<RelatedStorage> page = load(initialRecords);
        // The only starting record is passed on, so its BO record can serve as the relationship
        // record and supply the "from" rowid.
        return processRecords(initialRecords.iterator().next(), page);
    }

    /**
     * Method which process initial records with the same metadata at the same time against initial entities and rels.
     *
     * @return RelatedBulkResponse
     * @throws StepException StepException
     */
    public RelatedBulkResponse processMany() throws StepException {
        // Unlike process(), any number of starting records is accepted; they are all loaded
        // together as one page.
        Collection<IRecordStorage> initialRecords = initialRecords();

        Page<RelatedStorage> page = load(initialRecords);

        Map<String, List<RelatedStorage>> buffer = new HashMap<>();
        // Groups the page by anchor: the parent value gives a field name, and that field's trimmed
        // value in the relationship record is the key. For example, a relationship field holding "
        // 42 " is grouped under "42". A row with no parent value fails the whole call.
        for (RelatedStorage storage : page.getRecords()) {
            Field anchor = storage.getParentValue().orElseThrow(() -> new IllegalArgumentException("Missed anchor value!"));
            buffer.computeIfAbsent(storage.getRelationship().getField(anchor.getName()).getStringValue().trim(), k -> new ArrayList<>()).add(storage);
        }
        Map<String, RelatedEntityPager> response = new HashMap<>();
        for (Map.Entry<String, List<RelatedStorage>> entry : buffer.entrySet()) {
            String key = entry.getKey();
            // A null starting record makes wrapWithRelatedEntity take the relationship from the
            // stored row and leave the "from" rowid unfilled. Every group gets the same page-wide
            // token, first record, size and total.
            response.put(key,
                    processRecord(null,
                            entry.getValue(),
                            page.getSearchToken(),
                            page.getFirstRecord(),
                            page.getPageSize(),
                            page.getTotalCount()
                    ));
        }
        // The bulk response carries the overall total and paging of the single combined page, not
        // per-anchor counts.
        return new RelatedBulkResponse(response, page.getTotalCount(), page.getFirstRecord(), page.getSearchToken());
    }

    /**
     * load relationships and entities and unwrap it
     *
     * @param initialRecords initial records
     * @return a list of related entities
     * @throws StepException StepException
     */
    private Page<RelatedStorage> load(Collection<IRecordStorage> initialRecords) throws StepException {

        // need to build metadata helper to load relationships
        MetadataHelper helper = BesRequestScope.getMetadataHelper();
        // A request-scoped helper is reused only when it was built for the same ORS; otherwise a
        // new one replaces it for the rest of the request.
        if (helper == null || !stepContext.getOrsId().equals(helper.getStepContext().getOrsId())) {
            //We need a helper because there was a null or the orsId did not match, 
            //so we will need to build one
            helper = new MetadataHelper(stepContext);
            BesRequestScope.set(helper);
        }

        //now use the helper to calculate the page information.  Either way a MetadataHelper will be instantiated
        PagerWrapper pager = GetRelatedHelper.getPager(stepContext, params);

        // The backfill reads only the first starting record, which matches the single-record use
        // of currentPath.
        if (currentPath != null) currentPath = GetRelatedHelper.backfillCurrent(currentPath, initialRecords.iterator().next(), params, stepContext);
        int recordsToReturn = pager.getRecordsToReturn();

        // The business-entity name from the params is resolved to its root; that root's name is
        // the start point of the relationship search.
        CoRoot coRoot = StepHelper.resolveBeName(stepContext.getRepository(), params.getBeName());
        // load relationships which have been filtered.
        List<GetRelatedHelper.RelationshipMetadataHolder> rels = getRelationsFiltered(helper, coRoot.getName());

        // The page size of the result is recordsToReturn from the pager, not the loader's own
        // value.
        return getRecordsPage(rels, initialRecords, coRoot, recordsToReturn);
    }

    private Page<RelatedStorage> getRecordsPage(List<GetRelatedHelper.RelationshipMetadataHolder> rels, Collection<IRecordStorage> initialRecords, CoRoot coRoot, int recordsToReturn) throws StepException {
        // With no relationship left after filtering, no loader is built and no query runs.
        if (rels.isEmpty()) {
            return Page.emptyPage();
        }

        // CompositeLoader is used only when shouldUseComposite is true; both loaders get the same
        // setup below.
        OneHopeRelatedLoader loader = shouldUseComposite(rels, params.getSortOrder())
                ? new CompositeLoader(stepContext, params, initialRecords, coRoot)
                : new OneHopeRelatedLoader(stepContext, params, initialRecords, coRoot);

        loader.setShell2types(shell2types())
                .setFilterForPendingRels(filterForPendingRels)
                .setInteractionId(interactionId)
                .setRejectInteractionId(rejectInteractionId);

        // The cast assumes resolveBeName returns a CoRootImpl; the delegate exposes the root's
        // field and node filters.
        CORoot delegate = ((CoRootImpl) coRoot).getDelegate();

        // The MPC path is taken when no current path is set, or when the root has any field or
        // node filter, even with a path set.
        boolean useMPCPath = currentPath == null || !delegate.getFieldFilters().isEmpty() || !delegate.getNodeFilters().isEmpty();

        // load records and return page
        Page<RelatedStorage> allRecords = loader.loadEntities(rels, useMPCPath);
        // The records, total, first record and token come from the loader, while the page size
        // comes from recordsToReturn.
        return new Page<>(allRecords.getRecords(), allRecords.getTotalCount(), allRecords.getFirstRecord(), allRecords.getSearchToken(), recordsToReturn);
    }

    private Collection<IRecordStorage> initialRecords() throws StepException {
        return new InitialRecordsLoader(stepContext).load(params);
    }

    /**
     * Returns true only for a sorted request whose first relationship is a hierarchy relationship
     * and whose list has at least one repeated target name. For example, targets [A, B, A] give 3
     * names but 2 distinct ones, so the result is true.
     */
    boolean shouldUseComposite(List<GetRelatedHelper.RelationshipMetadataHolder> rels, SortOrder sortOrder) {
        if (SortOrder.UNSORTED.equals(sortOrder) || rels.isEmpty() || !(rels.get(0).getRel() instanceof COHierarchyRelationship)) {
            return false;
        }

        List<String> names = rels.stream().map(r->r.getRel().getTo().getName()).collect(Collectors.toList());
        Set<String> index = new HashSet<>(names);
        return names.size() > index.size();
    }

    /**
     * Builds shell to type lists from the requested relationship types. For example,
     * ["Hier.Parent", "Hier.Child", "Plain"] gives {Hier: [Parent, Child]}; "Plain" is dropped
     * because it has no dot. Order within a shell follows the params.
     */
    private Map<String, List<String>> shell2types() {
        Map<String, List<String>> shell2types = new HashMap<>();
        List<String> relationshipTypes = params.getRelationshipTypes();
        for (String relationshipType : relationshipTypes) {
            Matcher matcher = PATTERN.matcher(relationshipType);
            if (matcher.matches()) {
                String shell = matcher.group("shell");
                String type = matcher.group("type");
                shell2types.putIfAbsent(shell, new ArrayList<>());
                shell2types.get(shell).add(type);
            }
        }
        return shell2types;
    }

    /**
     * An empty type set accepts everything. Otherwise a relationship passes on its exact name, or
     * when some requested type starts with its name plus a dot, so "Hier.Parent" lets relationship
     * "Hier" through.
     */
    private Predicate<GetRelatedHelper.RelationshipMetadataHolder> getRelationshipTypesPredicate() {
        Set<String> types = new HashSet<>(params.getRelationshipTypes());
        return input -> types.isEmpty()
                || types.contains(input.getRel().getName())
                || types.stream().anyMatch(t -> t.startsWith(input.getRel().getName() + "."));
    }

    /**
     * Hierarchy relationships need READ on their parent hierarchy as a secure resource in this
     * ORS; all other relationships always pass.
     */
    private Predicate<GetRelatedHelper.RelationshipMetadataHolder> getSamPredicate() {
        return input -> {
            CORelationship rel = input.getRel();
            if (rel instanceof COHierarchyRelationship) {
                COHierarchy coHierarchy = (COHierarchy) rel.getParent();
                String resourceUid = SAManager.SamUtilities.makeResourceUid(stepContext.getOrsId(), QuanotroObjectType.CO_HIERARCHY.makeUid(coHierarchy.getName()));
                SecureResource resource = new SecureResource(resourceUid);
                AuthorizationDecision decision = stepContext.getAuthorizationDecision(resource, PrivilegeType.READ);
                return decision.isAllowed();
            } else {
                return true;
            }
        };

    }

    /**
     * Checks the far end of the relationship: the "from" side's object when reverted, the "to"
     * side's otherwise. An empty type set accepts all.
     */
    private Predicate<GetRelatedHelper.RelationshipMetadataHolder> getEntityTypesPredicate() {
        Set<String> types = new HashSet<>(params.getEntityTypes());
        return input -> {
            String entityName = input.isReverted() ? input.getRel().getFrom().getDataObject().getObject() : input.getRel().getTo().getDataObject().getObject();
            return types.isEmpty() || types.contains(entityName);
        };
    }

    /**
     * With no entity types, one query is made with a null finish. Otherwise one query is made per
     * requested type and the results are joined in that order.
     */
    private List<GetRelatedHelper.RelationshipMetadataHolder> getRelations(MetadataHelper helper, String start) {
        if (params.getEntityTypes().isEmpty()) {
            return Lists.newArrayList(getRelationsIterator(helper, start, null));
        } else {
            List<GetRelatedHelper.RelationshipMetadataHolder> unFilteredRels = new ArrayList<>();
            for (String finish : params.getEntityTypes()) {
                unFilteredRels.addAll(getRelationsIterator(helper, start, finish).toList());
            }
            return unFilteredRels;
        }
    }

    /**
     * Each relationship is marked reverted or not relative to the start name, which later decides
     * which end is the far end.
     */
    protected FluentIterable<GetRelatedHelper.RelationshipMetadataHolder> getRelationsIterator(MetadataHelper helper, String start, String finish) {
        return FluentIterable.from(helper.getFilteredRels(start, finish))
                .transform(input -> new GetRelatedHelper.RelationshipMetadataHolder(input, GetRelatedHelper.isReverted(input, start)));
    }

    /**
     * Reversed copies are added before filtering, so they go through the same type, entity,
     * direction and authorization checks as the rest.
     */
    protected List<GetRelatedHelper.RelationshipMetadataHolder> getRelationsFiltered(MetadataHelper helper, String start) {
        List<GetRelatedHelper.RelationshipMetadataHolder> unFilteredRels = getRelations(helper, start);
        if (params.isLoadReversed()) {
            List<GetRelatedHelper.RelationshipMetadataHolder> reversed = GetRelatedHelper.generateReverted(unFilteredRels, params.isHonorDirection());
            unFilteredRels.addAll(reversed);
        }
        return unFilteredRels.stream()
                .filter(getRelationshipTypesPredicate())
                .filter(getEntityTypesPredicate())
                .filter(getDirectionalPredicate())
                .filter(getSamPredicate())
                .collect(Collectors.toList());
    }

    private Predicate<GetRelatedHelper.RelationshipMetadataHolder> getDirectionalPredicate() {
        // when direction is honored, reverted directed relationships are removed
        boolean honorDirection = params.isHonorDirection();
        // Drops a relationship only when it is directed, direction is honored and it is reverted;
        // all other combinations pass.
        return relationshipMetadataHolder -> !relationshipMetadataHolder.getRel().isDirected() || !honorDirection || !relationshipMetadataHolder.isReverted();
    }

    /**
     * Same as processRecords, but the paging values come in as arguments, so processMany can give
     * each anchor group the shared page values; a null total leaves the record count unset.
     */
    private RelatedEntityPager processRecord(IRecordStorage initialRecord, List<RelatedStorage> records, String token, int first, int pageSize, Integer total) throws StepException {

        List<RelatedEntity> dataObjects = new ArrayList<>();
        for (RelatedStorage relatedStorage : records) {
            RelatedEntity relatedEntity = wrapWithRelatedEntity(initialRecord, relatedStorage);
            dataObjects.add(relatedEntity);
        }

        RelatedEntityPager pagerObject = GetRelatedHelper.createPagerObject(stepContext, dataObjects);

        ((Pager) pagerObject).setFirstRecord(first);
        ((Pager) pagerObject).setSearchToken(token);
        ((Pager) pagerObject).setPageSize(pageSize);
        if (total != null) {
            ((Pager) pagerObject).setRecordCount(total);
        }

        return pagerObject;
    }

    /**
     * Wraps each stored row in page order and copies the page's paging values onto the pager; the
     * record count is set only when a total is known.
     */
    private RelatedEntityPager processRecords(IRecordStorage initialRecord, Page<RelatedStorage> page) throws StepException {
        List<RelatedEntity> dataObjects = new ArrayList<>();
        for (RelatedStorage relatedStorage : page.getRecords()) {
            RelatedEntity relatedEntity = wrapWithRelatedEntity(initialRecord, relatedStorage);
            dataObjects.add(relatedEntity);
        }

        RelatedEntityPager pagerObject = GetRelatedHelper.createPagerObject(stepContext, dataObjects);

        ((Pager) pagerObject).setFirstRecord(page.getFirstRecord());
        ((Pager) pagerObject).setSearchToken(page.getSearchToken());
        ((Pager) pagerObject).setPageSize(page.getPageSize());
        if (page.getTotalCount() != null) {
            ((Pager) pagerObject).setRecordCount(page.getTotalCount());
        }

        return pagerObject;
    }

    /**
     * The cast assumes the repository element under this name is a Composite; it is used for both
     * entity and relationship names.
     */
    protected Composite getCoRoot(String rootName) {
        return (Composite) stepContext.getRepository().getCoElement(rootName);
    }

    /**
     * Builds one RelatedEntity. Both records are converted to SDOs, the relationship ends get
     * rowids filled in, labels come from LabelFormatter, and the relationship type may be refined
     * with the value of the type field.
     */
    private RelatedEntity wrapWithRelatedEntity(IRecordStorage initialRecord, RelatedStorage relatedStorage) throws StepException {
        SdoTypes coBaseTypes = stepContext.getRepository().getCoBaseTypes();

        RelatedEntity relatedEntity = coBaseTypes.create(RelatedEntity.class);

        String entityName = relatedStorage.getEntityCoName();
        Composite compositeEntity = getCoRoot(entityName);
        DataObject coEntity = stepContext.getRepository().getCoOrsTypes().createObject(entityName);

        MrmRepository mrmRepository = stepContext.getMrmRepository();
        LabelFormatter labelFormatter = new LabelFormatter(mrmRepository);
        CORelationship coRelationship = relatedStorage.getCoRelationship();
        BEField relTypeField = coRelationship.getRelTypeField(mrmRepository);
        String relationshipName = coRelationship.getName();
        Composite compositeRel = getCoRoot(relationshipName);


        Record relationshipRecord;
        Record entityRecord;

        // TODO refactoring
        if (relatedStorage.isM2M()) {
            relationshipRecord = relatedStorage.getRelationship();
            entityRecord = relatedStorage.getEntity();
        } else if (relatedStorage.isReverted()) {
            relationshipRecord = relatedStorage.getEntity();
            entityRecord = relatedStorage.getRelationship();
        } else {
            relationshipRecord = initialRecord != null ? initialRecord.getBoRecord() : relatedStorage.getRelationship();
            entityRecord = relatedStorage.getEntity();
        }

        DataObject coEntityRoot = sifRecordToSdo(compositeEntity, entityRecord);
        coEntity.setDataObject(entityName, coEntityRoot);
        String entityLabel = labelFormatter.getExistsLabel(compositeEntity, coEntityRoot);

        relatedEntity.setBusinessEntity((CompositeObjectBase) coEntity);
        relatedEntity.setEntityLabel(entityLabel);
        relatedEntity.setEntityType(entityName);


        DataObject coRelRoot = sifRecordToSdo(compositeRel, relationshipRecord);
        // ends are swapped for reverted relationships
        String from = relatedStorage.isReverted() ? "to" : "from";
        String to = relatedStorage.isReverted() ? "from" : "to";
        // fill rowidObject of both relationship ends from the SIF records
        Optional.ofNullable(initialRecord).ifPresent(i -> setRowidObjectIfNeeded(coRelRoot.getDataObject(from), i.getBoRecord()));
        setRowidObjectIfNeeded(coRelRoot.getDataObject(to), entityRecord);

        relatedEntity.setRelationship((BaseObject)coRelRoot);
        // The type is the relationship name, extended with "." and the value of the type column
        // when the type field exists and the record has that column. For example, "Hier" with
        // value "Parent" gives "Hier.Parent", the same form PATTERN splits.
        String relationshipType = relationshipName;
        if (relTypeField != null) {
            // The column name is a segment taken from the type field's uid column; a record
            // without that column keeps the plain name.
            String uidColumn = relTypeField.getMetadata(mrmRepository).getUidColumn();
            String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(uidColumn, 1);
            Field field = relationshipRecord.getField(columnName);
            if (field != null) {
                relationshipType = relationshipName + "." + field.getStringValue();
            }
        }

        relatedEntity.setRelationshipType(relationshipType);
        String relLabel = labelFormatter.getExistsLabel(compositeRel, coRelRoot);
        relatedEntity.setRelationshipLabel(relLabel);

        return relatedEntity;
    }

    /**
     * Sets rowidObject from the ROWID_OBJECT field of the sif record if it is not set yet.
     *
     * @param sdo    sdo
     * @param record record
     */
    private void setRowidObjectIfNeeded(DataObject sdo, Record record) {
        // An already set rowidObject is never overwritten; a null record, or one without
        // ROWID_OBJECT, leaves the SDO unchanged.
        if (sdo == null || sdo.isSet("rowidObject")) {
            return;
        }
        // rowidObject
        Optional.ofNullable(record)
                .ifPresent(r -> Optional.ofNullable(r.getField(ROWID_OBJECT))
                        .ifPresent(f -> sdo.setString("rowidObject", f.getStringValue())));
    }

    /**
     * Converts a SIF record through an empty filter for the composite, adds foreign keys as
     * one-children, then projects the result through the same filter.
     */
    private DataObject sifRecordToSdo(Composite composite, Record record) throws StepException {
        CoFilter coFilter = stepContext.getRepository().getCsBaseTypes().create(CoFilter.class);
        CoFilterNode node = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), composite.getName());
        coFilter.setObject(node);
        // The converter gets the shared node before any field list is set, so conversion runs with
        // the empty filter.
        RecordToCoConverter converter = new CompositeRecordToCoConverter(stepContext, params.isReadSystemFields(), composite)
                .setCoFilterNode(node)
                .setRecordType(ProjectionCOChecker.RecordType.BO);
        DataObject dataObject = converter.convert(record);
        StepHelper.addForeignKeysAsOneChildren(stepContext, dataObject, composite, record);


        List<String> fields = new ArrayList<>();
        // In labels-only mode, the node is narrowed to rowidObject and hubStateInd after
        // conversion, so only the projection below is trimmed.
        if (params.isLabelsOnly()) {
            fields.add("rowidObject");
            fields.add("hubStateInd");
        }

        if (!fields.isEmpty()) {
            node.setFields(StringUtils.join(fields, ','));
        }

        return new ProjectionCoCore(dataObject, coFilter, params.isReadSystemFields(), stepContext).projectCO();
    }

    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Read by getRecordsPage when it builds the loader, so it must be set before process() or
     * processMany().
     */
    public GetRelatedCore setInteractionId(String interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    public String getRejectInteractionId() {
        return rejectInteractionId;
    }

    /**
     * Like setInteractionId, this only takes effect for loads that start after it is set.
     */
    public GetRelatedCore setRejectInteractionId(String rejectInteractionId) {
        this.rejectInteractionId = rejectInteractionId;
        return this;
    }
}
