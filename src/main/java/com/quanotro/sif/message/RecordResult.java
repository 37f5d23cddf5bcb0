package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The result of a request for one record.
 */
public class RecordResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The message about the record. */
    private String message;

    /**
     * Creates an empty instance.
     */
    public RecordResult() {
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        // Null until setRecordKey is called.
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
     * Returns the message about the record.
     *
     * @return the message about the record
     */
    public String getMessage() {
        // Null until setMessage is called.
        return message;
    }

    /**
     * Sets the message about the record.
     *
     * @param message
     *            the message about the record
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
