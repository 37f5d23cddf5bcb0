package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;

/**
 * Request for the lookup values of lookup columns.
 */
public class GetLookupValuesRequest extends QuanotroRequest {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The UIDs of the lookup columns. */
    private ArrayList<String> columnUids = new ArrayList<String>();

    /** The largest number of values returned for a column. */
    private int valuesToReturn;

    /**
     * Creates an empty instance.
     */
    public GetLookupValuesRequest() {
    }

    /**
     * Returns the UIDs of the lookup columns.
     *
     * @return the UIDs of the lookup columns
     */
    public ArrayList<String> getColumnUids() {
        // Returns the stored list itself, which starts empty. Changes by the caller change this
        // request.
        return columnUids;
    }

    /**
     * Sets the UIDs of the lookup columns.
     *
     * @param columnUids
     *            the UIDs of the lookup columns
     */
    public void setColumnUids(ArrayList<String> columnUids) {
        // Replaces the list outright. After a null is passed here, addColumnUid throws
        // NullPointerException.
        this.columnUids = columnUids;
    }

    /**
     * Adds the UID of a lookup column.
     *
     * @param columnUid
     *            the column UID
     */
    public void addColumnUid(String columnUid) {
        // Appends to whichever list is current. Duplicate UIDs are kept because this is a list.
        columnUids.add(columnUid);
    }

    /**
     * Returns the largest number of values returned for a column.
     *
     * @return the largest number of values returned for a column
     */
    public int getValuesToReturn() {
        // Zero until set, since int fields default to 0.
        return valuesToReturn;
    }

    /**
     * Sets the largest number of values returned for a column.
     *
     * @param valuesToReturn
     *            the largest number of values returned for a column
     */
    public void setValuesToReturn(int valuesToReturn) {
        this.valuesToReturn = valuesToReturn;
    }
}
