/*
 * Builds merge-preview records: reads of a business object or its children are answered as if the
 * pending merge in the RequestToMerge had already run. A rowid marked as merge target or source
 * resolves to one preview-BVT record built from the target plus its sources; other rowids are
 * previewed alone, and lookups are read directly. Every loaded storage is cached in readed, and
 * later steps (FK checks, reading children of sources, merge-origin paths) look records up there,
 * so a parent must be read before its children. setMerged and setSecurityFilterSqlValidator must
 * be called before any read, because the read paths use both fields directly.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterSqlValidator;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Lookup;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BoStorage;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.NoRecordStorage;
import com.valmeto.mdm.cs.steps.Page;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.PendingProtectedRecordStorageHelper;
import com.valmeto.mdm.cs.steps.PreviewPage;
import com.valmeto.mdm.cs.steps.ReadCOParams;
import com.valmeto.mdm.cs.steps.ReadCORecordProvider;
import com.valmeto.mdm.cs.steps.ReadCoMetadataHelper;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.BvtField;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.PreviewBvtRequest;
import com.quanotro.sif.message.mrm.PreviewBvtResponse;
import com.quanotro.sif.message.mrm.SearchQueryRequest;

import commonj.sdo.DataObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class PreviewMergeRecordProvider extends ReadCORecordProvider {

	/**
	 * Cache of loaded storages keyed by (trimmed object uid, trimmed ROWID_OBJECT). Pre-merge
	 * target copies use the uid prefixed with "ORIGINAL.", so they sit beside the preview record
	 * for the same rowid. A later put with the same key replaces the earlier entry.
	 */
	private Map<Pair<String, String>, IRecordStorage> readed = new HashMap<>();
	/**
	 * Merge request consulted for target/source membership, overrides, winners, relations and new
	 * children; set through setMerged.
	 */
	private RequestToMerge merged;

	/**
	 * Checked per rowid. A denied rowid is answered with NoRecordStorage in readOne or removed
	 * from source sets before previewing.
	 */
	private SecurityFilterSqlValidator securityFilterSqlValidator;
    /**
     * When non-empty, restricts preview requests to the interaction and is passed to the
     * pending-protected check.
     */
    private String interactionId;

    public PreviewMergeRecordProvider(StepContext stepContext, ReadCOParams params, String interactionId) {
        super(stepContext, params);
        this.interactionId = interactionId;
    }

    /**
     * Returns the pre-merge copy stored by cacheOriginal under the "ORIGINAL."-prefixed key, or
     * the given record itself when no copy was cached, as happens when the filter metadata did not
     * ask for merge origin.
     */
    protected IRecordStorage getOriginalIfExists(IRecordStorage parentRecord) {

        IRecordStorage original = readed.get(buildKey(parentRecord, true));
        return original == null ? parentRecord:original;
    }

    /**
     * Runs after a parent's children are read: updates the merge relations from the child page,
     * then rewrites each child's sources-to-target map and merge origin as full paths derived from
     * the child name and those relations. Every child storage is cast to BoStorage.
     */
    @Override
	protected void postProcessResponse(Simple child, IRecordStorage parentRecord, Page<IRecordStorage> reponse) {

		final String childName = child.getFullName();

		String parentName = PreviewHelper.getParentName(childName);
		if (parentName == null) {
			// A name without a parent path is a top-level entity, so there are no relations to
			// record.
			return; // we can not save because child don't have parent.
		}

		String parentRowidObject = parentRecord.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim();

		// Relations must be refreshed first, because the path and merge-origin helpers below read
		// merged.getRelation().
		merged.refreshRealtions(reponse.getRecords(), child, parentRowidObject, getOriginalIfExists(parentRecord));

		for (IRecordStorage storage : reponse.getRecords()) {

			BoStorage boStorage = (BoStorage) storage;

			Map<String, String> sources = new HashMap<>();
			String rowid = boStorage.getRowidObject().trim();
			String fullPath = PreviewHelper.getFullPathSource(childName, rowid, merged.getRelation());
			// A child with no recorded sources counts as its own single source. Otherwise the
			// existing source rowids are kept as keys, and each value is recomputed as a path.
			if (boStorage.getSourcesToTarget().isEmpty()) {
				sources.put(rowid, fullPath);
				} else {
				for (Map.Entry<String, String> entity : boStorage.getSourcesToTarget().entrySet()) {
					String path = PreviewHelper.getFullPathSource(childName, entity.getKey(), merged.getRelation());
					sources.put(entity.getKey(), path);
				}
			}
			boStorage.setSourcesToTarget(sources);

			Map<String, List<ParentRowAndChildIdsHolder>> mergeOrigin = new HashMap<>();
			for (Map.Entry<String, List<ParentRowAndChildIdsHolder>> entity : boStorage.getMergeOrigin().entrySet()) {

				List<ParentRowAndChildIdsHolder> origin = PreviewHelper.getMergeOrigin(childName, entity.getKey(), merged.getRelation());
				mergeOrigin.put(entity.getKey(), origin);
			}

			// The child's own rowid is added last, so its entry overwrites any entry carried over
			// under the same key.
			List<ParentRowAndChildIdsHolder> origin = PreviewHelper.getMergeOrigin(childName, rowid, merged.getRelation());
			mergeOrigin.put(rowid, origin);

			boStorage.setMergeOrigin(mergeOrigin);

		}
	}

    /***
     * Reads the record through {@link #readOne(RecordKey, Simple, CoFilterNode, boolean)} and checks its FK value
     * against the value of the cached (target) record.
     *
     */
    @Override
    protected Page<IRecordStorage> getOneItemPage(final Simple child, final CoFilterNode filterNode, final String cName,
                                                  final String pValue, final RecordKey recordKey, final boolean isReference)
            throws StepException {
        IRecordStorage record = readOne(recordKey, child, filterNode, isReference);
        // A denied or missing record yields an empty page rather than an error.
        if (record == null || record instanceof NoRecordStorage) {
            return Page.emptyPage();
        }
        Field cField = record.getBoRecord().getField(cName);
        if (cField != null) {
            String cValue = valueOf(cField);
            // The expected value comes from the cached record for this key, or from its target's
            // cached record when the rowid is a merge source. A missing field or a mismatch falls
            // through to the StepException below, which carries the child's full name.
            String checkValue = getFkValue(recordKey, child, cName);
            if (StringUtils.equals(checkValue, cValue)) {
                return new Page<>(record);
            }
        }

        throw new StepException("SIP-50105", new Object[]{child.getFullName()});
    }

	@Override
	public IRecordStorage readOne(RecordKey recordKey, Simple simple, CoFilterNode filterNode, boolean isReference) throws StepException {

		// Dispatch order: security check, then target, then source, then plain preview. For
		// example, if rowid 12 is a source of target 10, reading 12 returns the merged preview
		// built for 10.
		String uid = simple.getHubObject().getUid().toString();
		String rowid = recordKey.getRowid().trim();

		// check security permission for Read and ReadReference
		if (securityFilterSqlValidator.accessDenied(simple, rowid)) {
            return new NoRecordStorage();
		}

		Pair<String, String> key = new Pair<>(uid, rowid);

		if (merged.isTarget(simple, key.getObject2())) {
			return loadTarget(simple, filterNode, key, isReference);
		}

		if (merged.isSource(simple, key.getObject2())) {
			return loadTarget(simple, filterNode, getKeyForTarget(simple, key.getObject2()), isReference);

		}

		return loadAsPreview(simple, filterNode, rowid, isReference);
	}

	/**
	 * Previews a rowid that takes no part in the merge. The rowid is passed both as target and as
	 * its single source, so the request lists it twice. The result is cached, and null is returned
	 * when the preview finds nothing.
	 */
	private IRecordStorage loadAsPreview(Simple simple, CoFilterNode filterNode, String rowid, boolean isReference) throws StepException {
		IRecordStorage storage;
		Set<String> sources = Collections.singleton(rowid);

        // lookups are read directly, everything else as a preview
        if (simple instanceof Lookup) {
            storage = super.readOne(RecordKey.rowid(rowid), simple, filterNode, isReference);
        } else {
            storage = previewData(rowid, sources, simple, filterNode, isReference);
        }

		return addReaded(storage);
	}

	// we need to have ROWID_OBJECT value for FK field of children
	private String getFkValue(RecordKey recordKey, Simple simple, String cName) throws StepException {
		String uid = simple.getHubObject().getUid().toString();
		Pair<String, String> key = new Pair<>(uid, recordKey.getRowid().trim());

		Pair<String, String> check = null;
		if (merged.isSource(simple, key.getObject2())) {
			check = getKeyForTarget(simple, key.getObject2());

		} else {
			check = key;
		}
		String value = null;
		// Assumes readed already holds an entry for the key. getOneItemPage meets this because
		// readOne runs just before this call.
		Field cField = readed.get(check).getBoRecord().getField(cName);
		if (cField != null) {
			value = valueOf(cField);
		}
		return value;

	}

	/**
	 * Maps a source rowid to the (uid, target rowid) key. A source without a target is reported as
	 * a StepException naming both.
	 */
	private Pair<String, String> getKeyForTarget(Simple simple, String sourceRowidObject) throws StepException {

		String uid = simple.getHubObject().getUid().toString();

		Optional<String> targetRowid = merged.getTarget(simple, sourceRowidObject);

		if (!targetRowid.isPresent()) {
			throw new StepException("The rowidObject " + sourceRowidObject + " of BO " + uid + " is marked as Source, but Target rowidObject is not found!");
		}

		return new Pair<>(uid, targetRowid.get());
	}

	/**
	 * Previews the target over the sources that pass the security check, then previews each source
	 * alone and caches it. This lets readAllMany later find source records under (uid,
	 * sourceRowid) and read their children. For constrained entities, relations are refreshed from
	 * each source.
	 */
	protected IRecordStorage loadTarget(Simple simple, CoFilterNode filterNode, Pair<String, String> key, boolean isReference) throws StepException {
		Set<String> sources = merged.getSources(simple, key.getObject2());
		removeRowidsThatFailsSecurityFilterValidation(simple, sources.iterator());

		IRecordStorage storage = previewData(key.getObject2(), sources, simple, filterNode, isReference);

		// load children of all source
		CoFilterNode srcFilterNode = (CoFilterNode) stepContext.getRepository().getHelperContext().getCopyHelper().copy((DataObject) filterNode);
		for (String source : sources) {
			RecordKey srcRecordKey = new RecordKey();
			srcRecordKey.setRowid(source);
			Key srcKey = (Key) stepContext.getRepository().getCsBaseTypes().create(Key.class.getSimpleName());
			srcKey.setRowid(source);
			srcFilterNode.setKey(srcKey);

			IRecordStorage src = loadAsPreview(simple, srcFilterNode, srcRecordKey.getRowid(), isReference);

			// save source to map
			addReaded(src);

			// save relations from source
			if (simple instanceof Constrained) {
				merged.refreshRealtions(Collections.singletonList(src), (Constrained) simple, readed);
			}
		}

		// save preview to map
		return addReaded(storage);
	}

	private IRecordStorage addReaded(IRecordStorage storage) {
		return addReaded(storage,false);
	}

	/**
	 * Returns null and caches nothing when the storage or its record is null. Otherwise it stores
	 * the storage under buildKey and returns the cached entry.
	 */
	private IRecordStorage addReaded(IRecordStorage storage,boolean original){
		if (storage ==  null || storage.getBoRecord() == null) {
			return null;
		}

		// save preview to map
		Pair<String, String> srcStorageKey = buildKey(storage,original);
		readed.put(srcStorageKey, storage);

		return readed.get(srcStorageKey);
	}

	/**
	 * Validate throws IllegalArgumentException when the record, uid, ROWID_OBJECT field or its
	 * value is null or empty. For example, uid "X" with rowid " 7 " gives ("X","7"), and with
	 * original=true gives ("ORIGINAL.X","7").
	 */
	private Pair<String, String> buildKey(IRecordStorage storage,boolean original) {

		Validate.notNull(storage.getBoRecord());
		Validate.notEmpty(storage.getBoRecord().getQuanotroObjectUid());
		Validate.notNull(storage.getBoRecord().getField("ROWID_OBJECT"));
		Validate.notEmpty(storage.getBoRecord().getField("ROWID_OBJECT").getStringValue());

		return new Pair<>((original?"ORIGINAL.":"")+storage.getBoRecord().getQuanotroObjectUid().trim(), storage.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim());
	}

	private Page<IRecordStorage> readAllMany(IRecordStorage parentRecord, Constrained constrained, Simple child, CoFilterNode childFilterNode) throws StepException {

		/*
		 * I need read relations from all sources to target
		 */

		Page<IRecordStorage> page = superReadMany(parentRecord, constrained, child, childFilterNode);

		// For a single-valued relation, only the target's own children are used.
		if (!constrained.isMany()) {
			return page;
		}

		String uid = parentRecord.getBoRecord().getQuanotroObjectUid().trim();
		String targetRowid = parentRecord.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim();

		// Each source record must already be cached by loadTarget. Otherwise the error names it as
		// uid[rowid].
		Set<String> sources = merged.getSources(constrained.getParent(), targetRowid);

		List<Page<IRecordStorage>> srcPages = new ArrayList<>();
		for (String srcRowid : sources) {

			Pair<String, String> srcKey = new Pair<>(uid, srcRowid);

			IRecordStorage srcRecord = readed.get(srcKey);
			if (srcRecord == null) {
				throw new StepException("SIP-50131", new Object[]{uid.toString() + "[" + srcRowid + "]"});
			}

			// read page
			Page<IRecordStorage> srcPage = superReadMany(srcRecord, constrained, child, childFilterNode);
			srcPages.add(srcPage);

		}

		List<IRecordStorage> allStorages = new ArrayList<>(page.getRecords());

		// Immutable snapshot of the keys on the target's own page. A source child is appended only
		// when its key is absent here.
		Set<Pair<String, String>> processedRowids = ImmutableSet.copyOf(FluentIterable
				// get keys
				.from(page.getRecords()).transform(new Function<IRecordStorage, Pair<String, String>>() {
					@Override
					public Pair<String, String> apply(IRecordStorage input) {

						Record boRecord = input.getBoRecord();
						return new Pair<>(boRecord.getQuanotroObjectUid().trim(), boRecord.getField("ROWID_OBJECT").getStringValue().trim());
					}
				}));

		for (Page<IRecordStorage> srcPage : srcPages) {

			for (IRecordStorage storage : srcPage.getRecords()) {

				// point the FK of the source child to the target
				updateFkValueToTargetValue(storage, parentRecord, constrained);

				// allow only uniques
				Record boRecord = storage.getBoRecord();
				Pair<String, String> key = new Pair<>(boRecord.getQuanotroObjectUid().trim(), boRecord.getField("ROWID_OBJECT").getStringValue().trim());

				if (!processedRowids.contains(key)) {
					allStorages.add(storage);
				}

				// storage for future methods
				addReaded(storage);
			}
		}

		// The three-argument getPage also appends new children that the merge request adds under
		// this parent.
		return getPage(allStorages, parentRecord, child);
	}

	/**
	 * Looks up the new children registered in the merge request for this child name and trimmed
	 * parent rowid, and appends each as a pending BoStorage. A field whose column the table marks
	 * as a system column is copied as a plain Field. Every other field becomes a BeBvtField with
	 * rowid "#pendingId".
	 */
	private Page<IRecordStorage> getPage(List<IRecordStorage> allStorages, IRecordStorage parentRecord, Simple child) {

		// adding newly created records from target
		Collection<Record> records = (Collection) merged.getNewChildren().get(child.getFullName(), parentRecord.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim());

		// The table is found by the hub object's uid name. findColumnByName is dereferenced for
		// every field of a new record.
		MrmTable table = stepContext.getMrmRepository().findTableByName(child.getHubObject().getUid().getName());

		if (records != null) {
			for (Record record : records) {

				// system columns are copied as plain fields, all others as pending BVT fields
				Record preview = new Record();
				preview.setQuanotroObjectUid(record.getQuanotroObjectUid());

				for (Field field : record.getFields()) {
					if (table.findColumnByName(field.getName()).isSystemColumn(table)) {
						preview.setField(new Field(field.getName(), field.getValue()));

					} else {
						preview.setField(new BeBvtField(new BvtField(field.getName(), field.getValue(), "#pendingId", null, null)));
					}
				}

				BoStorage pendingBo = new BoStorage(preview);

				String fullPath = PreviewHelper.getFullPathSource(COUtil.getParentPath(child.getFullName()), parentRecord.getBoRecord().getField("ROWID_OBJECT")
						.getStringValue().trim(), merged.getRelation());

				// For example, a parent path "A" and child name "B" give "A/B/#pendingId".
				fullPath = fullPath + "/" + child.getName() + "/" + "#pendingId";

				// placeholder source for the pending record
				pendingBo.setSourcesToTarget(Collections.singletonMap("#pendingId", fullPath));

				allStorages.add(pendingBo);
			}
		}

		return getPage(allStorages);

	}

    /**
     * Returns the shared PreviewPage.EMPTY for no records. Otherwise it returns one page in which
     * the record count fills both size arguments and 1 fills the page argument.
     */
    private Page<IRecordStorage> getPage(List<IRecordStorage> allStorages) {
        if (allStorages.isEmpty()) {
            return PreviewPage.EMPTY;
        }
        // All records coming from merge preview as one page
        return new Page<>(allStorages, Integer.valueOf(allStorages.size()), 1, null, allStorages.size());
    }

	/**
	 * Wraps the inherited readMany. It is called for the target and then for every source with the
	 * same filter node, so the token is cleared before each call.
	 */
	private Page<IRecordStorage> superReadMany(IRecordStorage parentRecord, Constrained constrained, Simple child, CoFilterNode childFilterNode) throws StepException {

		// Reset searchToken so we don't get errors from SearchQueryNextPageRequest
		if (childFilterNode.getPager() != null) {
			childFilterNode.getPager().setSearchToken(null);
		}

		return super.readMany(parentRecord, constrained, child, childFilterNode);
	}

	/**
	 * Segment 1 of each relation column path is used as the field name. For a many relation, the
	 * target parent's value is copied into the source child's FK field, so the child appears to
	 * belong to the target.
	 */
	private void updateFkValueToTargetValue(IRecordStorage child, IRecordStorage tgtRecord, Constrained constrained) {

		if (constrained.isMany()) {
			String parentColumn = constrained.getParentColumn().getNameSegment(1);
			String childColumn = constrained.getChildColumn().getNameSegment(1);

			Object value = tgtRecord.getBoRecord().getField(parentColumn).getValue();

			child.getBoRecord().getField(childColumn).setValue(value);
		}
	}

	/**
	 * Collects children of the target and its sources, then de-duplicates them by rowid in a
	 * LinkedHashMap that keeps first-seen order. Target children are kept, source children are
	 * dropped, and unmerged children are kept and cached. Pending new children are then appended
	 * once more through getPage.
	 */
	@Override
	public Page<IRecordStorage> readMany(IRecordStorage parentRecord, Constrained constrained, Simple child, CoFilterNode childFilterNode) throws StepException {

		Page<IRecordStorage> page = readAllMany(parentRecord, constrained, child, childFilterNode);

		Map<String, IRecordStorage> allStorages = new LinkedHashMap<>();

		for (IRecordStorage storage : page.getRecords()) {

			String rowid = storage.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim();

			if (merged.isTarget(child, rowid)) {
				String key = storage.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim();
				allStorages.put(key, storage);
			} else if (merged.isSource(child, rowid)) {
				// skip source BO , because it will be overriden by master
				continue;
			} else {
				allStorages.put(rowid, storage);
				addReaded(storage);

			}
		}

		return getPage(new ArrayList<>(allStorages.values()), parentRecord, child);

	}

	@Override
	protected Page<IRecordStorage> readMany(Constrained constrained, Simple child, CoFilterNode childFilterNode, StringBuilder builder, String cName, String pValue) throws StepException {

		// Search-based variant: the inherited search result is replaced by its preview, and a
		// Reference relation is treated as a reference read.
		Page<IRecordStorage> page = super.readMany(constrained, child, childFilterNode, builder, cName, pValue);

		return previewData(child, page, childFilterNode, constrained instanceof Reference);

	}

	/**
	 * Caches the raw page, then previews unmerged rows one by one and collects the rowids of
	 * merged rows. Each target in the merge request is then previewed when it or any of its
	 * sources was on the page. For example, a page with rowid 3 (a source of target 1) and rowid 8
	 * (unmerged) returns [preview of 8, preview of 1].
	 */
	private Page<IRecordStorage> previewData(Simple child, Page<IRecordStorage> page, CoFilterNode childFilterNode, boolean isReference) throws StepException {

		for (IRecordStorage storage : page.getRecords()) {
			addReaded(storage);
		}

		Set<String> rowids = new HashSet<>();
		List<IRecordStorage> allStorages = new ArrayList<>(page.getRecords().size());
		// we skip source BO, we load as preview all target and other non-merged
		for (IRecordStorage storage : page.getRecords()) {
			String rowid = storage.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim();

			if (merged.isTarget(child, rowid) || merged.isSource(child, rowid)) {
				rowids.add(rowid);
				continue;
			}

			java.util.Optional.ofNullable(loadAsPreview(child, childFilterNode, rowid, isReference))
					.ifPresent(allStorages::add);
		}

		// preview data for MasterBos
		Map<String, Set<String>> mergedChildren = merged.getSourcesToTarget(child);
		// we skip access with source BO rowIds for filtered entities
		for (Set<String> sourceRowids : mergedChildren.values()) {
			// The iterator removes denied rowids from the sets held in the map returned by the
			// merge request.
			removeRowidsThatFailsSecurityFilterValidation(child, sourceRowids.iterator());
		}
		for (Map.Entry<String, Set<String>> entry : mergedChildren.entrySet()) {

			// A size of zero or less means the intersection is empty.
			if (!rowids.contains(entry.getKey()) && Sets.intersection(rowids, entry.getValue()).size() <= 0) {
				continue;
				// neither the target nor any of its sources is on this page
			}

			IRecordStorage storage = previewData(entry.getKey(), entry.getValue(), child, childFilterNode, isReference);
			// Null means the preview call reported nothing for this target, so it is left out of
			// the page.
			if (storage == null) {
				continue;
			}
			allStorages.add(storage);
			addReaded(storage);

		}

		return getPage(allStorages);
	}

	/**
	 * Removes each rowid denied for the entity through the iterator, so the backing collection
	 * must support removal and is changed in place.
	 */
	private void removeRowidsThatFailsSecurityFilterValidation(Simple child, Iterator<String> iterator) {
		while (iterator.hasNext()) {
			String sourceRowid = iterator.next();
			if (securityFilterSqlValidator.accessDenied(child, sourceRowid)){
				iterator.remove();
			}
		}
	}

	@Override
	protected SearchQueryRequest createSearchQueryRequest(Simple child, StringBuilder builder, String pValue, List<HubStateIndicator> stateIndicators, PagerWrapper pager, int recordsToReturn) throws StepException {
		return super.createSearchQueryRequest(child, builder, pValue, stateIndicators, pager,
                recordsToReturn);
	}

    /**
     * Preview trusted and source data to one record
     *
     * @param tgtRowid
     *            - targed rowid
     * @param scrRowids
     *            - inverse mapping for prepare scrKeys
     * @param simple
     *            - entity
     * @param childFilterNode
     * @param isReference
     *            - allow access to LoV from source
     * @return
     * @throws StepException
     */
    IRecordStorage previewData(String tgtRowid, Set<String> scrRowids, Simple simple, CoFilterNode childFilterNode, boolean isReference)
            throws StepException {

        // The target key goes first, followed by one key per source rowid in set iteration order.
        Key tgtKey = (Key) stepContext.getRepository().getCsBaseTypes().create(Key.class.getSimpleName());
        tgtKey.setRowid(tgtRowid);
		List<Key> srcKeys = new ArrayList<>(scrRowids.size());
        for (String rowid : scrRowids) {
            Key srcKey = (Key) stepContext.getRepository().getCsBaseTypes().create(Key.class.getSimpleName());
            srcKey.setRowid(rowid);
            srcKeys.add(srcKey);
        }

        return previewData(tgtKey, srcKeys, simple, childFilterNode, isReference);

	}

	/**
	 * Reads the current target through the inherited non-preview readOne and caches it as the
	 * original for getOriginalIfExists. A null result is not cached.
	 */
	private void cacheOriginal(RecordKey masterRecordKey, Simple simple, CoFilterNode childFilterNode,
			boolean isReference) throws StepException {
		IRecordStorage targetOriginal = super.readOne(masterRecordKey, simple, childFilterNode, isReference);
		addReaded(targetOriginal, true);
	}

    /**
     * Preview trusted and source data to one record
     *
     * @param tgtKey
     *            - targed key
     * @param scrKeys
     * @param simple
     *            - entity
     * @param childFilterNode
     * @param isReference
     *            - allow access to LoV from source
     * @return
     * @throws StepException
     */
	IRecordStorage previewData(Key tgtKey, List<Key> scrKeys, Simple simple, CoFilterNode childFilterNode, boolean isReference)
            throws StepException {

        String quanotroObjectUid = simple.getHubObject().getUid().toString();

        PreviewBvtRequest previewBvtRequest = new PreviewBvtRequest();
        previewBvtRequest.setQuanotroObjectUid(quanotroObjectUid);

        ArrayList<RecordKey> recordKeys = new ArrayList<>();
        RecordKey masterRecordKey = StepHelper.createRecordKey(tgtKey);

        // The original is captured before the preview only when the content metadata asks for
        // merge origin.
        if (ReadCoMetadataHelper.shouldAddMergeOrigin(childFilterNode.getContentMetadata())) {
			cacheOriginal(masterRecordKey, simple, childFilterNode, isReference);
        }

        // The master key comes first. The same list drives the request, the xref lookup and the
        // sources map below.
        recordKeys.add(masterRecordKey);
		for (Key srcKey : scrKeys) {
			recordKeys.add(StepHelper.createRecordKey(srcKey));
        }
        previewBvtRequest.setRecordKeyList(recordKeys);
        previewBvtRequest.setEffectiveDate(params.getEffectiveDate());
        if (StringUtils.isNotEmpty(interactionId)) {
            // The id is rebuilt as a decimal literal before it enters the clause text. For
            // example, " 0042 " becomes "42", and "12a" raises a StepException.
            previewBvtRequest.setFilterClause("HUB_STATE_IND > 0 OR INTERACTION_ID = " + toNumericLiteral(interactionId));
            previewBvtRequest.setInteractionId(interactionId);
            previewBvtRequest.setPromotePairedXrefs(true);
        }

        PreviewBvtResponse previewBvtResponse = null;
        try {
            previewBvtResponse = (PreviewBvtResponse) stepContext.getSif().call(previewBvtRequest);
        }
        catch (StepException e) {
            // Callers treat null as no record: addReaded skips it, and the page preview leaves it
            // out.
            if ("SIP-14377".equals(e.getErrorCode())) {
                // nothing to preview for this record
                return null;
            } else {
                throw e;
            }
        }

        Record record = previewBvtResponse.getRecord();

        // Overrides replace field values first. Winners then replace whole fields, so a winner
        // field supersedes an overridden value of the same name.
        String rowid = previewBvtResponse.getRecordKey().getRowid();
        Record overrides = getMerged().getOverrides(simple, rowid);
        overrideProperties(record, overrides);
        overrideWinners(record, getMerged().getWinners(simple).get(rowid));

        // BVT lineage enrichment runs only when the content metadata requests it.
        if (ReadCoMetadataHelper.shouldAddBvt(childFilterNode.getContentMetadata())) {
            enrichRecordFromPreviewBvtResponse(record, recordKeys, rowid, overrides);
        }

        BoStorage response = new BoStorage(record);
        Map<String, String> sources = new HashMap<>(recordKeys.size());

        // Starts from the new storage's merge-origin entries and adds one entry for every rowid in
        // the request, target and sources alike.
        Map<String, List<ParentRowAndChildIdsHolder>> mergeOrigin = new HashMap<>(response.getMergeOrigin());

        for (RecordKey key : recordKeys) {
            String rowidObject = key.getRowid().trim();
            String source = merged.getFullPathSource(simple.getFullName(), rowidObject);

            sources.put(rowidObject, source);

            List<ParentRowAndChildIdsHolder> origin = PreviewHelper.getMergeOrigin(simple.getFullName(), rowidObject, merged.getRelation());
            mergeOrigin.put(rowidObject, origin);
          
            response.setMergeOrigin(mergeOrigin);
        }

        response.setSourcesToTarget(sources);

        return response;
    }

    /**
     * Parses with BigInteger after trimming, so a leading sign and leading zeros are normalised. A
     * non-numeric value becomes a StepException.
     */
    private static String toNumericLiteral(String value) throws StepException {
        try {
            return new BigInteger(value.trim()).toString();
        } catch (NumberFormatException e) {
            throw new StepException("Invalid interaction id: " + value);
        }
    }

    /**
     * Each winner field replaces the record's same-named field.
     */
    private void overrideWinners(Record record, Record overriddenWinners) throws StepException {
        List<BvtField> bvtFields = getBvtFields(stepContext, overriddenWinners);
        for (BvtField bvtField : bvtFields) {
            record.setField(bvtField);
        }
    }

    /**
     * Each field of overriddenWinners holds the rowid of the record that wins that field. Each
     * winner is fetched once through GetRequest and kept in a local map. Its same-named field
     * value is wrapped in a BeBvtField attributed to the winner rowid. For example, NAME→r1,
     * CITY→r1, ZIP→r2 makes two calls. A rowid whose Get returns no records is skipped. Null input
     * gives an empty list.
     */
    public static List<BvtField> getBvtFields(StepContext stepContext, Record overriddenWinners) throws StepException {
        List<BvtField> bvtFields = new ArrayList<>();
        if (overriddenWinners != null) {
            Collection<Field> fields = overriddenWinners.getFields();
            HashMap<String, Record> winnerCache = new HashMap<>();

            for (Field field : fields) {
                String winnderRowID = field.getStringValue();
                Record winnerRecord = winnerCache.get(winnderRowID);
                if (winnerRecord == null) {

                    String uid = overriddenWinners.getQuanotroObjectUid();
                    GetRequest getRequest = new GetRequest();
                    getRequest.setQuanotroObjectUid(uid);
                    RecordKey recordKey = new RecordKey();
                    recordKey.setRowid(winnderRowID);
                    getRequest.setRecordKey(recordKey);
                    GetResponse getResponse = (GetResponse) stepContext.getSif().call(getRequest);
                    ArrayList records = getResponse.getRecords();
                    if (records.isEmpty()) {
                        continue;
                    }
                    winnerRecord = (Record) records.get(0);
                    winnerCache.put(winnderRowID, winnerRecord);
                }

                Field winner = winnerRecord.getField(field.getName());

                BeBvtField beBvtField = new BeBvtField(
                        new BvtField(field.getName(), winner.getValue(), null, null, null));
                beBvtField.setRowidObject(winnderRowID);
                bvtFields.add(beBvtField);
            }
        }
        return bvtFields;
    }

    void enrichRecordFromPreviewBvtResponse(Record record, List<RecordKey> recordKeys, String targetRowid, Record overrides)
            throws StepException {
        // Loads ROWID_OBJECT and ROWID_XREF for every requested rowid from XREF and PENDING_XREF,
        // then inverts the result into a rowidXref → rowidObject map. This map lets each BVT
        // field's lineage be traced to the record it came from.
        final Map<String, List<? extends Row>> xrefsByRowid = loadXrefs(record, recordKeys, "rowidObject,rowidXref");

        Map<String, String> xrefsByRowidXref = new HashMap<>();
        for (Map.Entry<String, List<? extends Row>> entry : xrefsByRowid.entrySet()) {
            for (Row xref : entry.getValue()) {
                xrefsByRowidXref.put(xref.getString("ROWID_XREF"), entry.getKey());
            }
        }
        // This is a lazy view over the record's fields. Converted fields are collected first and
        // written back afterwards, so the view is fully read before the record changes.
        Iterable<BvtField> bvtFields = Iterables.filter((List) record.getFields(), new Predicate<Field>() {
            @Override
            public boolean apply(Field input) {
                return input instanceof BvtField;
            }
        });
        // Overrides are considered only when both a target rowid and an overrides record exist.
        boolean hasOverrides = StringUtils.isNotEmpty(targetRowid)&&overrides!=null;

        List<BeBvtField> result = new ArrayList<>();
        for (BvtField field : bvtFields) {
            BeBvtField beBvtField = convertToBeBvtField(xrefsByRowidXref, field,targetRowid,overrides, hasOverrides);
            result.add(beBvtField);
        }
        for (BeBvtField beBvtField : result) {
            record.setField(beBvtField);
        }
    }

    /**
     * An existing BeBvtField is returned unchanged. Otherwise the owning rowid is looked up
     * through the field's lineage, and is null when the lineage is not among the loaded xrefs. An
     * overridden field is attributed to the target, with its source key, system name and lineage
     * cleared.
     */
    private BeBvtField convertToBeBvtField(Map<String, String> xrefsByRowidXref, BvtField field, String targetRowid, Record overrides, boolean hasOverrides) {

        if (field instanceof BeBvtField) {
            return (BeBvtField) field;
        }

		BeBvtField beBvtField = new BeBvtField(field);
		beBvtField.setRowidObject(xrefsByRowidXref.get(field.getRowidLineage()));

		if(hasOverrides) {
			// if field is overriden set rowidObject as targetRowid
			if (overrides.hasField(field.getName())) {
				beBvtField.setRowidObject(targetRowid);
				beBvtField.setSourceKey(null);
				beBvtField.setSystemName(null);
				beBvtField.setRowidLineage(null);
			}
		}

		return beBvtField;
    }

    /**
     * The rowids are collected into a set, so the master key repeated by a single-record preview
     * is loaded once. fields chooses the xref columns returned for each rowid object.
     */
    protected Map<String, List<? extends Row>> loadXrefs(Record record, List<RecordKey> recordKeys,String fields) throws StepException {
        String uid = record.getQuanotroObjectUid();

        String boName = QuanotroObjectType.getQuanotroObjectName(uid);

        CoFilterNode filterNode = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), boName);
        CoFilterNode xrefFilterNode = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), "XREF");
        xrefFilterNode.setFields(fields);
        filterNode.setObject(Lists.newArrayList(filterNode));

        List<String> rowids = Lists.transform(recordKeys, new Function<RecordKey, String>() {
            @Override
            public String apply(RecordKey input) {
                return input.getRowid();
            }
        });

        return new DataLoaderHelper(stepContext).load(boName, new HashSet<>(rowids), xrefFilterNode, Arrays.asList("XREF", "PENDING_XREF"), TableType.XREF);
    }

	/**
	 * Copies the value of each same-named override field into the response field. Fields without
	 * an override keep their values, and a null override changes nothing.
	 */
	private static void overrideProperties(Record reponse, Record override) {
		if (override == null) {
			return;
		}

		for (Field field : (List<Field>) (List) reponse.getFields()) {
			Field overrideField = override.getField(field.getName());
			if (override != null && overrideField != null) {
				field.setValue(overrideField.getValue());
			}
		}
	}

	/**
	 * Throws IllegalStateException until setMerged has been called.
	 */
	public RequestToMerge getMerged() {
		if (merged == null) {
			throw new IllegalStateException("MergeRequest is not set!");
		}
		return merged;
	}

	/**
	 * Fluent setter, so it can be chained after the constructor together with
	 * setSecurityFilterSqlValidator.
	 */
	public PreviewMergeRecordProvider setMerged(RequestToMerge merged) {
		this.merged = merged;
		return this;
	}

	public PreviewMergeRecordProvider setSecurityFilterSqlValidator(SecurityFilterSqlValidator securityFilterSqlValidator) {
		this.securityFilterSqlValidator = securityFilterSqlValidator;
		return this;
	}

	@Override
	protected void verifyPendingProtected(List<IRecordStorage> recordStorages) throws StepException {

		try {
            // A DataAccessException from the helper is rethrown wrapped in a StepException.
            new PendingProtectedRecordStorageHelper(stepContext).addPendingProtected(recordStorages, interactionId);
		} catch (DataAccessException e) {
			throw new StepException(e);
		}
	}

}
