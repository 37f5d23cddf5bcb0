package com.quanotro.common.util;

import java.util.function.Supplier;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Wraps a log4j logger so that messages are given as suppliers and only built when the level is
 * enabled.
 */
public class LogWrapper {

    private final Logger logger;

    /**
     * Creates a wrapper around the given logger.
     *
     * @param logger the log4j logger to write to
     */
    public LogWrapper(Logger logger) {
        this.logger = logger;
    }

    /**
     * Logs at debug level; the message is built only if debug is enabled.
     *
     * @param message supplies the message text
     */
    public void debug(Supplier<?> message) {
        // The level check comes first so that the supplier, which may build an expensive message,
        // is never called when debug is off.
        if (logger.isDebugEnabled()) {
            logger.debug(message.get());
        }
    }

    /**
     * Logs at warn level; the message is built only if warn is enabled.
     *
     * @param message supplies the message text
     */
    public void warn(Supplier<?> message) {
        // The log4j 1 Logger has no isWarnEnabled, so the generic level check is used here and in
        // the methods below.
        if (logger.isEnabledFor(Level.WARN)) {
            logger.warn(message.get());
        }
    }

    /**
     * Logs at warn level with a throwable; the message is built only if warn is enabled.
     *
     * @param message supplies the message text
     * @param throwable the cause to log
     */
    public void warn(Supplier<?> message, Throwable throwable) {
        if (logger.isEnabledFor(Level.WARN)) {
            // The throwable goes in as its own argument so that its stack trace is logged, not
            // only its text.
            logger.warn(message.get(), throwable);
        }
    }

    /**
     * Logs at error level with a throwable; the message is built only if error is enabled.
     *
     * @param message supplies the message text
     * @param throwable the cause to log
     */
    public void error(Supplier<?> message, Throwable throwable) {
        if (logger.isEnabledFor(Level.ERROR)) {
            logger.error(message.get(), throwable);
        }
    }
}
