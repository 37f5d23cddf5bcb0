package com.quanotro.sif.message.mrm;

/**
 * Request to run the stage batch job on a staging table.
 */
public class ExecuteBatchStageRequest extends ExecuteBatchRequest {

    /**
     * Adds no parameters; the staging table is named by the inherited tableName.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchStageRequest() {
    }
}
