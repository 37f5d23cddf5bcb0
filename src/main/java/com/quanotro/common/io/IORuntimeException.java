package com.quanotro.common.io;

import com.quanotro.common.SipRuntimeException;

/**
 * Unchecked exception for a failed read or write, used where an IOException cannot be declared.
 */
public class IORuntimeException extends SipRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception for an error code.
     *
     * @param errorCode
     *            the error code, e.g. "SIP-09120"
     * @param arg
     *            the message argument, e.g. the file or resource name
     * @param internalMsg
     *            the internal message, may be null
     * @param cause
     *            the cause, usually the IOException
     */
    public IORuntimeException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        // All four values go unchanged to SipRuntimeException. This subclass adds no state; it
        // only lets read and write failures be caught apart from other runtime errors.
        super(errorCode, arg, internalMsg, cause);
    }
}
