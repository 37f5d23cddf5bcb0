package com.torsanor.cmx.server.datalayer.repository;

import org.apache.log4j.Category;

/**
 * Repository New Object Exception.
 * <P>
 * <code>ReposNewObjectException</code> is the exception code to be used for
 * new object create cases.  This can be used if, for example, a new object create attempt gets
 * a database exception because of an unqiue constraint violation when the name
 * of the new object matches that of an existing object.
 * 
 */
public class ReposNewObjectException extends ReposException {

    private static final long serialVersionUID = 1L;

    /**
     * Each constructor delegates to the matching ReposException one and takes its fixed code. For
     * example, the message-only form gets "SIP-10313".
     */
    public ReposNewObjectException(String message) {
        super(message);
    }

    public ReposNewObjectException(Exception nestedException, String message) {
        super(nestedException, message);
    }

    public ReposNewObjectException(String message, Category log) {
        super(message, log);
    }

    /**
     * The stored error is set by the parent, so getExceptionError returns it for comparison with
     * the constants.
     */
    public ReposNewObjectException(ReposExceptionError exceptionError, Category log) {
        super(exceptionError, log);
    }

    public ReposNewObjectException(Exception nestedException, String message, Category log) {
        super(nestedException, message, log);
    }

}
