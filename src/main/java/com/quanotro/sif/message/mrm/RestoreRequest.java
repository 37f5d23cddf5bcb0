package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.XrefKey;

import java.util.ArrayList;

/**
 * Request to restore deleted cross references.
 */
public class RestoreRequest extends QuanotroObjectRequest {

    private static final long serialVersionUID = 1L;

    /** The keys of the cross references. */
    private ArrayList<XrefKey> xrefKeys = new ArrayList<XrefKey>();

    /**
     * Creates an empty instance.
     */
    public RestoreRequest() {
    }

    /**
     * Returns the keys of the cross references.
     *
     * @return the keys of the cross references
     */
    public ArrayList<XrefKey> getXrefKeys() {
        // Returns the live list, not a copy. It starts empty on a fresh instance.
        return xrefKeys;
    }

    /**
     * Sets the keys of the cross references.
     *
     * @param xrefKeys
     *            the keys of the cross references
     */
    public void setXrefKeys(ArrayList<XrefKey> xrefKeys) {
        // Stored by reference, so later changes the caller makes to the list show up in the
        // request.
        this.xrefKeys = xrefKeys;
    }
}
