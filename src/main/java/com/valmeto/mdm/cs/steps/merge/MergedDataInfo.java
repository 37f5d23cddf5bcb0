/*
 * Holds merge bookkeeping for one business entity in Guava tables keyed by element path and rowid.
 * The tables record which source rows merge into which target, override records and winners,
 * parent-child relations, new child records and deleted sources. addMergedInternal fills merged
 * and collapses chains, so a source that was itself a target hands its sources over to the new
 * target. Queues built from the tables order paths by depth, deepest or shallowest first. All
 * state sits in plain HashBasedTables with no synchronization.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.quanotro.common.util.Pair;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * not tread safe
 */
public class MergedDataInfo {
	/**
	 * Marker stored in deleted meaning the source was removed from every target rather than from
	 * one. The two-argument isDeleted and addToDeleted use it.
	 */
	private static String ALL_RELATIONS = "#allRealtions#";
	public static final int DEFAULT_CAPACITY = 5;
	private static final String PATH_SEPARATOR = ".";

	/*
	 * <p/>
	 * Comparator that orders full names (paths) by their depth.
	 * <p/>
	 * Parent paths come first in natural order.
	 */

	public static class PathComparator implements Comparator<String> {
		/**
		 * Depth is the number of '.' separators, so "A.B" (1) sorts before "A.B.C" (2); paths of
		 * equal depth compare as equal whatever their text.
		 */
		@Override
		public int compare(String fullName1, String fullName2) {
			return getDepth(fullName1) - getDepth(fullName2);
		}

		private static int getDepth(String path) {
			return StringUtils.countMatches(path, PATH_SEPARATOR);
		}
	}

	/**
	 * Uses the same depth measure with the operands swapped, so deeper paths come first.
	 */
	public static class ReversedPathComparator implements Comparator<String> {
		@Override
		public int compare(String fullName1, String fullName2) {
			return getDepth(fullName2) - getDepth(fullName1);
		}

		private static int getDepth(String path) {
			return StringUtils.countMatches(path, PATH_SEPARATOR);
		}
	}

	public static Comparator<String> naturalOrder = new PathComparator();
	public static Comparator<String> reversedOrder = new ReversedPathComparator();

	private final BusinessEntityKey beKey;
	/**
	 * Keyed by path, then target rowid, and holds the sources merged into that target; a false
	 * flag marks a source that was taken out of the merge.
	 */
	private final Table<String /*path*/, String /*target*/, Set<Pair<String /*source*/, Boolean /*to be merged*/>>> merged =
			HashBasedTable.create();
	private final Table<String /*be path*/, String /*rowid*/, Record> overridesTable =
			HashBasedTable.create();
	private final Table<String /*be path*/, String /*rowid*/, Record> overridesWinners =
			HashBasedTable.create();
	/**
	 * MergedDataCascade looks this up with a parent element name and a child element name, then
	 * reads the map by parent rowid.
	 */
	private final Table<String /* be path */, String /* parent row id */,
            Map<String /* connector path */, ParentRowAndChildIdsHolder>> relations =
			HashBasedTable.create();
	private final Table<String /* path */, String /* parent row id */, Collection<Record>> newChildren =
			HashBasedTable.create();
    /**
     * Keyed by path, then source rowid, and holds the target the source was removed from, or
     * ALL_RELATIONS when it was removed from all targets.
     */
    private final Table<String /*be path */, String /* row id */, String /*target Id */> deleted =
			HashBasedTable.create();

	public Table<String /* path */, String /* parent row id */, Collection<Record>> getNewChildren() {
		return newChildren;
	}

	/**
	 * Keeps at most one record per path and parent rowid: the first is stored, and later records
	 * copy their fields onto it, so a second record carrying field X overwrites X on the first.
	 */
	public void addNewChild(String childPath, String parentRowid, Record record) {
		Collection<Record> added = newChildren.get(childPath, parentRowid);
		if (added == null) {
			added = new ArrayList<Record>();
			newChildren.put(childPath, parentRowid, added);
		}

		if (added.isEmpty()) {
			added.add(record);
		} else {
			Record chid = added.iterator().next();
			for (Field field : record.getFields()) {
				chid.setField(field);
			}
		}
	}

