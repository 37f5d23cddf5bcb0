package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;

/**
 * Request to link base object records into a new group.
 */
public class Link2Request extends QuanotroObjectRequest {

    private static final long serialVersionUID = 1L;

    /** The keys of the records to link. */
    private ArrayList<RecordKey> recordKeys = new ArrayList<RecordKey>();

    /** The reason recorded for the group. */
    private String groupReason;

    /**
     * Creates an empty instance.
     */
    public Link2Request() {
    }

    /**
     * Returns the keys of the records to link.
     *
     * @return the keys of the records to link
     */
    public ArrayList<RecordKey> getRecordKeys() {
        // Returns the live list, and keys are added through it. Duplicate keys are kept, as
        // ArrayList keeps them.
        return recordKeys;
    }

    /**
     * Sets the keys of the records to link.
     *
     * @param recordKeys
     *            the keys of the records to link
     */
    public void setRecordKeys(ArrayList<RecordKey> recordKeys) {
        // Stores the reference. Null replaces the empty default list.
        this.recordKeys = recordKeys;
    }

    /**
     * Returns the reason recorded for the group.
     *
     * @return the reason recorded for the group
     */
    public String getGroupReason() {
        return groupReason;
    }

    /**
     * Sets the reason recorded for the group.
     *
     * @param groupReason
     *            the reason recorded for the group
     */
    public void setGroupReason(String groupReason) {
        // Null until set. This class adds no default reason.
        this.groupReason = groupReason;
    }
}
