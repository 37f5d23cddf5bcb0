package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Request to delete all records of a table.
 */
public class CleanTableRequest extends QuanotroObjectRequest {

    private static final long serialVersionUID = 1L;

    /** Flag to clean the staging tables too. */
    private boolean cleanStaging;

    /** Flag to truncate the tables instead of deleting the rows. */
    private boolean useTruncate;

    /** Flag to reset the sequences of the table. */
    private boolean resetSequences;

    /**
     * Creates an empty instance.
     */
    public CleanTableRequest() {
    }

    /**
     * Returns the flag to clean the staging tables too.
     *
     * @return the flag to clean the staging tables too
     */
    public boolean isCleanStaging() {
        return cleanStaging;
    }

    /**
     * Sets the flag to clean the staging tables too.
     *
     * @param cleanStaging the flag to clean the staging tables too
     */
    public void setCleanStaging(boolean cleanStaging) {
        this.cleanStaging = cleanStaging;
    }

    /**
     * Returns the flag to truncate the tables instead of deleting the rows.
     *
     * @return the flag to truncate the tables instead of deleting the rows
     */
    public boolean isUseTruncate() {
        // All three flags default to false, so an empty request deletes rows without truncating,
        // cleaning staging or resetting sequences.
        return useTruncate;
    }

    /**
     * Sets the flag to truncate the tables instead of deleting the rows.
     *
     * @param useTruncate the flag to truncate the tables instead of deleting the rows
     */
    public void setUseTruncate(boolean useTruncate) {
        this.useTruncate = useTruncate;
    }

    /**
     * Returns the flag to reset the sequences of the table.
     *
     * @return the flag to reset the sequences of the table
     */
    public boolean isResetSequences() {
        return resetSequences;
    }

    /**
     * Sets the flag to reset the sequences of the table.
     *
     * @param resetSequences the flag to reset the sequences of the table
     */
    public void setResetSequences(boolean resetSequences) {
        // Independent of the other flags; nothing here rules out any combination of the three.
        this.resetSequences = resetSequences;
    }
}
