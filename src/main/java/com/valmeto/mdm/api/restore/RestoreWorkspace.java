/*
 * Holds the base object rows that a restore call collects. The list starts empty, and the getter
 * returns the live list, so callers add rows to it directly.
 */
package com.valmeto.mdm.api.restore;

import com.valmeto.mdm.api.SifCallWorkspace;
import com.valmeto.mdm.boc.BaseObjectRow;

import java.util.ArrayList;
import java.util.List;

public class RestoreWorkspace implements SifCallWorkspace {
	private List<BaseObjectRow> updatedRows;
	public RestoreWorkspace(){
		updatedRows= new ArrayList<BaseObjectRow>();
	}
	
	public List<BaseObjectRow> getUpdatedRows(){
		return updatedRows;
	}
}
