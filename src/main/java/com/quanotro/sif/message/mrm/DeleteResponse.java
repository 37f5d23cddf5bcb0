package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Response to a {@link DeleteRequest}: one result per record key.
 */
public class DeleteResponse extends QuanotroResponse {

    /**
     * Kept at 1 so serialized responses stay readable across builds; bump it only when a field
     * change breaks compatibility.
     */
    private static final long serialVersionUID = 1L;

    /** Results of the deletes, one per record key. */
    private List<RecordResult> deleteResults = new ArrayList<RecordResult>();

    /**
     * Creates an empty instance.
     */
    public DeleteResponse() {
    }

    /**
     * Returns the results of the deletes, one per record key.
     *
     * @return the results of the deletes, one per record key
     */
    public List<RecordResult> getDeleteResults() {
        // Returns the live list, not a copy, so callers that add to it change this response.
        return deleteResults;
    }

    /**
     * Sets the results of the deletes, one per record key.
     *
     * @param deleteResults the results of the deletes, one per record key
     */
    public void setDeleteResults(List<RecordResult> deleteResults) {
        // Stores the reference as given; passing null makes the getter return null.
        this.deleteResults = deleteResults;
    }
}
