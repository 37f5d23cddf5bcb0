package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordState;

import java.util.ArrayList;

/**
 * Request to set the consolidation state of base object records.
 */
public class SetRecordStateRequest extends QuanotroObjectRequest {

    /**
     * Fixed so serialized requests stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** The keys of the records. */
    private ArrayList<RecordKey> recordKeys = new ArrayList<RecordKey>();

    /** The state to set. */
    private RecordState recordState;

    /**
     * Creates an empty instance.
     */
    public SetRecordStateRequest() {
    }

    /**
     * Returns the keys of the records.
     *
     * @return the keys of the records
     */
    public ArrayList<RecordKey> getRecordKeys() {
        // Returns the live list; keys added to it become part of the request.
        return recordKeys;
    }

    /**
     * Sets the keys of the records.
     *
     * @param recordKeys
     *            the keys of the records
     */
    public void setRecordKeys(ArrayList<RecordKey> recordKeys) {
        // Stores the reference given, so later changes by the caller show up in the request; null
        // replaces the default empty list.
        this.recordKeys = recordKeys;
    }

    /**
     * Returns the state to set.
     *
     * @return the state to set
     */
    public RecordState getRecordState() {
        return recordState;
    }

    /**
     * Sets the state to set.
     *
     * @param recordState
     *            the state to set
     */
    public void setRecordState(RecordState recordState) {
        this.recordState = recordState;
    }
}
