package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to an {@link ExecuteBatchGroupRequest}: the rowid of the log entry of the group run.
 */
public class ExecuteBatchGroupResponse extends QuanotroResponse {

    /**
     * Has no field of its own besides the log rowid.
     */
    private static final long serialVersionUID = 1L;

    /** Rowid of the log entry of the group run. */
    private String rowidBatchGroupLog;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchGroupResponse() {
    }

    /**
     * Returns the rowid of the log entry of the group run.
     *
     * @return the rowid of the log entry of the group run
     */
    public String getRowidBatchGroupLog() {
        // Null until set.
        return rowidBatchGroupLog;
    }

    /**
     * Sets the rowid of the log entry of the group run.
     *
     * @param rowidBatchGroupLog the rowid of the log entry of the group run
     */
    public void setRowidBatchGroupLog(String rowidBatchGroupLog) {
        this.rowidBatchGroupLog = rowidBatchGroupLog;
    }
}
