package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link CanUnmergeRecordsRequest}: whether the record can be unmerged.
 */
public class CanUnmergeRecordsResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** Flag telling whether the record can be unmerged. */
    private boolean canUnmerge;

    /**
     * Creates an empty instance.
     */
    public CanUnmergeRecordsResponse() {
    }

    /**
     * Returns the flag telling whether the record can be unmerged.
     *
     * @return the flag telling whether the record can be unmerged
     */
    public boolean isCanUnmerge() {
        // The is-prefixed getter makes the bean property "canUnmerge"; it is false on an empty
        // instance, so an unset response reads as "cannot unmerge".
        return canUnmerge;
    }

    /**
     * Sets the flag telling whether the record can be unmerged.
     *
     * @param canUnmerge the flag telling whether the record can be unmerged
     */
    public void setCanUnmerge(boolean canUnmerge) {
        this.canUnmerge = canUnmerge;
    }
}
