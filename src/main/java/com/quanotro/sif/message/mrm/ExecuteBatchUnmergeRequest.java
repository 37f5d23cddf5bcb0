package com.quanotro.sif.message.mrm;

/**
 * Request to run a batch unmerge of the base object records listed in a source table.
 */
public class ExecuteBatchUnmergeRequest extends ExecuteBatchRequest {

    private static final long serialVersionUID = 1L;

    /** Name of the table that holds the keys of the records to process. */
    private String sourceTableName;

    /** Flag to unmerge the whole merge tree under each record. */
    private boolean treeUnmerge;

    /** Name of the table the job writes its results to. */
    private String outputTableName;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchUnmergeRequest() {
    }

    /**
     * Returns the name of the table that holds the keys of the records to process.
     *
     * @return the name of the table that holds the keys of the records to process
     */
    public String getSourceTableName() {
        return sourceTableName;
    }

    /**
     * Sets the name of the table that holds the keys of the records to process.
     *
     * @param sourceTableName the name of the table that holds the keys of the records to process
     */
    public void setSourceTableName(String sourceTableName) {
        // Stored as given. The inherited tableName names the base object, and this field names the
        // table that lists the records.
        this.sourceTableName = sourceTableName;
    }

    /**
     * Returns the flag to unmerge the whole merge tree under each record.
     *
     * @return the flag to unmerge the whole merge tree under each record
     */
    public boolean isTreeUnmerge() {
        return treeUnmerge;
    }

    /**
     * Sets the flag to unmerge the whole merge tree under each record.
     *
     * @param treeUnmerge the flag to unmerge the whole merge tree under each record
     */
    public void setTreeUnmerge(boolean treeUnmerge) {
        // Defaults to false, so unless set each listed record is unmerged without its merge tree.
        this.treeUnmerge = treeUnmerge;
    }

    /**
     * Returns the name of the table the job writes its results to.
     *
     * @return the name of the table the job writes its results to
     */
    public String getOutputTableName() {
        return outputTableName;
    }

    /**
     * Sets the name of the table the job writes its results to.
     *
     * @param outputTableName the name of the table the job writes its results to
     */
    public void setOutputTableName(String outputTableName) {
        // Null until set. Nothing checks that it differs from sourceTableName or tableName.
        this.outputTableName = outputTableName;
    }
}
