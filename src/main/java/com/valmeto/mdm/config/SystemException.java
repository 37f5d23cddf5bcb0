package com.valmeto.mdm.config;

/**
 * remote exception for indicating a system failure while a configuration is read
 *
 */
public class SystemException extends Exception {
	/**
	 * serial version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * default constructor
	 */
	public SystemException() {
		super();
	}

	/**
	 * a constructor for customizing a message exception
	 * @param message exception message
	 */
	public SystemException(String message) {
		super(message);
	}

	/**
	 * a constructor for a message and the failure that caused it
	 * @param message exception message
	 * @param cause the failure
	 */
	public SystemException(String message, Throwable cause) {
		// Keeps the cause, so the failure that the beans wrap stays visible in the stack trace.
		super(message, cause);
	}
}
