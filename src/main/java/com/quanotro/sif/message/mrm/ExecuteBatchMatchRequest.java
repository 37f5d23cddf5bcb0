package com.quanotro.sif.message.mrm;

/**
 * Request to run the match batch job on a base object.
 */
public class ExecuteBatchMatchRequest extends ExecuteBatchRequest {

    /**
     * Carries both the match set name and the validate table name; both start null.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the match rule set the job uses. */
    private String matchSetName;

    /** Name of the table of records to validate the match on. */
    private String validateTableName;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchMatchRequest() {
    }

    /**
     * Returns the name of the match rule set the job uses.
     *
     * @return the name of the match rule set the job uses
     */
    public String getMatchSetName() {
        // Null until set.
        return matchSetName;
    }

    /**
     * Sets the name of the match rule set the job uses.
     *
     * @param matchSetName the name of the match rule set the job uses
     */
    public void setMatchSetName(String matchSetName) {
        this.matchSetName = matchSetName;
    }

    /**
     * Returns the name of the table of records to validate the match on.
     *
     * @return the name of the table of records to validate the match on
     */
    public String getValidateTableName() {
        // Null until set; independent of the match set name.
        return validateTableName;
    }

    /**
     * Sets the name of the table of records to validate the match on.
     *
     * @param validateTableName the name of the table of records to validate the match on
     */
    public void setValidateTableName(String validateTableName) {
        this.validateTableName = validateTableName;
    }
}
