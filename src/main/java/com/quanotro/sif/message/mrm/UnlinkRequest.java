package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;

/**
 * Request to unlink base object records from the group given by the key of the group record.
 */
public class UnlinkRequest extends QuanotroObjectRequest {

    /**
     * Fixed so serialized requests stay readable.
     */
    private static final long serialVersionUID = 1L;

    /** The keys of the records to unlink. */
    private ArrayList<RecordKey> recordKeys = new ArrayList<RecordKey>();

    /** The key of the record that stands for the group. */
    private RecordKey groupRecordKey;

    /**
     * Creates an empty instance.
     */
    public UnlinkRequest() {
    }

    /**
     * Returns the keys of the records to unlink.
     *
     * @return the keys of the records to unlink
     */
    public ArrayList<RecordKey> getRecordKeys() {
        // Returns the live list, not a copy.
        return recordKeys;
    }

    /**
     * Sets the keys of the records to unlink.
     *
     * @param recordKeys
     *            the keys of the records to unlink
     */
    public void setRecordKeys(ArrayList<RecordKey> recordKeys) {
        this.recordKeys = recordKeys;
    }

    /**
     * Returns the key of the record that stands for the group.
     *
     * @return the key of the record that stands for the group
     */
    public RecordKey getGroupRecordKey() {
        // Null until set; nothing here requires it or checks that the records belong to that
        // group.
        return groupRecordKey;
    }

    /**
     * Sets the key of the record that stands for the group.
     *
     * @param groupRecordKey
     *            the key of the record that stands for the group
     */
    public void setGroupRecordKey(RecordKey groupRecordKey) {
        // Stored as given, without comparison against the record keys.
        this.groupRecordKey = groupRecordKey;
    }
}
