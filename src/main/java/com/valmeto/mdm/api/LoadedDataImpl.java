/*
 * Holds a settable list of base object rows and hands it out as loaded data.
 */
package com.valmeto.mdm.api;

import com.valmeto.mdm.boc.BaseObjectRow;

import java.util.Collections;
import java.util.List;

/**
 * Default impl that just holds a list of loaded bo rows
 *
 */
public class LoadedDataImpl implements LoadedData {
	private List<BaseObjectRow> rows = null;

	public LoadedDataImpl(){}

	public LoadedDataImpl(List<BaseObjectRow> rows){
		this.rows = rows;
	}

	public void setLoadedData(List<BaseObjectRow> rows){
		this.rows = rows;
	}

	@Override
	public List<BaseObjectRow> getLoadedData() {
		// Null rows, from the no-arg constructor or a null setter argument, come back as an
		// immutable empty list.
		if(rows!=null){
			return rows;
		}else{
			return Collections.emptyList();
		}
	}
}
