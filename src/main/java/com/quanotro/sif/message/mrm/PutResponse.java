package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

/**
 * Response to a {@link PutRequest}: the key of the record and what the put did to it.
 */
public class PutResponse extends QuanotroResponse implements RecordKeyProvider {

    /**
     * The value is fixed at 1 so that serialized instances stay compatible. Change it only when a
     * field change breaks the serialized form.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** What the put did to the record, such as Insert or Update. */
    private String actionType;

    /**
     * Creates an empty instance.
     */
    public PutResponse() {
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
     * @param recordKey
     *            the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        // Null is accepted and stored. A fresh instance also has no key.
        this.recordKey = recordKey;
    }

    /**
     * Returns what the put did to the record, such as Insert or Update.
     *
     * @return what the put did to the record, such as Insert or Update
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * Sets what the put did to the record, such as Insert or Update.
     *
     * @param actionType
     *            what the put did to the record, such as Insert or Update
     */
    public void setActionType(String actionType) {
        // The value is stored as given. No check limits it to Insert or Update, so any string or
        // null passes through.
        this.actionType = actionType;
    }
}
