package com.quanotro.mrm.cleanse.beans.graph;

/**
 * Exception which is thrown when some links in the data graph are not found.
 */
public class LinkNotFoundException extends Exception {

    /**
     * Checked, so callers of findLinkByStageColumnName must handle a missing stage-column link
     * explicitly.
     */
    public LinkNotFoundException(String message) {
        super(message);
    }
}
