package com.quanotro.sif.message.mrm;

/**
 * Response to a {@link SearchMatchRequest}: the first page of the matching records.
 */
public class SearchMatchResponse extends SearchResponseBase {

    /**
     * Declares no fields; everything it carries is inherited from SearchResponseBase.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public SearchMatchResponse() {
    }
}
