/*
 * Stand-in for the application server's admin client, which can't be had here:
 * the exception raised when the configuration service refuses or fails a request.
 */
package com.ibm.websphere.management.exception;

/**
 * Raised when the configuration service refuses or fails a request.
 */
public class ConfigServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message what went wrong
     */
    public ConfigServiceException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and its cause.
     *
     * @param message what went wrong
     * @param cause the underlying failure
     */
    public ConfigServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
