package com.valmeto.mdm.util.columnchangetracker;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This list of columns identifies those columns of the Source BO to be checked for changes.
 * </p>
 * <p>
 * The returned columns consist of the base columns of the Source Base Object's match columns
 * that belong to the Source Base Object itself, without duplicates,
 * plus the Hub State Indicator(HUB_STATE_IND).
 * </p>
 */
class MatchColumnList implements ColumnList
{
	private final List<MrmColumn> matchColumns;

	MatchColumnList(MrmRepository repos, MrmBaseObject sourceBo) {

		matchColumns = new ArrayList<MrmColumn>();

		// HUB_STATE_IND is added first and is not part of the duplicate check below.
		matchColumns.add(repos.findColumnByName(sourceBo.getTable().getTableName(), "HUB_STATE_IND"));

		Map<String, MrmColumn> sourceBoColumns  = new HashMap<String, MrmColumn>();

		for (MrmMatchColumn matchColumn : sourceBo.getMatchColumns()) {
			for (MrmColumn mrmColumn : matchColumn.getBaseColumns(repos)) {
				if (columnOfSourceBO(sourceBo, mrmColumn)) {
					// Duplicates are removed by column rowid, as several match columns can share a
					// base column; only base columns on the source object itself are kept.
					String key = mrmColumn.getRowid();
					if (!sourceBoColumns.containsKey(key)) {
						sourceBoColumns.put(key, mrmColumn);
					}
				}
			}
		}

		// HashMap order, so the order of these columns is not fixed.
		matchColumns.addAll(sourceBoColumns.values());
	}

	private boolean columnOfSourceBO(MrmBaseObject sourceBo, MrmColumn mrmColumn) {
		return sourceBo.getId().equals(mrmColumn.getTableId());
	}

	@Override
	public List<MrmColumn> getColumns() {
		return matchColumns;
	}
}
