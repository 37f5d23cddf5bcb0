package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object to join to the main object of a request, with the fields that filter it.
 */
public class JoinObjectType implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The UID of the joined object. */
    private String quanotroObjectUid;

    /** The fields that filter the joined object. */
    private List<Field> filterFields = new ArrayList<Field>();

    /**
     * Creates an empty instance.
     */
    public JoinObjectType() {
    }

    /**
     * Returns the UID of the joined object.
     *
     * @return the UID of the joined object
     */
    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    /**
     * Sets the UID of the joined object.
     *
     * @param quanotroObjectUid
     *            the UID of the joined object
     */
    public void setQuanotroObjectUid(String quanotroObjectUid) {
        this.quanotroObjectUid = quanotroObjectUid;
    }

    /**
     * Returns the fields that filter the joined object.
     *
     * @return the fields that filter the joined object
     */
    public List<Field> getFilterFields() {
        // Returns the list itself, not a copy, so callers add filter fields through it. It starts
        // empty and is null only after setFilterFields(null).
        return filterFields;
    }

    /**
     * Sets the fields that filter the joined object.
     *
     * @param filterFields
     *            the fields that filter the joined object
     */
    public void setFilterFields(List<Field> filterFields) {
        // Stores the given list as is. Later changes the caller makes to it show through here, and
        // a null makes getFilterFields return null.
        this.filterFields = filterFields;
    }
}
