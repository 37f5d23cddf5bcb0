package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.XrefResult;

import java.util.ArrayList;

/**
 * Response to a {@link PromotePendingXrefsRequest}: the result for each cross reference.
 */
public class PromotePendingXrefsResponse extends QuanotroResponse {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /** The results, one a cross reference. */
    private ArrayList<XrefResult> promoteResults = new ArrayList<XrefResult>();

    /**
     * Creates an empty instance.
     */
    public PromotePendingXrefsResponse() {
    }

    /**
     * Returns the results, one a cross reference.
     *
     * @return the results, one a cross reference
     */
    public ArrayList<XrefResult> getPromoteResults() {
        // Returns the list itself, not a copy; adding to it changes this response.
        return promoteResults;
    }

    /**
     * Sets the results, one a cross reference.
     *
     * @param promoteResults
     *            the results, one a cross reference
     */
    public void setPromoteResults(ArrayList<XrefResult> promoteResults) {
        // Stores the reference given; null replaces the empty default list and the getter then
        // returns null.
        this.promoteResults = promoteResults;
    }
}
