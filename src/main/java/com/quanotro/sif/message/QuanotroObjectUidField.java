package com.quanotro.sif.message;

/**
 * A field whose value is the UID of an object, e.g. the relationship type or hierarchy a record
 * belongs to.
 */
public class QuanotroObjectUidField extends Field {

    /**
     * Changing this breaks reading fields that were serialized with the current value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a field without name and value.
     */
    public QuanotroObjectUidField() {
    }
}
