package com.quanotro.sif.message.mrm;

/**
 * Response to an {@link ExecuteBatchDeleteRequest}: the return code and run status of the job.
 */
public class ExecuteBatchDeleteResponse extends ExecuteBatchResponse {

    /**
     * The count is a long and starts at 0, so a response never filled in reads as zero records
     * deleted.
     */
    private static final long serialVersionUID = 1L;

    /** Number of base object records the job deleted. */
    private long processedBosCount;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchDeleteResponse() {
    }

    /**
     * Returns the number of base object records the job deleted.
     *
     * @return the number of base object records the job deleted
     */
    public long getProcessedBosCount() {
        // Zero can mean either no records were deleted or the count was never set.
        return processedBosCount;
    }

    /**
     * Sets the number of base object records the job deleted.
     *
     * @param processedBosCount the number of base object records the job deleted
     */
    public void setProcessedBosCount(long processedBosCount) {
        this.processedBosCount = processedBosCount;
    }
}
