package com.quanotro.common.xml.sdo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.persistence.logging.AbstractSessionLog;
import org.eclipse.persistence.logging.SessionLog;
import org.eclipse.persistence.logging.SessionLogEntry;

/**
 * Routes EclipseLink's log, SDO included, to log4j. Each log category goes to the logger
 * "org.eclipse.persistence." plus the category, and log4j's configuration decides what is
 * written.
 */
public class Log4JAdapter extends AbstractSessionLog {

    private static final String LOGGER_PREFIX = "org.eclipse.persistence";

    /**
     * Writes an entry to the log4j logger of its category, with its exception if it has one.
     *
     * @param entry the log entry
     */
    @Override
    public void log(SessionLogEntry entry) {
        // Entries without a category go to the "org.eclipse.persistence" logger itself.
        Logger logger = getLogger(entry.getNameSpace());
        Level level = toLog4jLevel(entry.getLevel());
        if (!logger.isEnabledFor(level)) {
            return;
        }
        // An entry that carries only an exception is logged with the exception's text as its
        // message.
        String message = entry.hasMessage() ? formatMessage(entry) : null;
        if (entry.hasException()) {
            logger.log(level, message != null ? message : entry.getException().toString(), entry.getException());
        } else {
            logger.log(level, message);
        }
    }

    /**
     * Asks log4j whether the level is logged for the root category.
     *
     * @param level the EclipseLink level
     * @return true when log4j writes messages of that level
     */
    @Override
    public boolean shouldLog(int level) {
        return shouldLog(level, null);
    }

    /**
     * Asks log4j whether the level is logged for the category.
     *
     * @param level the EclipseLink level
     * @param category the log category, may be null
     * @return true when log4j writes messages of that level for the category
     */
    @Override
    public boolean shouldLog(int level, String category) {
        // OFF is caught here because toLog4jLevel would map it to TRACE, and that would let such
        // messages through.
        if (level == SessionLog.OFF) {
            return false;
        }
        return getLogger(category).isEnabledFor(toLog4jLevel(level));
    }

    private static Logger getLogger(String category) {
        // The category "sdo" maps to the logger "org.eclipse.persistence.sdo".
        return Logger.getLogger(category != null ? LOGGER_PREFIX + "." + category : LOGGER_PREFIX);
    }

    /**
     * Maps an EclipseLink level to the log4j level: SEVERE to ERROR, WARNING to WARN, INFO and
     * CONFIG to INFO, FINE to DEBUG, FINER, FINEST and ALL to TRACE.
     */
    private static Level toLog4jLevel(int level) {
        switch (level) {
        case SessionLog.SEVERE:
            return Level.ERROR;
        case SessionLog.WARNING:
            return Level.WARN;
        case SessionLog.INFO:
        case SessionLog.CONFIG:
            return Level.INFO;
        case SessionLog.FINE:
            return Level.DEBUG;
        // FINER, FINEST and ALL all end up here.
        default:
            return Level.TRACE;
        }
    }
}
