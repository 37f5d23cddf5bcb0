/*
 * Signals messaging failures for the classes in this package and wraps an optional cause; every
 * constructor passes its arguments straight to NestedException, including the log category in the
 * two overloads that take one.
 */
package com.torsanor.util.messaging;

import com.torsanor.util.NestedException;

import org.apache.log4j.Category;

/**
 * This class captures the messaging exception.
 *
 */
public class MessagingException extends NestedException {
    private static final long serialVersionUID = 1L;

    public MessagingException() {
    }

    public MessagingException(String s) {
        super(s);
    }

    public MessagingException(Exception nestedException, String s) {
        super(nestedException, s);
    }

    public MessagingException(String s, Category log) {
        super(s, log);
    }

    public MessagingException(Exception nestedException, String s,
            Category log) {
        super(nestedException, s, log);
    }

}
