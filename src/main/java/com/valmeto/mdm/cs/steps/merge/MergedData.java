/*
 * Builds an in-memory picture of one pending merge for a business entity and answers questions
 * about it for the merge steps. The picture records which source rowids merge into which target
 * rowids for each element, plus the override and best-version (BVT) winner records, new child
 * records, deleted rows and parent-child relations. build drives the whole flow: it resets state,
 * takes the caller's keys and overrides, prepares a filter tree, checks the root keys and records
 * the root merge. It then walks the overrides tree to collect nested merges, overrides and new
 * children, loads parent relations and applies deletions, and finally runs the data-security and
 * merge validations. Most state lives in a MergedDataInfo that is replaced on each build;
 * collaborators are created lazily through memoized suppliers and can be swapped through the
 * package-private setters.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.SimpleElement;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterDataCollector;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterSqlValidator;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.RecordProvider;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.unmerge.UnMergeCoHelper;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.co.base.MergedRecordPager;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class MergedData implements RequestToMerge {
    /**
     * Content metadata names that may stay on the root node and on sub filter nodes; retainAll
     * drops any other metadata found on a caller's filter.
     */
    public static final Set<String> ALLOWED_CONTENT_METADATA = ImmutableSet.of("BVT", "MERGE", "MATCH", "MERGE_ORIGIN", "PENDING_PROTECTED");
    /**
     * Hub state names ACTIVE and PENDING, added to the record state of every filter node prepared
     * here, so both active and pending records are covered.
     */
    public static final Set<String> ALLOWED_HSI = ImmutableSet.of(HubStateIndicator.ACTIVE.getName(), HubStateIndicator.PENDING.getName());
    public static final String MERGE_ORIGIN = "MERGE_ORIGIN";
    public static final String META_BVT = "BVT";
    public static final String META_MATCH = "MATCH";
    public static final String META_MERGE = "MERGE";
    public static final String META_PENDING_PROTECTED = "PENDING_PROTECTED";
    /**
     * Memoized, so the DataProvider is built from the step context on first use and then reused;
     * setDataProvider replaces the supplier with a fixed instance.
     */
    private Supplier<DataProvider> dataProvider = Suppliers.memoize(new Supplier<DataProvider>() {

        @Override // com.google.common.base.Supplier
        public DataProvider get() {
            return new DataProvider(MergedData.this.stepContext);
        }
    });
    /**
     * Content metadata in force for the current build, filled by prepareRootNode and copied into
     * each sub node by prepareSubNode; cleanUp empties it at the start of every build.
     */
    protected final Set<String> effectiveContentMetadata = new HashSet();
    /**
     * Used to copy the keys and overrides, to check and adjust the root keys, and to load rowids
     * for keys that lack them; setKeysAndOverridesHelper can fix it to a given instance.
     */
    private Supplier<KeysAndOverridesHelper> helper = Suppliers.memoize(new Supplier<KeysAndOverridesHelper>() {

        @Override // com.google.common.base.Supplier
        public KeysAndOverridesHelper get() {
            return new KeysAndOverridesHelper(MergedData.this.stepContext);
        }
    });
    /**
     * Filter tree prepared by build; getRootNode hands out a copy rather than this instance.
     */
    protected CoFilterNode rootNode;
    protected final StepContext stepContext;
    /**
     * Loads the parent rows of merged child rowids for uploadParentChildRelations.
     */
    private Supplier<ParentRowidDataProvider> parentDataProvider = Suppliers.memoize(new Supplier<ParentRowidDataProvider>() {

        @Override // com.google.common.base.Supplier
        public ParentRowidDataProvider get() {
            return new ParentRowidDataProvider(MergedData.this.stepContext);
        }
    });
    /**
     * Keys and overrides that build works on: the helper's copy result, or an empty instance when
     * the caller passes none; traverseOverrides can write resolved rowids into its rowidObject
     * fields.
     */
    protected DataObject correctedOverrides;
    /**
     * Replaced by cleanUp at the start of build. It stays null after the one-argument constructor
     * until build runs, so readers of it fail before then.
     */
    protected MergedDataInfo mergedDataInfo = null;
    /**
     * Collects element and rowid pairs during build; securityFilterSqlValidator checks them all in
     * one call at the end of build.
     */
    protected SecurityFilterDataCollector securityFilterDataCollector = new SecurityFilterDataCollector();
    protected SecurityFilterSqlValidator securityFilterSqlValidator;
    /**
     * Created lazily; setValidator can replace it with a fixed instance.
     */
    private Supplier<MergedDataValidator> validator = Suppliers.memoize(new Supplier<MergedDataValidator>() {

        @Override // com.google.common.base.Supplier
        public MergedDataValidator get() {
            return new MergedDataValidator();
        }
    });

    /**
     * Visits every composite reachable from coRoot, depth first, each parent before its children.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public void traverse(CoRoot coRoot, RequestToMerge.Visitor visitor) throws StepException {
        doTraverse(coRoot, visitor);
    }

    /**
     * For each target of this composite, the visitor receives one id set made of the target and
     * all of its sources, plus the target's override record (null if none was stored). For
     * example, targets {T1: {S1, S2}} give visit(composite, {T1, S1, S2}, overrides of T1). The
     * recursion only enters children that are Child instances.
     */
    private void doTraverse(Composite composite, RequestToMerge.Visitor visitor) throws StepException {
        Map<String, Set<String>> sourcesToTarget = getSourcesToTarget(composite);
        for (Map.Entry<String, Set<String>> entry : sourcesToTarget.entrySet()) {
            String targetId = entry.getKey();
            Set<String> sourceIds = entry.getValue();
            // Copying the sources first means adding the target never changes the set returned by
            // getSourcesToTarget.
            Collection<String> ids = new HashSet<>(sourceIds);
            ids.add(targetId);
            visitor.visit(composite, ids, getOverrides(composite, targetId));
        }
        Collection<Constrained> children = composite.getChildren();
        for (Constrained child : children) {
            if (child instanceof Child) {
                doTraverse((Child) child, visitor);
            }
        }
    }

    /**
     * Starts with an empty MergedDataInfo for the given key; build replaces it in any case.
     */
    MergedData(StepContext stepContext, BusinessEntityKey businessEntityKey) {
        this.stepContext = stepContext;
        this.mergedDataInfo = new MergedDataInfo(businessEntityKey);
    }

    MergedData(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Fixes the helper to the given instance instead of the lazily created one.
     */
    void setKeysAndOverridesHelper(KeysAndOverridesHelper helper) {
        this.helper = Suppliers.ofInstance(helper);
    }

    RequestToMerge addDeleted(MergedData add) throws StepException {
        for (Map.Entry<String, Map<String, Set<Pair<String, Boolean>>>> entry : add.mergedDataInfo.getMerged().rowMap().entrySet()) {
            for (Map.Entry<String, Set<Pair<String, Boolean>>> entryInner : entry.getValue().entrySet()) {
                FluentIterable.from(entryInner.getValue()).transform(new Function<Pair<String, Boolean>, Pair<Key, Boolean>>() {

                    public Pair<Key, Boolean> apply(Pair<String, Boolean> input) {
                        return new Pair<>(StepHelper.createKey(MergedData.this.stepContext, input.getObject1()), input.getObject2());
                    }
                }).toList();
            }
        }
        return this;
    }

    private void addMergedInternal(String key, String rowid, Collection<Pair<Key, Boolean>> src) {
        this.mergedDataInfo.addMergedInternal(key, rowid, src);
    }

    /**
     * When rowid is a target, each of its sources still flagged to be merged is marked as not to
     * merge. Otherwise, if rowid is a source, only its own pair under its target is marked. A
     * rowid that is neither target nor source is left unchanged.
     */
    protected void excludeFromMerged(String rowid, Simple simple) {
        if (isTarget(simple, rowid)) {
            for (String source : getSources(simple, rowid)) {
                markAsNotToMerge(simple, rowid, source);
            }
            // Returning here keeps a target from also being looked up as a source.
            return;
        }
        Optional<String> target = getTarget(simple, rowid);
        if (target.isPresent()) {
            markAsNotToMerge(simple, target.get(), rowid);
        }
    }

    /**
     * Finds the source set stored for the element key and the trimmed target, removes the entry
     * that matches the trimmed source (via getSearchKey), and re-adds it as (sourceRowid, FALSE).
     * Returns false, and adds nothing, when no set exists for the target or no entry was removed,
     * so pairs that were never recorded are never created here.
     */
    boolean markAsNotToMerge(Simple simple, String targetRowid, String sourceRowid) {
        Set<Pair<String, Boolean>> sources = this.mergedDataInfo.getMerged().get(PreviewHelper.getElementKey(simple), targetRowid.trim());
        if (sources == null || !sources.remove(MergedDataInfo.getSearchKey(sourceRowid.trim()))) {
            return false;
        }
        sources.add(new Pair<>(sourceRowid, Boolean.FALSE));
        return true;
    }

    private Set<String> getSources(String key, String rowid, boolean toBeMerged) {
        return this.mergedDataInfo.getSources(key, rowid, toBeMerged);
    }

    /**
     * Row keys of the merged table, that is, the element keys that have at least one merge entry;
     * returned as a read-only view.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Set<String> getMergedEntityNames() {
        return Collections.unmodifiableSet(this.mergedDataInfo.getMerged().rowKeySet());
    }

    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public boolean isTarget(Simple simple, String rowid) {
        return this.mergedDataInfo.isTarget(PreviewHelper.getElementKey(simple), rowid);
    }

    /**
     * A rowid counts as a source exactly when a target is found for it.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public boolean isSource(Simple simple, String sourceRowid) {
        return getTarget(simple, sourceRowid).isPresent();
    }

    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Optional<String> getTarget(Simple simple, String sourceRowid) {
        return this.mergedDataInfo.getTarget(simple, sourceRowid);
    }

    /**
     * Trims rowid and returns only the sources still flagged to be merged; markAsNotToMerge turns
     * a source's flag to FALSE and so removes it from this result.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Set<String> getSources(Simple simple, String rowid) {
        return getSources(PreviewHelper.getElementKey(simple), rowid.trim(), true);
    }

    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Set<String> getSources(Simple simple, String rowid, boolean toBeMerged) {
        return getSources(PreviewHelper.getElementKey(simple), rowid.trim(), toBeMerged);
    }

    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Map<String, Set<String>> getSourcesToTarget(Simple simple) {
        return getSourcesToTarget(PreviewHelper.getElementKey(simple));
    }

    Map<String, Set<String>> getSourcesToTarget(String key) {
        return this.mergedDataInfo.getSourcesToTarget(key);
    }

    /**
     * Returns a copy made by the SDO copy helper, so callers cannot change the tree this object
     * keeps.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public CoFilterNode getRootNode() {
        return (CoFilterNode) this.stepContext.getRepository().getHelperContext().getCopyHelper().copy((DataObject) this.rootNode);
    }

    /**
     * processOverrides stores records under the trimmed rowid, so an untrimmed rowidObject may
     * find nothing; the result is null when no record was stored.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Record getOverrides(Simple simple, String rowidObject) {
        return this.mergedDataInfo.getOverridesTable().get(PreviewHelper.getElementKey(simple), rowidObject);
    }

    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Map<String, Record> getOverrides(Simple simple) {
        return this.mergedDataInfo.getOverridesTable().row(PreviewHelper.getElementKey(simple));
    }

    /**
     * Best-version winner records that processOverrides built from each target's BVT data, keyed
     * by rowid.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Map<String, Record> getWinners(Simple simple) {
        return this.mergedDataInfo.getOverridesWinners().row(PreviewHelper.getElementKey(simple));
    }

    /**
     * Overrides part of correctedOverrides, including any rowidObject values written in during
     * build.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public DataObject getCorrectedOverrides() {
        return (DataObject) ((KeysAndOverrides) this.correctedOverrides).getOverrides();
    }

    /**
     * Checks that the given child records fit the recorded relations: at least one record's
     * trimmed ROWID_OBJECT must appear among the child ids of some parent holder for this parent
     * and child pair. If none does, the grandparent fallback below applies. Elements with no
     * parent name are not checked.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public void refreshRealtions(List<IRecordStorage> children, Constrained child, Map<Pair<String, String>, IRecordStorage> cached) {
        String childName = child.getFullName();
        String parentName = PreviewHelper.getParentName(childName);
        String grandParentName = PreviewHelper.getParentName(parentName);
        if (!StringUtils.isEmpty(parentName)) {
            Map<String, ParentRowAndChildIdsHolder> rels = this.mergedDataInfo.getRelations().get(parentName, childName);
            boolean found = false;
            for (IRecordStorage childRecord : children) {
                String rowid = childRecord.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim();
                for (ParentRowAndChildIdsHolder holder : rels.values()) {
                    if (holder.getChildIds().contains(rowid)) {
                        holder.addChildId(rowid);
                        found = true;
                    }
                }
            }
            // Fallback used only when the grandparent element's hub object equals the child's
            // parent table: the check passes if any child id held under the parent relation equals
            // the rowid object of a holder in the grandparent-to-parent relation.
            if (!found && grandParentName != null && ((SimpleElement) COUtil.findBE(this.stepContext.getMrmRepository(), grandParentName).getDataObject()).getHubObject().equals(child.getParentTable().getName())) {
                Map<String, ParentRowAndChildIdsHolder> grandRels = this.mergedDataInfo.getRelations().get(grandParentName, parentName);
                for (ParentRowAndChildIdsHolder holder : rels.values()) {
                    for (String childId : holder.getChildIds()) {
                        for (ParentRowAndChildIdsHolder grandHolder : grandRels.values()) {
                            if (grandHolder.getRowidObject().trim().equals(childId)) {
                                found = true;
                            }
                        }
                    }
                }
            }
            // When neither the direct nor the grandparent path matches, the records are rejected
            // with IllegalArgumentException.
            if (!found) {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * An empty path or rowid is reported as not deleted without consulting the merged data.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public boolean isDeleted(String beFullPath, String rowid) {
        if (StringUtils.isEmpty(beFullPath) || StringUtils.isEmpty(rowid)) {
            return false;
        }
        return this.mergedDataInfo.isDeleted(beFullPath, rowid);
    }

    /**
     * Validate throws IllegalArgumentException for a null element or an empty target rowid before
     * the lookup.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Set<String> getDeletedSources(Simple simple, String rowidTarget) {
        Validate.notNull(simple);
        Validate.notEmpty(rowidTarget);
        return this.mergedDataInfo.getDeletedSources(PreviewHelper.getElementKey(simple), rowidTarget);
    }

    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public String getFullPathSource(String beFullPath, String rowidObject) {
        return PreviewHelper.getFullPathSource(beFullPath, rowidObject, this.mergedDataInfo.getRelations());
    }

    /**
     * Gathers the trimmed rowid of each record together with its to-be-merged sources. It drops
     * ids already held under any parent of this parent-child pair, so each child id is attached to
     * one parent only. The remaining ids are added to the holder for parentRowidObject, or a new
     * holder is built from parentRecord's row. Example: record T1 with source S1, where parent P0
     * already holds S1, adds only T1.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public void refreshRealtions(List<IRecordStorage> records, Simple child, String parentRowidObject, IRecordStorage parentRecord) {
        String childName = child.getFullName();
        String parentName = PreviewHelper.getParentName(childName);
        if (!StringUtils.isEmpty(parentName)) {
            Set<String> children = new HashSet<>();
            for (IRecordStorage storage : records) {
                String rowid = storage.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim();
                children.add(rowid);
                children.addAll(getSources(child, rowid));
            }
            Map<String, ParentRowAndChildIdsHolder> rels = this.mergedDataInfo.getRelations().get(parentName, childName);
            // The first call for this pair registers an empty map so that later calls find it and
            // deduplicate against it.
            if (rels == null) {
                rels = new HashMap<>();
                this.mergedDataInfo.getRelations().put(parentName, childName, rels);
            } else {
                for (ParentRowAndChildIdsHolder holder : rels.values()) {
                    children.removeAll(holder.getChildIds());
                }
            }
            if (rels.containsKey(parentRowidObject)) {
                rels.get(parentRowidObject).addChildIds(children);
            } else {
                rels.put(parentRowidObject, new ParentRowAndChildIdsHolder(MetaDataUtils.getRowFromRecord(parentRecord.getBoRecord()), parentName, children));
            }
        }
    }

    /**
     * The table is wrapped read-only, but the inner maps and holders it returns are the stored
     * ones.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Table<String, String, Map<String, ParentRowAndChildIdsHolder>> getRelation() {
        return Tables.unmodifiableTable(this.mergedDataInfo.getRelations());
    }

    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Table<String, String, Collection<Record>> getNewChildren() {
        return this.mergedDataInfo.getNewChildren();
    }

    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Table<String, String, Set<String>> getDeletedPairsAfterReMerge() {
        return this.mergedDataInfo.getDeletedPairsAfterReMerge();
    }

    /**
     * Returns the trimmed root target rowid plus the trimmed rowid of every source recorded for
     * it. For example, root "T " with sources {" S1"} gives {"T", "S1"}.
     */
    @Override // com.valmeto.mdm.cs.steps.merge.RequestToMerge
    public Set<String> getRootIds() {
        String rootName = getMergedDataInfo().getBeKey().getName();
        String rootRowid = getMergedDataInfo().getBeKey().getKey().getRowid().trim();
        Set<String> sources = getMergedDataInfo().getSources(rootName, rootRowid);
        Set<String> rootIds = new HashSet<>();
        rootIds.add(rootRowid);
        Iterator<String> it = sources.iterator();
        while (it.hasNext()) {
            rootIds.add(it.next().trim());
        }
        return Collections.unmodifiableSet(rootIds);
    }

    /**
     * Names of parent elements that have at least one recorded relation.
     */
    public Set<String> getParentEntityNames() {
        return Collections.unmodifiableSet(this.mergedDataInfo.getRelations().rowKeySet());
    }

    public Map<String, Map<String, ParentRowAndChildIdsHolder>> getRelation(String parentName) {
        return Collections.unmodifiableMap(this.mergedDataInfo.getRelations().row(parentName));
    }

    /**
     * Prepares the filter tree in one of two ways. With a caller filter, it copies that filter,
     * keeps only allowed metadata, clears fields, filter and order, and points the copy at the
     * entity name and key. Without one, it builds an empty filter with depth and page size of
     * Integer.MAX_VALUE and every allowed metadata. Both ways add ACTIVE and PENDING and record
     * the effective metadata used later by prepareSubNode.
     */
    private CoFilterNode prepareRootNode(BusinessEntityKey beKey, CoFilterNode filterNode) {
        // Works on a copy of beKey, so the key placed on the node is not the caller's own Key
        // object.
        BusinessEntityKey copy = (BusinessEntityKey) this.stepContext.getRepository().getHelperContext().getCopyHelper().copy((DataObject) beKey);
        String beName = copy.getName();
        if (filterNode != null) {
            CoFilterNode node = (CoFilterNode) this.stepContext.getRepository().getHelperContext().getCopyHelper().copy((DataObject) filterNode);
            node.getContentMetadata().retainAll(ALLOWED_CONTENT_METADATA);
            node.setFields(null);
            node.setFilter(null);
            node.setName(beName);
            node.setKey(copy.getKey());
            node.setOrder(null);
            // Read after retainAll, so only allowed metadata that the caller actually asked for
            // becomes effective.
            this.effectiveContentMetadata.addAll(node.getContentMetadata());
            node.getRecordState().addAll(ALLOWED_HSI);
            return node;
        }
        CoFilterNode node = CoFilterHelper.createEmptyFilter(this.stepContext.getRepository(), beKey.getName());
        node.setName(beName);
        node.setKey(copy.getKey());
        node.setDepth(Integer.MAX_VALUE);
        Pager pager = (Pager) this.stepContext.getRepository().getCsBaseTypes().createObject("Pager");
        pager.setRecordsToReturn(Integer.MAX_VALUE);
        node.setPager(pager);
        this.effectiveContentMetadata.addAll(ALLOWED_CONTENT_METADATA);
        node.getContentMetadata().addAll(ALLOWED_CONTENT_METADATA);
        node.getRecordState().addAll(ALLOWED_HSI);
        return node;
    }

    /**
     * The order matters. cleanUp clears data from any earlier build. Root keys are checked before
     * the root merge is recorded. The overrides walk records nested merges before
     * uploadParentChildRelations reads them. processDeleted runs last because markAsNotToMerge
     * only changes pairs that already exist. Security validation runs after every rowid is
     * collected, then MergedDataValidator; an invalid result raises SIP-50218 with the parent
     * name, the affected children and the child name.
     */
    void build(KeysAndOverrides keysAndOverrides, BusinessEntityKey beKey, CoFilterNode filterNode) throws StepException {
        cleanUp(beKey);
        String beName = beKey.getName();
        Simple simple = StepHelper.getSimple(this.stepContext.getRepository(), beName);
        KeysAndOverrides copy = keysAndOverrides == null ? StepHelper.createEmptyKeysAndOverrides(this.stepContext) : this.helper.get().copy(simple.getHubObject().getUid().getName(), keysAndOverrides);
        this.correctedOverrides = (DataObject) copy;
        this.rootNode = prepareRootNode(beKey, filterNode);
        CoRoot coRoot = (CoRoot) this.stepContext.getRepository().getCoElement(beName);
        this.securityFilterSqlValidator = new SecurityFilterSqlValidator(this.stepContext, coRoot, true);
        // Without keys and overrides, the root target is recorded with no sources.
        List<Key> srcKeys = keysAndOverrides == null ? Collections.<Key>emptyList() : keysAndOverrides.getKeys();
        checkAndModifyRoots(coRoot, beKey.getKey(), srcKeys);
        addMerged(coRoot, beKey.getKey(), srcKeys);
        DataObject overrides = (DataObject) ((KeysAndOverrides) this.correctedOverrides).getOverrides();
        if (overrides != null) {
            String rowidObject = beKey.getKey().getRowid();
            // The root entity's own override record is stored here from the overrides child named
            // after the entity.
            processOverrides(rowidObject, overrides.getDataObject(beName), coRoot);
            traverseOverrides(overrides, this.rootNode, true);
            uploadParentChildRelations();
            processDeleted(overrides);
        }
        this.securityFilterSqlValidator.validate(this.securityFilterDataCollector);
        MergedDataValidator.ValidatorResponse response = this.validator.get().validate(this);
        if (!response.isValid()) {
            throw new StepException("SIP-50218", new Object[]{response.getParentName(), response.getAffectdChildren(), response.getChildName()});
        }
    }

    /**
     * Only change-summary entries that are both deleted and MergedRecord instances are handled; a
     * null object or a missing change summary does nothing.
     */
    void processDeleted(DataObject sdo) throws StepException {
        if (sdo != null && sdo.getChangeSummary() != null) {
            for (Object changed : sdo.getChangeSummary().getChangedDataObjects()) {
                if (sdo.getChangeSummary().isDeleted((DataObject) changed) && (changed instanceof MergedRecord)) {
                    traverseDeleted((DataObject) changed, sdo.getChangeSummary());
                }
            }
        }
    }

    /**
     * Resolves the deleted entry's rowid (loading it by key if needed) and its element from the
     * type path. The rowid is excluded from merging only when addToDeleted returns true, so
     * entries without a resolvable rowid are ignored.
     */
    private void traverseDeleted(DataObject sdoDeleted, ChangeSummary changeSummary) throws StepException {
        if (sdoDeleted != null && changeSummary != null) {
            String rowid = getRowidObjectLoadFromDbIfNeeded(sdoDeleted);
            if (StringUtils.isNotEmpty(rowid)) {
                Simple simple = getSimple(sdoDeleted, changeSummary);
                String key = PreviewHelper.getElementKey(simple);
                if (this.mergedDataInfo.addToDeleted(key, rowid)) {
                    excludeFromMerged(rowid, simple);
                }
            }
        }
    }

    /**
     * Resets per-build state so that a second build on the same instance starts empty.
     */
    private void cleanUp(BusinessEntityKey beKey) {
        this.effectiveContentMetadata.clear();
        this.mergedDataInfo = new MergedDataInfo(beKey);
    }

    /**
     * For each element name in the merged queue that has a parent, loads parent relations for
     * every one of its targets; names without a parent, such as the root, are skipped.
     */
    void uploadParentChildRelations() throws StepException {
        Queue<String> mergedQueue = this.mergedDataInfo.buildMergedQueue();
        while (!mergedQueue.isEmpty()) {
            String childName = mergedQueue.poll();
            String parentName = PreviewHelper.getParentName(childName);
            if (parentName != null) {
                for (Map.Entry<String, Set<String>> entry : getSourcesToTarget(childName).entrySet()) {
                    uploadParentChildRelations(parentName, childName, entry.getKey());
                }
            }
        }
    }

    /**
     * Loads the parent holders for the target and all of its sources in one call. With no existing
     * map for this pair, the loaded map is stored as is. Otherwise, new parents are added and
     * known parents get the loaded child ids appended.
     */
    void uploadParentChildRelations(String parentName, String childName, String childTargetRowid) throws StepException {
        Set<String> sources = getSourcesToTarget(childName).get(childTargetRowid);
        Element element = this.stepContext.getRepository().getCoElement(parentName);
        // A Reference element resolves to its referenced Simple before the parent rows are loaded.
        Simple simple = element instanceof Reference ? ((Reference) element).getReferenced() : (Simple) element;
        Map<String, ParentRowAndChildIdsHolder> newRels = this.parentDataProvider.get().loadParentRowids((Composite) simple, childName, ImmutableSet.<String>builder().add(childTargetRowid).addAll(sources).build());
        Map<String, ParentRowAndChildIdsHolder> currentRels = this.mergedDataInfo.getRelations().get(parentName, childName);
        if (currentRels == null) {
            if (newRels != null) {
                this.mergedDataInfo.getRelations().put(parentName, childName, newRels);
            }
            return;
        }
        for (Map.Entry<String, ParentRowAndChildIdsHolder> entry : newRels.entrySet()) {
            if (currentRels != null) {
                ParentRowAndChildIdsHolder childRowids = currentRels.get(entry.getKey());
                if (childRowids == null) {
                    currentRels.put(entry.getKey(), entry.getValue());
                } else {
                    childRowids.addChildIds(entry.getValue().getChildIds());
                }
            }
        }
    }

    /**
     * The target key is appended after the sources. The helper returns one record per key; each
     * record must pass the root's static filters, and each is then queued for the data-security
     * check.
     */
    void checkAndModifyRoots(CoRoot coRoot, Key tgtKey, List<Key> srcKeys) throws StepException {
        List<Key> keys = new ArrayList<>(srcKeys);
        keys.add(tgtKey);
        List<Record> result = this.helper.get().checkAndModifyKeyIfNeeded(coRoot.getHubObject().getUid().getName(), keys);
        validateRecordsUsingStaticFilters(coRoot, result);
        collectKeysToValidateThruDataSecurity(coRoot, result);
    }

    private void validateRecordsUsingStaticFilters(CoRoot coRoot, List<Record> result) throws StepException {
        for (Record record : result) {
            if (!RecordProvider.isFilterPassed(coRoot, record)) {
                // The first record that fails stops the build, reporting the root's full name and
                // that record's rowid.
                throw new StepException("SIP-07002", new Object[]{coRoot.getFullName(), record.getField("ROWID_OBJECT").getStringValue()});
            }
        }
    }

    private void collectKeysToValidateThruDataSecurity(CoRoot coRoot, List<Record> result) {
        for (Record record : result) {
            this.securityFilterDataCollector.add(coRoot, record.getField("ROWID_OBJECT").getStringValue());
        }
    }

    /**
     * Walks the overrides depth first. For each object it resolves the rowid, writes it into
     * rowidObject and queues it for the security check. Base-object properties reuse the root node
     * at the top level and a named sub node below it. Pager items are walked under a sub node,
     * except MergedRecordPager types and names in SYSTEM_CHILDREN. processIdNeeded runs after the
     * children, so nested merges are recorded before the merges of their parents.
     */
    private void traverseOverrides(DataObject overrides, CoFilterNode node, boolean root) throws StepException {
        CoFilterNode subNode;
        if (overrides != null) {
            String rowid = getRowidObjectLoadFromDbIfNeeded(overrides);
            addRowidIfNeeed(overrides, rowid);
            collectOverridesToValidateThruDataSecurityFilters(overrides, rowid);
            Iterator it = overrides.getInstanceProperties().iterator();
            while (true) {
                if (it.hasNext()) {
                    Property property = (Property) it.next();
                    Type type = property.getType();
                    if (CoSdoTypeHelper.isBaseObjectType(type)) {
                        if (root) {
                            // At the top level the base-object property is the root entity itself,
                            // so it shares the root node instead of getting a sub node.
                            subNode = node;
                        } else {
                            subNode = prepareSubNode(node, property.getName());
                        }
                        traverseOverrides(overrides.getDataObject(property), subNode, false);
                    } else if (!CoSdoTypeHelper.isMergeRecordPagerType(type) && !SYSTEM_CHILDREN.contains(property.getName()) && CoSdoTypeHelper.isPagerType(type)) {
                        DataObject sdo = overrides.getDataObject(property);
                        if (sdo != null) {
                            Iterator itemIterator = sdo.getList(CoSdoTypeHelper.getItemsProperty(type)).iterator();
                            while (itemIterator.hasNext()) {
                                traverseOverrides((DataObject) itemIterator.next(), prepareSubNode(node, property.getName()), false);
                            }
                        }
                    }
                } else {
                    break;
                }
            }
            processIdNeeded(overrides, rowid);
        }
    }

    private void collectOverridesToValidateThruDataSecurityFilters(DataObject overrides, String rowid) {
        if (StringUtils.isNotBlank(rowid)) {
            this.securityFilterDataCollector.add(getSimple(overrides), rowid);
        }
    }

    /**
     * Writes a resolved rowid back only when it differs, so objects identified only by key end up
     * with an explicit rowidObject.
     */
    private void addRowidIfNeeed(DataObject overrides, String rowid) {
        if (!StringUtils.isEmpty(rowid)) {
            String rowidObject = overrides.getString("rowidObject");
            if (!rowid.equals(rowidObject)) {
                overrides.setString("rowidObject", rowid);
            }
        }
    }

    /**
     * Objects with no resolvable rowid record no overrides or merges.
     */
    private void processIdNeeded(DataObject overrides, String rowid) throws StepException {
        if (StringUtils.isNotBlank(rowid)) {
            processMergeAndOverrides(rowid, overrides);
        }
    }

    /**
     * Tries, in order: a non-empty rowidObject, returned untrimmed; an empty key, which returns
     * the empty rowidObject; a key that has a rowid, returned trimmed; otherwise the helper loads
     * the rowid by key and the key's rowid is read afterwards, which relies on the helper setting
     * it.
     */
    protected String getRowidObjectLoadFromDbIfNeeded(DataObject sdo) throws StepException {
        String rowid = sdo.getString("rowidObject");
        if (StringUtils.isNotEmpty(rowid)) {
            return rowid;
        }
        Key key = (Key) sdo.getDataObject("key");
        if (StepHelper.isEmptyKey(key)) {
            return rowid;
        }
        if (StringUtils.isNotEmpty(key.getRowid())) {
            return key.getRowid().trim();
        }
        this.helper.get().uploadByKeyAndAddRowid(getSimple(sdo).getHubObject().getUid().getName(), Collections.singleton(key));
        return key.getRowid().trim();
    }

    /**
     * Builds an ordered set of (key, flag) pairs from the MERGE items: items deleted in the change
     * summary get FALSE and others get TRUE, while empty keys are skipped. Non-deleted keys
     * without a rowid are loaded in one batch at the end. The pairs hold those same Key objects,
     * so the loaded rowids show up in the returned set.
     */
    private Set<Pair<Key, Boolean>> getSourcesToTarget(MergedRecordPager pager, DataObject overrides) throws StepException {
        DataObject sdo = (DataObject) pager;
        Set<Pair<Key, Boolean>> sources = new LinkedHashSet<>();
        List<Key> sourcesToUloadRowid = new ArrayList<>();
        for (Object obj : pager.getItem()) {
            if (obj instanceof MergedRecord) {
                DataObject item = (DataObject) obj;
                Key key = ((MergedRecord) obj).getKey();
                if (!UnMergeCoHelper.isEmpty(key)) {
                    if (sdo.getChangeSummary().isDeleted(item)) {
                        sources.add(new Pair<>(key, Boolean.FALSE));
                    } else {
                        sources.add(new Pair<>(key, Boolean.TRUE));
                        if (StringUtils.isEmpty(key.getRowid())) {
                            sourcesToUloadRowid.add(key);
                        }
                    }
                }
            }
        }
        if (!sourcesToUloadRowid.isEmpty()) {
            this.helper.get().uploadByKeyAndAddRowid(getSimple(overrides).getHubObject().getUid().getName(), sourcesToUloadRowid);
        }
        return sources;
    }

    /**
     * Stores the overrides first, then, when MERGE is set with at least one source, records the
     * target-to-sources pairs and queues the target and every source (including deleted ones) for
     * security. For composites, processChildren receives only the sources still flagged TRUE.
     */
    private void processMergeAndOverrides(String rowidObject, DataObject overrides) throws StepException {
        Simple simple = getSimple(overrides);
        String key = processOverrides(rowidObject, overrides, simple);
        if (overrides.isSet("MERGE")) {
            MergedRecordPager pager = (MergedRecordPager) overrides.getDataObject("MERGE");
            Set<Pair<Key, Boolean>> sources = getSourcesToTarget(pager, overrides);
            if (!sources.isEmpty()) {
                Key targetKey = (Key) this.stepContext.getRepository().getCsBaseTypes().create("Key");
                targetKey.setRowid(rowidObject);
                addMergedEx(key, targetKey, sources);
                this.securityFilterDataCollector.add(simple, targetKey.getRowid());
                for (Pair<Key, Boolean> source : sources) {
                    this.securityFilterDataCollector.add(simple, source.getObject1().getRowid());
                }
                if (simple instanceof Composite) {
                    Set<String> sourcesRowids = new HashSet<>();
                    for (Pair<Key, Boolean> source : sources) {
                        if (source.getObject2().booleanValue()) {
                            sourcesRowids.add(source.getObject1().getRowid());
                        }
                    }
                    processChildren(overrides, (Composite) simple, rowidObject, sourcesRowids);
                }
            }
        }
    }

    /**
     * Skipped for a rowid that is already a source of another target, as far as merges have been
     * recorded so far; the override record, BVT winners and new children are stored only for other
     * rowids. The element key is returned either way.
     */
    protected String processOverrides(String rowidObject, DataObject overrides, Simple simple) throws StepException {
        DataObject bvt;
        String key = PreviewHelper.getElementKey(simple);
        if (overrides != null && !isSource(simple, rowidObject.trim())) {
            Record record = PreviewHelper.getRecordFromDataObject(simple, overrides);
            if (record != null) {
                this.mergedDataInfo.getOverridesTable().put(key, rowidObject.trim(), record);
            }
            if (overrides.isSet("BVT")) {
                bvt = overrides.getDataObject("BVT");
            } else {
                bvt = null;
            }
            if (bvt != null) {
                Record winnersRecord = PreviewHelper.getBvtRecordFromOverrides(simple, bvt);
                if (winnersRecord != null) {
                    this.mergedDataInfo.getOverridesWinners().put(key, rowidObject.trim(), winnersRecord);
                }
            }
            processNewChildren(rowidObject, overrides, simple);
        }
        return key;
    }

    /**
     * Each new child record is filed under the child's full name and this untrimmed parent rowid.
     */
    private void processNewChildren(String rowidObject, DataObject overrides, Simple simple) throws StepException {
        for (Map.Entry<String, Collection<Record>> entry : getNewChildrenFromDataObiect(overrides, simple).entrySet()) {
            for (Record record : entry.getValue()) {
                this.mergedDataInfo.addNewChild(entry.getKey(), rowidObject, record);
            }
        }
    }

    /**
     * Only composites have children. Instance properties whose names match a child are read:
     * many-valued children from their item list and single-valued ones directly. Maps.uniqueIndex
     * throws IllegalArgumentException if two children share a name.
     */
    private Map<String, Collection<Record>> getNewChildrenFromDataObiect(DataObject overrides, Simple simple) throws StepException {
        Map<String, Collection<Record>> result = new HashMap<>();
        if (!(simple instanceof Composite)) {
            return Collections.emptyMap();
        }
        Collection<Constrained> children = ((Composite) simple).getChildren();
        Map<String, Constrained> map = Maps.uniqueIndex(children, new Function<Constrained, String>() {

            public String apply(Constrained input) {
                return input.getName();
            }
        });
        for (Property property : (List<Property>) overrides.getInstanceProperties()) {
            if (map.containsKey(property.getName()) && overrides.isSet(property)) {
                Constrained constrained = map.get(property.getName());
                DataObject sdo = overrides.getDataObject(property);
                if (constrained.isMany()) {
                    Iterator it = sdo.getList("item").iterator();
                    while (it.hasNext()) {
                        addChildIfNeeded(result, constrained, (DataObject) it.next());
                    }
                } else {
                    addChildIfNeeded(result, constrained, sdo);
                }
            }
        }
        return result;
    }

    /**
     * Only newly created items become records. Each record gets ROWID_OBJECT set to the fixed
     * value #pendingId and the UID of the child's hub object, and is grouped by the child's full
     * name.
     */
    private void addChildIfNeeded(Map<String, Collection<Record>> result, Constrained constrained, DataObject sdo) throws StepException {
        if (!isCreated(sdo)) {
            return;
        }
        Record record = PreviewHelper.getRecordFromDataObject(constrained.getChild(), sdo);
        if (record != null) {
            record.setField(new Field("ROWID_OBJECT", "#pendingId"));
            record.setQuanotroObjectUid(constrained.getChild().getHubObject().getUid().toString());
            String key = constrained.getFullName();
            Collection<Record> added = result.get(key);
            if (added == null) {
                added = new ArrayList();
                result.put(key, added);
            }
            added.add(record);
        }
    }

    /**
     * The object must have a key property. With a rowid, it counts as created only when
     * PreviewHelper.isNewPending accepts that rowid. Without a rowid, it counts as created only
     * when the key is empty as well; for example, no rowid but a non-empty key gives false.
     */
    private boolean isCreated(DataObject item) {
        Validate.notNull(item.getInstanceProperty("key"));
        String rowidObject = StepHelper.getRowidObject(item);
        if (StringUtils.isNotEmpty(rowidObject)) {
            if (PreviewHelper.isNewPending(rowidObject)) {
                return true;
            }
            return false;
        } else if (StringUtils.isEmpty(rowidObject) && StepHelper.isEmptyKey((Key) item.getDataObject("key"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing in this class; subclasses can override it to handle the children of a merged
     * composite target.
     */
    protected void processChildren(DataObject parent, Composite composite, String tgt, Set<String> sources) throws StepException {
    }

    /**
     * Every source passed here is flagged to be merged (TRUE).
     */
    void addMerged(Simple simple, Key tgt, Collection<Key> src) {
        List<Pair<Key, Boolean>> sources = new ArrayList<>(src.size());
        for (Key key : src) {
            sources.add(new Pair<>(key, Boolean.TRUE));
        }
        addMergedEx(simple, tgt, sources);
    }

    void addMergedEx(Simple simple, Key tgt, Collection<Pair<Key, Boolean>> src) {
        addMergedEx(PreviewHelper.getElementKey(simple), tgt, src);
    }

    /**
     * Only the target rowid is trimmed; the source keys are passed on unchanged.
     */
    private void addMergedEx(String key, Key tgt, Collection<Pair<Key, Boolean>> src) {
        addMergedInternal(key, tgt.getRowid().trim(), src);
    }

    /**
     * Reuses the first existing sub node with this name and no key, after reducing its metadata to
     * allowed names and adding the effective metadata. Otherwise it appends a new empty sub node
     * with the parent's depth minus one, but never below 1. For example, parent depth 5 gives 4,
     * while parent depth 1 or 0 gives 1.
     */
    private CoFilterNode prepareSubNode(CoFilterNode node, String name) {
        for (CoFilterNode subNode : (List<CoFilterNode>) node.getObject()) {
            if (name.equals(subNode.getName()) && subNode.getKey() == null) {
                List<String> contentMetadata = subNode.getContentMetadata();
                if (contentMetadata != null) {
                    contentMetadata.retainAll(ALLOWED_CONTENT_METADATA);
                    contentMetadata.addAll(this.effectiveContentMetadata);
                }
                subNode.getRecordState().addAll(ALLOWED_HSI);
                return subNode;
            }
        }
        CoFilterNode subNode = CoFilterHelper.createEmptyFilter(this.stepContext.getRepository(), name);
        int parentDepth = node.getDepth();
        subNode.setDepth(parentDepth < 2 ? 1 : parentDepth - 1);
        node.getObject().add(subNode);
        subNode.getContentMetadata().addAll(this.effectiveContentMetadata);
        subNode.getRecordState().addAll(ALLOWED_HSI);
        return subNode;
    }

    private Simple getSimple(DataObject overrides) {
        return StepHelper.getSimple(this.stepContext.getRepository(), overrides);
    }

    /**
     * Resolves the element from the deleted object's full type path, which must be non-empty or
     * Validate throws IllegalArgumentException. MergedRecord segments are dropped before the
     * lookup, and a Reference resolves to its referenced Simple.
     */
    private Simple getSimple(DataObject changedDataObject, ChangeSummary changeSummary) {
        List<String> typePath = CoSdoTypeHelper.getFullTypePath(changedDataObject, changeSummary);
        Validate.isTrue((typePath == null || typePath.isEmpty()) ? false : true);
        Element element = CoSdoTypeHelper.getElementByFullPath(this.stepContext.getRepository(), FluentIterable.from(typePath).filter(new Predicate<String>() {

            public boolean apply(String input) {
                return !input.equals("MergedRecord");
            }
        }).toList());
        if (element instanceof Reference) {
            return ((Reference) element).getReferenced();
        }
        return (Simple) element;
    }

    /**
     * Like the other setters below, it replaces the lazy supplier with a fixed instance, which
     * must be done before build to take effect there.
     */
    void setValidator(MergedDataValidator validator) {
        this.validator = Suppliers.ofInstance(validator);
    }

    DataProvider getDataProvider() {
        return this.dataProvider.get();
    }

    void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = Suppliers.ofInstance(dataProvider);
    }

    void setParentDataProvider(ParentRowidDataProvider parentDataProvider) {
        this.parentDataProvider = Suppliers.ofInstance(parentDataProvider);
    }

    /**
     * Returns the live instance that build replaces, not a copy.
     */
    public MergedDataInfo getMergedDataInfo() {
        return this.mergedDataInfo;
    }
}
