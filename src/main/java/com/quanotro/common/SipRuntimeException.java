package com.quanotro.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * The base unchecked exception of the server. Like {@link SipException} it carries an error code
 * such as "SIP-11070", an external message, an optional internal message (context for the log)
 * and an optional cause; context can be added while the exception travels up the call stack.
 * <p>
 * It also holds the static helpers that walk cause chains: {@link #getAllMessages(Throwable)},
 * {@link #getNestedException(Throwable, Class, String[])} and
 * {@link #appendContext(Object, Throwable)}.
 */
public class SipRuntimeException extends RuntimeException implements SipErrorCoded {

    private static final long serialVersionUID = 1L;

    /**
     * Separator used by {@link #getAllMessages(Throwable)}.
     */
    private static final String DEFAULT_SEPARATOR = "\n";

    /**
     * The form of an error code, e.g. "SIP-14036" or "SIP-MV-10101".
     */
    private static final Pattern ERROR_CODE = Pattern.compile("SIP-([A-Z]+-)?[0-9]+");

    /**
     * The error code, or null for an exception raised with a plain message.
     */
    private final String errorCode;

    /**
     * Context for the log, rendered as text when it is given.
     */
    private String internalMessage;

    /**
     * Creates an exception for an error code without arguments. The external message is the
     * code's text, or the given string itself when no text is registered for it.
     *
     * @param errorCode
     *            the error code, e.g. "SIP-11070"
     */
    public SipRuntimeException(String errorCode) {
        // The string becomes the error code even when it does not match ERROR_CODE. With no text
        // registered for it, the message is the string itself.
        this(errorCode, null, null, null, false);
    }

    /**
     * Creates an exception for an error code with its message argument.
     *
     * @param errorCode
     *            the error code
     * @param arg
     *            the message argument: null, a value or an array of values
     */
    public SipRuntimeException(String errorCode, Object arg) {
        this(errorCode, arg, null, null, false);
    }

    /**
     * Creates an exception for an error code without a cause.
     *
     * @param errorCode
     *            the error code
     * @param arg
     *            the message argument: null, a value or an array of values
     * @param internalMsg
     *            the internal message (context for the log), may be null
     */
    public SipRuntimeException(String errorCode, Object arg, Object internalMsg) {
        this(errorCode, arg, internalMsg, null, false);
    }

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
    public SipRuntimeException(String externalMsg, Object internalMsg, Throwable cause) {
        // As in SipException, the call to super must come first, so the code test runs twice.
        super(isErrorCode(externalMsg) ? ExternalMsgUtil.getMessage(externalMsg, null) : externalMsg, cause);
        this.errorCode = isErrorCode(externalMsg) ? externalMsg : null;
        this.internalMessage = render(internalMsg);
    }

    /**
     * Creates an exception for an error code; the external message is the code's text formatted
     * with the argument.
     *
     * @param errorCode
     *            the error code
     * @param arg
     *            the message argument: null, a value or an array of values
     * @param internalMsg
     *            the internal message (context for the log), may be null
     * @param cause
     *            the cause, may be null
     */
    public SipRuntimeException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        this(errorCode, arg, internalMsg, cause, false);
    }

    /**
     * Creates an exception for an error code.
     *
     * @param errorCode
     *            the error code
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
    public SipRuntimeException(String errorCode, Object arg, Object internalMsg, Throwable cause, boolean ignoreMrm) {
        super(externalMessage(errorCode, arg, ignoreMrm), cause);
        this.errorCode = errorCode;
        this.internalMessage = render(internalMsg);
    }

    /**
     * Creates an exception for an error code; same as the four-argument constructor.
     *
     * @param errorCode
     *            the error code
     * @param arg
     *            the message argument
     * @param internalMsg
     *            the internal message, may be null
     * @param cause
     *            the cause, may be null
     * @return the new exception
     */
    public static SipRuntimeException create(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        return new SipRuntimeException(errorCode, arg, internalMsg, cause);
    }

    /**
     * Creates an exception whose external message has already been resolved.
     *
     * @param errorCode
     *            the error code
     * @param externalMsg
     *            the external message, used as it is
     * @param internalMsg
     *            the internal message, may be null
     * @param cause
     *            the cause, may be null
     * @return the new exception
     */
    public static SipRuntimeException createAlreadyExternalized(String errorCode, String externalMsg,
            Object internalMsg, Throwable cause) {
        return new SipRuntimeException(errorCode, externalMsg, internalMsg, cause, true);
    }

    /**
     * Creates an exception with a plain message and no error code.
     *
     * @param externalMsg
     *            the message
     * @param internalMsg
     *            the internal message, may be null
     * @param cause
     *            the cause, may be null
     * @return the new exception
     */
    public static SipRuntimeException createNotExternalized(String externalMsg, Object internalMsg, Throwable cause) {
        // A message with the form of an error code still becomes the code, through the
        // constructor's test.
        return new SipRuntimeException(externalMsg, internalMsg, cause);
    }

    /**
     * Adds a context to an exception and returns it as a SipRuntimeException: a SipRuntimeException
     * gets the context added and is returned itself; any other exception is wrapped, keeping its
     * error code (when it has one) and its message.
     *
     * @param context
     *            the context to add to the internal message, may be null
     * @param t
     *            the exception
     * @return the exception to throw
     */
    public static SipRuntimeException appendContext(Object context, Throwable t) {
        SipRuntimeException result;
        // The same instance is returned with the context added, so its stack trace and message
        // stay and every holder of it sees the new context.
        if (t instanceof SipRuntimeException) {
            result = (SipRuntimeException) t;
        } else if (t instanceof SipErrorCoded) {
            // The already resolved message is reused, so no text is looked up again. The code may
            // be null.
            result = createAlreadyExternalized(((SipErrorCoded) t).getErrorCode(), t.getLocalizedMessage(), null, t);
        } else {
            String message = t.getLocalizedMessage();
            // An exception without a message is described by its class name, so the wrapper always
            // has a message.
            result = createNotExternalized(message == null ? t.getClass().getName() : message, null, t);
        }
        return result.appendContext(context);
    }

    /**
     * Adds a context to the internal message of this exception.
     *
     * @param context
     *            the context, may be null (then nothing is added)
     * @return this exception
     */
    public SipRuntimeException appendContext(Object context) {
        // Contexts accumulate one per line: "reading a" then "row 3" give "reading a\nrow 3". A
        // null context changes nothing.
        internalMessage = appendText(internalMessage, context);
        return this;
    }

    /**
     * Returns the messages of an exception and of all its causes, separated by new lines.
     *
     * @param t
     *            the exception
     * @return the messages
     */
    public static String getAllMessages(Throwable t) {
        return getAllMessages(t, DEFAULT_SEPARATOR);
    }

    /**
     * Returns the messages of an exception and of all its causes, each followed by its internal
     * message when it has one. A message repeating the one before it is left out.
     *
     * @param t
     *            the exception
     * @param separator
     *            the text between two messages
     * @return the messages
     */
    public static String getAllMessages(Throwable t, String separator) {
        List<String> messages = new ArrayList<String>();
        String previous = null;
        // A wrapper made by appendContext repeats its cause's message, and only a message equal to
        // the one just before is dropped. A SipRuntimeException with context "loading x" around an
        // IOException "disk full" gives "disk full\nloading x".
        for (Throwable current : chain(t)) {
            String message = current.getLocalizedMessage();
            if (message == null) {
                message = current.getClass().getName();
            }
            if (!message.equals(previous)) {
                messages.add(message);
            }
            // previous is updated even when the message was dropped, and internal messages do not
            // reset it.
            previous = message;
            String internal = internalMessageOf(current);
            if (internal != null) {
                messages.add(internal);
            }
        }
        return StringUtils.join(messages, separator);
    }

    /**
     * Finds, in an exception and its causes (and, for SQLExceptions, their next exceptions), the
     * first one of the given type whose message contains one of the given texts.
     *
     * @param t
     *            the exception
     * @param type
     *            the type searched for
     * @param messageParts
     *            texts of which the message must contain one; null or empty matches any message
     * @return the exception found, or null
     */
    public static Throwable getNestedException(Throwable t, Class<?> type, String[] messageParts) {
        for (Throwable current : chain(t)) {
            // isInstance also matches subclasses. The match uses getMessage, not the localized
            // message, and is case sensitive.
            if (type.isInstance(current) && containsAny(current.getMessage(), messageParts)) {
                return current;
            }
        }
        return null;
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
        return internalMessage == null ? super.toString() : super.toString() + " [" + internalMessage + "]";
    }

    /**
     * The external message for a code and argument: the argument itself when ignoreMrm is set,
     * else the code's text formatted with the argument.
     */
    static String externalMessage(String errorCode, Object arg, boolean ignoreMrm) {
        // A null argument gives a null message here, not the text "null".
        if (ignoreMrm) {
            return arg == null ? null : String.valueOf(arg);
        }
        return ExternalMsgUtil.getMessage(errorCode, arg);
    }

    /**
     * Whether a text is an error code such as "SIP-14036" rather than a message.
     */
    static boolean isErrorCode(String text) {
        // The whole text must match: "SIP-14036" and "SIP-MV-10101" are codes, while "SIP-14036:
        // failed" and "sip-14036" are not.
        return text != null && ERROR_CODE.matcher(text).matches();
    }

    /**
     * The text of an internal message object, or null.
     */
    static String render(Object internalMsg) {
        return internalMsg == null ? null : String.valueOf(internalMsg);
    }

    /**
     * Appends the text of a context to an internal message, on a new line.
     */
    static String appendText(String internalMessage, Object context) {
        String text = render(context);
        if (text == null) {
            return internalMessage;
        }
        // This is the same new-line separator that getAllMessages uses by default.
        return internalMessage == null ? text : internalMessage + DEFAULT_SEPARATOR + text;
    }

    /**
     * The internal message of a SIP exception, or null for other exceptions.
     */
    private static String internalMessageOf(Throwable t) {
        if (t instanceof SipRuntimeException) {
            return ((SipRuntimeException) t).internalMessage();
        }
        if (t instanceof SipException) {
            return ((SipException) t).internalMessage();
        }
        return null;
    }

    /**
     * The exception, its causes and the next exceptions of SQLExceptions, each once, in order.
     */
    private static List<Throwable> chain(Throwable t) {
        List<Throwable> result = new ArrayList<Throwable>();
        // Visited exceptions are tracked by identity, not equals. This ends the walk on a cause or
        // next-exception cycle that would otherwise loop forever.
        Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
        Throwable current = t;
        while (current != null && !seen.containsKey(current)) {
            seen.put(current, Boolean.TRUE);
            result.add(current);
            // The next exceptions of an SQLException follow it directly, before its cause. Their
            // own causes are not followed from there.
            if (current instanceof SQLException) {
                SQLException next = ((SQLException) current).getNextException();
                while (next != null && !seen.containsKey(next)) {
                    seen.put(next, Boolean.TRUE);
                    result.add(next);
                    next = next.getNextException();
                }
            }
            current = current.getCause();
        }
        return result;
    }

    /**
     * Whether a message contains one of the texts; no texts match any message.
     */
    private static boolean containsAny(String message, String[] parts) {
        // No parts match every message, even a null one; otherwise a null message matches nothing.
        if (parts == null || parts.length == 0) {
            return true;
        }
        if (message == null) {
            return false;
        }
        for (String part : parts) {
            // Null parts are skipped.
            if (part != null && message.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
