/*
 * Operation for consolidation ID 3. It always updates the indicator and deletes match and user
 * merge assignment records. It never changes auto-match flags or strip records and never creates
 * message queue records.
 */
package com.valmeto.mdm.api.setrecordstate;

class RecordStateOperationForQueuedForMatch implements RecordStateOperation {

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
