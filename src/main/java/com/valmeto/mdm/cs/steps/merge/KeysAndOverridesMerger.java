/*
 * Merges a source KeysAndOverrides into a target one. Each source rowid is first added to the
 * target as a key through the helper, and then the source overrides are walked recursively into
 * the merged overrides. traverseSdo matches pager items by rowid: known items are merged
 * recursively, and unknown ones are copied in. Single-valued set properties are handled one by
 * one: plain values are copied unless they are system fields, key fields record extra rowids in a
 * MERGE pager, and nested objects are walked again. The two static name sets decide which of these
 * routes a data property takes.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.co.base.MergedRecordPager;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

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

/**
 * Helps to merge pre-built KeysAndOverrides from input parameters and from pending database one.
 */
public class KeysAndOverridesMerger {

	/**
	 * Built once when the class loads; data properties with these names are never copied from
	 * source to target.
	 */
	private static Set<String> BO_SYSTEM_FILEDS_NAMES = Collections.unmodifiableSet(new HashSet<String>(
			CoSdoTypeHelper.getBoSystemFieldNames(true)));

	/**
	 * Properties with these names go to addMergeRecordIfNeeded instead of being copied over.
	 */
	private static Set<String> KEY_FIELDS = Collections
			.unmodifiableSet(new HashSet<String>(Arrays.asList("rowidObject", "key")));

	private final StepContext stepContext;

	private Supplier<KeysAndOverridesHelper> helper = Suppliers.memoize(new Supplier<KeysAndOverridesHelper>() {

		@Override
		public KeysAndOverridesHelper get() {
			return new KeysAndOverridesHelper(stepContext);
		}
	});

