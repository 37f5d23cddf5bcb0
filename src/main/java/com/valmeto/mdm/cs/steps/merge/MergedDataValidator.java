/*
 * Checks that every recorded merge is reachable in the entity's graph. A directed graph is built
 * from the merged data and searched from the root entity name, filtered by the root ids. Each
 * target and each to-merge source must be connected under its element path. The first failure is
 * returned as a ValidatorResponse; otherwise the shared VALID instance is returned.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.collect.Table;
import com.valmeto.mdm.cs.steps.merge.validation.DFSFiltered;
import com.valmeto.mdm.cs.steps.merge.validation.DirectGraphBuilder;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

class MergedDataValidator {
	public static class ValidatorResponse {
		private final String childName;
		private final String parentName;
		private final Collection<String> affectdChildren;

		@Override
		public String toString() {
			return "ValidatorResponse{" +
					"childName='" + childName + '\'' +
					", parentName='" + parentName + '\'' +
					", affectdChildren=" + Arrays.toString(affectdChildren.toArray()) +
					'}';
		}

		ValidatorResponse(String childName, String parentName, Collection<String> affectdChildren) {
			this.childName = childName;
			this.parentName = parentName;
			// The affected rowids are copied into an unmodifiable set, so isValid reflects them as
			// they were at construction.
			this.affectdChildren = Collections.unmodifiableSet(new HashSet<String>(affectdChildren));
		}

		public boolean isValid() {
			return affectdChildren.isEmpty();
		}

		public String getChildName() {
			return childName;
		}

		public String getParentName() {
			return parentName;
		}

		public Collection<String> getAffectdChildren() {
			return affectdChildren;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(MergedDataValidator.class);
	/**
	 * Responses are compared with this instance using !=, so only this exact object signals
	 * success.
	 */
	private static final ValidatorResponse VALID = new ValidatorResponse("", "", Collections.<String>emptyList());

	public ValidatorResponse validate(MergedData mergedData) throws StepException {
		MergedDataInfo mergedDataInfo = mergedData.getMergedDataInfo();
		String rootName = mergedDataInfo.getBeKey().getName();
		DFSFiltered dfs = new DFSFiltered(DirectGraphBuilder.getInstance().build(mergedData),
				                                 rootName, mergedData.getRootIds());

		// Produces trace output only and logs nothing unless trace is enabled.
		dump(dfs, true);

		return validate(mergedDataInfo.getMerged(), rootName, dfs);
	}

	private void dump(DFSFiltered dfs, boolean printFilter) {
		if (!LOGGER.isTraceEnabled()) {
			return;
		}

		if (printFilter) {
			LOGGER.trace("Filter : " + Arrays.toString(dfs.getFilter().toArray()));
		}

		LOGGER.trace(dfs.dump());
	}

	/**
	 * Sorts paths by string length, so shorter paths are checked before longer ones.
	 */
	private List<String> sortByLength(Table<String, String, Set<Pair<String, Boolean>>> table) {
		List<String> list = new ArrayList<String>(table.rowKeySet());
		Comparator<String> byLength = new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				return s1.length() - s2.length();
			}
		};

		Collections.sort(list, byLength);
		return list;
	}

	/**
	 * Stops at the first failing entry; visited is a list, so each contains check is linear.
	 */
	private ValidatorResponse validate(
			Table<String /* simple full name */, String, Set<Pair<String /*source */, Boolean >>> merged,
			String parentName, DFSFiltered dfs) {
		List<Map.Entry<String /*target */, Set<Pair<String /*source */, Boolean >>>> visited = new ArrayList<Map.Entry<String, Set<Pair<String, Boolean>>>>();

		for (String name : sortByLength(merged)) {
			for (Map.Entry<String, Set<Pair<String, Boolean>>> targets : merged.row(name).entrySet()) {
				if (visited.contains(targets)) {
					continue;
				}

				ValidatorResponse result = validate(parentName, name, dfs, targets);
				visited.add(targets);
				if (result != VALID) {
					return result;
				}
			}
		}

		return VALID;
	}

	/**
	 * Sources flagged false are skipped. The target is checked only if at least one source was, so
	 * a target whose sources were all taken out passes.
	 */
	private ValidatorResponse validate(
                                        String parentName,
                                        String name,
                                        DFSFiltered dfs,
                                        Map.Entry<String, Set<Pair<String, Boolean>>> targets) {
		boolean needToCheckTarget = false;
		for (Pair<String, Boolean> source : targets.getValue()) {

			if (!source.getObject2()) {
				continue;
			}

			ValidatorResponse result = validate(parentName, name, dfs, source.getObject1());
			if (result != VALID) {
				return result;
			}

			needToCheckTarget = true;
		}

		return needToCheckTarget ? validate(parentName, name, dfs, targets.getKey()) : VALID;
	}

	/**
	 * An unconnected rowid yields a response naming the path as child, the root as parent and that
	 * rowid as the only affected child.
	 */
	private ValidatorResponse validate(String parentName, String name, DFSFiltered dfs, String source) {
		if (!dfs.connectedWithAny(name, source)) {
			LOGGER.trace(String.format("Not connected %s, %s", name, source));
			return new ValidatorResponse(name, parentName, Collections.singleton(source));
		}

		return VALID;
	}
}
