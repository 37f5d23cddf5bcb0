package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.XrefResult;

import java.util.ArrayList;

/**
 * Response to a {@link RestoreRequest}: the result for each cross reference.
 */
public class RestoreResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** The results, one a cross reference. */
    private ArrayList<XrefResult> restoreResults = new ArrayList<XrefResult>();

    /**
     * Creates an empty instance.
     */
    public RestoreResponse() {
    }

    /**
     * Returns the results, one a cross reference.
     *
     * @return the results, one a cross reference
     */
    public ArrayList<XrefResult> getRestoreResults() {
        // Returns the live list. Its size is not checked against the number of cross references
        // restored.
        return restoreResults;
    }

    /**
     * Sets the results, one a cross reference.
     *
     * @param restoreResults
     *            the results, one a cross reference
     */
    public void setRestoreResults(ArrayList<XrefResult> restoreResults) {
        // Stored by reference; null replaces the empty default list.
        this.restoreResults = restoreResults;
    }
}
