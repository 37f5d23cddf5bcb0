/*
 * Runs a daemon loop that wakes every ten minutes and force-releases worker slots in
 * Server.g_workers that are idle and whose last execution is older than a configurable limit. The
 * scan holds Server.LOCK_WORKERS, the lock Server uses for the slot array, so slots cannot change
 * during the scan.
 */
package com.valmeto.mdm.batchserver;

import com.torsanor.util.AppProperties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * a daemon thread to recycle unused worker objects.
 */
class RecyclerThread extends Thread {

    private static final Logger LOGGER = LogManager.getLogger(RecyclerThread.class);
    /**
     * In milliseconds: 600,000.
     */
    private static final int TEN_MINUTES = 10 * 60 * 1000;
    /**
     * Read once at class load; the default of eight hours is 28,800,000 ms.
     */
    private static final int MAXIMUM_IDLE_TIME = AppProperties.getInstance().getIntProperty(
            "com.valmeto.mdm.batchserver.RecyclerThread.max_idling", 1000 * 60 * 60 * 8);

    RecyclerThread() {

        super("Process server recycler");
        // As a daemon it does not keep the JVM running.
        setDaemon(true);
    }

    @Override
    public void run() {

        while(true) {
            sleepForTenMinutes();
            freeThreadsThatExceedTheIdleTimeThreshold();
        }
    }

    private void sleepForTenMinutes() {

        try {
            sleep(TEN_MINUTES);
        } catch(InterruptedException ignored) {
            // An interrupt is only logged, and the loop goes on to the scan.
            LOGGER.warn(ignored);
        }
    }

    private void freeThreadsThatExceedTheIdleTimeThreshold() {

        try {
            long now = System.currentTimeMillis();
            synchronized(Server.LOCK_WORKERS) {
                // free the idling threads that exceeds the threshold
                for(int i = 0; i < Server.g_workers.length; i++) {
                    SuperVisor supervisor = Server.g_workers[i];
                    if(supervisor != null && supervisor.isIdling()) {
                        long idleTime = now - supervisor.getLastExecution();
                        // With the default limit, a slot last executed nine hours ago gives
                        // 32,400,000 > 28,800,000 and is released.
                        if(idleTime > MAXIMUM_IDLE_TIME) {
                            LOGGER.warn("closing idling thread " + supervisor.getWorkerClass());
                            // forceRelease takes LOCK_WORKERS again, which works because Java
                            // monitors are reentrant.
                            Server.forceRelease(i);
                        }
                    }
                } // for (; ; )
            } // synchronized
        } catch(Exception ignored) {
            // Catching here keeps one failed scan from ending the recycler loop.
            LOGGER.warn(ignored);
        }
    }
}
