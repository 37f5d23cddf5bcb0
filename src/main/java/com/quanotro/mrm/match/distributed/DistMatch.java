/*
 * Decides whether a match job runs on this server alone or is split across several servers, then
 * reports match counts. doDistMatch keeps the job local unless distributed match is enabled, more
 * than one server is known and the record count is above the per-server threshold times the server
 * count. Local mode hands the whole job to one Ranger. Distributed mode starts one DistMatchWorker
 * thread per server under a ThreadMonitor, waits for them all and sums their counts. The count
 * getters must be called only after doDistMatch, since they read either the Ranger or the summed
 * fields, depending on the mode it chose.
 */
package com.quanotro.mrm.match.distributed;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.Ranger;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.distributed.DistManager;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;

import org.apache.log4j.Logger;

/*
 * distrbuted mathcing
 * This uses  multiple servers to find the matches
 * The threads that do the hard work are in the workers
 */
public class DistMatch extends DistManager {
    // Define a static logger variable
    private static final Logger log = Logger.getLogger(DistMatch.class);

    /**
     * Records each server must have before work is spread; it is read from properties with a
     * default of 1000 and also goes into the local thread-count calculation.
     */
    private int minRecForMultithreading;
    private Ranger match = null;
    private long totalMatches = 0;
    private long totalAutoMatches = 0;
    /**
     * Becomes false only when doDistMatch picks distributed mode; the getters branch on it, and in
     * local mode they need match, which is set only by doDistMatch.
     */
    private boolean single = true;
    private boolean javaOnly = false;
    private String rowidJobCtrl = null;

    /**
     * construct
     * @param cd  - connection data
     * @param baseFile - temp Dir  ( in case we need it ..)
     * @param serverURL - coms support
     * @param javaOnly - passed on to the matchers
     * @param rowid_job_ctrl - ID for this job
     * @throws SipException
     */
    public DistMatch(ConnectionData cd, File baseFile, String serverURL, boolean javaOnly, String rowid_job_ctrl) throws SipException {
        super(cd, baseFile, DistManager.DIST_MATCH, serverURL, rowid_job_ctrl);
        this.rowidJobCtrl = rowid_job_ctrl;
        this.javaOnly = javaOnly;
        this.minRecForMultithreading = AppProperties.getInstance()
                .getIntProperty("com.quanotro.mrm.match.distributed.DistMatch.min_rec_for_multithreading", 1000);
    }

    /*
     * starting point for match. checks to see if we have multiple servers
     * or to run everything locally.
     */
    public void doDistMatch(String baseObjectName, String baseObjectRowid, String ruleSetName, 
    						int recsToProcess, int serverThreadCount, String rowidJobCtrl) throws SipException {
        // With the default 1000 and 3 servers, more than 3000 records are needed to go
        // distributed; exactly 3000 stays local.
        if (MatchProperties.isDistributedMatchEnabled() && getNumberOfServers() > 1 &&
                            recsToProcess > minRecForMultithreading * getNumberOfServers()) {
            single = false;
        }
        if (single) {
            logDebug("Only one server,running MATCH locally", rowidJobCtrl);
            match = new Ranger(connectionData, baseFile, javaOnly);
            // substring(2) drops the first two characters of the base object name, and the local
            // run always uses index 0 in the table name.
            String tempFuzzyMatchTable = CmxmaBase.TEMP_FUZZY_MATCH_TABLE_N_PREFIX + "0_" + baseObjectName.substring(2);
            int optimalThreadCount = BatchJobUtil.getThreadCount(serverThreadCount,minRecForMultithreading, recsToProcess);
            // The local call passes false, null and -1 for both range bounds, where each
            // distributed worker gets its server's serverModStart and serverModEnd.
            match.doRanger(baseObjectName, baseObjectRowid, ruleSetName, tempFuzzyMatchTable,
            			   false, null, optimalThreadCount, -1, -1, rowidJobCtrl);
        } else {
            startDistributedWorkers(baseObjectName, baseObjectRowid, ruleSetName,
                                    recsToProcess, rowidJobCtrl);
        }
    }

    /*
     * starts the distributed workers in the threadgroup class.
     */
    private void startDistributedWorkers(String baseObjectName, String baseObjectRowid, String ruleSetName,
    									 int recsToProcess, String rowidJobCtrl) throws SipException {
        // Runs before the loop below, which reads serverModStart and serverModEnd for each server
        // index.
        distributeWork(recsToProcess);
        int numberOfServers = getNumberOfServers();
        ThreadMonitor dMMonitor = new ThreadMonitor("DistMatchMonitor", 0, rowidJobCtrl);
        DistMatchWorker[] dMWorker = new DistMatchWorker[numberOfServers];
        for (int i = 0; i < numberOfServers; i++) {
            // Each worker gets its own temp table, named by its server index, so no two workers
            // write to the same one.
            String tempFuzzyMatchTable = CmxmaBase.TEMP_FUZZY_MATCH_TABLE_N_PREFIX + i + "_" + baseObjectName.substring(2);
            dMWorker[i] = new DistMatchWorker( baseObjectName, baseObjectRowid, ruleSetName,
            								   tempFuzzyMatchTable, getServer(i), getServerThreadCount(i), serverURL,
            								   serverModStart[i], serverModEnd[i], connectionData, rowidJobCtrl, javaOnly);
            // The worker is registered with the monitor before it starts, so the monitor tracks it
            // from its first step.
            dMMonitor.add(dMWorker[i]);
            dMWorker[i].start();
        }
        dMMonitor.start();
        try {
            for (int i = 0; i < numberOfServers; i++) {
                dMWorker[i].join();
            }
        } catch (InterruptedException e) {
            log.error("Could not join " + e.getMessage());
            throw new SipException("SIP-nnnnn", null, null, e);
        }
        try {
            // Every worker has already finished by now, so each join returns at once and the
            // counts read here are final.
            for (int i = 0; i < numberOfServers; i++) {
                dMWorker[i].join();
                logDebug("Show matches: total " + dMWorker[i].getTotalMatches() + " Auto " +
                                                  dMWorker[i].getTotalAutoMatches(), rowidJobCtrl);
                totalMatches += dMWorker[i].getTotalMatches();
                totalAutoMatches += dMWorker[i].getTotalAutoMatches();
            }
        } catch (InterruptedException e) {
            log.error("Could not join " + e.getMessage());
            throw new SipException("SIP-nnnnn", null, null, e);
        }
        // The monitor is stopped only after all workers have ended, then joined, so checkResults
        // sees its final state.
        dMMonitor.interrupt();
        try {
            dMMonitor.join();
        } catch (InterruptedException e) {
            log.error("Could not join " + e.getMessage());
            throw new SipException("SIP-nnnnn", null, null, e);
        }
        dMMonitor.checkResults("DistMatch");
    }

    // query the total matches
    public long getTotalMatches() {
        // In local mode the counts come from the Ranger; otherwise they are the sums gathered from
        // the workers.
        if (single) {
            return match.getTotalMatches();
        } else {
            return totalMatches;
        }
    }

    // query total automatches.
    public long getAutoMatches() {
        if (single) {
            return match.getAutoMatches();
        } else {
            return totalAutoMatches;
        }
    }

}
