/*
 * Picks the cleanse/match servers that share this server's node and splits work among them by
 * weight, where a server's weight is its node capability multiplier times its node count.
 * Construction loads and filters the servers, then gives each included server a fixed slice of a 0
 * to 999 range. distributeWork later splits a record count into contiguous ranges using the same
 * weights. The index-based accessors are valid only below getNumberOfServers().
 */
package com.quanotro.mrm.util.distributed;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.quanotro.common.SipException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DistManager {

	protected ConnectionData connectionData;
	protected String baseFilename;
	protected java.io.File baseFile;
	protected String serverURL;
	private int countOfServers = 0;
	/**
	 * Sum of the weights of the included servers; it is the divisor for both the 0 to 999 slices
	 * and the record split.
	 */
	private float countOfNodes = 0;
	/**
	 * Sized to every same-node server, but only the first countOfServers slots are filled; later
	 * slots stay null.
	 */
	private ReposCleanseMatchServer[] serverList;
	/**
	 * Written by distributeWork: server i gets records from its start (inclusive) to its end
	 * (exclusive), and each start equals the previous server's end.
	 */
	protected int[] serverStartUOW;
	protected int[] serverEndUOW;
	/**
	 * Inclusive bounds of each server's slice of 0 to 999, fixed at construction.
	 */
	protected int[] serverModStart;
	protected int[] serverModEnd;
	public static int DIST_MATCH = 0;
	public static int DIST_CLEANSE = 1;
	/**
	 * Stays null with the four-argument constructor, so log lines are prefixed "[null]".
	 */
	private String rowidJobCtrl;

    private static final Logger log = Logger.getLogger(DistManager.class);


	private void setupDistManager(ConnectionData cd, java.io.File baseFile, int distType, String serverURL) {
		this.connectionData = cd;
		java.io.File tempBaseFile = null;
		tempBaseFile = baseFile;
		this.baseFilename = tempBaseFile.getPath();
		this.baseFile = baseFile;
		this.serverURL = serverURL;

	}

	public DistManager(ConnectionData cd, java.io.File baseFile, int distType, String serverURL) throws SipException {

		setupDistManager(cd, baseFile, distType, serverURL);
		log.debug("Temp file base that will be used: " + baseFilename);
		log.debug("This server is:" + serverURL);
		getServers(distType);

	}

	/**
	 * The job id is stored before getServers runs, so every line getServers logs carries it.
	 */
	public DistManager(ConnectionData cd, java.io.File baseFile, int distType, String serverURL, String rowidJob) throws SipException {

		setupDistManager(cd, baseFile, distType, serverURL);
		rowidJobCtrl = rowidJob;
		logDebug("Temp file base that will be used: " + baseFilename, rowidJob);
		logDebug("This server is:" + serverURL, rowidJob);
		getServers(distType);

	}

	/**
	 * Throws SipException SIP-16143 when the daemon list cannot be read. A type other than
	 * DIST_MATCH or DIST_CLEANSE includes no server and leaves the count at zero.
	 */
	private void getServers(int type) throws SipException {
		List<ReposCleanseMatchServer> rCMSList = null;
		try {
        	rCMSList = ReposCleanseMatchServer.getCleanseDaemons(connectionData);
        	// only return servers that belong to the same node as the executing server
        	String nodeidentifier = ServerCache.getServerCache().retreiveNodeName();
        	// Drops, through the iterator, each daemon whose node id (taken from its URL) differs
        	// from this server's node name.
        	Iterator<ReposCleanseMatchServer> serverList = rCMSList.iterator();
			while (serverList.hasNext()){
        		ReposCleanseMatchServer thisreposServer = serverList.next();
        		String thisServer = identifyNodeID(thisreposServer.getServerUrl());
        		if (! thisServer.equals(nodeidentifier)){
        			serverList.remove();
        		}
        	}
        } catch (ReposException e) {
			throw new SipException("SIP-16143", e.getMessage(), null, e);
        }
		// Arrays are sized before the type, online and execution-mode filters run, so they can be
		// longer than countOfServers.
		serverList = new ReposCleanseMatchServer[rCMSList.size()];
        serverStartUOW = new int[rCMSList.size()];
        serverEndUOW = new int[rCMSList.size()];
        serverModStart = new int[rCMSList.size()];
        serverModEnd = new int[rCMSList.size()];
		Iterator lIt = rCMSList.iterator();
		while (lIt.hasNext()) {
			ReposCleanseMatchServer rCMS = (ReposCleanseMatchServer) lIt.next();
			logDebug("Server:Port is " + rCMS.getServerName() + ":" + rCMS.getServerPort() + " Match " + rCMS.isMatchServer() + " Cleanse "
					+ rCMS.isCleanseServer() + " Match Mode " + rCMS.getMatchExecutionMode()+" online flag "+ !rCMS.isOffline(), rowidJobCtrl);
			if (type == DIST_MATCH) {
				// A server counts only when it is online and its execution mode for this type is 1
				// or 3.
				if (rCMS.isMatchServer() && !rCMS.isOffline()
						&& (rCMS.getMatchExecutionMode() == 1 ||
	                        rCMS.getMatchExecutionMode() == 3)) {
					serverList[countOfServers] = rCMS;
					countOfNodes = countOfNodes + (rCMS.getNodeCapabilityMultiplier() * rCMS.getServerNodeCount());
					countOfServers++;
					logDebug("Included MatchServer-- Server:Port is " + rCMS.getServerName() + ":" + rCMS.getServerPort() 
							+ " Node Count " + rCMS.getServerNodeCount() + " node Capability Multiplier "+ rCMS.getNodeCapabilityMultiplier(), rowidJobCtrl);
					
				}
			} else if (type == DIST_CLEANSE) {
				if (rCMS.isCleanseServer() && !rCMS.isOffline()
					&& (rCMS.getCleanseExecutionMode() == 1 ||
				        rCMS.getCleanseExecutionMode() == 3)) {
					serverList[countOfServers] = rCMS;
					countOfNodes = countOfNodes + (rCMS.getNodeCapabilityMultiplier() * rCMS.getServerNodeCount());
					countOfServers++;
					logDebug("Included CleanseServer-- Server:Port is " + rCMS.getServerName() + ":" + rCMS.getServerPort() 
							+ " Node Count " + rCMS.getServerNodeCount() + " node Capability Multiplier "+ rCMS.getNodeCapabilityMultiplier(), rowidJobCtrl);
				}
			}
		}
		logDebug("Number of servers :" + countOfServers + " Number of Nodes :" + countOfNodes, rowidJobCtrl);
		//workout the distribute logic based on node multiplier and node pool size across servers
		//calculates as if there are 1000 things and then allocate the proper percentage of the 1000

		int currentNodeCount = 0;
		// Each server gets round(weight / total × 1000) values, starting right after the previous
		// end. For example, weights 1 and 3 give 250 and 750, so the slices are 0 to 249 and 250
		// to 999.
		for (int i = 0; i < countOfServers; i++) {
			float thisNodePower = (serverList[i].getNodeCapabilityMultiplier() * serverList[i].getServerNodeCount());
			int rangeOfTotal = Math.round((thisNodePower / countOfNodes) * 1000);
			serverModStart[i] = currentNodeCount;
			currentNodeCount = (currentNodeCount + rangeOfTotal) - 1;
			serverModEnd[i] = currentNodeCount;
			currentNodeCount++;
		}

		if (countOfServers > 0) {
			// Three equal servers get 333 each (0 to 332, 333 to 665, 666 to 998), so the last end
			// is raised to 999. Six equal servers get 167 each and would end at 1001, so here the
			// last end is lowered.
			serverModEnd[countOfServers - 1] = 999; // make sure all things are processed just in case rounding dropped off
													// the last one
		}

		for (int i = 0; i < countOfServers; i++) {
			logDebug("Work Range from 1000 for Server " + i + " is " + serverModStart[i] + " to " + serverModEnd[i], rowidJobCtrl);
		}

	}

	public final int getNumberOfServers() {
		return countOfServers;
	}

	/**
	 * indx must be below getNumberOfServers(), because higher slots hold null.
	 */
	protected final String getServer(int indx) {
		
	   return  serverList[indx].getServerUrlWithoutTrailingSlash();
	}

	protected final int getServerThreadCount(int indx) {
	
		return serverList[indx].getServerNodeCount();
	}
	
	protected void distributeWork(int recsToProcess) throws SipException{
		
		
		// Per-server counts are rounded separately, so ends are capped at recsToProcess and the
		// last serverEndUOW is set to recsToProcess; e.g. 10 records over three equal servers
		// gives 3, 3, 4 and ends at 10.
		float UOWperStdNode = recsToProcess / countOfNodes;
		// startPosition carries the previous end, so ranges touch with no gap or overlap. For
		// example, 100 records over weights 1 and 3 is 25 per weight unit: server 0 gets 0 to 25
		// and the last server 25 to 100.
		int startPosition = 0;
		for (int i = 0; i < countOfServers; i++) {
			serverStartUOW[i] = startPosition;
			int amountOfWork = Math.round(UOWperStdNode 
					* (serverList[i].getServerNodeCount() * serverList[i].getNodeCapabilityMultiplier()));
			// The cap keeps earlier servers from passing recsToProcess when rounding runs high;
			// any server after that point gets an empty range.
			serverEndUOW[i] = (i == countOfServers - 1) ? recsToProcess : Math.min(startPosition + amountOfWork, recsToProcess);
			startPosition = serverEndUOW[i];
			logDebug("Server " + serverList[i].getServerName() + ":" + serverList[i].getServerPort() + " UOW from "
			+ serverStartUOW[i] + " to " + serverEndUOW[i], rowidJobCtrl);
		}
	}
	// identifies the node of the server passed in
	private String identifyNodeID(String serverUrl) {
		return ServerUtil.identifyCleanseServersNodeId(serverUrl);
	}

    protected void logDebug(String Data, String jobId) {
        log.debug("[" + jobId + "] " + Data);
    }
    
    protected void logInfo(String Data, String jobId) {
        log.info("[" + jobId + "] " + Data);
    }

}
