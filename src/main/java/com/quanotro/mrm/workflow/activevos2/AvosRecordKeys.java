package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;
import java.util.List;

/**
 * The record keys of a task.
 */
public class AvosRecordKeys implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The keys, null until set. Public because callers assign a new list to it directly.
     */
    public List<AvosRecordKey> recordKeys;

    /**
     * Creates an empty AvosRecordKeys.
     */
    public AvosRecordKeys() {
    }

    /**
     * @return the keys, or null when none are set
     */
    public List<AvosRecordKey> getRecordKeys() {
        // Returns whatever was last assigned, through the public field or through the setter.
        return recordKeys;
    }

    /**
     * @param recordKeys the keys
     */
    public void setRecordKeys(List<AvosRecordKey> recordKeys) {
        // Writes the same field that callers may also assign directly.
        this.recordKeys = recordKeys;
    }
}
