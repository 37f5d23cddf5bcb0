package com.quanotro.sif.message.mrm;

/**
 * Request to run the backfill batch job over all base objects.
 */
public class ExecuteBatchBackfillAllRequest extends ExecuteBatchRequest {

    /**
     * dirtyOnlyInd starts false, so an unset request covers all records, not only dirty ones.
     */
    private static final long serialVersionUID = 1L;

    /** Flag to backfill only the dirty records. */
    private boolean dirtyOnlyInd;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchBackfillAllRequest() {
    }

    /**
     * Returns the flag to backfill only the dirty records.
     *
     * @return the flag to backfill only the dirty records
     */
    public boolean getDirtyOnlyInd() {
        // Uses the get prefix, not is; bean tools accept both for a boolean property.
        return dirtyOnlyInd;
    }

    /**
     * Sets the flag to backfill only the dirty records.
     *
     * @param dirtyOnlyInd the flag to backfill only the dirty records
     */
    public void setDirtyOnlyInd(boolean dirtyOnlyInd) {
        this.dirtyOnlyInd = dirtyOnlyInd;
    }
}
