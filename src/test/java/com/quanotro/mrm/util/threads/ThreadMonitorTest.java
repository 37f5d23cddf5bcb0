/*
 * Runs a worker that ends by throwing an InterruptedException with no cause and registers it with
 * a ThreadMonitor. The test then interrupts and joins the monitor and expects checkResults to fail
 * the job with a SipException.
 */
package com.quanotro.mrm.util.threads;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quanotro.common.SipException;

import org.junit.jupiter.api.Test;

/**
 * The monitor of a batch job's worker threads, as the jobs use it at their end.
 */
class ThreadMonitorTest {

    @Test
    void workerInterruptedWithoutACauseFailsTheJob() throws Exception {
        MatchThread worker = new MatchThread() {
            @Override
            public void realRun() throws InterruptedException {
                throw new InterruptedException();
            }
        };
        worker.start();
        // The worker has finished before it is added to the monitor.
        worker.join();
        ThreadMonitor monitor = new ThreadMonitor("monitor");
        monitor.add(worker);
        monitor.start();
        monitor.interrupt();
        monitor.join();

        assertThrows(SipException.class, () -> monitor.checkResults("Ranger"));
    }
}
