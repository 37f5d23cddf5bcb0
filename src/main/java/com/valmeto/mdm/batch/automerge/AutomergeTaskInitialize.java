package com.valmeto.mdm.batch.automerge;

import com.valmeto.mdm.batchcontroller.TaskInitialize;

/**
 * Task initializer for Automerge.
 */
public class AutomergeTaskInitialize extends TaskInitialize {

    /**
     * UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * BO table name
     */
    public String boTableName;
}
