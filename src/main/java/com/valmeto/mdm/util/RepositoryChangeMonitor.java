/*
 * Static entry point for change monitoring. start() runs the shared RepositoryChangeMonitorThread
 * again and again on a single-thread scheduler, waiting DELAY milliseconds after each run ends,
 * and that thread notifies the listeners kept in g_listeners. stopMonitoring shuts down both this
 * scheduler and the thread's listener executor.
 */
package com.valmeto.mdm.util;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class RepositoryChangeMonitor {
    private static final Logger LOG = Logger.getLogger(RepositoryChangeMonitor.class);

    final static ScheduledThreadPoolExecutor g_scheculer = new ScheduledThreadPoolExecutor(1);
    /**
     * A Vector, so adds and removes from callers are synchronized against the monitor thread
     * iterating it while it notifies listeners.
     */
    final static List<RepositoryChangeListener> g_listeners = new Vector<RepositoryChangeListener>();

    final static RepositoryChangeMonitorThread g_thread = new RepositoryChangeMonitorThread();

    public static final int DELAY = 2000; // in milliseconds

    private RepositoryChangeMonitor() {
    }

    public static void start() {
        g_scheculer.scheduleWithFixedDelay(g_thread, 0, DELAY, TimeUnit.MILLISECONDS);
    }

    public static void stopMonitoring() {
        g_scheculer.shutdown();
        g_thread.m_scheculer.shutdown();
        LOG.info("RepositoryChangeMonitor is stopped");
    }

    /**
     * With updateExistingDatabase set, the new listener is first told about every database already
     * tracked, and this call waits until that replay finishes.
     */
    public static void addListener(RepositoryChangeListener listener, boolean updateExistingDatabase) {
        g_listeners.add(listener);
        if (updateExistingDatabase) {
            g_thread.addListener(listener);
        }
    }

    public static void removeListener(RepositoryChangeListener listener) {
        g_listeners.remove(listener);
    }

    public static int getPollingDelay() {
        return DELAY;
    }
}
