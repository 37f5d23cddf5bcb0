package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;

/**
 * Request to reassign base object records to a user.
 */
public class ReassignRecordsRequest extends QuanotroObjectRequest {

    /**
     * The value is fixed at 1 to keep serialized requests compatible. Change it only when a field
     * change is incompatible.
     */
    private static final long serialVersionUID = 1L;

    /** The keys of the records to reassign. */
    private ArrayList<RecordKey> recordKeys = new ArrayList<RecordKey>();

    /** The UID or name of the user the records are assigned to. */
    private String userUid;

    /**
     * Creates an empty instance.
     */
    public ReassignRecordsRequest() {
    }

    /**
     * Returns the keys of the records to reassign.
     *
     * @return the keys of the records to reassign
     */
    public ArrayList<RecordKey> getRecordKeys() {
        // Returns the live list, not a copy, so adding keys to it adds them to this request.
        return recordKeys;
    }

    /**
     * Sets the keys of the records to reassign.
     *
     * @param recordKeys
     *            the keys of the records to reassign
     */
    public void setRecordKeys(ArrayList<RecordKey> recordKeys) {
        // Replaces the list by reference. Null is stored as is, and getRecordKeys then returns
        // null.
        this.recordKeys = recordKeys;
    }

    /**
     * Returns the UID or name of the user the records are assigned to.
     *
     * @return the UID or name of the user the records are assigned to
     */
    public String getUserUid() {
        return userUid;
    }

    /**
     * Sets the UID or name of the user the records are assigned to.
     *
     * @param userUid
     *            the UID or name of the user the records are assigned to
     */
    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }
}
