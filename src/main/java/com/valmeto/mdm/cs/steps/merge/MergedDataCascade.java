/*
 * Merges the child records of a composite into an SDO parent object, and takes records back out of
 * a merge, cascading down the element hierarchy. processChildren gets the children to merge from a
 * lazily created OneChildDataProvider. For each target rowid it writes a child object with its
 * key, a MERGE list and overrides, then records the sources in the shared mergedDataInfo.
 * excludeFromMerged and the two private helpers call one another recursively, so excluding a
 * composite row also excludes the child ids recorded for it in mergedDataInfo's relations.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Table;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;
import com.quanotro.sif.message.RecordKey;

import commonj.sdo.DataObject;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MergedDataCascade extends MergedData {
	/**
	 * Memoized, so the provider is created on the first getProvider call and reused afterwards.
	 */
	private Supplier<OneChildDataProvider> provider =
			Suppliers.memoize(new Supplier<OneChildDataProvider>() {
				@Override
				public OneChildDataProvider get() {
					return new OneChildDataProvider(stepContext);
				}
			});

	MergedDataCascade(StepContext stepContext) throws StepException {
		super(stepContext);
	}

	OneChildDataProvider getProvider() {
		return provider.get();
	}

	/**
	 * Replaces the lazy supplier, so every later getProvider call returns exactly this object.
	 */
	void setProvider(OneChildDataProvider provider) {
		this.provider = Suppliers.ofInstance(provider);
	}

	/**
	 * The loaded table is keyed by element path, then target rowid, and holds each source with its
	 * to-merge flag. Each non-empty cell yields one child object and one addMergedInternal call.
	 */
	@Override
	protected void processChildren
			(DataObject parent, Composite composite, String tgt, Set<String> sources) throws StepException {
		Table<String /*composite path*/, String /*rowid*/,
                Set<Pair<String /*source*/, Boolean /*to merge*/ >>> mergedChildren =
				getProvider().loadChildrenToMerge(composite, tgt, sources);
		for (String path : mergedChildren.rowKeySet()) {
			for (Map.Entry<String, Set<Pair<String, Boolean>>> entry : mergedChildren.row(path).entrySet()) {
                if (entry.getValue() == null || entry.getValue().isEmpty()){
                    continue;
                }
                Element element = stepContext.getRepository().getCoElement(path);
                // The child is found by element name and is created only when absent, so an
                // existing child with that name is reused and its rowidObject and key are
                // overwritten.
                DataObject child = parent.getDataObject(element.getName());
                if (child == null) {
                    try {
                        child = parent.createDataObject(element.getName());
                    } catch (Exception e) {
                        // Any failure to create the child surfaces as a StepException.
                        throw new StepException(e);
                    }
                }

                child.setString("rowidObject", entry.getKey());
                child.set("key", StepHelper.createKey(stepContext, RecordKey.rowid(entry.getKey())));
                // Only sources flagged true are written to MERGE, but every source, whatever its
                // flag, is passed to mergedDataInfo below so its flag is stored.
                addMergeChildForBE(entry.getValue(), child);
                processOverrides(entry.getKey(), child, (Simple) stepContext.getRepository().getCoElement(path));

                Collection<Pair<Key, Boolean>> src = convert(entry);
                mergedDataInfo.addMergedInternal(path, entry.getKey(), src);
            }
		}
	}

	/**
	 * Turns each source rowid into a Key built through StepHelper and keeps the flag, giving an
	 * immutable list in the set's iteration order.
	 */
	private Collection<Pair<Key, Boolean>> convert
            (final Map.Entry<String, Set<Pair<String, Boolean>>> entry) {
        return FluentIterable.from(entry.getValue())
                .transform(new Function<Pair<String, Boolean>, Pair<Key, Boolean>>() {
                    @Override
                    public Pair<Key, Boolean> apply(Pair<String, Boolean> input) {
                        return new Pair<Key, Boolean>(
                                StepHelper.createKey(stepContext, input.getObject1()),
                                input.getObject2()
                        );
                    }
                })
                .toList();
    }

	/**
	 * Creates a new MERGE object unconditionally; when no source is flagged true, its items list
	 * stays empty.
	 */
	protected void addMergeChildForBE(Set<Pair<String /*source*/, Boolean /*to merge*/ >> sources, DataObject object) {
		DataObject merge = object.createDataObject("MERGE");
		List<MergedRecord> items = merge.getList(CoSdoTypeHelper.getItemsProperty(merge.getType()));
		for (Pair<String, Boolean> source : sources) {
			if (source.getObject2()) {
				MergedRecord mRecord = (MergedRecord)stepContext.getRepository().getHelperContext()
																				.getDataFactory()
																				.create(MergedRecord.class);
				Key key = StepHelper.createKey(stepContext, RecordKey.rowid(source.getObject1()));
				mRecord.setKey(key);
				items.add(mRecord);
			}
		}
	}

	/**
	 * Relations are looked up with the parent's and the child's full names, and the resulting map
	 * is read by parent rowid. Each child id found there goes back through excludeFromMerged.
	 */
	private void excludeChildrenFromMerged(Composite parent, String parentRowid) {
		for (Constrained constrained : parent.getChildren()) {
			Simple child = constrained.getChild();
            Map<String, ParentRowAndChildIdsHolder> children =
                    mergedDataInfo.getRelations().get(parent.getFullName(), child.getFullName());

			if (children == null || children.isEmpty() || !children.containsKey(parentRowid)) {
				continue;
			}

			ParentRowAndChildIdsHolder holder = children.get(parentRowid);

			for (String rowid : holder.getChildIds()) {
				excludeFromMerged(rowid, child);
			}
		}
	}

	/**
	 * For a target, every one of its sources is excluded; for a rowid that is only a source, it is
	 * detached from its target. Children are processed only when markAsNotToMerge returns true.
	 */
	@Override
	protected void excludeFromMerged(String rowid, Simple simple) {
		if (isTarget(simple, rowid)) {
			for (String source : getSources(simple, rowid)) {
				excludeParentFromMerge(rowid, simple, source);
			}
		} else {
			Optional<String> target = getTarget(simple, rowid);

			if (target.isPresent()) {
				boolean removed = markAsNotToMerge(simple, target.get(), rowid);
				if (removed && simple instanceof Composite) {
					// The removed composite source is also recorded as deleted from all targets
					// before its own children are excluded.
					String key = PreviewHelper.getElementKey(simple);
					mergedDataInfo.addToDeleted(key, rowid);
					excludeChildrenFromMerged((Composite)simple, rowid);
				}
			}
		}
	}

	/**
	 * Here rowid is the target and source is one of its sources, so the cascade continues with the
	 * source's children, not the target's.
	 */
	private void excludeParentFromMerge
			(String rowid, Simple simple, String source) {
		boolean removed = markAsNotToMerge(simple, rowid, source);
		if (removed && simple instanceof Composite) {
			excludeChildrenFromMerged((Composite)simple, source);
		}
	}
}
