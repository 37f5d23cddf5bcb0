package com.quanotro.common.xml.sdo;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A java.util.logging handler that passes records on to the log4j logger of the same name, so
 * that libraries logging through java.util.logging, such as EclipseLink SDO, end up in the
 * server's log4j log.
 */
public class JUL2L4JAdapter extends Handler {

    private static final Logger LOG = Logger.getLogger(JUL2L4JAdapter.class);

    /**
     * Creates the handler; messages are formatted with their parameters filled in.
     */
    public JUL2L4JAdapter() {
        // Only formatMessage is used. It fills in the record's parameters, e.g. "{0}", whereas
        // format() would add a header line.
        setFormatter(new SimpleFormatter());
    }

    /**
     * Makes log4j the only destination of java.util.logging: the handlers of the root logger are
     * replaced by this adapter, and the root level is set to the java.util.logging level matching
     * log4j's root level, so records log4j would drop are not even created. Calling it again,
     * e.g. after log4j was reconfigured, brings the level in line again. Where an application
     * server has put its own log manager in place of the JDK's, java.util.logging is the server's
     * log and is left alone.
     */
    public static void syncJULwithL4J() {
        // A subclass of LogManager means the server replaced the JDK's manager. Only the JDK's own
        // class is taken over.
        if (LogManager.getLogManager().getClass() != LogManager.class) {
            LOG.debug("java.util.logging belongs to the application server and is left alone");
            return;
        }
        java.util.logging.Logger julRoot = LogManager.getLogManager().getLogger("");
        // getHandlers returns an array, so removing handlers while iterating over it is fine.
        for (Handler handler : julRoot.getHandlers()) {
            julRoot.removeHandler(handler);
        }
        julRoot.addHandler(new JUL2L4JAdapter());
        // The root level is raised or lowered to log4j's, so records below log4j's threshold are
        // dropped before a LogRecord is built.
        Level log4jLevel = Logger.getRootLogger().getEffectiveLevel();
        julRoot.setLevel(toJulLevel(log4jLevel));
        LOG.debug("java.util.logging is routed to log4j at level " + log4jLevel);
    }

    /**
     * Writes a record to the log4j logger named like the record's logger.
     *
     * @param record the record
     */
    @Override
    public void publish(LogRecord record) {
        // A record without a logger name goes to the log4j root logger.
        String name = record.getLoggerName() != null ? record.getLoggerName() : "";
        Logger logger = name.length() > 0 ? Logger.getLogger(name) : Logger.getRootLogger();
        Level level = toLog4jLevel(record.getLevel());
        // Checked before formatting, so dropped records cost no message formatting.
        if (!logger.isEnabledFor(level)) {
            return;
        }
        String message = getFormatter().formatMessage(record);
        logger.log(level, message, record.getThrown());
    }

    /**
     * Nothing is buffered here; log4j's appenders flush themselves.
     */
    @Override
    public void flush() {
        // records are handed to log4j at once
    }

    /**
     * Nothing to release; log4j's appenders stay owned by log4j.
     */
    @Override
    public void close() {
        // log4j appenders are closed by log4j
    }

    /**
     * Maps a java.util.logging level: SEVERE to ERROR, WARNING to WARN, INFO and CONFIG to INFO,
     * FINE to DEBUG, finer levels to TRACE.
     */
    private static Level toLog4jLevel(java.util.logging.Level level) {
        int value = level.intValue();
        // The thresholds use >=, so a level between two standard ones maps like the lower one. A
        // value of 850, between INFO (800) and WARNING (900), maps to INFO.
        if (value >= java.util.logging.Level.SEVERE.intValue()) {
            return Level.ERROR;
        }
        if (value >= java.util.logging.Level.WARNING.intValue()) {
            return Level.WARN;
        }
        if (value >= java.util.logging.Level.CONFIG.intValue()) {
            return Level.INFO;
        }
        if (value >= java.util.logging.Level.FINE.intValue()) {
            return Level.DEBUG;
        }
        return Level.TRACE;
    }

    /**
     * Maps a log4j level to the lowest java.util.logging level that log4j still writes.
     */
    private static java.util.logging.Level toJulLevel(Level level) {
        if (level == null) {
            return java.util.logging.Level.INFO;
        }
        int value = level.toInt();
        // Log4j OFF disables java.util.logging completely.
        if (value >= Level.OFF_INT) {
            return java.util.logging.Level.OFF;
        }
        if (value >= Level.ERROR_INT) {
            return java.util.logging.Level.SEVERE;
        }
        if (value >= Level.WARN_INT) {
            return java.util.logging.Level.WARNING;
        }
        if (value >= Level.INFO_INT) {
            // CONFIG records are written at INFO, see toLog4jLevel.
            return java.util.logging.Level.CONFIG;
        }
        if (value >= Level.DEBUG_INT) {
            return java.util.logging.Level.FINE;
        }
        // Log4j TRACE and ALL let every record through, and toLog4jLevel maps FINER and FINEST to
        // TRACE.
        return java.util.logging.Level.ALL;
    }
}
