/*
 * Builds the delete workspace for a batch delete by running the shared setup steps in a fixed
 * order, while the automerge, dirty-parent, task, foreign-key and versioning steps defined here do
 * nothing.
 */
package com.valmeto.mdm.api.delete;

import com.valmeto.mdm.dba.deala.Deala;

class DeleteBatchWorkspaceBuilder extends DeleteWorkspaceBuilder {

    /**
     * Each call starts from a new workspace that the steps fill in place, so nothing carries over
     * between batches.
     */
    public static DeleteWorkspace BuildWorkspace(Deala deala, DeleteMetaData metaData, DeleteInput input) {
        DeleteWorkspace ws = new DeleteWorkspace();
        initXrefCollections(ws, input);
        appendEditXref(ws);
        checkRootDelete(ws);
        initSurvivers(ws);
        if (metaData.m_versioned) {
            initVersioning();
        }
        checkAutomerge();
        findDirtyParents();
        initTaskData();
        collectParentFkValues();
        collectOldFkValues();
        return ws;
    }

    // The steps below are no-ops for batch deletes
    static void checkAutomerge() {
    }

    static void findDirtyParents() {

    }

    private static void initTaskData() {

    }

    private static void collectParentFkValues() {

    }

    private static void collectOldFkValues() {

    }

    private static void initVersioning() {

    }
}
