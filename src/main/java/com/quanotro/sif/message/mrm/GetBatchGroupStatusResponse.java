package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.sql.Timestamp;

/**
 * Response to a {@link GetBatchGroupStatusRequest}: the status of the run of the batch group.
 */
public class GetBatchGroupStatusResponse extends QuanotroResponse {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The rowid of the log entry of the run. */
    private String rowidBatchGroupLog;

    /** The UID of the batch group. */
    private String batchGroupUid;

    /** The time the run started. */
    private Timestamp startRunDate;

    /** The time the run ended. */
    private Timestamp endRunDate;

    /** The status code of the run. */
    private Integer runStatus;

    /** The status message of the run. */
    private String statusMessage;

    /**
     * Creates an empty instance.
     */
    public GetBatchGroupStatusResponse() {
    }

    /**
     * Returns the rowid of the log entry of the run.
     *
     * @return the rowid of the log entry of the run
     */
    public String getRowidBatchGroupLog() {
        return rowidBatchGroupLog;
    }

    /**
     * Sets the rowid of the log entry of the run.
     *
     * @param rowidBatchGroupLog
     *            the rowid of the log entry of the run
     */
    public void setRowidBatchGroupLog(String rowidBatchGroupLog) {
        this.rowidBatchGroupLog = rowidBatchGroupLog;
    }

    /**
     * Returns the UID of the batch group.
     *
     * @return the UID of the batch group
     */
    public String getBatchGroupUid() {
        return batchGroupUid;
    }

    /**
     * Sets the UID of the batch group.
     *
     * @param batchGroupUid
     *            the UID of the batch group
     */
    public void setBatchGroupUid(String batchGroupUid) {
        this.batchGroupUid = batchGroupUid;
    }

    /**
     * Returns the time the run started.
     *
     * @return the time the run started
     */
    public Timestamp getStartRunDate() {
        // Timestamp is mutable and is returned as stored, so a caller that changes it changes this
        // response.
        return startRunDate;
    }

    /**
     * Sets the time the run started.
     *
     * @param startRunDate
     *            the time the run started
     */
    public void setStartRunDate(Timestamp startRunDate) {
        // Stores the caller's Timestamp object itself. Later changes to that object show up here.
        this.startRunDate = startRunDate;
    }

    /**
     * Returns the time the run ended.
     *
     * @return the time the run ended
     */
    public Timestamp getEndRunDate() {
        // Null until set. A run that has not ended can leave it that way.
        return endRunDate;
    }

    /**
     * Sets the time the run ended.
     *
     * @param endRunDate
     *            the time the run ended
     */
    public void setEndRunDate(Timestamp endRunDate) {
        this.endRunDate = endRunDate;
    }

    /**
     * Returns the status code of the run.
     *
     * @return the status code of the run
     */
    public Integer getRunStatus() {
        // Boxed, so it stays null until set. Unboxing it into an int while null throws
        // NullPointerException.
        return runStatus;
    }

    /**
     * Sets the status code of the run.
     *
     * @param runStatus
     *            the status code of the run
     */
    public void setRunStatus(Integer runStatus) {
        this.runStatus = runStatus;
    }

    /**
     * Returns the status message of the run.
     *
     * @return the status message of the run
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Sets the status message of the run.
     *
     * @param statusMessage
     *            the status message of the run
     */
    public void setStatusMessage(String statusMessage) {
        // Stored as given. No check ties the message to the status code.
        this.statusMessage = statusMessage;
    }
}