	public BusinessEntityKey getBeKey() {
		return beKey;
	}

	public Queue<String> buildMergedQueue() {
		return buildMergedQueue(true);
	}

	/**
	 * With reversed true the deepest path is at the head; only poll and peek follow this order,
	 * and iterating the queue does not.
	 */
	public Queue<String> buildMergedQueue(boolean reversed) {
		Queue<String> mergedQueue = new PriorityQueue<String>(DEFAULT_CAPACITY,
				                                                     reversed ? reversedOrder : naturalOrder);
		mergedQueue.addAll(merged.rowKeySet());
		return mergedQueue;
	}

	/**
	 * Also takes paths that only have overrides or override winners; the HashSet merges paths that
	 * appear in more than one table.
	 */
	public Queue<String> buildProcessQueue(boolean reversed) {
		Queue<String> mergedQueue = new PriorityQueue<String>(DEFAULT_CAPACITY,
				                                                     reversed ? reversedOrder : naturalOrder);
		Set<String> names = new HashSet<String>(merged.rowKeySet());
		names.addAll(overridesTable.rowKeySet());
		names.addAll(overridesWinners.rowKeySet());
		mergedQueue.addAll(names);
		return mergedQueue;
	}

	/**
	 * newChildren and beKey are left untouched.
	 */
	public void cleanUp() {
		merged.clear();
		overridesTable.clear();
		relations.clear();
		overridesWinners.clear();
		deleted.clear();
	}

	public MergedDataInfo(BusinessEntityKey beKey) {
		this.beKey = beKey;
	}

	/**
	 * Returns a read-only view, while the other getters return the live tables.
	 */
	public Table<String /*be path*/, String /*id*/, Set<Pair<String /*source id*/, Boolean /*to be merged*/>>> getMerged() {
		return Tables.unmodifiableTable(merged);
	}

	public Table<String /*be path */, String /* id */, Record> getOverridesTable() {
		return overridesTable;
	}

	public Table<String /* be path */, String /*parent id*/, Map<String /* connector path */, ParentRowAndChildIdsHolder>>
	getRelations() {
		return relations;
	}

	public Table<String /*be path*/, String /*id*/, Record> getOverridesWinners() {
		return overridesWinners;
	}

	/**
	 * Returns the target's sources, whatever their flag, that are marked deleted from this target
	 * or from all targets, as a mutable copy. For example, sources {s1, s2} with deleted {s1->t,
	 * s2->u} give {s1} for target t.
	 */
	public Set<String> getDeletedSources(String key, String rowidTarget) {
		Validate.notEmpty(key);
		Validate.notEmpty(rowidTarget);

		final Set<String> sources = getSources(key, rowidTarget, Optional.<Boolean>absent());

		Set<String> deletedRowids = FluentIterable
				                            .from(deleted.row(key).entrySet())
				                            .filter(new Predicate<Map.Entry<String, String>>() {
					                            @Override
					                            public boolean apply(Map.Entry<String, String> input) {
						                                return sources.contains(input.getKey())
								                                       &&
								                                       (rowidTarget.equals(input.getValue()) ||
										                                ALL_RELATIONS.equals(input.getValue()));
					                                }
				                            })
                                            .transform(new Function<Map.Entry<String, String>, String>() {
                                                @Override
                                                public String apply(Map.Entry<String, String> input) {
                                                    return input.getKey();
                                                }
                                            }).toSet();

		if (deletedRowids == null) {
			return Collections.emptySet();
		}

		return new HashSet<String>(deletedRowids);
	}

	/*
	* Returns, per be path, the deleted source rowids grouped by their target rowid: {target rowid -> source rowids}
	* */
	public Table<String /* be path */, String /*target id*/, Set<String> /* source ids */> getDeletedPairsAfterReMerge() {
		Table<String, String, Set<String>> result = HashBasedTable.create();
		for (String be : deleted.rowKeySet()) {
			Map<String /* target id*/, Set<String> /* source ids */> sourcesToTarget = getDeletedSourcesToTarget(be);
			for (Map.Entry<String, Set<String>> entry : sourcesToTarget.entrySet()) {
				result.put(be, entry.getKey(), entry.getValue());
			}
		}

		return result;
	}

