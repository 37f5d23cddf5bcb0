package com.valmeto.mdm.bpm;

import com.quanotro.common.SipException;

/**
 * Raised by an adapter of the older BPM interface, and by the conversions between the older and
 * the newer interface, when a workflow call fails.
 */
public class BPMAdapterException extends SipException {

    /**
     * Kept fixed so the serialized form of the exception stays readable across builds.
     */
    private static final long serialVersionUID = -6048313520947105472L;

    /**
     * Creates the exception without a message.
     */
    public BPMAdapterException() {
        // Every constructor passes null as the middle argument of SipException; only the message
        // and the cause vary.
        super(null, null, null);
    }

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
}
