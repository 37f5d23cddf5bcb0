package com.quanotro.sif.message.mrm;

/**
 * Request to run the match analyze batch job on a base object.
 */
public class ExecuteBatchMatchAnalyzeRequest extends ExecuteBatchRequest {

    /**
     * Adds only validateTableName, which starts null.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the table of records to validate the match on. */
    private String validateTableName;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchMatchAnalyzeRequest() {
    }

    /**
     * Returns the name of the table of records to validate the match on.
     *
     * @return the name of the table of records to validate the match on
     */
    public String getValidateTableName() {
        // Null until set; nothing here checks that the table exists.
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
