package com.valmeto.mdm.api;

import com.valmeto.mdm.boc.BaseObjectRow;

import java.util.List;

/**
 * Provides loaded base object rows.
 *
 */
public interface LoadedData {

	/**
	 * Implementations must return an empty list, not null, when nothing was loaded.
	 */
	public List<BaseObjectRow> getLoadedData();
}
