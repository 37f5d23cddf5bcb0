package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Request to delete records, or only their cross-reference records of one system (SMOS).
 */
public class DeleteRequest extends QuanotroObjectRequest {

    private static final long serialVersionUID = 1L;

    /** Keys of the records to delete. */
    private List<RecordKey> recordKeys = new ArrayList<RecordKey>();

    /** Flag to delete the base object records themselves. */
    private boolean deleteBORecord;

    /** Flag to delete only the cross-reference records of the system (SMOS). */
    private boolean deleteAsSMOS;

    /**
     * Creates an empty instance.
     */
    public DeleteRequest() {
    }

    /**
     * Returns the keys of the records to delete.
     *
     * @return the keys of the records to delete
     */
    public List<RecordKey> getRecordKeys() {
        // An empty instance starts with an empty, non-null list, so a request with no keys names
        // no records.
        return recordKeys;
    }

    /**
     * Sets the keys of the records to delete.
     *
     * @param recordKeys the keys of the records to delete
     */
    public void setRecordKeys(List<RecordKey> recordKeys) {
        // Keeps the caller's list itself, and getRecordKeys returns that same list, so keys can be
        // added through either and changes on one side show on the other.
        this.recordKeys = recordKeys;
    }

    /**
     * Returns the flag to delete the base object records themselves.
     *
     * @return the flag to delete the base object records themselves
     */
    public boolean isDeleteBORecord() {
        return deleteBORecord;
    }

    /**
     * Sets the flag to delete the base object records themselves.
     *
     * @param deleteBORecord the flag to delete the base object records themselves
     */
    public void setDeleteBORecord(boolean deleteBORecord) {
        this.deleteBORecord = deleteBORecord;
    }

    /**
     * Returns the flag to delete only the cross-reference records of the system (SMOS).
     *
     * @return the flag to delete only the cross-reference records of the system (SMOS)
     */
    public boolean isDeleteAsSMOS() {
        // Both flags default to false and are independent; nothing here stops both being set
        // together.
        return deleteAsSMOS;
    }

    /**
     * Sets the flag to delete only the cross-reference records of the system (SMOS).
     *
     * @param deleteAsSMOS the flag to delete only the cross-reference records of the system (SMOS)
     */
    public void setDeleteAsSMOS(boolean deleteAsSMOS) {
        this.deleteAsSMOS = deleteAsSMOS;
    }
}
