package com.quanotro.sif.message.mrm;

/**
 * Response to a {@link SearchLookupValuesRequest}: the first page of the matching lookup values.
 */
public class SearchLookupValuesResponse extends SearchResponseBase {

    /**
     * Declares no fields; everything it carries is inherited from SearchResponseBase.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public SearchLookupValuesResponse() {
    }
}
