package com.quanotro.common.db;

import com.quanotro.common.SipRuntimeException;

/**
 * Unchecked exception for a failed database operation; the cause is usually the SQLException and
 * the internal message the SQL that failed.
 */
public class CommonDBException extends SipRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception for an error code.
     *
     * @param errorCode
     *            the error code, e.g. "SIP-09089"
     * @param arg
     *            the message argument
     * @param internalMsg
     *            the internal message, usually the SQL text
     * @param cause
     *            the cause, usually the SQLException
     */
    public CommonDBException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        // All four values go unchanged to SipRuntimeException. This subclass adds no state; it
        // only gives database failures their own type that callers can catch.
        super(errorCode, arg, internalMsg, cause);
    }
}
