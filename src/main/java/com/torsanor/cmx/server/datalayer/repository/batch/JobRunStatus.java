/*
 * Lists the states of a batch job run, each with a localized display name, a numeric id from 0 to
 * 7, a status message and a translation key. The display name and message are looked up through
 * I18N once, when the enum class is initialized. toString exposes the display name, and
 * mapFromStatusId turns a stored numeric id back into a constant.
 */
package com.torsanor.cmx.server.datalayer.repository.batch;

import com.torsanor.util.I18N;

import java.io.Serializable;

/**
 * Enum that describes the job run status.
 */
public enum JobRunStatus implements Serializable {
    /**
     * The I18N.string calls run during enum class initialization, so each text is fixed at
     * whatever that lookup returns then.
     */
    COMPLETED_SUCCESSFULLY(I18N.string("bm_batch_group_status_completed_successfully"),
            0,(I18N.string("bm_batch_group_status_completed_successfully")),
            "bm_batch_group_status_completed_successfully"),
    COMPLETED_WITH_ERRORS(I18N.string("bm_batch_group_status_completed_with_errors"),
            1,(I18N.string("bm_batch_group_status_completed_with_errors")),
            "bm_batch_group_status_completed_with_errors"),
    PROCESSING(I18N.string("bm_batch_group_status_processing"),2,(I18N.string("bm_batch_group_status_processing")),
            "bm_batch_group_status_processing"),
    FAILED(I18N.string("bm_batch_group_status_failed"),3,(I18N.string("bm_batch_group_status_failed")),
            "bm_batch_group_status_failed"),
    INCOMPLETE(I18N.string("bm_batch_group_status_incomplete"),4,(I18N.string("batch_group_status_incomplete")),
            "batch_group_status_incomplete"),
    RESTART(I18N.string("bm_batch_group_status_restart"),5,(I18N.string("batch_group_status_restart")),
            "batch_group_status_restart"),
    PENDING(I18N.string("bm_batch_group_status_pending"),6,(I18N.string("bm_batch_group_status_pending")),
            "bm_batch_group_status_pending"),
    CANCELED(I18N.string("bm_batch_group_status_canceled"),7,(I18N.string("bm_batch_group_status_canceled")),
            "bm_batch_group_status_canceled");

    private String displayName;
    /**
     * The ids are unique and follow declaration order, and mapFromStatusId depends on that.
     */
    private int statusId;
    private String batchStatusMsg;
    private String translationKey;

    JobRunStatus(String displayName, int statusId, String batchStatusMessage, String translationKey) {
        this.displayName = displayName;
        this.statusId= statusId;
        this.batchStatusMsg = batchStatusMessage;
        this.translationKey = translationKey;

    }

    /**
     * Returns the localized text, so string concatenation and UI lists show it. Use name() when a
     * stable identifier is needed.
     */
    public String toString() {
        return displayName;

    }

    public String getBatchStatusMessage(){
         return batchStatusMsg;
     } //method to get the Batch status message

    /**
     * The key lets callers resolve the status text again for another locale.
     */
    public String getTranslationKey() {
        return translationKey;
    }

    public int getId(){
        return statusId;
    }

    /**
     * A linear scan over values(). The argument is unboxed for the comparison, so it must not be
     * null. For example 3 returns FAILED, and 8 matches nothing and returns null.
     */
    public static JobRunStatus mapFromStatusId(Integer statusId) {
        for(JobRunStatus value : values())
            if (value.getId() == statusId)
                return  value;
        return null;
    }
}
