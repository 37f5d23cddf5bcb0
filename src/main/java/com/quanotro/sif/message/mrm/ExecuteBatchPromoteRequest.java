package com.quanotro.sif.message.mrm;

/**
 * Request to run the promote batch job on a table.
 */
public class ExecuteBatchPromoteRequest extends ExecuteBatchRequest {

    /**
     * The table name starts null and allowCommitInd false, so an unset request does not allow
     * commits during the run.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the table that lists the cross-reference records to promote. */
    private String xrefListToBePromoted;

    /** Flag to allow the job to commit while it runs. */
    private boolean allowCommitInd;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchPromoteRequest() {
    }

    /**
     * Returns the name of the table that lists the cross-reference records to promote.
     *
     * @return the name of the table that lists the cross-reference records to promote
     */
    public String getXrefListToBePromoted() {
        // Null until set; nothing here checks that the table exists.
        return xrefListToBePromoted;
    }

    /**
     * Sets the name of the table that lists the cross-reference records to promote.
     *
     * @param xrefListToBePromoted the name of the table that lists the cross-reference records to promote
     */
    public void setXrefListToBePromoted(String xrefListToBePromoted) {
        this.xrefListToBePromoted = xrefListToBePromoted;
    }

    /**
     * Returns the flag to allow the job to commit while it runs.
     *
     * @return the flag to allow the job to commit while it runs
     */
    public boolean isAllowCommitInd() {
        // Uses the is prefix, so the bean property is allowCommitInd.
        return allowCommitInd;
    }

    /**
     * Sets the flag to allow the job to commit while it runs.
     *
     * @param allowCommitInd the flag to allow the job to commit while it runs
     */
    public void setAllowCommitInd(boolean allowCommitInd) {
        this.allowCommitInd = allowCommitInd;
    }
}
