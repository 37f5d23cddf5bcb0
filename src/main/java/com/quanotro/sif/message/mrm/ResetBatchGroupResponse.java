package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link ResetBatchGroupRequest}: the log entry of the run that was reset.
 */
public class ResetBatchGroupResponse extends QuanotroResponse {

    /**
     * Adds one field, the log rowid of the reset run. Everything else is inherited from
     * QuanotroResponse.
     */
    private static final long serialVersionUID = 1L;

    /** The rowid of the log entry of the run. */
    private String rowidBatchGroupLog;

    /**
     * Creates an empty instance.
     */
    public ResetBatchGroupResponse() {
    }

    /**
     * Returns the rowid of the log entry of the run.
     *
     * @return the rowid of the log entry of the run
     */
    public String getRowidBatchGroupLog() {
        // Null on a fresh instance until setRowidBatchGroupLog is called.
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
}
