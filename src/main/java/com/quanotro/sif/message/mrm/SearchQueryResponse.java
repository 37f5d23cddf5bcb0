package com.quanotro.sif.message.mrm;

/**
 * Response to a {@link SearchQueryRequest}: the first page of the records found.
 */
public class SearchQueryResponse extends SearchResponseBase {

    /**
     * Declares no fields; everything it carries is inherited from SearchResponseBase.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public SearchQueryResponse() {
    }
}
