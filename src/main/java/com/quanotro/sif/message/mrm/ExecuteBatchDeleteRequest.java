package com.quanotro.sif.message.mrm;

/**
 * Request to run a batch delete of the base object records listed in a source table.
 */
public class ExecuteBatchDeleteRequest extends ExecuteBatchRequest {

    /**
     * All four flags start false and sourceTableName null, so an unset request sends every option
     * as off.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the table that holds the keys of the records to process. */
    private String sourceTableName;

    /** Flag to recalculate the best version of the truth of the records that remain. */
    private boolean recalculateBvt;

    /** Flag to delete the child records too. */
    private boolean cascading;

    /** Flag to override the history of the deleted records. */
    private boolean overrideHistory;

    /** Flag to purge the history of the deleted records. */
    private boolean purgeHistory;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchDeleteRequest() {
    }

    /**
     * Returns the name of the table that holds the keys of the records to process.
     *
     * @return the name of the table that holds the keys of the records to process
     */
    public String getSourceTableName() {
        // Null until set; nothing here checks that the table name is present.
        return sourceTableName;
    }

    /**
     * Sets the name of the table that holds the keys of the records to process.
     *
     * @param sourceTableName the name of the table that holds the keys of the records to process
     */
    public void setSourceTableName(String sourceTableName) {
        this.sourceTableName = sourceTableName;
    }

    /**
     * Returns the flag to recalculate the best version of the truth of the records that remain.
     *
     * @return the flag to recalculate the best version of the truth of the records that remain
     */
    public boolean isRecalculateBvt() {
        // These boolean getters use the is prefix, so the bean properties are recalculateBvt,
        // cascading, overrideHistory and purgeHistory.
        return recalculateBvt;
    }

    /**
     * Sets the flag to recalculate the best version of the truth of the records that remain.
     *
     * @param recalculateBvt the flag to recalculate the best version of the truth of the records that remain
     */
    public void setRecalculateBvt(boolean recalculateBvt) {
        this.recalculateBvt = recalculateBvt;
    }

    /**
     * Returns the flag to delete the child records too.
     *
     * @return the flag to delete the child records too
     */
    public boolean isCascading() {
        return cascading;
    }

    /**
     * Sets the flag to delete the child records too.
     *
     * @param cascading the flag to delete the child records too
     */
    public void setCascading(boolean cascading) {
        this.cascading = cascading;
    }

    /**
     * Returns the flag to override the history of the deleted records.
     *
     * @return the flag to override the history of the deleted records
     */
    public boolean isOverrideHistory() {
        // overrideHistory and purgeHistory are separate fields; nothing here stops both being true
        // at once.
        return overrideHistory;
    }

    /**
     * Sets the flag to override the history of the deleted records.
     *
     * @param overrideHistory the flag to override the history of the deleted records
     */
    public void setOverrideHistory(boolean overrideHistory) {
        this.overrideHistory = overrideHistory;
    }

    /**
     * Returns the flag to purge the history of the deleted records.
     *
     * @return the flag to purge the history of the deleted records
     */
    public boolean isPurgeHistory() {
        // Independent of overrideHistory; setting one leaves the other unchanged.
        return purgeHistory;
    }

    /**
     * Sets the flag to purge the history of the deleted records.
     *
     * @param purgeHistory the flag to purge the history of the deleted records
     */
    public void setPurgeHistory(boolean purgeHistory) {
        this.purgeHistory = purgeHistory;
    }
}
