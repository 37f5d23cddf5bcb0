/*
 * Flattens pending-merge paths into lookup tables keyed first by a simple's full name and then by
 * trimmed target rowid. The constructor does all the work in one pass, and each getter then reads
 * one table row for a given simple. Source rowids come from each pair's match rows by taking
 * whichever side of the row is not the target. Later pairs for the same simple and target replace
 * earlier ones in every table.
 */
package com.valmeto.mdm.cs.steps.delete;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Table;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.BEPath;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeletePendingMergesRequestImpl implements DeletePendingMergesRequest {

	/**
	 * Holds the first pending override per simple and target, and is returned by getOverrides
	 * rather than getPendingWinners.
	 */
	private final Table<String, String, PctlRow> pendingWinners = HashBasedTable.create();
	/**
	 * Holds the first edit record key per simple and target, and is the table returned by
	 * getPendingWinners.
	 */
	private final Table<String, String, RecordKey> pendingEdits = HashBasedTable.create();
	private final Table<String, String, Collection<QuanotroObjectRecordKey>> newPendingChildren = HashBasedTable.create();
	/**
	 * Only non-empty source sets are stored here.
	 */
	private final Table<String, String, Set<String>> merged = HashBasedTable.create();
	/**
	 * Keyed by full name, so the same simple met on several paths is kept once, as the last
	 * instance seen.
	 */
	private final Map<String, Simple> simples = new HashMap<>();

	public DeletePendingMergesRequestImpl(List<List<BEPath>> paths) {
		for (List<BEPath> subPaths : paths) {
			for (BEPath path : subPaths) {
				for (BEPath.KeyModelPair keyModelPair : path.getKeys()) {
					Simple simple = keyModelPair.getModel();
					simples.put(simple.getFullName(), simple);
					// Trimmed so that the comparison with match-row rowids below and the later
					// table lookups are not thrown off by padding.
					final String targetRowid = keyModelPair.getKey().getRowid().trim();
					Set<String> sourceRowids = FluentIterable.from(keyModelPair.getMatchRows())
							.transform(new Function<MatchRow, String>() {
								@Override
								public String apply(MatchRow input) {
									// Example: for target T, rows (T,A) and (B,T) yield {A,B}, and
									// a row (C,D) that does not involve T yields C; toSet drops
									// repeats.
									String srcOrTarget = input.getRowidObject().toString().trim();
									return srcOrTarget.equals(targetRowid) ?
											input.getMatchedRowidObject().toString().trim() : srcOrTarget;
								}
							}).toSet();
					if (!sourceRowids.isEmpty()) {
						merged.put(simple.getFullName(), targetRowid, sourceRowids);
					}
					if (!keyModelPair.getPendingOverrides().isEmpty()) {
						// Only the first override from the collection is kept.
						pendingWinners.put(simple.getFullName(), targetRowid, keyModelPair.getPendingOverrides().iterator().next());
					}
					if (!keyModelPair.getEdits().isEmpty()) {
						pendingEdits.put(simple.getFullName(), targetRowid, keyModelPair.getEdits().iterator().next());
					}
					if (!keyModelPair.getNewChildren().isEmpty()) {
						newPendingChildren.put(simple.getFullName(), targetRowid, keyModelPair.getNewChildren());
					}
				}
			}
		}
	}
	@Override
	public Collection<Simple> getMergedSimples() {
		// Unmodifiable view over the simples map, so it follows that map but callers cannot change
		// it.
		return Collections.unmodifiableCollection(simples.values());
	}

	@Override
	public Map<String, Set<String>> getSourcesToTarget(Simple simple) {
		return getSourcesToTarget(getKey(simple));
	}

	Map<String, Set<String>> getSourcesToTarget(String key) {
		// An unknown key gives an empty row, so an unknown simple yields an empty map.
		Map<String, Set<String>> row = merged.row(key);
		ImmutableMap.Builder<String, Set<String>> builder = ImmutableMap.builder();
		for (Map.Entry<String, Set<String>> entry :row.entrySet()) {
			String targetRowid = entry.getKey().trim();
			Set<String> sources = getSources(key, targetRowid);
			if (!sources.isEmpty()) {
				builder.put(targetRowid, sources);
			}
		}
		// Row keys are distinct and were trimmed when stored, so the builder never sees a
		// duplicate key.
		return builder.build();
	}

	/**
	 * Key under which the data of a simple is stored
	 * @param simple
	 * @return full name of the simple
	 */
	public static String getKey(Simple simple) {
		return simple.getFullName();
	}


	/**
	 * Returns an empty set instead of null when nothing merged into the rowid.
	 */
	private Set<String> getSources(String key, String rowid) {
		Set<String> mergedToRowid = merged.get(key, rowid.trim());
		return mergedToRowid == null ? Collections.<String>emptySet() : mergedToRowid;
	}

	@Override
	public Map<String, PctlRow> getOverrides(Simple simple) {
		Map<String, PctlRow> row = pendingWinners.row(simple.getFullName());
		// The map handed back is the table's live row view, keyed by target rowid.
		return row == null ? Collections.<String, PctlRow>emptyMap() : row;
	}

	@Override
	public Map<String, RecordKey> getPendingWinners(Simple simple) {
		Map<String, RecordKey> row = pendingEdits.row(simple.getFullName());
		// Reads pendingEdits, so these winners are the edit record keys, not the overrides.
		return row == null ? Collections.<String, RecordKey>emptyMap() : row;
	}

	@Override
	public Map<String, Collection<QuanotroObjectRecordKey>> getNewPendingChildren(Simple simple) {
		Map<String, Collection<QuanotroObjectRecordKey>> row = newPendingChildren.row(simple.getFullName());
		return row == null ? Collections.<String, Collection<QuanotroObjectRecordKey>>emptyMap() : row;
	}
}
