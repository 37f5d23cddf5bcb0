package com.torsanor.util;

/**
 * The base class used for runtime exceptions.  Allows wrapping other exceptions.
 */

public class NestedRuntimeException
	extends RuntimeException {

/**
 * Constructor for a new NestedRuntimeException.
 */
public NestedRuntimeException() {
	super();
}
/**
 * Constructor for a new NestedRuntimeException.
 *
 * @param message The message String.
 */
public NestedRuntimeException(String message) {
	super(message);
}
/**
 * Constructor for a new NestedRuntimeException.
 *
 * @param nestedException The wrapped exception.
 * @param message The message String.
 */
public NestedRuntimeException(Exception nestedException, String message) {
	super(message, nestedException);
}

/**
 * Follows the cause chain through nested instances and returns the message of the innermost
 * non-nested cause, or this exception's own message when there is no cause.
 */
public String getMainMessage() {
	if (getCause() == null) {
		return super.getMessage();
	} else {
		if (getCause() instanceof NestedRuntimeException) {
			return ((NestedRuntimeException)getCause()).getMainMessage();
		} else {
			return getCause().getMessage();
		}
	}
}

/**
 * Works for any exception; only nested instances have their cause chain searched.
 */
public static String extractMainMessage(Exception exception) {
	if (exception instanceof NestedRuntimeException) {
		return ((NestedRuntimeException)exception).getMainMessage();
	} else {
		return exception.getMessage();
	}  
}
}
