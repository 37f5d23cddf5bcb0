package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request for the status of a run of a batch group, given by the rowid of its log entry or, for
 * the latest run, by the UID of the group.
 */
public class GetBatchGroupStatusRequest extends QuanotroRequest {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The UID of the batch group. */
    private String batchGroupUid;

    /** The rowid of the log entry of the run. */
    private String rowidBatchGroupLog;

    /**
     * Creates an empty instance.
     */
    public GetBatchGroupStatusRequest() {
    }

    /**
     * Returns the UID of the batch group.
     *
     * @return the UID of the batch group
     */
    public String getBatchGroupUid() {
        // Neither setter clears the other field. A request can therefore carry the group UID and
        // the log rowid at the same time, or neither.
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
        // Stores the value as given. Null or empty is not rejected here.
        this.rowidBatchGroupLog = rowidBatchGroupLog;
    }
}
