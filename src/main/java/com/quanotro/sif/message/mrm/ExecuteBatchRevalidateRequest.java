package com.quanotro.sif.message.mrm;

/**
 * Request to run the revalidate batch job on a base object.
 */
public class ExecuteBatchRevalidateRequest extends ExecuteBatchRequest {

    private static final long serialVersionUID = 1L;

    /** Flag to revalidate only the records marked dirty. */
    private boolean onlyCmDirtyInd;

    /** Flag to recalculate the best version of the truth as well. */
    private boolean recalcBvtInd;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchRevalidateRequest() {
    }

    /**
     * Returns the flag to revalidate only the records marked dirty.
     *
     * @return the flag to revalidate only the records marked dirty
     */
    public boolean isOnlyCmDirtyInd() {
        return onlyCmDirtyInd;
    }

    /**
     * Sets the flag to revalidate only the records marked dirty.
     *
     * @param onlyCmDirtyInd the flag to revalidate only the records marked dirty
     */
    public void setOnlyCmDirtyInd(boolean onlyCmDirtyInd) {
        // Defaults to false, so unless set the revalidation is not limited to records marked
        // dirty.
        this.onlyCmDirtyInd = onlyCmDirtyInd;
    }

    /**
     * Returns the flag to recalculate the best version of the truth as well.
     *
     * @return the flag to recalculate the best version of the truth as well
     */
    public boolean isRecalcBvtInd() {
        return recalcBvtInd;
    }

    /**
     * Sets the flag to recalculate the best version of the truth as well.
     *
     * @param recalcBvtInd the flag to recalculate the best version of the truth as well
     */
    public void setRecalcBvtInd(boolean recalcBvtInd) {
        // Defaults to false, so unless set the request does not ask for the best version of the
        // truth to be recalculated.
        this.recalcBvtInd = recalcBvtInd;
    }
}
