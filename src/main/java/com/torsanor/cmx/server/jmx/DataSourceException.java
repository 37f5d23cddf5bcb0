package com.torsanor.cmx.server.jmx;

import com.torsanor.util.NestedException;

/**
 * Raised when a datasource cannot be created on, or deleted from, an application server; it wraps
 * the management failure that caused it.
 */
public class DataSourceException extends NestedException {

    private static final long serialVersionUID = 1L;

    /**
     * Wraps the given failure and takes over its message.
     */
    public DataSourceException(Exception cause) {
        // The message falls back to the cause's toString() (its class name) when the cause has no
        // message, so this exception never carries a null message; a null cause fails here with a
        // NullPointerException.
        super(cause, cause.getMessage() != null ? cause.getMessage() : cause.toString());
    }
}
