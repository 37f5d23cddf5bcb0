package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reports cascade-unmerge settings as depending on their foreign key and, when found, on one match
 * source column of the constraint base object; nothing is reported as depending on them.
 */
public class CascadeUnmergeDependenceAnalyzer implements Analyzer {
	/**
	 * Get the dependence set of change, They are the UIDs of the dependent
	 * objects
	 * 
	 * @param context
	 *            the current repository context. The method can access the
	 *            underneath repository.
	 * @param value
	 *            the supporting objects
	 * @return set<String> of UIDs
	 */
	public Set getDependents(AnalyzerContext context, Object value) {
		return new HashSet();
	}

	/**
	 * Get the UIDs of the objects which "value" depends on, eg, the supporters.
	 * If the object depends on none, return an empty set() instead of null.
	 * 
	 * @param context
	 *            the current repository context. The method can access the
	 *            underneath repository.
	 * @param value
	 *            the depending objects
	 * @return set of UIDs
	 */
	public Set getSupporters(AnalyzerContext context, Object value) {
		Set<String> set = new HashSet<String>();
		MrmRepository repos = context.getRepository();
		CascadeUnmergeProxy cuDO = (CascadeUnmergeProxy) value;
		// The foreign key is always a supporter, even when the constraint table cannot be found
		// below.
		set.add(GlobalUidUtil.getUidString(repos, cuDO.getMrmFk()));

		String parentTableRowId = cuDO.getKeyDataObject().getConstraintTableRowId();
		// The constraint table of the key is expected to be a base object; the cast fails for any
		// other table type.
		MrmBaseObject bo = (MrmBaseObject) repos.findTableById(parentTableRowId);
		if (bo == null) {
			return set;
		}

		String fromColumnRowId = cuDO.getKeyColumnDataObject().getConstraintColumnRowId();
		MrmColumn fromColumn = bo.findColumnById(fromColumnRowId);
		String fromColumnName = fromColumn.getName();
		boolean matchColumnFound = false;
		// Always true here, since a null base object has already returned above.
		if (bo != null) {
			List matchColumns = bo.getMatchColumns();
			// Only the first match column whose sources include a column with the same name as the
			// key column is added; both loops stop once it is found.
			for (Iterator iter1 = matchColumns.iterator(); iter1.hasNext();) {
				MrmMatchColumn mc = (MrmMatchColumn) iter1.next();
				List matchColumnSources = mc.getBaseColumns(repos);
				for (Iterator iter2 = matchColumnSources.iterator(); iter2.hasNext();) {
					MrmColumn column = (MrmColumn) iter2.next();
					// Columns are compared by name, not row id, so a same-named source column from
					// another table also matches.
					if (column.getName().equals(fromColumnName)) {
						set.add(GlobalUidUtil.getUidString(repos, column));
						matchColumnFound = true;
						break;
					}
				}
				if (matchColumnFound) {
					break;
				}
			}
		}
		return set;
	}
}
