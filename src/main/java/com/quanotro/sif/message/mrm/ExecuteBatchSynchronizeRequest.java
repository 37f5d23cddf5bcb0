package com.quanotro.sif.message.mrm;

/**
 * Request to run the synchronize batch job on a base object.
 */
public class ExecuteBatchSynchronizeRequest extends ExecuteBatchRequest {

    private static final long serialVersionUID = 1L;

    /** Flag to synchronize only the records marked dirty. */
    private boolean onlyCmDirtyInd;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchSynchronizeRequest() {
    }

    /**
     * Returns the flag to synchronize only the records marked dirty.
     *
     * @return the flag to synchronize only the records marked dirty
     */
    public boolean isOnlyCmDirtyInd() {
        return onlyCmDirtyInd;
    }

    /**
     * Sets the flag to synchronize only the records marked dirty.
     *
     * @param onlyCmDirtyInd the flag to synchronize only the records marked dirty
     */
    public void setOnlyCmDirtyInd(boolean onlyCmDirtyInd) {
        // Defaults to false, so unless set the synchronization is not limited to dirty records.
        // ExecuteBatchRevalidateRequest has a field with the same name, but the two classes share
        // no parent field for it.
        this.onlyCmDirtyInd = onlyCmDirtyInd;
    }
}
