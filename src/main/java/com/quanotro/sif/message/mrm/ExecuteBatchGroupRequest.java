package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

/**
 * Request to run a batch group, from the start or from where an earlier run stopped.
 */
public class ExecuteBatchGroupRequest extends QuanotroRequest {

    /**
     * resume starts false, so an unset request resets the group instead of resuming the earlier
     * run.
     */
    private static final long serialVersionUID = 1L;

    /** UID of the batch group, e.g. "BATCH_GROUP.MY_GROUP". */
    private String batchGroupUid;

    /** Flag to resume the earlier run instead of resetting the group. */
    private boolean resume;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchGroupRequest() {
    }

    /**
     * Returns the UID of the batch group, e.g. "BATCH_GROUP.MY_GROUP".
     *
     * @return the UID of the batch group, e.g. "BATCH_GROUP.MY_GROUP"
     */
    public String getBatchGroupUid() {
        // Null until set; the prefix shown in the example is not checked here.
        return batchGroupUid;
    }

    /**
     * Sets the UID of the batch group, e.g. "BATCH_GROUP.MY_GROUP".
     *
     * @param batchGroupUid the UID of the batch group, e.g. "BATCH_GROUP.MY_GROUP"
     */
    public void setBatchGroupUid(String batchGroupUid) {
        this.batchGroupUid = batchGroupUid;
    }

    /**
     * Returns the flag to resume the earlier run instead of resetting the group.
     *
     * @return the flag to resume the earlier run instead of resetting the group
     */
    public boolean isResume() {
        return resume;
    }

    /**
     * Sets the flag to resume the earlier run instead of resetting the group.
     *
     * @param resume the flag to resume the earlier run instead of resetting the group
     */
    public void setResume(boolean resume) {
        this.resume = resume;
    }

    /**
     * Returns {@link TransactionAttributeType#NOT_SUPPORTED}: the group run commits its job
     * control rows and status itself.
     *
     * @return {@link TransactionAttributeType#NOT_SUPPORTED}
     */
    @Override
    public TransactionAttributeType getTransactionAttributeType() {
        // Returns a constant whatever the request holds; a subclass would have to override this
        // again to change it.
        return TransactionAttributeType.NOT_SUPPORTED;
    }
}
