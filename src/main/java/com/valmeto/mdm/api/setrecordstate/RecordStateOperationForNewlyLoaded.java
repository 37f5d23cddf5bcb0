/*
 * Operation for consolidation ID 4. It always updates the indicator and deletes match and user
 * merge assignment records. It leaves auto-match flags, strip records and the message queue
 * untouched.
 */
package com.valmeto.mdm.api.setrecordstate;

class RecordStateOperationForNewlyLoaded implements RecordStateOperation {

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
		return true;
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
