package com.quanotro.sif.message.mrm;

/**
 * Request to run the backfill batch job on a table.
 */
public class ExecuteBatchBackfillRequest extends ExecuteBatchRequest {

    /**
     * The table name starts null and dirtyOnlyInd false, so an unset request covers all records.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the table that holds the rowids of the records to process. */
    private String rowidObjectTable;

    /** Flag to backfill only the dirty records. */
    private boolean dirtyOnlyInd;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchBackfillRequest() {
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

    /**
     * Returns the flag to backfill only the dirty records.
     *
     * @return the flag to backfill only the dirty records
     */
    public boolean getDirtyOnlyInd() {
        // Uses the get prefix like the backfill-all request; renaming it changes the accessor bean
        // tools see.
        return dirtyOnlyInd;
    }

    /**
     * Sets the flag to backfill only the dirty records.
     *
     * @param dirtyOnlyInd the flag to backfill only the dirty records
     */
    public void setDirtyOnlyInd(boolean dirtyOnlyInd) {
        this.dirtyOnlyInd = dirtyOnlyInd;
    }
}
