package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.LookupField;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;

/**
 * Request for the display values of lookup columns, one value a column.
 */
public class GetLookupValueRequest extends QuanotroRequest {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The lookup columns with the values to look up. */
    private ArrayList<LookupField> lookupFields = new ArrayList<LookupField>();

    /**
     * Creates an empty instance.
     */
    public GetLookupValueRequest() {
    }

    /**
     * Returns the lookup columns with the values to look up.
     *
     * @return the lookup columns with the values to look up
     */
    public ArrayList<LookupField> getLookupFields() {
        // Returns the stored list itself, which starts empty. Callers fill the request by adding
        // to it.
        return lookupFields;
    }

    /**
     * Sets the lookup columns with the values to look up.
     *
     * @param lookupFields
     *            the lookup columns with the values to look up
     */
    public void setLookupFields(ArrayList<LookupField> lookupFields) {
        // Replaces the list outright. Passing null discards the empty default.
        this.lookupFields = lookupFields;
    }
}
