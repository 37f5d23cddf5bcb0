package com.valmeto.mdm.util.columnchangetracker;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This {@link ColumnList} provides the {@link MrmColumn} named "HUB_STATE_IND"
 * that belongs to the source Base Object.
 * </p>
 */
class HubStateColumnList implements ColumnList {

	private final List<MrmColumn> HubStateColumn = new ArrayList<MrmColumn>();

	HubStateColumnList(MrmRepository repos, MrmBaseObject sourceBo) {
		// The list always has exactly one entry, whatever the repository lookup returns for the
		// column.
		HubStateColumn.add(repos.findColumnByName(sourceBo.getTable().getTableName(), "HUB_STATE_IND"));
	}

	@Override
	public List<MrmColumn> getColumns() {
		return HubStateColumn;
	}
}
