package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request to reset the latest run of a batch group so that it can be run again.
 */
public class ResetBatchGroupRequest extends QuanotroRequest {

    /**
     * The value is fixed at 1 so that serialized requests stay readable. Change it only when a
     * field change is incompatible.
     */
    private static final long serialVersionUID = 1L;

    /** The UID of the batch group. */
    private String batchGroupUid;

    /**
     * Creates an empty instance.
     */
    public ResetBatchGroupRequest() {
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
        // The value is stored as given; null or blank is not rejected here.
        this.batchGroupUid = batchGroupUid;
    }
}
