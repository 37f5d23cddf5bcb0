package com.quanotro.mrm.match.distributed;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.util.Map;
import java.util.Properties;

/*
 * the worker is the thread that goes to each server and
 * runs the match. The match work is actually done on the server.
 */
public class DistMatchWorker extends MatchThread {
    /**
     * This field never changes from 0, so toString always reports "Startup".
     */
    private int runStatus = 0;
    private String boName;
    private String boRowid;
    private String ruleSetName;
    private String fuzzyTempTable;
    private String managerServerURL;
    private String serverURL;
    private int serverThreadCount;
    private int startUOW;
    private int endUOW;
    private String rowidJobCtrl;
    private ConnectionData cd;
    private long totalMatches = 0;
    private long totalAutoMatches = 0;
    private boolean javaOnly = false;

    /**
     * Constuct
     * @param boName - base object name
     * @param boRowid 
     * @param ruleSetName 
     * @param fuzzyTempTable 
     * @param serverURL - server we are trying to call
     * @param serverThreadCount - threads to use on that server
     * @param managerServerURL 
     * @param startUOW 
     * @param endUOW 
     * @param cd - connection data
     * @param rowidJobCtrl - ID for this job
     * @param javaOnly
     * @throws SipException
     */
    public DistMatchWorker(String boName, String boRowid, String ruleSetName,
    					   String fuzzyTempTable, String serverURL, int serverThreadCount,
    					   String managerServerURL, int startUOW, int endUOW,
    					   ConnectionData cd, String rowidJobCtrl, boolean javaOnly) throws SipException {
        this.boName = boName;
        this.boRowid= boRowid;
        this.ruleSetName = ruleSetName;
        this.fuzzyTempTable = fuzzyTempTable;
        this.managerServerURL = managerServerURL;
        this.serverURL = serverURL;
        this.serverThreadCount = serverThreadCount;
        this.cd = cd;
        this.startUOW = startUOW;
        this.endUOW = endUOW;
        this.rowidJobCtrl = rowidJobCtrl;
        this.javaOnly = javaOnly;
        // The thread name includes the target server so monitor output shows which server a worker
        // belongs to.
        setName("DistWorker:" + serverURL);
    }

    //runtime state
    @Override
    public String toString() {
        switch (runStatus) {
            case 0:
                return "Startup";
            default:
                return "DistMatchWorker Unknown state";
        }
    }

    /** pack up all the information we have and send it to the server
     * The server  will then start it's own set of threads with this information
     * @param serverUrl destination server
     * @throws SipException
     */
    private void postToServer(String serverUrl) throws SipException {
        InteractCleanseClient client = new InteractCleanseClient(serverUrl);
        log.debug("Posting to server " + serverUrl);
        String dbType;
        String hostName;
        String serverName;
        String dataBaseName;
        String connectionPort;
        String connectionUrl;
        String databaseId;
        Properties connectionProps;
        String userName;
        String passwd;
        try {
            // The casts to AbstractConnectionData mean cd must be that subtype, otherwise
            // ClassCastException is thrown here.
            dbType = cd.getDatabaseType().getBaseName();
            log.debug(dbType);
            hostName = ((AbstractConnectionData) cd).getDatabaseHost();
            log.debug(hostName);
            serverName = cd.getDatabaseServerName();
            log.debug(serverName);
            dataBaseName = cd.getDatabaseName();
            log.debug(dataBaseName);
            connectionPort = cd.getConnectionPort();
            log.debug(connectionPort);
            connectionUrl = cd.getConnectionUrl();
            log.debug("Connection URL '" + connectionUrl + "'");
            databaseId = cd.getDatabaseId();
            log.debug("Connection ID '" + databaseId + "'");
            connectionProps = cd.getConnectionProperties();
            log.debug(cd.getConnectionProperties());
            userName = ((AbstractConnectionData) cd).getConnectingUserName();
            log.debug(userName);
            // The password is read but kept out of the debug line below; the user name is logged.
            passwd = ((AbstractConnectionData) cd).getConnectingPassword();
            log.debug(boName + boRowid + ruleSetName + fuzzyTempTable + managerServerURL + "-" +
                      serverThreadCount + "-" + startUOW + endUOW + rowidJobCtrl);
        } catch (ReposException e) {
            log.error("Could not gather Database info " + e.getMessage());
            throw new SipException("SIP-nnnnn", null, null, e);
        }
        // This blocks until the remote server has finished its share, startUOW to endUOW, and
        // sends back its counts.
        Map returnData = client.distMatch((AbstractConnectionData)cd, dbType, hostName, serverName, dataBaseName, connectionPort,
        								connectionUrl, databaseId, connectionProps, userName, passwd, boName, boRowid, 
        								ruleSetName, fuzzyTempTable, managerServerURL, serverThreadCount,
        								startUOW, endUOW, rowidJobCtrl, javaOnly);
        try {
            // Values in the reply must be numeric strings. A missing key gives null, which
            // Long.parseLong turns into NumberFormatException, so it is wrapped like any bad
            // number.
            totalMatches = Long.parseLong((String) returnData.get("getTotalMatches"));
            totalAutoMatches = Long.parseLong((String) returnData.get("getTotalAutoMatches"));
            log.debug("total matches = " + totalMatches + " total Auto = " + totalAutoMatches);

        } catch (NumberFormatException e) {
            log.error("Could not intereret result " + e.getMessage());
            throw new SipException("SIP-nnnnn", null, null, e);
        }
    }

    /*
     * hands this worker's share of the match to its server
     */
    @Override
    public void realRun() throws InterruptedException, SipException {
    	// Any failure is thrown from here, where the thread monitor of the caller can see it.
    	postToServer(serverURL);
    }

    // match counts reported by this worker's server
    public long getTotalMatches() {
        return totalMatches;
    }

    public long getTotalAutoMatches() {
        return totalAutoMatches;
    }
}
