package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.RecordKey;
import java.io.Serializable;

/**
 * The key of a record together with the uid of the object (for example a hierarchy entity type)
 * the record belongs to.
 */
public class QuanotroObjectRecordKey implements Serializable {

    /**
     * Changing this value breaks deserialization of keys written with the current one.
     */
    private static final long serialVersionUID = 1L;

    /** Uid of the object the record belongs to. */
    private String quanotroObjectUid;

    /** Key of the record. */
    private RecordKey recordKey;

    /**
     * Creates an empty key.
     */
    public QuanotroObjectRecordKey() {
    }

    /**
     * Creates a key for a record of the given object.
     *
     * @param quanotroObjectUid uid of the object the record belongs to
     * @param recordKey key of the record
     */
    public QuanotroObjectRecordKey(String quanotroObjectUid, RecordKey recordKey) {
        // Neither argument is checked, and null is stored as given. No equals or hashCode is
        // declared, so two keys with equal fields are still different map keys.
        this.quanotroObjectUid = quanotroObjectUid;
        this.recordKey = recordKey;
    }

    /**
     * Returns the uid of the object the record belongs to.
     *
     * @return the uid of the object the record belongs to
     */
    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    /**
     * Sets the uid of the object the record belongs to.
     *
     * @param quanotroObjectUid the uid of the object the record belongs to
     */
    public void setQuanotroObjectUid(String quanotroObjectUid) {
        this.quanotroObjectUid = quanotroObjectUid;
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        return recordKey;
    }

    /**
     * Sets the key of the record.
     *
     * @param recordKey the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }
}
