package com.quanotro.sif.message.mrm;

/**
 * Request to run the batch job that validates the foreign key relationships of a base object.
 */
public class ExecuteBatchValidateFKRelationshipsRequest extends ExecuteBatchRequest {

    private static final long serialVersionUID = 1L;

    /** List of the rowids of the foreign key columns to validate. */
    private String listRowidColumn;

    /** Flag to validate the child tables as well. */
    private boolean cascadeValidateInd;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchValidateFKRelationshipsRequest() {
    }

    /**
     * Returns the list of the rowids of the foreign key columns to validate.
     *
     * @return the list of the rowids of the foreign key columns to validate
     */
    public String getListRowidColumn() {
        return listRowidColumn;
    }

    /**
     * Sets the list of the rowids of the foreign key columns to validate.
     *
     * @param listRowidColumn the list of the rowids of the foreign key columns to validate
     */
    public void setListRowidColumn(String listRowidColumn) {
        // Held as a single String even though it names a list. It is stored as given, with no
        // parsing here.
        this.listRowidColumn = listRowidColumn;
    }

    /**
     * Returns the flag to validate the child tables as well.
     *
     * @return the flag to validate the child tables as well
     */
    public boolean isCascadeValidateInd() {
        return cascadeValidateInd;
    }

    /**
     * Sets the flag to validate the child tables as well.
     *
     * @param cascadeValidateInd the flag to validate the child tables as well
     */
    public void setCascadeValidateInd(boolean cascadeValidateInd) {
        // Defaults to false, so unless set only this table is validated, not its child tables.
        this.cascadeValidateInd = cascadeValidateInd;
    }
}
