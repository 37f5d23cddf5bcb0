/*
 * Maps a batch job object to the list of metric type codes recorded for it, where each code is one
 * of the long constants declared below. getJobMetricTypeCodes tests the object's runtime class
 * against a fixed series of batch and worker types and calls the matching package-private builder.
 * Any other class is handed to JobMetricProviderFactory. Each builder creates a new ArrayList on
 * every call, so a caller that changes the returned list does not affect later calls.
 */
package com.valmeto.mdm.jobcontrol;

import com.valmeto.mdm.batch.automerge.AutomergeWorker;
import com.valmeto.mdm.batch.backfill.BatchBackfill;
import com.valmeto.mdm.batch.delete.BatchDelete;
import com.valmeto.mdm.batch.delete.DeleteWorker;
import com.valmeto.mdm.batch.load.BatchLoad;
import com.valmeto.mdm.batch.load.LoadWorker;
import com.valmeto.mdm.batch.recalculate.BatchRecalculate;
import com.valmeto.mdm.batch.recalculate.RecalculateWorker;
import com.valmeto.mdm.batch.smartsearch.SmarReIndexInitialBatch;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexWorker;
import com.quanotro.common.SipRuntimeException;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("PMD.TooManyStaticImports")
public final class JobMetricType {
    /**
     * Codes are compared only as long values, so two constants with the same number could not be
     * told apart in a returned list; the low codes here go up to 46, and later blocks start at
     * 100, 121, 200, 300, 400 and 500.
     */
    public static final long TOTAL_RECORDS = 1;
    public static final long INSERTED = 2;
    public static final long UPDATED = 3;
    public static final long NO_ACTION = 4;
    public static final long MATCHED_RECORDS = 5;
    public static final long AVERAGE_MATCHES = 6;
    public static final long UPDATED_XREF = 7;
    public static final long RECORDS_STRIPPED = 8;
    public static final long RECORDS_FLAGGED_FOR_MATCH = 9;
    public static final long AUTOMERGED_RECORDS = 10;
    public static final long REJECTED_RECORDS = 11;
    public static final long MERGE_CONTRIBUTOR_XREF_RECORDS = 12;
    public static final long ACCEPTED_AS_UNIQUE_RECORDS = 13;
    public static final long QUEUED_FOR_AUTOMERGE = 14;
    public static final long QUEUED_FOR_MANUAL_MERGE = 15;
    public static final long BACKFILL_TRUST_RECORDS = 16;
    public static final long INVALID_ROWID_OBJECT_OR_LOOKUP_RECORDS = 17;
    public static final long RECORDS_MOVED_TO_HOLD_STATUS = 18;
    public static final long RECORDS_ANALYZED_TO_BE_MATCHED = 19;
    public static final long MATCH_COMPARISONS_REQUIRED = 20;
    public static final long TOTAL_CLEANSED_RECORDS = 21;
    public static final long TOTAL_LANDING_RECORDS = 22;
    public static final long INVALID_SUPPLIED_ROWID_OBJECT_RECORDS = 23;
    public static final long AUTOLINKED_RECORDS = 25;
    public static final long BVT_SNAPSHOT = 26;
    public static final long DUPLICATE_MATCHED_RECORDS = 27;
    public static final long LINKS_REMOVED = 28;
    public static final long REVALIDATED_RECORDS = 29;
    public static final long BASE_OBJECT_RECORDS_RESET_TO_NEW_STATUS = 30;
    public static final long LINKS_CONVERTED_TO_MATCHES = 31;
    public static final long AUTOPROMOTED_RECORDS = 32;
    public static final long DELETED_XREF_RECORDS = 33;
    public static final long DELETED_RECORDS = 34;
    public static final long INVALID_FK_RECORDS = 35;
    public static final long NOT_PROMOTED_ACTIVE_RECORDS = 36;
    public static final long NOT_PROMOTED_PROTECTED_RECORDS = 37;
    public static final long DELETED_BO_RECORDS = 38;
    public static final long LINK_RECORDS_INSERTED = 39;
    public static final long LINK_RECORDS_UNLINKED = 40;
    public static final long LINK_RECORDS_MERGED = 41;
    public static final long GROUPS_CREATED = 42;
    public static final long GROUPS_MERGED = 43;
    public static final long MATCH_RECORDS_PROCESSED = 44;
    public static final long LINK_MANAGEMENT_RECORDS_PROCESSED = 45;
    public static final long LINK_MANAGEMENT_RECORDS_REJECTED = 46;
    /**
     * These three sit apart from the low codes; BLOCK_LOAD_FAILED is in the load, automerge and
     * recalculate lists, and OPTIMISTIC_LOCK_FAILURE is in the load and recalculate lists.
     */
    public static final long FLAGGED_AS_DELETED = 100;
    public static final long BLOCK_LOAD_FAILED = 110;
    public static final long OPTIMISTIC_LOCK_FAILURE = 120;

    // SS process metrics
    public static final long SSS_RE_INDEXED = 121;
    public static final long SSS_DELETED = 122;
    public static final long SSS_REJECTED = 123;
    public static final long SSS_TOTAL_BO_ROWS_INDEXED = 124;

    // Business Entity Match and Merge metrics
    public static final long RH_TOTAL = 200;
    public static final long RH_CONVERTED = 201;
    public static final long RH_REJECTED = 202;

    /**
     * The RH, LE, ME and FR groups each take their own block of a hundred, with the total at the
     * round number and the outcome counts after it, e.g. LE_TOTAL 300, LE_LOADED 301, LE_REJECTED
     * 302.
     */
    public static final long LE_TOTAL = 300;
    public static final long LE_LOADED = 301;
    public static final long LE_REJECTED = 302;

