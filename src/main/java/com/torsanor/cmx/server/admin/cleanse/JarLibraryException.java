package com.torsanor.cmx.server.admin.cleanse;

/**
 * An extension to Exception that indicates that an error occurred whilst
 * handling a jar library.
 */
public class JarLibraryException extends Exception
{
    /**
     * Constructs a new instance for the specified message.
     * 
     * @param message The exception message
     */
    public JarLibraryException(String message)
    {
        // getCause() returns null for this exception unless initCause is called afterwards.
        super(message);
    }

    /**
     * Constructs a new instance for the specified message and cause.
     * 
     * @param message The exception message
     * @param exc The causal exception
     */
    public JarLibraryException(String message, Exception exc)
    {
        // Keeps the original exception as the cause so its stack trace is kept. The parameter type
        // lets only Exception subclasses be wrapped here, not Errors.
        super(message, exc);
    }
}
