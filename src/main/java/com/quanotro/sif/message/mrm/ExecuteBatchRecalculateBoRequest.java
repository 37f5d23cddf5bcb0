package com.quanotro.sif.message.mrm;

/**
 * Request to run the job that recalculates the best version of the truth of the records of a base
 * object.
 */
public class ExecuteBatchRecalculateBoRequest extends ExecuteBatchRequest {

    /**
     * Adds only the table of rowids; the backfill request carries the same field.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the table that holds the rowids of the records to process. */
    private String rowidObjectTable;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchRecalculateBoRequest() {
    }

    /**
     * Returns the name of the table that holds the rowids of the records to process.
     *
     * @return the name of the table that holds the rowids of the records to process
     */
    public String getRowidObjectTable() {
        // Null until set; nothing here checks that the table exists.
        return rowidObjectTable;
    }

    /**
     * Sets the name of the table that holds the rowids of the records to process.
     *
     * @param rowidObjectTable the name of the table that holds the rowids of the records to process
     */
    public void setRowidObjectTable(String rowidObjectTable) {
        this.rowidObjectTable = rowidObjectTable;
    }
}
