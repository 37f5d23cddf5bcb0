/*
 * Operation for consolidation ID 9, the only one that resets auto-match flags and invalidates
 * strip records. It always updates the indicator but deletes no match or merge assignment records
 * and queues no messages.
 */
package com.valmeto.mdm.api.setrecordstate;

class RecordStateOperationForOnhold implements RecordStateOperation {

	@Override
	public boolean doConsolidationIndicatorUpdate(SetRecordStateInput input) {
		return true;
	}

	@Override
	public boolean doUpdateAutoMatchRecordsAsManualMatch() {
		return true;
	}

	@Override
	public boolean doRemoveValidStripRecords() {
		return true;
	}

	@Override
	public boolean doDeleteMatchRecords() {
		return false;
	}

	@Override
	public boolean doCreateMessageQueueRecordsForAcceptAsUniqueEvent() {
		return false;
	}

	@Override
	public boolean doDeleteUserMergeAssignmentRecords() {
		return false;
	}

}
