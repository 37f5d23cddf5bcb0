package com.valmeto.search.excpetion;

/**
 * Raised when the search server cannot parse a query: the query text or a filter is malformed.
 */
public class InfaElasticSearchParseException extends Exception {

    /**
     * This stays fixed so that serialized instances remain readable while the class stays
     * compatible.
     */
    private static final long serialVersionUID = 3019567201985233176L;

    /**
     * Creates the exception.
     *
     * @param message the reason the server gave
     */
    public InfaElasticSearchParseException(String message) {
        super(message);
    }

    /**
     * Creates the exception with its cause.
     *
     * @param message the reason the server gave
     * @param cause the cause
     */
    public InfaElasticSearchParseException(String message, Throwable cause) {
        // Keeping the cause leaves the underlying failure in the stack trace.
        super(message, cause);
    }
}
