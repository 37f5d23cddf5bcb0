/*
 * Watches a set of worker threads from its own thread, waking at the configured summary interval
 * to log each worker's info, test for failure and enforce an optional run-time limit. A failure is
 * a timeout, a failed global job row in the job control table (checked only when a master URL was
 * given), or any worker with its failure flag set; on failure every worker is interrupted. The
 * loop ends only when the monitor itself is interrupted, after a last report and check.
 * checkResults then turns a recorded failure into a SipException.
 */
package com.quanotro.mrm.util.threads;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ThreadMonitor extends Thread {

    private ArrayList<MonitorableThread> threadArray = new ArrayList<MonitorableThread>(10);
    protected static final Logger log = Logger.getLogger(ThreadMonitor.class);

    /**
     * Zero means no time limit.
     */
    private int maxRunMinutes = 0;
    private boolean timeOut = false;
    /**
     * Set only by the job control lookup; getFailureException then reports the global job instead
     * of a worker.
     */
    private boolean distJobFailure = false; // in a distributed job the global job has failed

    private int intervalMinutes; // how often to print summary logs.
    private int summaryMillisecs; // ditto in milli-seconds
    private String serverURL = null;
    private String jobRowid = null;
    /**
     * Set to "Dist:" by the distributed constructor and put before every message sent through
     * logInfo and logError.
     */
    private String logExtra = "";
    private ConnectionData connectionData;

    /**
     * Never reset once true. It is set only inside anyThreadOrJobFailed, so checkResults sees only
     * failures found at a wake-up or at the final check.
     */
    private boolean hasAnyThreadOrJobFailed = false;

    public ThreadMonitor(String monitorName) {
        intervalMinutes = MatchProperties.getSummaryIntervalMinutes();
        summaryMillisecs = intervalMinutes * 60000;
        this.setName(monitorName);
    }

    public ThreadMonitor(String monitorName, int inMaxRunMinutes) {
        intervalMinutes = MatchProperties.getSummaryIntervalMinutes();
        summaryMillisecs = intervalMinutes * 60000;
        this.setName(monitorName);
        maxRunMinutes = inMaxRunMinutes;
    }

    public ThreadMonitor(String monitorName, int inMaxRunMinutes, String rowidJobCtrl) {
        intervalMinutes = MatchProperties.getSummaryIntervalMinutes();
        summaryMillisecs = intervalMinutes * 60000;
        jobRowid = rowidJobCtrl;
        this.setName(monitorName);
        maxRunMinutes = inMaxRunMinutes;
    }
    
    /**
     * The only constructor that sets serverURL and connectionData, which turns on the job control
     * lookup.
     */
    public ThreadMonitor(String monitorName, int inMaxRunMinutes, String serverURL, String inJobRowid, ConnectionData cd) {
        intervalMinutes = MatchProperties.getSummaryIntervalMinutes();
        summaryMillisecs = intervalMinutes * 60000;
        this.setName(monitorName);
        maxRunMinutes = inMaxRunMinutes;
        this.serverURL = serverURL;
        this.jobRowid = inJobRowid;
        this.logExtra = "Dist:";
        this.connectionData = cd;
    }

    protected void logError(String Data, String jobId) {
        logError("[" + jobId + "] " + Data);

    }

    protected void logInfo(String Data, String jobId) {
        logInfo("[" + jobId + "] " + Data);

    }

    private final void logInfo(String text) {
        log.info(logExtra + text);
    }

    private final void logError(String text) {
        log.error(logExtra + text);
    }

    private void showDetails() {
        if (this.serverURL != null) {
            logInfo("Distributed Slave Job, Master is " + this.serverURL);
        }
        for (MonitorableThread mt : threadArray) {
            logInfo(mt.getinfo());

        }
    }

    /**
     * Checks in a fixed order and stops at the first hit: timeout, then global job status, then
     * workers in add order. A DataAccessException while reading the job row is logged, and the
     * worker checks still run.
     */
    private boolean anyThreadOrJobFailed() {
        if (timeOut) {
            hasAnyThreadOrJobFailed = true;
            return hasAnyThreadOrJobFailed;
        }
        if (this.serverURL != null) {
            DataAccessManager dam = new DataAccessManager(connectionData);
            ReposJobControlDataObject jobControlItem = null;
            try {
                jobControlItem = dam.loadDataObject(DataObjectType.JOB_CONTROL,
                        new QueryCriteriaSimple("C_REPOS_JOB_CONTROL.ROWID_JOB",
                                ComparisonOperator.EQUALS, jobRowid));
            } catch (DataAccessException e) {
                logError("Could not read job status due to " + e);
                e.printStackTrace();
            }
            if (jobControlItem != null) {
                if (jobControlItem.getRunStatus().intValue() == JobRunStatus.FAILED.getId()) { // flag main job as faild as
                                                                                               // well.
                    logError("THE GLOBAL JOB " + jobRowid + " HAS FAILED NEED TO SHUTDOWN", jobRowid);
                    distJobFailure = true;
                    hasAnyThreadOrJobFailed = true;
                    return hasAnyThreadOrJobFailed;
                }
            }
        }
        for (MonitorableThread mt : threadArray) {
            if (mt.getFailureFlag()) {
                logError("Failure in: " + mt.getinfo());
                hasAnyThreadOrJobFailed = true;
                return hasAnyThreadOrJobFailed;
            }

        }

        return false;
    }

    private void shutAllThreadsDown() {
        logError("Shutting everything down");
        for (MonitorableThread mt : threadArray) {
            logError("Shutting down thread " + mt.getinfo());
            mt.error_interrupt();
        }
    }

    private void checkErrors() {
        if (true == this.anyThreadOrJobFailed()) {
            shutAllThreadsDown();
        }
    }

    /**
     * Order of precedence: timeout (SIP-16052 with the limit in minutes), then a failed global job
     * (SIP-16271 with the job rowid), then the first worker exception in add order. Returns null
     * if there is none.
     */
    public Exception getFailureException() {
        if (timeOut) {
            return new SipException("SIP-16052", Integer.toString(maxRunMinutes), null, null);
        }
        if (distJobFailure) {
            return new SipException("SIP-16271", jobRowid, null, null);
        }
        for (MonitorableThread mt : threadArray) {
            if (mt.getFailureException() != null) {
                return mt.getFailureException();
            }
        }
        return null;
    }

    public Error getFailureError() {
        for (MonitorableThread mt : threadArray) {
            if (mt.getFailureError() != null) {
                return mt.getFailureError();
            }
        }
        return null;
    }
    
    public boolean getFailedInd() {
        return hasAnyThreadOrJobFailed;
    }

    public void add(MonitorableThread mT) {
        this.threadArray.add(mT);
    }

    /**
     * Does nothing unless a failure was recorded. An exception wins over an error: an exception
     * gives SIP-16272 with its message, an error gives SIP-16034, and a flag with neither, such as
     * from an interrupted MatchThread, gives SIP-16272 with a fixed text.
     */
    public void checkResults(String name) throws SipException {
        if (hasAnyThreadOrJobFailed) {
            Exception problemException = getFailureException();
            if (problemException != null) {
                logError("At least one thread had an Exception and the job was shut down, check logs for further details");
                String[] err = { name, problemException.getLocalizedMessage() };
                throw new SipException("SIP-16272", err, null, null);
            }

            Error problemError = getFailureError();
            if (problemError != null) {
                logError("At least one thread had an Error and the job was shut down, check logs for further details");
                String[] err = { name, problemError.getLocalizedMessage() };
                throw new SipException("SIP-16034", err, null, null);
            }

            logError("At least one thread failed without an Exception or Error and the job was shut down, check logs for further details");
            String[] err = { name, "thread failed without an Exception or Error" };
            throw new SipException("SIP-16272", err, null, null);
        }
    }

    /**
     * For example, 1234.56 formats as "1,234.6" and 0 as "0.0".
     */
    public static final NumberFormat f = new DecimalFormat("###,##0.0");

    public void run() {

        // Grows by the interval after each wake. With a 5-minute interval and a 12-minute limit
        // the checks see 1, 6, 11 and 16, so the limit trips on the fourth wake, about 20 minutes
        // in.
        int runMinutes = 1;
        try {
            while (true) {
                this.sleep(this.summaryMillisecs);
                this.showDetails();
                this.checkErrors();
                logInfo("run minutes:" + runMinutes + " Max minutes:" + maxRunMinutes);
                if (maxRunMinutes != 0) {
                    if (runMinutes > maxRunMinutes) {
                        logError("Max time allowed for job: " + maxRunMinutes + " minutes has expired, job being shut down.");
                        // timeOut is set after this wake's checkErrors, so the failed flag turns
                        // true only at the next check: either the next wake or the interrupt
                        // handler.
                        shutAllThreadsDown();
                        timeOut = true;
                    }
                }
                runMinutes = runMinutes + intervalMinutes;
            }
        } catch (InterruptedException e) {
            // The final checkErrors lets a timeout or a late worker failure still set the flag
            // that checkResults reads.
            log.debug("Interrupt received Monitor Shutting Down");
            this.showDetails();
            this.checkErrors();
            return;
        }

    }

}
