package com.quanotro.sif.message.mrm;

/**
 * Request to run the job that recalculates the best version of the truth of one record of a base object.
 */
public class ExecuteBatchRecalculateBvtRequest extends ExecuteBatchRequest {

    /**
     * Changing this value stops instances serialized with the current value from being read back.
     */
    private static final long serialVersionUID = 1L;

    /** Rowid of the record to recalculate. */
    private String rowidObject;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchRecalculateBvtRequest() {
    }

    /**
     * Returns the rowid of the record to recalculate.
     *
     * @return the rowid of the record to recalculate
     */
    public String getRowidObject() {
        return rowidObject;
    }

    /**
     * Sets the rowid of the record to recalculate.
     *
     * @param rowidObject the rowid of the record to recalculate
     */
    public void setRowidObject(String rowidObject) {
        // Stored as given, with no null or format check. The table the record belongs to is set
        // through setTableName of ExecuteBatchRequest.
        this.rowidObject = rowidObject;
    }
}
