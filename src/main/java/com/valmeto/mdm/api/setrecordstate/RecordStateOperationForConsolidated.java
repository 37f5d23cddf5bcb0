/*
 * Operation for consolidation ID 1. The indicator is updated only when the input reports an active
 * hub state indicator. It deletes match and user merge assignment records and creates
 * accept-as-unique queue records.
 */
package com.valmeto.mdm.api.setrecordstate;

class RecordStateOperationForConsolidated implements RecordStateOperation {

	@Override
	public boolean doConsolidationIndicatorUpdate(SetRecordStateInput input) {
		return input.isBOHubStateIndicatorActive();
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
		return true;
	}

	@Override
	public boolean doDeleteUserMergeAssignmentRecords() {
		return true;
	}

}
