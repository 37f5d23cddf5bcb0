package com.torsanor.util;

import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;

import org.apache.log4j.Category;

/**
 * The base class used for checked exceptions.  Allows wrapping other exceptions.
 * It is a {@link SipException}, so it also carries an error code where one is given.
 */

public class NestedException
	extends SipException {

/**
 * A fixed id keeps serialized instances readable across recompiles of this class.
 */
private static final long serialVersionUID = 1L;

/**
 * Constructor for a new NestedException.
 */
public NestedException() {
	// No message, internal message or cause; getMainMessage then falls back to the superclass
	// message.
	super(null, null, null);
}
/**
 * Constructor for a new NestedException.
 *
 * @param message The message String.
 */
public NestedException(String message) {
	super(message, null, null);
}
/**
 * Constructor for a new NestedException.
 *
 * @param nestedException The wrapped exception.
 * @param message The message String.
 */
public NestedException(Throwable nestedException, String message) {
	super(message, null, nestedException);
}
/**
 * Constructor for a new NestedException that also logs the message as an error.
 *
 * @param message The message String.
 * @param log The log to write the message to; may be null.
 */
public NestedException(String message, Category log) {
	// Logging happens at construction, so the message is written even if the exception is later
	// caught and never thrown further.
	super(message, null, null);
	// A null log only skips logging; the exception is still built.
	if (log != null) {
		log.error(message);
	}
}
/**
 * Constructor for a new NestedException that also logs the message and the wrapped exception as
 * an error.
 *
 * @param nestedException The wrapped exception.
 * @param message The message String.
 * @param log The log to write the message to; may be null.
 */
public NestedException(Throwable nestedException, String message, Category log) {
	super(message, null, nestedException);
	if (log != null) {
		// The cause goes to the log too, so its stack trace is written alongside the message.
		log.error(message, nestedException);
	}
}
/**
 * Constructor for a new NestedException with a message, an internal message and a cause.
 *
 * @param externalMsg The message String.
 * @param internalMsg The internal message (context for the log).
 * @param cause The wrapped exception.
 */
public NestedException(String externalMsg, Object internalMsg, Throwable cause) {
	super(externalMsg, internalMsg, cause);
}
/**
 * Constructor for a new NestedException for an error code.
 *
 * @param errorCode The error code, e.g. "SIP-10321".
 * @param arg The message argument.
 * @param internalMsg The internal message (context for the log).
 * @param cause The wrapped exception.
 */
public NestedException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
	super(errorCode, arg, internalMsg, cause);
}
/**
 * Constructor for a new NestedException for an error code.
 *
 * @param errorCode The error code.
 * @param externalMsg The message argument; when ignoreMrm is set, the message itself.
 * @param internalMsg The internal message (context for the log).
 * @param cause The wrapped exception.
 * @param ignoreMrm true when externalMsg already is the message.
 */
public NestedException(String errorCode, Object externalMsg, Object internalMsg, Throwable cause, boolean ignoreMrm) {
	super(errorCode, externalMsg, internalMsg, cause, ignoreMrm);
}
/**
 * Constructor for a new NestedException from a SipRuntimeException, with its code, messages and
 * cause.
 *
 * @param sipExcp The exception to copy.
 */
public NestedException(SipRuntimeException sipExcp) {
	super(sipExcp);
}

/**
 * Follows the cause chain through nested instances and returns the message of the innermost
 * non-nested cause, or this exception's own message when there is no cause.
 */
@Override
public String getMainMessage() {
	// With no cause, this exception's own message is the main one.
	if (getCause() == null) {
		return super.getMessage();
	} else {
		// The search only goes deeper through NestedException causes. Any other cause ends it even
		// if that cause has a cause of its own, and its message is returned as it is.
		if (getCause() instanceof NestedException) {
			return ((NestedException)getCause()).getMainMessage();
		} else {
			return getCause().getMessage();
		}
	}
}

/**
 * Works for any exception; only nested instances have their cause chain searched.
 */
public static String extractMainMessage(Exception exception) {
	// The exception must not be null, because the non-nested branch calls getMessage on it.
	if (exception instanceof NestedException) {
		return ((NestedException)exception).getMainMessage();
	} else {
		return exception.getMessage();
	}
}
}
