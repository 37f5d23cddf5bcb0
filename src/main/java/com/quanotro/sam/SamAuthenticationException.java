package com.quanotro.sam;

import com.quanotro.common.SipException;

/**
 * Thrown when an identity can not be validated by a SAM provider or by its certificate.
 */
public class SamAuthenticationException extends SipException {

    /**
     * Fixed so that serialized exceptions stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public SamAuthenticationException(String message) {
        super(message, null, null);
    }

    /**
     * Creates the exception with a cause and a message.
     *
     * @param cause the cause
     * @param message the message
     */
    public SamAuthenticationException(Throwable cause, String message) {
        // The arguments are swapped: the superclass takes the message first and the cause last.
        super(message, null, cause);
    }

    /**
     * Creates the exception for an error code such as "SIP-18028".
     *
     * @param errorCode the error code
     * @param arg the message argument: null, a value or an array of values
     * @param internalMsg the internal message (context for the log), may be null
     * @param cause the cause, may be null
     */
    public SamAuthenticationException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        // The argument may be a single value or an Object[] for several, e.g. new Object[] {
        // databaseId }.
        super(errorCode, arg, internalMsg, cause);
    }
}
