/*
 * SipException for parse failures, carrying an error code with message arguments and an optional
 * cause.
 */
package com.valmeto.mdm.cs.steps;

import com.quanotro.common.SipException;

/**
 * SIP Parse Exception.
 */
public class SipParseException extends SipException {

    private static final long serialVersionUID = -9210309083638373872L;

    public SipParseException(String errorCode, Object... arg) {

        super(errorCode, arg, null, null);
    }

    public SipParseException(String errorCode, Throwable cause, Object... args) {

        super(errorCode, args, null, cause);
    }

    /**
     * Wraps another SipException; protected, so only subclasses and this package can use it.
     */
    protected SipParseException(SipException cause) {

        super(cause);
    }
}
