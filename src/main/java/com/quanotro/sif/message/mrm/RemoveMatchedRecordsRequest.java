package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.ArrayList;

/**
 * Request to remove records from the matches of a base object record.
 */
public class RemoveMatchedRecordsRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    /**
     * This request holds two kinds of key: recordKey names the record whose matches change, and
     * recordKeyList names the matched records removed from it.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record whose matches are removed. */
    private RecordKey recordKey;

    /** The keys of the matched records to remove. */
    private ArrayList<RecordKey> recordKeyList = new ArrayList<RecordKey>();

    /**
     * Creates an empty instance.
     */
    public RemoveMatchedRecordsRequest() {
    }

    /**
     * Returns the key of the record whose matches are removed.
     *
     * @return the key of the record whose matches are removed
     */
    public RecordKey getRecordKey() {
        return recordKey;
    }

    /**
     * Sets the key of the record whose matches are removed.
     *
     * @param recordKey
     *            the key of the record whose matches are removed
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * Returns the keys of the matched records to remove.
     *
     * @return the keys of the matched records to remove
     */
    public ArrayList<RecordKey> getRecordKeyList() {
        // Returns the live list, not a copy. The list starts empty on a fresh instance.
        return recordKeyList;
    }

    /**
     * Sets the keys of the matched records to remove.
     *
     * @param recordKeyList
     *            the keys of the matched records to remove
     */
    public void setRecordKeyList(ArrayList<RecordKey> recordKeyList) {
        // Stored by reference. Null replaces the empty default list and is then returned as null.
        this.recordKeyList = recordKeyList;
    }
}
