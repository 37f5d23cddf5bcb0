package com.valmeto.mdm.api.put;

/**
 * Operations on a business entity made in a task context, as set on the BES context by the update
 * step. Each tells the put whether the periods of deleted cross-reference records are processed.
 */
public enum BesHierarchyOperations {
    /**
     * The update changes the timeline of the record (no cross-reference record matches the new
     * period), so deleted and pending-deleted cross-reference periods are processed.
     */
    TASK_DEFAULT(true),
    /**
     * The update writes directly into the cross-reference record of the period, so deleted
     * cross-reference periods are left as they are.
     */
    TASK_DIRECT_UPDATE(false);

    private final boolean processDeletedInd;

    private BesHierarchyOperations(boolean aProcessDeletedInd) {
        // The constants differ only in this flag, so a new operation has to decide whether deleted
        // periods are processed.
        processDeletedInd = aProcessDeletedInd;
    }

    /**
     * @return true when the put processes the periods of deleted cross-reference records
     */
    public boolean getProcessDeletedInd() {
        return processDeletedInd;
    }
}
