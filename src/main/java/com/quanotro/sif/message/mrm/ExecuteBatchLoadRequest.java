package com.quanotro.sif.message.mrm;

/**
 * Request to run the load batch job on a staging table.
 */
public class ExecuteBatchLoadRequest extends ExecuteBatchRequest {

    /**
     * forceUpdateInd starts false, so an unset request does not force updates of unchanged
     * records.
     */
    private static final long serialVersionUID = 1L;

    /** Flag to update the records even when they have not changed. */
    private boolean forceUpdateInd;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchLoadRequest() {
    }

    /**
     * Returns the flag to update the records even when they have not changed.
     *
     * @return the flag to update the records even when they have not changed
     */
    public boolean getForceUpdateInd() {
        // Uses the get prefix like the backfill requests; bean tools read it as the forceUpdateInd
        // property.
        return forceUpdateInd;
    }

    /**
     * Sets the flag to update the records even when they have not changed.
     *
     * @param forceUpdateInd the flag to update the records even when they have not changed
     */
    public void setForceUpdateInd(boolean forceUpdateInd) {
        this.forceUpdateInd = forceUpdateInd;
    }
}
