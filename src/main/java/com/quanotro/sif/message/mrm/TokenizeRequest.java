package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

/**
 * Request to generate the match tokens of a base object record.
 */
public class TokenizeRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    /**
     * Fixed so serialized requests stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** What was done to the record, such as Insert or Update. */
    private String actionType;

    /**
     * Creates an empty instance.
     */
    public TokenizeRequest() {
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        // Also serves RecordKeyProvider, so code reading keys through that interface gets this
        // field.
        return recordKey;
    }

    /**
     * Sets the key of the record.
     *
     * @param recordKey
     *            the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * Returns what was done to the record, such as Insert or Update.
     *
     * @return what was done to the record, such as Insert or Update
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * Sets what was done to the record, such as Insert or Update.
     *
     * @param actionType
     *            what was done to the record, such as Insert or Update
     */
    public void setActionType(String actionType) {
        // Stored as any string; there is no check here against a fixed set of action names such as
        // Insert or Update.
        this.actionType = actionType;
    }
}
