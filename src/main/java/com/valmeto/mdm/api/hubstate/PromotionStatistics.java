/*
 * Holds three counters: auto-promoted records, deleted XREF records and deleted BO records.
 * Getters are public, but setters are package-private, so only code in this package can change the
 * values.
 */
package com.valmeto.mdm.api.hubstate;

public class PromotionStatistics {

	/**
	 * Each counter starts at zero, and its setter replaces the value rather than adding to it.
	 */
	int autopromotedRecordsCount = 0;
	int deletedXrefRecordsCount = 0;
	int deletedBoRecordsCount = 0;

	public int getAutopromotedRecordsCount() {
		return autopromotedRecordsCount;
	}

	public int getDeletedXrefRecordsCount() {
		return deletedXrefRecordsCount;
	}

	public int getDeletedBoRecordsCount() {
		return deletedBoRecordsCount;
	}

	void setAutopromotedRecordsCount(int autopromotedRecordsCnt) {
		autopromotedRecordsCount = autopromotedRecordsCnt;
	}

	void setDeletedXrefRecordsCount(int deletedXrefRecordsCnt) {
		deletedXrefRecordsCount = deletedXrefRecordsCnt;
	}

	void setDeletedBoRecordsCount(int deletedBoRecordsCnt) {
		deletedBoRecordsCount = deletedBoRecordsCnt;
	}
}
