/*
 * Wraps one C_REPOS_ZDT_BACKFILL_TASK row and reads and writes each column by name through
 * RowWithSystemColumns.
 */
package com.valmeto.mdm.jobcontrol;

import com.valmeto.mdm.boc.RowWithSystemColumns;

/**
 * Model object for the C_REPOS_ZDT_BACKFILL_TASK table.
 *
 */
public class ReposZdtBackfillTaskRow extends RowWithSystemColumns {
	/**
	 * The table name is public, so other code can refer to the same string the constructor sets.
	 */
	public static final String C_REPOS_ZDT_BACKFILL_TASK = "C_REPOS_ZDT_BACKFILL_TASK";

	/**
	 * Creates a new object and sets the table name to C_REPOS_ZDT_BACKFILL_TASK.
	 */
	public ReposZdtBackfillTaskRow() {
		setTableName(C_REPOS_ZDT_BACKFILL_TASK);
	}

	/**
	 * Text columns here are read with getString instead of casting the result of get.
	 */
	public String getProcedureName() {
		return getString("PROCEDURE_NAME");
	}

	public void setProcedureName(String procedureName) {
		set("PROCEDURE_NAME", procedureName);
	}

	public String getRowidTable() {
		return getString("ROWID_TABLE");
	}

	public void setRowidTable(String rowidTable) {
		set("ROWID_TABLE", rowidTable);
	}

	/**
	 * EXECUTION_SEQ and LAST_RETURN_CODE are the numeric columns and go through getLong.
	 */
	public Long getExecutionSeq() {
		return getLong("EXECUTION_SEQ");
	}

	public void setExecutionSeq(Long executionSeq) {
		set("EXECUTION_SEQ", executionSeq);
	}

	public String getUsageType() {
		return getString("USAGE_TYPE");
	}

	public void setUsageType(String usageType) {
		set("USAGE_TYPE", usageType);
	}

	/**
	 * ROWID_JOB is typed String here, whereas ReposJobControlRow keeps its ROWID_JOB as Object.
	 */
	public String getRowidJob() {
		return getString("ROWID_JOB");
	}

	public void setRowidJob(String rowidJob) {
		set("ROWID_JOB", rowidJob);
	}

	public String getLastStatusMessage() {
		return getString("LAST_STATUS_MESSAGE");
	}

	public void setLastStatusMessage(String lastStatusMessage) {
		set("LAST_STATUS_MESSAGE", lastStatusMessage);
	}

	public Long getLastReturnCode() {
		return getLong("LAST_RETURN_CODE");
	}

	public void setLastReturnCode(Long lastReturnCode) {
		set("LAST_RETURN_CODE", lastReturnCode);
	}
}
