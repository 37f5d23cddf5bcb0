package com.valmeto.mdm.spi.cs;

import com.quanotro.common.ExternalMsgUtil;
import com.quanotro.common.SipErrorCoded;

import commonj.sdo.DataObject;

import java.util.regex.Pattern;

/**
 * The checked exception of composite service steps. It carries an error code such as
 * "SIP-50103" (null when raised with a plain message), the external message and, optionally, a
 * data object with error details (for example the validation errors of a request) that is passed
 * on to the caller of the composite service.
 * <p>
 * Where an error code is given with arguments, the message is the code's text formatted with the
 * arguments (see {@link ExternalMsgUtil}).
 */
public class StepException extends Exception implements SipErrorCoded {

    private static final long serialVersionUID = 1L;

    /**
     * The form of an error code, e.g. "SIP-50103".
     */
    private static final Pattern ERROR_CODE = Pattern.compile("SIP-([A-Z]+-)?[0-9]+");

    /**
     * The error code, or null for an exception raised with a plain message.
     */
    private final String errorCode;

    /**
     * Details of the error, or null.
     */
    private final DataObject details;

    /**
     * Creates an exception with a message. A message that is itself an error code (e.g.
     * "SIP-50105") is taken as the code, with the code's text as the message.
     *
     * @param message
     *            the message or error code
     */
    public StepException(String message) {
        // super must come first, so the code test can't be kept in a local and runs twice. A null
        // message stays null, with no code.
        super(isErrorCode(message) ? ExternalMsgUtil.getMessage(message, null) : message);
        // Only a text that matches the whole pattern becomes the code; "SIP-50105 failed" stays a
        // plain message.
        this.errorCode = isErrorCode(message) ? message : null;
        this.details = null;
    }

    /**
     * Creates an exception for an error code; the message is the code's text formatted with the
     * arguments.
     *
     * @param errorCode
     *            the error code, e.g. "SIP-50103"
     * @param args
     *            the message arguments, may be null
     */
    public StepException(String errorCode, Object... args) {
        // A call with just one string picks the single-String constructor, so at least one
        // argument is needed to reach this one.
        super(ExternalMsgUtil.getMessage(errorCode, args));
        this.errorCode = errorCode;
        this.details = null;
    }

    /**
     * Wraps another exception. The code and message of a cause that carries an error code are
     * kept, as are the details of a cause that is itself a StepException.
     *
     * @param cause
     *            the cause
     */
    public StepException(Throwable cause) {
        // A coded cause lends only its localized message. Any other cause gives its toString,
        // which puts the class name in front of the message.
        super(cause instanceof SipErrorCoded ? ((SipErrorCoded) cause).getLocalizedMessage()
                : (cause == null ? null : cause.toString()), cause);
        this.errorCode = errorCodeOf(cause);
        // Details travel only from a StepException cause, and only through this constructor.
        this.details = cause instanceof StepException ? ((StepException) cause).getDetails() : null;
    }

    /**
     * Wraps another exception with a message of its own; the error code of a cause that carries
     * one is kept.
     *
     * @param cause
     *            the cause
     * @param message
     *            the message
     */
    public StepException(Throwable cause, String message) {
        // A call with (cause, "SIP-50103") lands here, so a code passed this way becomes the
        // message and is not looked up.
        super(message, cause);
        this.errorCode = errorCodeOf(cause);
        this.details = null;
    }

    /**
     * Wraps another exception with an error code and a message that is already resolved.
     *
     * @param cause
     *            the cause, may be null
     * @param errorCode
     *            the error code
     * @param message
     *            the message, used as it is
     */
    public StepException(Throwable cause, String errorCode, String message) {
        // When the third argument is a single String, this constructor wins over the varargs one,
        // so that String is taken as the message, not as a format argument.
        super(message, cause);
        this.errorCode = errorCode;
        this.details = null;
    }

    /**
     * Wraps another exception with an error code; the message is the code's text formatted with
     * the arguments.
     *
     * @param cause
     *            the cause
     * @param errorCode
     *            the error code
     * @param args
     *            the message arguments, may be null
     */
    public StepException(Throwable cause, String errorCode, Object... args) {
        super(ExternalMsgUtil.getMessage(errorCode, args), cause);
        this.errorCode = errorCode;
        this.details = null;
    }

    /**
     * Creates an exception for an error code with a data object holding the details of the error.
     *
     * @param details
     *            the error details, may be null
     * @param errorCode
     *            the error code
     */
    public StepException(DataObject details, String errorCode) {
        super(ExternalMsgUtil.getMessage(errorCode, null));
        this.errorCode = errorCode;
        this.details = details;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the details of the error.
     *
     * @return the error details, or null
     */
    public DataObject getDetails() {
        return details;
    }

    /**
     * The error code of a cause that carries one, or null.
     */
    private static String errorCodeOf(Throwable cause) {
        return cause instanceof SipErrorCoded ? ((SipErrorCoded) cause).getErrorCode() : null;
    }

    /**
     * Whether a text is an error code rather than a message.
     */
    private static boolean isErrorCode(String text) {
        // matches() needs the whole text to fit, so surrounding text or lower case makes the text
        // a message.
        return text != null && ERROR_CODE.matcher(text).matches();
    }
}