	/**
	 * Drops entries whose source or target is the marker, then groups sources by target: {s1->t1,
	 * s2->t1, s3->ALL} becomes {t1: {s1, s2}}.
	 */
	Map<String, Set<String>> getDeletedSourcesToTarget(String key) {
		Map<String, String> all = deleted.row(key);

		Map<String, String> filtered = Maps.filterEntries(all, new Predicate<Map.Entry<String, String>>() {
			@Override
			public boolean apply(Map.Entry<String, String> input) {
				return !ALL_RELATIONS.equals(input.getKey()) && !ALL_RELATIONS.equals(input.getValue());
			}
		});

		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for (Map.Entry<String, String> entry : filtered.entrySet()) {
			Set<String> sources = result.get(entry.getValue());
			if (sources == null) {
				sources = new HashSet<String>();
				result.put(entry.getValue(), sources);
			}
			sources.add(entry.getKey());
		}

		return result;
	}

	/**
	 * True only for a source deleted from all targets; a deletion from a single target does not
	 * count here.
	 */
	public boolean isDeleted(String beFullPath, String rowid) {
		return isDeleted(beFullPath, rowid, ALL_RELATIONS);
	}

	/**
	 * Requires an exact match on the stored target, so a source stored with ALL_RELATIONS is not
	 * reported as deleted for a specific target.
	 */
	public boolean isDeleted(String beFullPath, String source, String target) {
		Validate.notEmpty(target);

		final String value = deleted.get(beFullPath, source);
		return value != null && value.equals(target);
	}

	public boolean addToDeleted(String beFullPath, String rowid) {
		return addToDeleted(beFullPath, rowid, ALL_RELATIONS);
	}

	/**
	 * A first entry is stored, ALL_RELATIONS replaces a specific target, and nothing replaces
	 * ALL_RELATIONS. Repeating the same target changes nothing, while a different specific target
	 * throws, as in s->t1 followed by s->t2. Returns true only when the table changed.
	 */
	public boolean addToDeleted(String beFullPath, String source, String target) {
		Validate.notEmpty(beFullPath);
		Validate.notEmpty(source);
		Validate.notEmpty(target);

		final String value = deleted.get(beFullPath, source);

		if (value == null) {
			deleted.put(beFullPath, source, target);
			return true;
		}

		if (ALL_RELATIONS.equals(target) && !ALL_RELATIONS.equals(value)) {
			deleted.put(beFullPath, source, target);
			return true;
		}

		if (ALL_RELATIONS.equals(value)) {
			return false;
		}

		if (!value.equals(target)) {
			throw new IllegalArgumentException(
					String.format("Path [%s], source [%s]. Expected target : [%s], but got [%s]",
							beFullPath, source, value, target)
			);
		}

		return false;
	}

	public Set<String> getSources(String key, String rowid) {
		return getSources(key, rowid, Optional.<Boolean>absent());
	}

	/**
	 * The rowid is trimmed before the lookup, and when a flag is given only sources with that flag
	 * are kept. The result is immutable and empty for an unknown target.
	 */
	private Set<String> getSources(String key, String rowid, Optional<Boolean> toBeMerged) {
		final Set<Pair<String, Boolean>> mergedToRowid = merged.get(key, rowid.trim());

		if (mergedToRowid != null) {
			ImmutableSet.Builder<String> builder = ImmutableSet.builder();

			for (Pair<String, Boolean> pair : mergedToRowid) {
				if (toBeMerged.isPresent() && !toBeMerged.get().equals(pair.getObject2())) {
					continue;
				}
				builder.add(pair.getObject1());
			}
			return builder.build();
		}
		return Collections.emptySet();
	}

