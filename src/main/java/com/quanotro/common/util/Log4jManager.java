package com.quanotro.common.util;

import java.io.File;
import java.net.MalformedURLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.FileWatchdog;
import org.apache.log4j.helpers.OptionConverter;

/**
 * Configures log4j from a configuration file and watches the file, so that changes to it are
 * applied while the server runs. Unlike log4j's own configureAndWatch, the watching thread can be
 * stopped.
 */
public class Log4jManager {

    private static final Logger LOG = Logger.getLogger(Log4jManager.class);

    /** How often the file is checked for changes, in milliseconds (log4j's default delay). */
    private static final long CHECK_INTERVAL = FileWatchdog.DEFAULT_DELAY;

    private final File logConfigFile;

    private ConfigFileWatchdog watchdog = null;

    /**
     * Creates a manager for the given log4j configuration file; nothing is configured until
     * monitoring starts.
     *
     * @param logConfigFile the log4j configuration file, XML or properties
     */
    public Log4jManager(File logConfigFile) {
        this.logConfigFile = logConfigFile;
    }

    /**
     * Configures log4j from the file and starts watching it. Does nothing while monitoring runs.
     */
    public synchronized void startMonitoring() {
        if (watchdog == null) {
            // A new thread on every start, because a Thread cannot be started twice.
            watchdog = new ConfigFileWatchdog();
            // The file is read on the calling thread before the watcher starts, so logging is
            // configured when this returns. The recorded timestamp keeps the first watch cycle
            // from reading it again.
            watchdog.configureIfChanged();
            watchdog.start();
            LOG.debug("log4j configuration monitoring started for " + logConfigFile.getAbsolutePath());
        }
    }

    /**
     * Stops watching the configuration file; the current log4j configuration stays in effect.
     */
    public synchronized void stopMonitoring() {
        if (watchdog != null) {
            // This does not wait for the thread to end, so a reconfiguration already under way may
            // still finish afterwards.
            watchdog.stopWatching();
            watchdog = null;
            LOG.debug("log4j configuration monitoring stopped");
        }
    }

    /**
     * Stops and then starts monitoring, so the configuration file is read again.
     */
    public synchronized void startStopMonitoring() {
        // The file is read again because the new watchdog starts with no recorded timestamp.
        stopMonitoring();
        startMonitoring();
    }

    /**
     * Reads the configuration file into the log4j repository; a file name ending in ".xml" is read
     * as XML, any other as properties.
     */
    private void configure() {
        try {
            // The null configurator class lets log4j choose XML or properties by the file name.
            OptionConverter.selectAndConfigure(logConfigFile.toURI().toURL(), null,
                    LogManager.getLoggerRepository());
        } catch (MalformedURLException e) {
            LOG.error("Invalid log4j configuration file " + logConfigFile.getAbsolutePath(), e);
        }
    }

    /**
     * Daemon thread that reconfigures log4j whenever the modification time of the file changes.
     */
    private class ConfigFileWatchdog extends Thread {

        /**
         * Volatile, because it is set by the caller's thread and read by the watchdog thread.
         */
        private volatile boolean continueWatching = true;

        /**
         * -1 makes the first check always configure. This field and warnedMissing are only touched
         * by the watchdog thread after start(), and the first call happens before start().
         */
        private long lastModified = -1;

        private boolean warnedMissing = false;

        ConfigFileWatchdog() {
            super("Log4jManager-" + logConfigFile.getName());
            // A daemon thread, so the watcher does not keep the JVM running.
            setDaemon(true);
        }

        @Override
        public void run() {
            while (continueWatching) {
                try {
                    // Sleeping first, because startMonitoring has just configured.
                    sleep(CHECK_INTERVAL);
                } catch (InterruptedException e) {
                    // stopWatching interrupts the sleep
                    break;
                }
                // Catches a stop that came just as the sleep ended normally.
                if (continueWatching) {
                    configureIfChanged();
                }
            }
        }

        /**
         * Configures log4j if the file exists and was modified since the last check.
         */
        void configureIfChanged() {
            // A missing file leaves the current configuration in place. The warning is logged once
            // until the file exists again.
            if (!logConfigFile.exists()) {
                if (!warnedMissing) {
                    LOG.warn("log4j configuration file " + logConfigFile.getAbsolutePath() + " doesn't exist.");
                    warnedMissing = true;
                }
                return;
            }
            warnedMissing = false;
            long modified = logConfigFile.lastModified();
            // Any change counts, so a file replaced by an older copy is read again. Edits within
            // the file system's timestamp resolution may be missed.
            if (modified != lastModified) {
                lastModified = modified;
                configure();
            }
        }

        void stopWatching() {
            continueWatching = false;
            interrupt();
        }
    }
}
