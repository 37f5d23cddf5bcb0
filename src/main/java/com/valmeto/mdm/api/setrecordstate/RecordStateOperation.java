package com.valmeto.mdm.api.setrecordstate;

/**
 * Each consolidation state supplies one implementation of these flags, and SetRecordStateCore runs
 * only the steps whose flag is true, in the order declared here.
 */
interface RecordStateOperation {

	/**
	 * Flag to indicate if the consolidation indicator is to be updated.
	 * 
	 * @param input
	 *            the set record state input
	 * @return true to update consolidation indicator; false to not update
	 *         consolidation indicator
	 */
	boolean doConsolidationIndicatorUpdate(SetRecordStateInput input);

	/**
	 * Flag to indicate if the automatch merge indicator on the match table
	 * records is to be updated to off.
	 * 
	 * @return true to update automatch merge indicator; false to not update
	 *         automatch merge indicator
	 */
	boolean doUpdateAutoMatchRecordsAsManualMatch();

	/**
	 * Flag to indicate if valid strip records are removed for the base object
	 * record.
	 * 
	 * @return true to remove valid strip records; false to not remove valid
	 *         strip records
	 */
	boolean doRemoveValidStripRecords();

	/**
	 * Flag to indicate if match records are to be deleted from the match table.
	 * 
	 * @return true to remove match records; false to not remove match records
	 */
	boolean doDeleteMatchRecords();

	/**
	 * Flag to indicate if records are to be created in the message queue table
	 * for the accept as unique event.
	 * 
	 * @return true to create accept as unique records in the message queue
	 *         table; false to not create accept as unique records in the
	 *         message queue table
	 */
	boolean doCreateMessageQueueRecordsForAcceptAsUniqueEvent();

	/**
	 * Flag to indicate if user merge assignment records are to be deleted from
	 * the user merge assignment table.
	 * 
	 * @return true to delete user merge assignment records; false to not delete
	 *         user merge assignment records
	 */
	boolean doDeleteUserMergeAssignmentRecords();
}
