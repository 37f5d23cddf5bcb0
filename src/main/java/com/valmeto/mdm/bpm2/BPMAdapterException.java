package com.valmeto.mdm.bpm2;

import com.quanotro.common.SipException;

/**
 * Raised by a BPM adapter when a workflow call fails. A message that is an error code (e.g.
 * "SIP-50263") is replaced by the code's text, formatted with the arguments given.
 */
public class BPMAdapterException extends SipException {

    /**
     * Kept fixed so that exceptions serialized before a change to this class still deserialize.
     */
    private static final long serialVersionUID = 4735216508394622981L;

    /**
     * Creates the exception from a message or an error code.
     *
     * @param message the message, or an error code
     */
    public BPMAdapterException(String message) {
        super(message, null, null);
    }

    /**
     * Creates the exception from a message or an error code, with its cause.
     *
     * @param message the message, or an error code
     * @param cause the cause
     */
    public BPMAdapterException(String message, Throwable cause) {
        super(message, null, cause);
    }

    /**
     * Creates the exception for an error code and its arguments.
     *
     * @param errorCode the error code, e.g. "SIP-50259"
     * @param args the arguments of the code's text
     */
    public BPMAdapterException(String errorCode, Object[] args) {
        super(errorCode, args, null, null);
    }

    /**
     * Creates the exception for an error code, its cause and its arguments.
     *
     * @param errorCode the error code, e.g. "SIP-50281"
     * @param cause the cause
     * @param args the arguments of the code's text
     */
    public BPMAdapterException(String errorCode, Throwable cause, Object... args) {
        // A call with only a message and a Throwable binds to the two-argument constructor,
        // because Java tries matches without varargs first. This one is reached only when
        // arguments follow the cause, or when an explicit array is passed.
        super(errorCode, args, null, cause);
    }
}
