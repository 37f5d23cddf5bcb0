package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * The base of the requests that run a batch job on one table: the name of the table the job
 * runs on. Subclasses add the parameters of their job.
 */
public abstract class ExecuteBatchRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** Name of the table the job runs on. */
    private String tableName;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchRequest() {
    }

    /**
     * Returns the name of the table the job runs on.
     *
     * @return the name of the table the job runs on
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets the name of the table the job runs on.
     *
     * @param tableName the name of the table the job runs on
     */
    public void setTableName(String tableName) {
        // Every subclass, GenerateConstraintsRequest included, inherits this as its only table
        // name field. It stays null until set.
        this.tableName = tableName;
    }
}
