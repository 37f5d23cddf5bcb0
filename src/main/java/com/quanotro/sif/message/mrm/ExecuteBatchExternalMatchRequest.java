package com.quanotro.sif.message.mrm;

/**
 * Request to run the external match batch job on a base object.
 */
public class ExecuteBatchExternalMatchRequest extends ExecuteBatchRequest {

    /**
     * Adds only the match set name, the same field the match and auto match and merge requests
     * carry.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the match rule set the job uses. */
    private String matchSetName;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchExternalMatchRequest() {
    }

    /**
     * Returns the name of the match rule set the job uses.
     *
     * @return the name of the match rule set the job uses
     */
    public String getMatchSetName() {
        // Null until set; the field has no default.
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
}
