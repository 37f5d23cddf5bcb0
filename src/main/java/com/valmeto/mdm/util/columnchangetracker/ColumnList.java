package com.valmeto.mdm.util.columnchangetracker;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;

import java.util.List;

/**
 * <p>
 * Identifies, for a given record, a set of columns of a given {@link MrmBaseObject} 
 * to be checked for changes.
 * </p>
 */
interface ColumnList {

	/**
	 * The columns to be checked for changes.
	 */
	List<MrmColumn> getColumns();
}
