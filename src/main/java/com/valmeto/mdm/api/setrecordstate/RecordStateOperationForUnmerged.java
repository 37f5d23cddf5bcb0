/*
 * Operation for consolidation ID 2. It always updates the indicator and deletes user merge
 * assignment records only. Match records, auto-match flags, strip records and the message queue
 * stay as they are.
 */
package com.valmeto.mdm.api.setrecordstate;

class RecordStateOperationForUnmerged implements RecordStateOperation {

	@Override
	public boolean doConsolidationIndicatorUpdate(SetRecordStateInput input) {
		return true;
	}

	@Override
	public boolean doUpdateAutoMatchRecordsAsManualMatch() {
		return false;
	}

	@Override
	public boolean doRemoveValidStripRecords() {
		return false;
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
		return true;
	}

}
