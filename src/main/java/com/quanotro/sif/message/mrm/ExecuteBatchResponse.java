package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The base of the responses to the batch job requests: the return code and run status of the
 * job, the error code of a failed job and the number of cross-reference records it processed.
 */
public abstract class ExecuteBatchResponse extends QuanotroResponse {

    /**
     * Changing this value stops instances serialized with the current value from being read back.
     * Adding a field keeps them readable, and the new field takes its default value.
     */
    private static final long serialVersionUID = 1L;

    /** Return code of the job, 0 on success. */
    private int retCode;

    /** Run status of the job as reported by the job procedure. */
    private int jobRunStatus;

    /** Error code of a failed job, e.g. "SIP-01008". */
    private String errorCode;

    /** Number of cross-reference records the job processed. */
    private long processedXrefsCount;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchResponse() {
    }

    /**
     * Returns the return code of the job, 0 on success.
     *
     * @return the return code of the job, 0 on success
     */
    public int getRetCode() {
        return retCode;
    }

    /**
     * Sets the return code of the job, 0 on success.
     *
     * @param retCode the return code of the job, 0 on success
     */
    public void setRetCode(int retCode) {
        // Stored as given. It defaults to 0, the success value, until set.
        this.retCode = retCode;
    }

    /**
     * Returns the run status of the job as reported by the job procedure.
     *
     * @return the run status of the job as reported by the job procedure
     */
    public int getJobRunStatus() {
        return jobRunStatus;
    }

    /**
     * Sets the run status of the job as reported by the job procedure.
     *
     * @param jobRunStatus the run status of the job as reported by the job procedure
     */
    public void setJobRunStatus(int jobRunStatus) {
        this.jobRunStatus = jobRunStatus;
    }

    /**
     * Returns the error code of a failed job, e.g. "SIP-01008".
     *
     * @return the error code of a failed job, e.g. "SIP-01008"
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the error code of a failed job, e.g. "SIP-01008".
     *
     * @param errorCode the error code of a failed job, e.g. "SIP-01008"
     */
    public void setErrorCode(String errorCode) {
        // Stored as given and not checked against the sample format. It stays null unless a code
        // is set.
        this.errorCode = errorCode;
    }

    /**
     * Returns the number of cross-reference records the job processed.
     *
     * @return the number of cross-reference records the job processed
     */
    public long getProcessedXrefsCount() {
        return processedXrefsCount;
    }

    /**
     * Sets the number of cross-reference records the job processed.
     *
     * @param processedXrefsCount the number of cross-reference records the job processed
     */
    public void setProcessedXrefsCount(long processedXrefsCount) {
        // A long, so counts above Integer.MAX_VALUE fit. Defaults to 0 until set.
        this.processedXrefsCount = processedXrefsCount;
    }
}
