package com.quanotro.common;

/**
 * The base checked exception of the server. It carries an error code such as "SIP-11070", an
 * external message meant for the user, an optional internal message (context for the log) and an
 * optional cause.
 * <p>
 * The external message is built from the error code and its argument by {@link ExternalMsgUtil},
 * unless the caller passes a message that is already external (see
 * {@link #createAlreadyExternalized(String, String, Object, Throwable)}).
 */
public class SipException extends Exception implements SipErrorCoded {

    private static final long serialVersionUID = 1L;

    /**
     * The error code, or null for an exception raised with a plain message.
     */
    private final String errorCode;

    /**
     * Context for the log, rendered as text when the exception is built.
     */
    private final String internalMessage;

    /**
     * Creates an exception with a message that is not tied to an error code. A message that is
     * itself an error code (e.g. "SIP-14036") is taken as the code, with the code's text as the
     * message.
     *
     * @param externalMsg
     *            the external message
     * @param internalMsg
     *            the internal message (context for the log), may be null
     * @param cause
     *            the cause, may be null
     */
    public SipException(String externalMsg, Object internalMsg, Throwable cause) {
        // The call to super must come first, so the code test runs here and again for the field.
        super(SipRuntimeException.isErrorCode(externalMsg) ? ExternalMsgUtil.getMessage(externalMsg, null) : externalMsg,
                cause);
        this.errorCode = SipRuntimeException.isErrorCode(externalMsg) ? externalMsg : null;
        // The internal message is turned into text now, so later changes to the object passed in
        // do not show.
        this.internalMessage = SipRuntimeException.render(internalMsg);
    }

    /**
     * Creates an exception for an error code; the external message is the code's text formatted
     * with the argument.
     *
     * @param errorCode
     *            the error code, e.g. "SIP-11070"
     * @param arg
     *            the message argument: null, a value or an array of values
     * @param internalMsg
     *            the internal message (context for the log), may be null
     * @param cause
     *            the cause, may be null
     */
    public SipException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        this(errorCode, arg, internalMsg, cause, false);
    }

    /**
     * Creates an exception for an error code.
     *
     * @param errorCode
     *            the error code, e.g. "SIP-11070"
     * @param arg
     *            the message argument; when ignoreMrm is set, the external message itself
     * @param internalMsg
     *            the internal message (context for the log), may be null
     * @param cause
     *            the cause, may be null
     * @param ignoreMrm
     *            true when arg already is the external message and no text is looked up for the
     *            code
     */
    public SipException(String errorCode, Object arg, Object internalMsg, Throwable cause, boolean ignoreMrm) {
        // With ignoreMrm a null argument gives a null message.
        super(SipRuntimeException.externalMessage(errorCode, arg, ignoreMrm), cause);
        this.errorCode = errorCode;
        this.internalMessage = SipRuntimeException.render(internalMsg);
    }

    /**
     * Copies the code, messages, cause and stack trace of another SipException.
     *
     * @param other
     *            the exception to copy
     */
    public SipException(SipException other) {
        // The other exception's getMessage is its external message, so no text is looked up again.
        // Copying the stack trace makes the log show where the other one was thrown rather than
        // this constructor.
        super(other.getMessage(), other.getCause());
        this.errorCode = other.getErrorCode();
        this.internalMessage = other.internalMessage();
        setStackTrace(other.getStackTrace());
    }

    /**
     * Creates a checked exception from a SipRuntimeException, with its code, messages, cause and
     * stack trace.
     *
     * @param other
     *            the exception to copy
     */
    public SipException(SipRuntimeException other) {
        // This is the same copy across the checked and unchecked hierarchies. Context appended to
        // the runtime exception so far comes along in its internal message.
        super(other.getMessage(), other.getCause());
        this.errorCode = other.getErrorCode();
        this.internalMessage = other.internalMessage();
        setStackTrace(other.getStackTrace());
    }

    /**
     * Creates an exception whose external message has already been resolved.
     *
     * @param errorCode
     *            the error code
     * @param externalMsg
     *            the external message, used as it is
     * @param internalMsg
     *            the internal message (context for the log), may be null
     * @param cause
     *            the cause, may be null
     * @return the new exception
     */
    public static SipException createAlreadyExternalized(String errorCode, String externalMsg, Object internalMsg,
            Throwable cause) {
        return new SipException(errorCode, externalMsg, internalMsg, cause, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the external message of this exception, without the internal message.
     *
     * @return the external message
     */
    public String getMainMessage() {
        // Unless a subclass overrides getLocalizedMessage, this is the message given to the
        // constructor, which never holds the internal message.
        return getLocalizedMessage();
    }

    /**
     * The internal message, or null.
     */
    String internalMessage() {
        return internalMessage;
    }

    /**
     * The class, the external message and, in brackets, the internal message.
     */
    @Override
    public String toString() {
        // Only toString and SipRuntimeException.getAllMessages show the internal message;
        // getMessage leaves it out.
        return internalMessage == null ? super.toString() : super.toString() + " [" + internalMessage + "]";
    }
}
