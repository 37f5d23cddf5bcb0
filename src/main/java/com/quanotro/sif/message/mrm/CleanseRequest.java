package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.Record;

/**
 * Request to run a cleanse function on the fields of a record.
 */
public class CleanseRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** UID of the cleanse function or mapping to run. */
    private String cleanseFunctionName;

    /** Record whose fields are the inputs of the function. */
    private Record record;

    /**
     * Creates an empty instance.
     */
    public CleanseRequest() {
    }

    /**
     * Returns the UID of the cleanse function or mapping to run.
     *
     * @return the UID of the cleanse function or mapping to run
     */
    public String getCleanseFunctionName() {
        // The UID may name a cleanse function or a mapping; this class does not tell the two
        // apart.
        return cleanseFunctionName;
    }

    /**
     * Sets the UID of the cleanse function or mapping to run.
     *
     * @param cleanseFunctionName the UID of the cleanse function or mapping to run
     */
    public void setCleanseFunctionName(String cleanseFunctionName) {
        this.cleanseFunctionName = cleanseFunctionName;
    }

    /**
     * Returns the record whose fields are the inputs of the function.
     *
     * @return the record whose fields are the inputs of the function
     */
    public Record getRecord() {
        return record;
    }

    /**
     * Sets the record whose fields are the inputs of the function.
     *
     * @param record the record whose fields are the inputs of the function
     */
    public void setRecord(Record record) {
        // The reference is kept as given, so the caller and the request share one record.
        this.record = record;
    }
}
