package com.torsanor.cmx.server;

/**
 * Thrown in the event that an error occurs in the MDM server's session logic.
 */
public class MDMSessionException
    extends Exception
{
    /**
     * Constructs an MDMSessionException with the specified detail message.
     *
     * @param msg     the detail message
     */
    public MDMSessionException(String msg)
    {
        // Checked exception for session errors; callers must catch or declare it.
        super(msg);
    }

    /**
     * Constructs an MDMSessionException with the specified detail message and cause.
     *
     * @param msg the detail message
     * @param cause The cause (which is saved for later retrieval by the
     *        {@link #getCause()} method).  (A <tt>null</tt> value is
     *        permitted, and indicates that the cause is nonexistent or
     *        unknown.)
     */
    public MDMSessionException(String msg,
                               Throwable cause)
    {
        // Keeps the cause so the underlying failure stays in stack traces.
        super(msg, cause);
    }
}
