/*
 * Stand-in for the application server's admin client, which can't be had here:
 * the exception raised when the connection to the application server's administration service fails.
 */
package com.ibm.websphere.management.exception;

/**
 * Raised when the connection to the application server's administration service fails.
 */
public class ConnectorException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message what went wrong
     */
    public ConnectorException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and its cause.
     *
     * @param message what went wrong
     * @param cause the underlying failure
     */
    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
