package com.quanotro.mrm.cleanse.api;

import com.quanotro.common.SipException;

/**
 * Raised when data cannot be cleansed or a cleanse library or function cannot be loaded or run.
 * Carries an error code such as "SIP-11086" with its arguments, an internal message and a cause.
 */
public class CleanseException extends SipException {

    private static final long serialVersionUID = 1L;

    /**
     * Context appended after the exception was raised, e.g. the inputs of the failing function.
     */
    private String context;

    /**
     * Creates an exception for an error code.
     *
     * @param errorCode the error code, e.g. "SIP-11086"
     * @param arg the message argument: null, a value or an array of values
     * @param internalMsg the internal message (context for the log), may be null
     * @param cause the cause, may be null
     */
    public CleanseException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        super(errorCode, arg, internalMsg, cause);
    }

    /**
     * Creates an exception for an error code.
     *
     * @param errorCode the error code
     * @param arg the message argument; when ignoreMrm is set, the external message itself
     * @param internalMsg the internal message (context for the log), may be null
     * @param cause the cause, may be null
     * @param ignoreMrm true when arg already is the external message
     */
    public CleanseException(String errorCode, Object arg, Object internalMsg, Throwable cause, boolean ignoreMrm) {
        super(errorCode, arg, internalMsg, cause, ignoreMrm);
    }

    /**
     * Adds a context to this exception, on a new line after any context added before.
     *
     * @param context the context, may be null (then nothing is added)
     * @return this exception
     */
    public CleanseException appendContext(Object context) {
        // Null is ignored; any other object is added as its String.valueOf text.
        if (context != null) {
            String text = String.valueOf(context);
            // Contexts are joined with "\n" in the order they were added.
            this.context = (this.context == null ? text : this.context + "\n" + text);
        }
        // Returning this allows "throw e.appendContext(inputs)".
        return this;
    }

    /**
     * The class, the messages and, in brackets, the appended context.
     */
    @Override
    public String toString() {
        // The brackets appear only once a context has been added.
        return context == null ? super.toString() : super.toString() + " [" + context + "]";
    }
}
