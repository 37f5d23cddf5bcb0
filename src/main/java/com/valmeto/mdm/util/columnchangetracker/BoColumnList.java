package com.valmeto.mdm.util.columnchangetracker;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This list of columns identifies those columns of the SourceBo to be checked for changes.
 * </p>
 * <p>
 * The returned columns are <b>all of the non-system columns</b>, plus
 * the Hub State Indicator(HUB_STATE_IND) and the Interaction Id(INTERACTION_ID).
 * </p>
 */
class BoColumnList implements ColumnList
{
	private final List<MrmColumn> boColumns;

	BoColumnList(MrmTable bo) {
		boColumns = new ArrayList<MrmColumn>();

		for (MrmColumn column : bo.getColumns()) {
			// Keeps every non-system column and, of the system columns, only the two named below.
			if (!column.isSystemColumn(bo)) {
				boColumns.add(column);
			} else if (systemColumnMustBeTracked(column)) {
				boColumns.add(column);
			}
		}
	}

	/**
	 * Matching is by exact, case-sensitive column name.
	 */
	private boolean systemColumnMustBeTracked(MrmColumn column) {
		final String HUB_STATE_IND = "HUB_STATE_IND";
		final String INTERACTION_ID = "INTERACTION_ID";
		if(HUB_STATE_IND.equals(column.getName())) {
			return true;
		}
		
		if(INTERACTION_ID.equals(column.getName())) {
			return true;
		}

		return false;
	}

	@Override
	public List<MrmColumn> getColumns() {
		return this.boColumns;
	}
}