	public KeysAndOverridesMerger(final StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/**
	 * The target is required; a null source only runs addNewKeys with an empty set, and overrides
	 * are walked only when the source has them.
	 */
	public KeysAndOverrides merge(
			final Simple root,
			final KeysAndOverrides source,
			final KeysAndOverrides target) throws StepException {
		Validate.notNull(target);

		final Set<String> newKeys = source == null ? Collections.<String> emptySet() : StepHelper.getRowidsFromKeys(source
				.getKeys());
		final KeysAndOverrides merged = helper.get().addNewKeys(root, target, newKeys);

		if (source == null) {
			return merged;
		}

		final DataObject sdoMerged = (DataObject) merged;
		final DataObject sdoSource = (DataObject) source;

		if (source.getOverrides() != null) {
			// If the merged object has no overrides yet, one is created using the type of the
			// source's overrides so the walk has a target.
			final DataObject mergedOverrides = merged.getOverrides() != null ? (DataObject) merged.getOverrides()
					: sdoMerged.createDataObject(sdoMerged.getInstanceProperty("overrides"), sdoSource.getDataObject(
							"overrides").getType());

			final DataObject sourceOverrides = (DataObject) source.getOverrides();

			traverseSdo(mergedOverrides, sourceOverrides, true);
		}
		return merged;
	}

	/**
	 * Keeps the items of add whose rowid is not a key of the map built from the existing items.
	 */
	private List<DataObject> newItems(final List<DataObject> existed, final List<DataObject> add) {
		final Set<String> present = KeysAndOverridesHelper.getRowidsFormKeysAndMerge(existed).keySet();
		return FluentIterable.from(add).filter(new Predicate<DataObject>() {

			@Override
			public boolean apply(final DataObject input) {
				return !present.contains(KeysAndOverridesHelper.getRowid(input));
			}

		}).toList();
	}

	/**
	 * Groups updates under the value mapped to their rowid, and drops updates whose rowid is
	 * unknown. Example: present {A→A, B→A} and updates with rowids A, B and C give {A: [uA, uB]},
	 * and C is left for newItems to append.
	 */
	private Map<String, List<DataObject>> updateItems(final List<DataObject> existed, final List<DataObject> updates) {
		final Map<String, String> present = KeysAndOverridesHelper.getRowidsFormKeysAndMerge(existed);
		final Map<String, List<DataObject>> toProces = new HashMap<>();
		for (final DataObject update : updates) {
			final String source = KeysAndOverridesHelper.getRowid(update);
			final String target = present.get(source);
			if (target != null) {
				List<DataObject> added = toProces.get(target);
				if (added == null) {
					added = new ArrayList<>();
					toProces.put(target, added);
				}
				added.add(update);
			}
		}

		return toProces;

	}

	@SuppressWarnings("unchecked")
	private void traverseSdo(final DataObject target, final DataObject source, boolean setDataProperties) {
		if (target == null || source == null) {
			return;
		}

		// The pager's own data properties are not copied; only its items are merged.
		if (CoSdoTypeHelper.isPagerType(target.getType())) {
			setDataProperties = false;
			final Property itemsProperty = CoSdoTypeHelper.getItemsProperty(target.getType());
			final List<DataObject> existed = target.getList(itemsProperty);
			final List<DataObject> add = source.getList(itemsProperty);

			final Map<String, List<DataObject>> updateItems = updateItems(existed, add);
			final Map<String, String> present = KeysAndOverridesHelper.getRowidsFormKeysAndMerge(existed);

			for (final DataObject item : existed) {
				final String existedRowid = KeysAndOverridesHelper.getRowid(item);
				final Collection<DataObject> dataObjects = updateItems.get(existedRowid);
				if (dataObjects == null || dataObjects.isEmpty()) {
					continue;
				}
				for (final DataObject update : dataObjects) {
					final String addedRowid = KeysAndOverridesHelper.getRowid(update);
					if (!existedRowid.equals(addedRowid) && !present.keySet().contains(addedRowid)) {
					}
					// Plain values are copied only when the update has the item's own rowid; an
					// update matched through another rowid adds only key records and nested
					// content.
					traverseSdo(item, update, existedRowid.equals(addedRowid));
				}
			}
			final List<DataObject> items = (List<DataObject>) target.getList(itemsProperty);

			// Each new item is copied before it is appended, so the source list itself is left
			// unchanged.
			for (final DataObject newItem : newItems(existed, add)) {
				final DataObject clone = stepContext.getRepository().getHelperContext().getCopyHelper()
						.copy(newItem);
				items.add(clone);
			}
		}

		for (final Property property : (List<Property>) target.getInstanceProperties()) {
			// Read-only and many-valued properties, and properties not set in the source, are
			// skipped.
			if (property.isReadOnly() || property.isMany() || !source.isSet(property)) {
				continue;
			}
			processProperty(target, source, setDataProperties, property);

		}
	}

	private void processProperty(
			final DataObject target,
			final DataObject source,
			final boolean setDataProperties,
			final Property property) {
		if (property.getType().isDataType()) {
			// Key fields are routed here even when setDataProperties is false, so merged rowids
			// are still recorded inside pagers.
			if (KEY_FIELDS.contains(property.getName())) {
				addMergeRecordIfNeeded(target, source, property);
			} else if (setDataProperties && !BO_SYSTEM_FILEDS_NAMES.contains(property.getName())) {
				target.set(property, source.get(property));
			}
		} else {
			// A missing nested object is created on the target before the walk, and nested values
			// are always copied.
			final DataObject targetSdoOfProperty = target.isSet(property) ? target.getDataObject(property) : target
					.createDataObject(property);

			final DataObject sourceSdoOfProperty = source.getDataObject(property);

			traverseSdo(targetSdoOfProperty, sourceSdoOfProperty, true);
		}

	}

	/**
	 * Sets the key property on a base object target if it is unset; otherwise adds the source rowid as a merged record
	 * of the target unless it is already known.
	 */
	private void addMergeRecordIfNeeded(final DataObject target, final DataObject source, final Property property) {

		// Acts only on base object targets whose source sets the property; the rowid comes from
		// the key's rowid or from the rowidObject string.
		if (!(source.isSet(property) && CoSdoTypeHelper.isBaseObjectType(target.getType()))) {
			return;
		}
		final String rowidObject = "key".equals(property.getName()) ? ((Key) source.getDataObject("key")).getRowid()
				: "rowidObject".equals(property.getName()) ? source.getString("rowidObject") : null;

		if (StringUtils.isBlank(rowidObject)) {
			return;
		}

		// The first rowid fills the target's unset property; a later different rowid is recorded
		// as a new item in the MERGE pager.
		if (!target.isSet(property)) {
			target.set(property, source.get(property));
			return;
		}
		// Without an existing MERGE pager, one is created so a second rowid is still recorded.
		if (!target.isSet("MERGE")) {
			target.createDataObject("MERGE");
		}

		final MergedRecordPager pager = (MergedRecordPager) target.getDataObject("MERGE");
		final Map<String, String> existed = KeysAndOverridesHelper.getRowidsFormKeysAndMerge(Collections
				.singleton(target));
		// A rowid that is already known, including the target's own, is not added twice.
		if (existed.containsKey(rowidObject)) {
			return;
		}
		final DataObject mergedRecord = ((DataObject) pager).createDataObject("item");
		mergedRecord.createDataObject("key").set("rowid", rowidObject);
	}


}