	/**
	 * Target rowids are trimmed, and targets with no to-merge source are left out.
	 */
	public Map<String, Set<String>> getSourcesToTarget(String key) {
		Map<String, Set<Pair<String, Boolean>>> row = merged.row(key);
		ImmutableMap.Builder<String, Set<String>> builder = ImmutableMap.builder();

		for (Map.Entry<String, Set<Pair<String, Boolean>>> entry : row.entrySet()) {
			String targetRowid = entry.getKey().trim();
			Set<String> sources = getSources(key, targetRowid, true);
			if (!sources.isEmpty()) {
				builder.put(targetRowid, sources);
			}
		}

		return builder.build();
	}

	public Set<String> getSources(String key, String rowid, boolean toBeMerged) {
		return getSources(key, rowid, Optional.of(toBeMerged));
	}

	/**
	 * Any to-merge source that is itself a target in this path moves its sources to rowid and
	 * loses its row. So B<-{C} followed by A<-{B} leaves A<-{B, C} and no row for B.
	 */
	void addMergedInternal(String key, String rowid, Collection<Pair<Key, Boolean>> src) {
		// Iterates a copy because the returned set may be the very set stored in the table, which
		// the loop adds to.
		Set<Pair<String, Boolean>> sources = new HashSet<Pair<String, Boolean>>(addAndDeleteMerged(key, rowid, src));

		for (Pair<String, Boolean> source : sources) {
			if (!source.getObject2()) {
				continue;
			}

			String sourceKey = source.getObject1().trim();
			if (merged.contains(key, sourceKey)) {
				merged.get(key, rowid).addAll(merged.get(key, sourceKey));
				merged.remove(key, sourceKey);
			}
		}
	}

	/**
	 * A source equal to rowid is not stored. The opposite-flag pair is removed first, so a
	 * source's flag is replaced rather than duplicated: (S,true) followed by (S,false) leaves only
	 * (S,false).
	 */
	private Set<Pair<String, Boolean>> addAndDeleteMerged
			(String key, String rowid, Collection<Pair<Key, Boolean>> src) {
		Set<Pair<String, Boolean>> sources = new HashSet<Pair<String, Boolean>>(src.size());
		Set<Pair<String, Boolean>> sourcesToDelete = new HashSet<Pair<String, Boolean>>(src.size());

		for (Pair<Key, Boolean> pair : src) {
			String srcRowid = pair.getObject1().getRowid().trim();

			if (!rowid.equals(srcRowid)) {
				sources.add(new Pair<String, Boolean>(srcRowid, pair.getObject2()));
			}

			sourcesToDelete.add(new Pair<String, Boolean>(srcRowid, !pair.getObject2()));
		}

		final Set<Pair<String, Boolean>> mergedToRowid = merged.get(key, rowid);
		if (mergedToRowid != null) {
			mergedToRowid.removeAll(sourcesToDelete);
			mergedToRowid.addAll(sources);
		} else {
			merged.put(key, rowid, sources);
		}
		return sources;
	}

	/**
	 * A rowid counts as a target only while at least one of its sources is flagged true.
	 */
	public boolean isTarget(String key, String rowid) {
		final Set<Pair<String, Boolean>> mergedToRowid = merged.get(key, rowid.trim());

		if (mergedToRowid != null) {
			for (Pair<String, Boolean> pair : mergedToRowid) {
				if (pair.getObject2()) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isSource(Simple simple, String sourceRowid) {
		return getTarget(simple, sourceRowid).isPresent();
	}

	/**
	 * Scans every target of the element's path and returns the first whose set holds the search
	 * key, so sources flagged false are never found.
	 */
	public Optional<String> getTarget(Simple simple, String sourceRowid) {

		Map<String, Set<Pair<String, Boolean>>> merges = merged.row(PreviewHelper.getElementKey(simple));
		final Pair<String, Boolean> searchKey = getSearchKey(sourceRowid.trim());

		for (Map.Entry<String, Set<Pair<String, Boolean>>> pairs : merges.entrySet()) {
			if (pairs.getValue().contains(searchKey)) {
				return Optional.of(pairs.getKey());
			}
		}

		return Optional.absent();
	}

	public static Pair<String, Boolean> getSearchKey(String rowid) {
		return new Pair<String, Boolean>(rowid, Boolean.TRUE);
	}
}
