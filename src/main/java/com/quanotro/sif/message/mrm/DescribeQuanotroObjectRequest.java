package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Request to describe objects of the ORS, given by their UIDs.
 */
public class DescribeQuanotroObjectRequest extends QuanotroRequest {

    /**
     * Kept at 1 so serialized requests stay compatible; bump it only when a field change breaks
     * compatibility.
     */
    private static final long serialVersionUID = 1L;

    /** UIDs of the objects to describe. */
    private List<String> uids = new ArrayList<String>();

    /**
     * Creates an empty instance.
     */
    public DescribeQuanotroObjectRequest() {
    }

    /**
     * Returns the UIDs of the objects to describe.
     *
     * @return the UIDs of the objects to describe
     */
    public List<String> getUids() {
        // Returns the live list, so changes made through it reach this request.
        return uids;
    }

    /**
     * Sets the UIDs of the objects to describe.
     *
     * @param uids the UIDs of the objects to describe
     */
    public void setUids(List<String> uids) {
        // After a null is set here, addUid throws NullPointerException.
        this.uids = uids;
    }

    /**
     * Adds the UID of an object to describe.
     *
     * @param uid the UID, e.g. "BASE_OBJECT.C_PARTY"
     */
    public void addUid(String uid) {
        // Duplicates are kept, and the UID format is not checked.
        uids.add(uid);
    }
}