    public static final long ME_TOTAL = 400;
    public static final long ME_MATCHED = 401;
    public static final long ME_NO_MATCHES = 402;

    public static final long FR_TOTAL = 500;
    public static final long FR_UPDATED = 501;
    public static final long FR_ERROR = 502;
    public static final long FR_SKIPPED = 503;

    /**
     * Checks the job class and populates the dbTypeCodes based on the job class
     * @param klass the job class
     * @return List of completion metric type codes.
     */
    public static List<Long> getJobMetricTypeCodes(Object klass) {
        List<Long> dbTypeCodes;
        // The instanceof tests run in order and the first match wins, so a class that is a subtype
        // of more than one listed type gets the list of the earliest test; a null klass passes
        // none of them and reaches the factory branch.
        if (klass instanceof BatchRecalculate
                || klass instanceof RecalculateWorker) {
            // For example, a RecalculateWorker yields [29, 120, 110].
            dbTypeCodes = getJobMetricTypeCodesForRecalculate();
        } else if (klass instanceof BatchLoad || klass instanceof LoadWorker) {
            // A BatchLoad or LoadWorker yields 13 codes in the order [1, 2, 3, 7, 11, 4, 8, 12,
            // 17, 110, 120, 34, 33].
            dbTypeCodes = getJobMetricTypeCodesForLoad();
        } else if (klass instanceof AutomergeWorker) {
            dbTypeCodes = getJobMetricTypeCodesForAutomerge();
        } else if (klass instanceof BatchDelete || klass instanceof DeleteWorker) {
            dbTypeCodes = getJobMetricTypeCodesForBatchDelete();
        } else if (klass instanceof BatchBackfill) {
            dbTypeCodes = getJobMetricTypeCodesForBatchBackfill();
        } else if(klass instanceof SmarReIndexInitialBatch ||
                klass instanceof SmartReIndexWorker) {
            dbTypeCodes = getJobMetricTypeCodesForSmartIndex();
        } else {
            // Every class not tested above must get a non-null provider from the factory; a null
            // provider ends the call with SipRuntimeException rather than an empty list.
            JobMetricProvider jobMetricProvider = JobMetricProviderFactory.get(klass);
            if (jobMetricProvider == null)
                throw new SipRuntimeException("Coding error. Job metric for class is not defined.");
            // Unlike the builder branches, this path creates no list of its own: the provider's
            // list is returned as it is.
            dbTypeCodes = jobMetricProvider.get();
        }
        return dbTypeCodes;
    }

    /**
     * Each builder keeps the order of its add calls, and that is the order callers see; batch
     * delete yields [38, 33].
     */
    static List<Long> getJobMetricTypeCodesForBatchDelete() {
        List<Long> dbTypeCodes = new ArrayList<>();
        dbTypeCodes.add(DELETED_BO_RECORDS);
        dbTypeCodes.add(DELETED_XREF_RECORDS);
        return dbTypeCodes;
    }

    static List<Long> getJobMetricTypeCodesForLoad() {
        List<Long> dbTypeCodes = new ArrayList<>();
        dbTypeCodes.add(TOTAL_RECORDS);
        dbTypeCodes.add(INSERTED);
        dbTypeCodes.add(UPDATED);
        dbTypeCodes.add(UPDATED_XREF);
        dbTypeCodes.add(REJECTED_RECORDS);
        dbTypeCodes.add(NO_ACTION);
        dbTypeCodes.add(RECORDS_STRIPPED);
        dbTypeCodes.add(MERGE_CONTRIBUTOR_XREF_RECORDS);
        dbTypeCodes.add(INVALID_ROWID_OBJECT_OR_LOOKUP_RECORDS);
        dbTypeCodes.add(BLOCK_LOAD_FAILED);
        dbTypeCodes.add(OPTIMISTIC_LOCK_FAILURE);
        dbTypeCodes.add(DELETED_RECORDS);
        dbTypeCodes.add(DELETED_XREF_RECORDS);
        return dbTypeCodes;
    }

    static List<Long> getJobMetricTypeCodesForAutomerge() {
        List<Long> dbTypeCodes = new ArrayList<>();
        dbTypeCodes.add(AUTOMERGED_RECORDS);
        dbTypeCodes.add(ACCEPTED_AS_UNIQUE_RECORDS);
        dbTypeCodes.add(BLOCK_LOAD_FAILED);
        return dbTypeCodes;
    }

    static List<Long> getJobMetricTypeCodesForRecalculate() {
        List<Long> dbTypeCodes = new ArrayList<>();
        dbTypeCodes.add(REVALIDATED_RECORDS);
        dbTypeCodes.add(OPTIMISTIC_LOCK_FAILURE);
        dbTypeCodes.add(BLOCK_LOAD_FAILED);
        return dbTypeCodes;
    }

    static List<Long> getJobMetricTypeCodesForBatchBackfill() {
        List<Long> dbTypeCodes = new ArrayList<>();
        dbTypeCodes.add(MATCHED_RECORDS);
        dbTypeCodes.add(TOTAL_RECORDS);
        dbTypeCodes.add(UPDATED);
        return dbTypeCodes;
    }

    /**
     * The four SSS codes, 121 through 124, make up the whole list for SmarReIndexInitialBatch and
     * SmartReIndexWorker.
     */
    static List<Long> getJobMetricTypeCodesForSmartIndex() {
        List<Long> dbTypeCodes = new ArrayList<>();
        dbTypeCodes.add(SSS_RE_INDEXED);
        dbTypeCodes.add(SSS_DELETED);
        dbTypeCodes.add(SSS_REJECTED);
        dbTypeCodes.add(SSS_TOTAL_BO_ROWS_INDEXED);
        return dbTypeCodes;
    }
}
