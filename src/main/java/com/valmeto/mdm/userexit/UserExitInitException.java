package com.valmeto.mdm.userexit;

import com.quanotro.common.SipException;

/**
 * Thrown when the Java user exit implementation of a database can not be found or created.
 */
public class UserExitInitException extends SipException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a message.
     *
     * @param message
     *            the message
     */
    public UserExitInitException(String message) {
        super(message, null, null);
    }

    /**
     * Creates an exception for the failure that kept the user exit from being created.
     *
     * @param cause
     *            the cause
     */
    public UserExitInitException(Throwable cause) {
        // The message is the cause's toString, the class name and its message, e.g.
        // "java.lang.ClassNotFoundException: a.B". A null cause gives a null message.
        super(cause == null ? null : cause.toString(), null, cause);
    }
}
