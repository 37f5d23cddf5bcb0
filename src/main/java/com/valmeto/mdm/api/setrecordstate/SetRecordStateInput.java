/*
 * Holds the inputs of a set-record-state call: a base object row, its task assignment rows and an
 * index flag that starts as true. Setters reject null with IllegalArgumentException and getters
 * throw IllegalStateException while a value is unset. The row must therefore be set before either
 * package-level helper is used, since both read it through the checked getter.
 */
package com.valmeto.mdm.api.setrecordstate;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;

import java.util.List;

public class SetRecordStateInput {
	
	private BaseObjectRow boRow;
	private List<ReposTaskAssignmentRow> taskAssignmentRows;
	/**
	 * Stays true unless a caller clears it through setIndexRecord.
	 */
	private boolean indexRecord = true;
	
	public boolean isIndexRecord() {
		return indexRecord;
	}

	public void setIndexRecord(boolean indexRecord) {
		this.indexRecord = indexRecord;
	}

	public BaseObjectRow getBoRow() {
		if (boRow == null){
			throw new IllegalStateException("Base object row is not set");
		}	
		return boRow;
	}

	public void setBoRow(BaseObjectRow boRow) {
		if (boRow == null){
			throw new IllegalArgumentException("A null base object row is not allowed");
		}	
		this.boRow = boRow;
	}

	public List<ReposTaskAssignmentRow> getTaskAssignmentRows() {
		if (taskAssignmentRows == null){
			throw new IllegalStateException("Task assignment rows is not set");
		}
		return taskAssignmentRows;
	}

	public void setTaskAssignmentRows(List<ReposTaskAssignmentRow> taskAssignmentRows) {
		if (taskAssignmentRows == null){
			throw new IllegalArgumentException("Null task assignment rows is not allowed");
		}
		this.taskAssignmentRows = taskAssignmentRows;
	}
	
	Object getRowidObject() {
		return getBoRow().getRowidObject();
	}

	boolean isBOHubStateIndicatorActive() {
		return HubStateUtil.isActive(getBoRow());
	}
	
}
