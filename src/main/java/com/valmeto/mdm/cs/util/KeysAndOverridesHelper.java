package com.valmeto.mdm.cs.util;

import com.torsanor.util.StringUtil;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.merge.DataProvider;
import com.valmeto.mdm.cs.steps.merge.PreviewHelper;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.co.base.MergedRecordPager;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class KeysAndOverridesHelper {

	private static final Logger LOGGER = LogManager.getLogger(KeysAndOverridesHelper.class);

	private final StepContext stepContext;
	/**
	 * DataProvider is created lazily on first use and then reused; setDataProvider replaces this
	 * supplier with a fixed instance.
	 */
	private Supplier<DataProvider> dataProvider = Suppliers.memoize(new Supplier<DataProvider>() {

		public DataProvider get() {
			return new DataProvider(KeysAndOverridesHelper.this.stepContext);
		}
	});

	/**
	 * Copies each record field into overrides under the property name mapped from its column.
	 * Columns that map to no root field and no reference-one child are skipped.
	 */
	public static void addOverridesByValueFromRecord(Simple simple, DataObject overrides, Record record)
	        throws StepException {
		Map<String, Constrained> oneRefs = (simple instanceof Composite) ? PreviewHelper
		        .getReferenceOneKeyFields((Composite) simple) : Collections.<String, Constrained> emptyMap();
		for (Field field : record.getFields()) {
			String column = field.getName();
			String name = StepHelper.getFieldByColumn(simple, column).getName();
			// not found in root table, try within embedded object (only reference one could be useful in this case)
			if ((name == null) && oneRefs.containsKey(column)) {
				// Segment 1 of the child column path names the property on the embedded object, so
				// that name is used as the overrides key.
				name = oneRefs.get(column).getChildColumn().getNameSegment(1);
			}
			if (name != null) {
				overrides.set(name, field.getValue());
			}
		}
	}

	/**
	 * Fill BVT keys from a PCTL-like record: for each known field a key is created whose rowid is the field value.
	 */
	public static void addOverridesByWinnerFromRecord(Simple simple, DataObject bvt, Record record)
	        throws StepException {
		Map<String, Constrained> oneRefs = (simple instanceof Composite) ? PreviewHelper
		        .getReferenceOneKeyFields((Composite) simple) : Collections.<String, Constrained> emptyMap();
		for (Field field : record.getFields()) {
			String column = field.getName();
			String path = StepHelper.getFieldByColumn(simple, column).getName();
			// not found in root table, try within embedded object (only reference one could be useful in this case)
			if ((path == null) && oneRefs.containsKey(column)) {
				path = oneRefs.get(column).getChildColumn().getNameSegment(1);
			}
			if (path != null) {
				DataObject item = bvt.createDataObject(path);
				DataObject dataObject = item.createDataObject("key"); // fill up pctlBVT as WinnersXref
				dataObject.set("rowid", field.getValue());
			}
		}
	}

	/**
	 * Extract rowids from collection of Key SDO. */
	public static Set<String> getRowids(final Collection<DataObject> sdos) {
		// Fails with IllegalArgumentException on the first key with no rowidObject and no key
		// rowid. Duplicate rowids collapse in the returned set.
		return FluentIterable.from(sdos).transform(new Function<DataObject, String>() {

			@Override
			public String apply(DataObject input) {
				String rowid = getRowid(input);
				if (StringUtils.isEmpty(rowid)) {
					throw new IllegalArgumentException();
				}
				return rowid;
			}
		}).toSet();
	}

	/**
	 * Extract rowids from collection of Key SDO.
	 * 
	 * @return Map where key is source and value is destination. Destination is always also member of key set.
	 *         Something like:
	 * 
	 *         <pre>
	 * {1=1, 2=2, 3=3, 6=3}
	 *         </pre>
	 * 
	 *         , where 1,2,3 are BE IDs and 3 is also source for BE 6.
	 */
	public static Map<String, String> getRowidsFormKeysAndMerge(final Collection<DataObject> sdos) {
		// Keys with no resolvable rowid are skipped. If a source appears under several targets,
		// the last target iterated wins.
		Map<String, String> result = new HashMap<String, String>();
		for (DataObject sdo : sdos) {
			String target = getRowid(sdo);
			if (StringUtils.isNotEmpty(target)) {
				Validate.notEmpty(target);
				result.put(target, target);
				// A null or empty MERGE pager yields no sources, so the target maps only to
				// itself.
				Set<String> sources = getRowidsFromMergedRecordPager((MergedRecordPager) sdo.getDataObject("MERGE"));
				for (String source : sources) {
					result.put(source, target);
				}
			}
		}
		return result;
	}

	public static Set<String> getRowidsFromMergedRecordPager(MergedRecordPager pager) {
		if ((pager != null) && (pager.getItem() != null)) {
			// Merged records that are null, have no key or have an empty rowid are dropped rather
			// than failing.
			return FluentIterable.from(pager.getItem()).filter(new Predicate<MergedRecord>() {

				@Override
				public boolean apply(MergedRecord input) {
					return (input != null) && (input.getKey() != null)
					        && StringUtils.isNotEmpty(input.getKey().getRowid());
				}
			}).transform(new Function<MergedRecord, String>() {

				@Override
				public String apply(MergedRecord input) {
					// one can't be null after filter
					Validate.notNull(input);
					Validate.notNull(input.getKey());
					String rowid = input.getKey().getRowid();
					Validate.notEmpty(rowid);
					return rowid;
				}
			}).toSet();
		}
		return Collections.emptySet();
	}

	/**
	 * Returns rowidObject if set, otherwise the rowid of the nested key (or null). */
	public static String getRowid(DataObject input) {
		// An empty rowidObject counts as unset, so the nested key rowid is used instead.
		String rowid = input.getString("rowidObject");
		if (StringUtils.isNotEmpty(rowid)) {
			return rowid;
		}
		DataObject key = input.getDataObject("key");
		if (key != null) {
			return key.getString("rowid");
		} else {
			return null;
		}
	}

	public KeysAndOverridesHelper(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public void logSdo(DataObject dataObject) {
		// XML serialisation happens only at debug level. Serialisation failures are logged and
		// swallowed, so logging never breaks the step.
		if (LOGGER.isDebugEnabled()) {
			try {
				String xml = stepContext
				        .getRepository()
				        .getHelperContext()
				        .getXMLHelper()
				        .save(dataObject, dataObject.getType().getURI(), dataObject.getType().getName());
				LOGGER.debug(xml);
			} catch (RuntimeException e) {
				LOGGER.debug("Can't dump SDO XML: " + e.getLocalizedMessage(), e);
			}
		}
	}

	public DataObject buildBvtSdo(Simple simple, PctlRow pctl, Collection<XrefRow> xrefs) throws StepException {
		Map<Long, XrefRow> winners = getWinners(pctl, xrefs);
		return buildBvtSdo(simple, pctl, winners);
	}

	/**
	 * Build BVT (best version of truth) using information about winning XREFs.
	 */
	public DataObject buildBvtSdo(Simple simple, PctlRow pctl, Map<Long, XrefRow> winners) throws StepException {
		DataObject bvt = stepContext.getRepository().getCoOrsTypes()
		        .createObject(simple.getXmlType().getLocalPart() + ".BVT");
		// it's just simple (absolutely no children)
		Map<String, Constrained> children = Collections.emptyMap();
		if (simple instanceof Composite) {
			children = new HashMap<String, Constrained>();
			for (Constrained constrained : ((Composite) simple).getChildren()) {
				children.put(constrained.getName(), constrained);
			}
		}
		// Each single-valued property whose field has a winning XREF in the PCTL row gets a Key
		// SDO. Properties with no field mapping or no _SRX value are left unset.
		for (Property property : (List<Property>) bvt.getInstanceProperties()) {
			// skipping many (collections)
			if (property.isMany()) {
				continue;
			}
			com.valmeto.mdm.cs.server.invoker.Field field = StepHelper.getFieldByName(simple, property.getName());
			// Direct fields take precedence. Otherwise a child object is matched through its
			// parent column, so the BVT key for a reference comes from the parent FK column's
			// winner.
			String fieldName = field != null ? field.getName()
			        : children.containsKey(property.getName()) ? children.get(property.getName()).getParentColumn()
			                .getName() : null;
			if (StringUtil.isEmpty(fieldName)) {
				continue;
			}
			Object value = pctl.get(fieldName + "_SRX");
			if (value == null) {
				continue;
			}
			// convert to long
			String xrefId = value.toString().trim();
			// A non-numeric _SRX value throws NumberFormatException. The trimmed string is kept as
			// the key's rowidXref.
			Long rowidXref = Long.parseLong(xrefId);
			// fill up pctlBVT as WinnersXref
			RecordKey recordKey = new RecordKey();
			recordKey.setRowidXref(xrefId);
			Object lrs = pctl.get(fieldName + "_LRS");
			recordKey.setSystemName(lrs == null ? null : lrs.toString());
			XrefRow winner = winners.get(rowidXref);
			// When the winning XREF is not among the supplied rows, the key carries only rowidXref
			// and system name, with no rowid or source key.
			if (winner != null) {
				recordKey.setRowid(winner.getRowidObject().toString());
				recordKey.setSourceKey(winner.getSourceKey().toString());
			}
			bvt.setDataObject(property, (DataObject) StepHelper.createKey(stepContext, recordKey));
		}
		return bvt;
	}

	public static Map<Long, XrefRow> getWinners(PctlRow pctl, Collection<XrefRow> xrefs) {
		Set<Long> ids = getWinnersIds(pctl);
		// Only XREFs named as winners in some _SRX column are kept and indexed by rowid XREF.
		return buildIndex(FluentIterable.from(xrefs).filter(new Predicate<XrefRow>() {

			@Override
			public boolean apply(XrefRow input) {
				return ids.contains(input.getRowidXrefAsLong());
			}
		}).toList());
	}

	/**
	 * Parse winning XRefs from BO PCTL row. * */
	public static Set<Long> getWinnersIds(PctlRow pctl) {
		Set<Long> rowidXrefs = new HashSet<Long>();
		for (String fieldName : pctl.getFieldNames()) {
			// Only set, non-null _SRX columns count. Several columns sharing one winner yield a
			// single id.
			if (fieldName.endsWith("_SRX") && pctl.isSet(fieldName)) {
				Object value = pctl.get(fieldName);
				if (value == null) {
					continue;
				}
				rowidXrefs.add(Long.parseLong(value.toString().trim()));
			}
		}
		return Collections.unmodifiableSet(rowidXrefs);
	}

	public static Map<Long, XrefRow> buildIndex(Collection<XrefRow> xrefs) {
		Validate.notNull(xrefs);
		// Maps.uniqueIndex throws IllegalArgumentException if two XREFs share a rowid XREF.
		return Maps.uniqueIndex(xrefs, new Function<XrefRow, Long>() {

			@Override
			public Long apply(XrefRow input) {
				return input.getRowidXrefAsLong();
			}
		});
	}

	/**
	 * Used for tree-get step as pending or dormant builder to get rowids which are modified in xrefs table, resulting
	 * rowids only for root table (as first key in list).
	 */
	public List<Key> buildKeysUsingPendingMergesOfRoot(List<BEPath> bePaths) {
		Validate.notNull(bePaths);
		// Only the first path is used; an empty list is rejected.
		Validate.notEmpty(bePaths);
		return buildKeysUsingPendingMergesOfRoot(bePaths.get(0));
	}

	public List<Key> buildKeysUsingPendingMergesOfRoot(BEPath targetBePath) {
		Validate.notNull(targetBePath);
		List<Key> keys = new ArrayList<Key>();
		// check only root table
		BEPath.KeyModelPair lastKey = targetBePath.getLastKey();
		// Keys are built only when the path has exactly one key level and that level is the root.
		// Otherwise the list is empty.
		if ((targetBePath.getKeys().size() == 1) && (lastKey.getModel() instanceof CoRoot)) {
			for (MatchRow matchRow : lastKey.getMatchRows()) {
				// Blank rowid objects are skipped after trimming, so padded rowids stay comparable
				// with other trimmed values.
				String rowid = StringUtils.trim(matchRow.getRowidObject().toString());
				if (StringUtils.isNotBlank(rowid)) {
					Key sourceKey = StepHelper.createKey(stepContext, rowid, null, null);
					keys.add(sourceKey);
				}
			}
		}
		return keys;
	}

	public KeysAndOverrides addNewKeys(Simple root, KeysAndOverrides original, Set<String> newKeys)
	        throws StepException {
		return addNewKeys(root.getHubObject().getUid().getName(), original, newKeys);
	}

	/**
	 * Merge KeysAndOverrides keys with additional rowids havent been in keys. This is needed when pending merges are
	 * used to change input rowids e.g. for tree-get step. In other words newKeys can be null.
	 */
	public KeysAndOverrides addNewKeys(String rootTableName, KeysAndOverrides original, Set<String> newKeys)
	        throws StepException {
		Validate.notNull(original);
		// at new set is new needed also original -> rowids from original can be found in new, but in some cases need to
		// be added,
		// imagine that original keys list will contain just one key - k1 and method will be called with newKeys={k2},
		// that list
		// will contain k1 and k2. That situation is always when we need to add root rowids to original rowids for getting
		// full trees,
		// but user gives only one BO rowid in list of keys in REST request.
		Set<String> sources = new HashSet<String>(getRowidsFromKeys(rootTableName, original.getKeys()));
		if (newKeys != null) {
			sources.addAll(newKeys);
		}
		// The original object is modified in place and also returned.
		original.setKeys(StepHelper.buildKeys(stepContext, sources));
		return original;
	}

	/**
	 * Extract only rowids for given one table.
	 * 
	 * @throws StepException */
	public Set<String> getRowidsFromKeys(String rootTableName, Collection<Key> keys) throws StepException {
		Validate.notEmpty(rootTableName);
		Validate.notNull(keys);
		Set<String> rowids = new HashSet<String>();
		List<Key> keysFind = new ArrayList<Key>();
		for (Key key : keys) {
			// Keys with a rowid are trusted as given. Keys without one are looked up, and that
			// lookup also writes the found rowid back into the key.
			if (StringUtils.isNotEmpty(key.getRowid())) {
				rowids.add(key.getRowid().trim());
			} else {
				keysFind.add(key);
			}
		}
		List<Record> loadedByKeys = uploadByKeyAndAddRowid(rootTableName, keysFind);
		rowids.addAll(FluentIterable.from(loadedByKeys).transform(new Function<Record, String>() {

			@Override
			public String apply(Record input) {
				String rowidObject = input.getField("ROWID_OBJECT").getStringValue();
				Validate.notEmpty(rowidObject);
				return rowidObject.trim();
			}

		}).toSet());
		return rowids;
	}

	/**
	 * each key should be provided with rowid. This method for case when it was not provided in key, but was provided in
	 * source.
	 * 
	 * @throws StepException */
	public List<Record> uploadByKeyAndAddRowid(String tableName, Collection<Key> keys) throws StepException {
		List<Pair<Key, Record>> loadedByKeys = getDataProvider().loadDataByKeys(tableName, keys);
		List<Record> result = new ArrayList<Record>(loadedByKeys.size());
		for (Pair<Key, Record> pair : loadedByKeys) {
			Record record = pair.getObject2();
			result.add(record);
			// This writes the rowid into the caller's Key, so later passes see the key as
			// resolved.
			pair.getObject1().setRowid(record.getField("ROWID_OBJECT").getStringValue().trim());
		}
		return result;
	}

	DataProvider getDataProvider() {
		return dataProvider.get();
	}

	public void setDataProvider(DataProvider dataProvider) {
		this.dataProvider = Suppliers.ofInstance(dataProvider);
	}

	/**
	 * add rowids to keys which are missing rowid or keys.key in overrides.
	 * 
	 * @throws StepException */
	public KeysAndOverrides addRowidsIfNeeded(String rootTableName, KeysAndOverrides toModify) throws StepException {
		Validate.notNull(toModify);
		// The result is discarded. The call runs for its side effect of filling rowids into keys
		// that lack them.
		getRowidsFromKeys(rootTableName, toModify.getKeys());
		// filling up existing rowids to avoid double requests
		checkAndModifyKeyIfNeeded(rootTableName, toModify.getKeys());
		// need to check and add key if needed (key.key in xsd) in complex overrides
		DataObject overrides = (DataObject) toModify.getOverrides();
		if (overrides != null) {
			HashMap<String, List<Key>> toResolve = new HashMap<String, List<Key>>();
			// Nested keys without rowids are grouped per table, so each table is resolved with one
			// lookup.
			traverseOverrides(overrides, toResolve, true);
			for (Map.Entry<String, List<Key>> entry : toResolve.entrySet()) {
				uploadByKeyAndAddRowid(entry.getKey(), entry.getValue());
			}
		}
		return toModify;
	}

	private void traverseOverrides(DataObject overrides, Map<String, List<Key>> toResolve, boolean root) {
		if (overrides == null) {
			return;
		}
		String rowid = overrides.getString("rowidObject");
		Key key = (Key) overrides.getDataObject("key");
		// A rowidObject always wins and is copied into key.rowid, creating the key if absent.
		if (StringUtils.isNotEmpty(rowid)) {
			if (key == null) {
				key = (Key) overrides.createDataObject("key");
			}
			// to match user expectation that rowidObject in complex() will result to creating of all related keys
			key.setRowid(rowid);
		} else {
			// A key with a rowid and no rowidObject needs no lookup.
			if ((key != null) && StringUtils.isEmpty(key.getRowid())) {
				Simple simple = StepHelper.getSimple(stepContext.getRepository(), overrides);
				String tableName = simple.getHubObject().getUid().getName();
				List<Key> keys = toResolve.get(tableName);
				if (keys == null) {
					keys = new ArrayList<Key>();
					toResolve.put(tableName, keys);
				}
				keys.add(key);
			}
		}
		for (Object object : overrides.getInstanceProperties()) {
			Property property = (Property) object;
			Type type = property.getType();
			if (CoSdoTypeHelper.isBaseObjectType(type)) {
				traverseOverrides(overrides.getDataObject(property), toResolve, false);
			} else if (CoSdoTypeHelper.isPagerType(type)) {
				DataObject sdo = overrides.getDataObject(property);
				if (sdo != null) {
					Property item = CoSdoTypeHelper.getItemsProperty(type);
					for (Object objectItem : sdo.getList(item)) {
						DataObject sdoItem = (DataObject) objectItem;
						traverseOverrides(sdoItem, toResolve, false);
					}
				}
			}
		}
	}

	/**
	 * Create correct overrides path for each place where outputField is set in SDO.
	 */
	public void getTargetPathsFromOverrides(DataObject overrides, String outputField, String path,
	        Set<String> pathsToResolve) {
		if (overrides == null) {
			return;
		}
		if (overrides.isSet(outputField)) {
			// Paths inside collections get a [rowidObject='...'] predicate so each item is
			// addressable. Items without a rowidObject are skipped.
			if (path.contains("item")) {
				String rowId = StepHelper.getRowidObject(overrides);
				if (rowId != null) {
					pathsToResolve.add(path + "[rowidObject='" + rowId + "']");
				}
			} else {
				pathsToResolve.add(path);
			}
			// Traversal stops at the first object that sets the field; descendants are not
			// searched.
			return;
		}
		for (Object object : overrides.getInstanceProperties()) {
			Property property = (Property) object;
			Type type = property.getType();
			if (CoSdoTypeHelper.isBaseObjectType(type)) {
				String currentPath = path.isEmpty() ? property.getName() : (path + ("/") + property.getName());
				getTargetPathsFromOverrides(overrides.getDataObject(property), outputField, currentPath, pathsToResolve);
			} else if (CoSdoTypeHelper.isPagerType(type)) {
				DataObject sdo = overrides.getDataObject(property);
				if (sdo != null) {
					Property item = CoSdoTypeHelper.getItemsProperty(type);
					for (Object objectItem : sdo.getList(item)) {
						DataObject sdoItem = (DataObject) objectItem;
						String currentPath = path.isEmpty() ? property.getName() : (path + ("/") + property.getName());
						// For example, pager "addresses" under root gives "addresses/item", then
						// "addresses/item[rowidObject='5']".
						getTargetPathsFromOverrides(sdoItem, outputField, currentPath + ("/item"), pathsToResolve);
					}
				}
			}
		}
	}

	private void validateProvidedRowidObjects(String rootTableName, final Collection<String> rowidsToFind)
	        throws StepException {
		Set<String> rowidsToValidate = new HashSet<String>(rowidsToFind);
		List<Record> loadedByIds = getDataProvider().loadData(rootTableName, rowidsToValidate);
		// A count mismatch signals missing rowids. The error lists the requested ids that were not
		// returned.
		if (rowidsToValidate.size() != loadedByIds.size()) {
			// discover which rowids are not found and report as error
			Set<String> result = FluentIterable.from(loadedByIds).transform(new Function<Record, String>() {

				@Override
				public String apply(Record input) {
					String rowidObject = input.getField("ROWID_OBJECT").getStringValue();
					Validate.notEmpty(rowidObject);
					return rowidObject.trim();
				}
			}).toSet();
			rowidsToValidate.removeAll(result);
			throw new StepException(String.format("ROWID_OBJECTs %s from request for table [%s] were not found in DB!",
			        Arrays.toString(rowidsToValidate.toArray()), rootTableName));
		}
	}

	/**
	 * Loads records for keys given by rowid; for keys without rowid the records are found by key and the rowid is
	 * filled in the key. Returns all loaded records.
	 * 
	 * @throws StepException
	 */
	public List<Record> checkAndModifyKeyIfNeeded(String tableName, Collection<Key> keys) throws StepException {
		Set<String> rowidsToFind = new HashSet<String>();
		List<Key> keysFind = new ArrayList<Key>();
		for (Key key : keys) {
			if (StringUtils.isNotEmpty(key.getRowid())) {
				rowidsToFind.add(key.getRowid().trim());
			} else {
				// seems a record is required, to have full info about data
				keysFind.add(key);
			}
		}
		List<Record> loadedByIds = getDataProvider().loadData(tableName, rowidsToFind);
		List<Record> loadedByKeys = uploadByKeyAndAddRowid(tableName, keysFind);
		// Records loaded by rowid come first, then those loaded by key. Requested rowids that are
		// not found are simply absent.
		List<Record> result = new ArrayList<Record>(loadedByIds);
		result.addAll(loadedByKeys);
		return result;
	}

	/**
	 * Rebuilds the keys of the given KeysAndOverrides from their resolved rowids.
	 * 
	 * @throws StepException
	 */
	public KeysAndOverrides copy(String rootTableName, KeysAndOverrides original) throws StepException {
		// With no new keys this only re-resolves and rebuilds the original keys in place.
		return addNewKeys(rootTableName, original, Collections.<String> emptySet());
	}
}
