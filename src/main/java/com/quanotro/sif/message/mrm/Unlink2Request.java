package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;

/**
 * Request to unlink base object records from their groups.
 */
public class Unlink2Request extends QuanotroObjectRequest {

    /**
     * Fixed so serialized requests stay readable.
     */
    private static final long serialVersionUID = 1L;

    /** The keys of the records to unlink. */
    private ArrayList<RecordKey> recordKeys = new ArrayList<RecordKey>();

    /**
     * Creates an empty instance.
     */
    public Unlink2Request() {
    }

    /**
     * Returns the keys of the records to unlink.
     *
     * @return the keys of the records to unlink
     */
    public ArrayList<RecordKey> getRecordKeys() {
        // Returns the live list; unlike UnlinkRequest, no group key accompanies these keys.
        return recordKeys;
    }

    /**
     * Sets the keys of the records to unlink.
     *
     * @param recordKeys
     *            the keys of the records to unlink
     */
    public void setRecordKeys(ArrayList<RecordKey> recordKeys) {
        // Stores the given reference; null replaces the default empty list.
        this.recordKeys = recordKeys;
    }
}
