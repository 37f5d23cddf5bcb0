/*
 * Runs one server's share of a distributed cleanse as a thread: realRun posts the parameters to
 * the executing server and records the counts it returns. Before the call it reads every
 * connection detail from the ConnectionData held in the parameters and passes each one separately
 * to InteractCleanseClient.distCleanse, then reads the returned map. runStatus moves from 0
 * through 1, 2 and 3, and to 4 when the reply reports an error; toString turns it into a readable
 * status line. DistCleanse reads the totals after join, once the thread has ended.
 */
package com.torsanor.cmx.server.datalayer.cleanse.distributed;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class DistCleanseWorker extends MatchThread 
{

	/**
	 * Status of run
	 */
	private int runStatus = 0;

	/*
	 * Parameters for this server's portion of the cleanse
	 */
	private DistCleanseParams dcParams;

	/**
	 * URL of server we are working with
	 */
	private String serverURL;

	/*
	 * Overall totals
	 */
	private int totalCleansed = 0;

	private int totalRejected = 0;

	private int totalExported = 0;

	/**
	 * Set from the "ERROR" entry of the reply; a non-null value means the remote side failed, and
	 * toString includes it in state 4.
	 */
	private String ErrorDetails = null;

	/**
	 * Constructor
	 * 
	 * @throws SipException
	 */
	public DistCleanseWorker(DistCleanseParams dcParams) throws SipException {
		this.dcParams = dcParams;

		setName("DistCleanseWorker:" + dcParams.getExecutingServerURL());
	}

	/**
	 * Display the current status of the run
	 */
	@Override
	public String toString() {
		// States: 0 before posting, 1 while connection details are gathered, 2 during the remote
		// call, 3 once it has returned, 4 if the reply carried an error. serverURL is still null
		// in state 0.
		switch (runStatus) {
			case 0:
				return "Startup";
			case 1:
				return "Posting to Distributed Server:" + serverURL;
			case 2:
				return "Waiting for return from Distributed Server:" + serverURL;
			case 3:
				return "Job portion Completed on Distributed Server:" + serverURL;
			case 4:
				return "Job portion failed on Distributed Server:" + serverURL + " error " + ErrorDetails;
		}
		return "DistCleanseWorker Unknown state";

	}

	/**
	 * Post the cleanse job to the distributed server
	 * 
	 * @throws SipException
	 */
	private void postToServer(String serverUrl) throws SipException {

		InteractCleanseClient client = new InteractCleanseClient(serverUrl);

		// Contacting server Notify itself of status.
		serverURL = serverUrl;
		runStatus = 1;

		log.debug("Posting to server " + serverUrl);

		/*
		 * Can construct connectionData from parts
		 */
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

		// The casts to AbstractConnectionData require the ConnectionData in the parameters to be
		// of that type. A ReposException while reading any detail is rethrown as SIP-11109 before
		// the remote call is made.
		ConnectionData cd = dcParams.getConnectionData();
		try {
			dbType = cd.getDatabaseType().getBaseName();
			log.debug("dbType '" + dbType + "'");

			hostName = ((AbstractConnectionData) cd).getDatabaseHost();
			log.debug("HostName '" + hostName + "'");

			serverName = cd.getDatabaseServerName();
			log.debug("ServerName '" + serverName + "'");

			dataBaseName = cd.getDatabaseName();
			log.debug("DataBaseName '" + dataBaseName + "'");

			connectionPort = cd.getConnectionPort();
			log.debug("Connection Port '" + connectionPort + "'");

			connectionUrl = cd.getConnectionUrl();
			log.debug("Connection URL '" + connectionUrl + "'");

			databaseId = cd.getDatabaseId();
			log.debug("Connection ID '" + databaseId + "'");

			connectionProps = cd.getConnectionProperties();
			log.debug("ConnectionProperties '" + connectionProps + "'");

			userName = ((AbstractConnectionData) cd).getConnectingUserName();
			log.debug("UserName '" + userName + "'");

			passwd = ((AbstractConnectionData) cd).getConnectingPassword();
			log.debug("Passwd '********'");

			log.debug(dcParams);
		} catch (ReposException e) {
			log.error("Could not gather Database info " + e.getLocalizedMessage());
			throw new SipException("SIP-11109", e.getLocalizedMessage(), null, e);
		}

		/*
		 * Call Server
		 */
		runStatus = 2;
		// Blocks until the distributed server answers; the reply map's values are read as Strings
		// below.
		Map returnData = client.distCleanse((AbstractConnectionData) cd, dbType, hostName, serverName, dataBaseName,
				connectionPort, connectionUrl, databaseId, connectionProps, userName, passwd, dcParams);

		/*
		 * see what happened
		 */
		runStatus = 3;
		log.info("Values returned from call to distCleanse are :" + dumpMap(returnData));

		try {

			ErrorDetails = (String) returnData.get("ERROR");
			if (ErrorDetails != null) {
				log.error("An error has occured on one of the worker servers, Server:"
						+ dcParams.getExecutingServerURL() + " Error was :" + ErrorDetails);
				runStatus = 4;
				String[] errs = {dcParams.getExecutingServerURL(), ErrorDetails};
				throw new SipException("SIP-11142", errs, null, null);
			}

			// A missing count key gives parseInt a null, which throws NumberFormatException just
			// as a non-numeric value does. Both are reported as SIP-11111 with the whole reply
			// attached.
			totalExported = Integer.parseInt((String) returnData.get("TOTAL_EXPORTED"));
			totalCleansed = Integer.parseInt((String) returnData.get("TOTAL_CLEANSED"));
			totalRejected = Integer.parseInt((String) returnData.get("TOTAL_REJECTED"));

			log.debug("total cleansed = " + totalCleansed + " total Auto = " + totalRejected);

		} catch (NumberFormatException e) {
			log.error("Could not interpret result " + e.getLocalizedMessage());
			String[] errs = {e.getLocalizedMessage(), dumpMap(returnData)};
			throw new SipException("SIP-11111", errs, null, e);
		}

	}

	@Override
	public void realRun() throws InterruptedException, SipException {

		// All of this server's work happens on this thread; any SipException from postToServer
		// propagates out of realRun.
		postToServer(dcParams.getExecutingServerURL());

	}

	public int getTotalCleansed() {
		return totalCleansed;
	}

	public int getTotalRejected() {
		return totalRejected;
	}

	public int getTotalExported() {
		return totalExported;
	}

	/**
	 * routine to help view contents of a map
	 * 
	 * @param mp
	 */
	public String dumpMap(Map mp) {
		// Builds "key = value " pairs in the map's iteration order; used to log the reply and to
		// attach it to parse errors.
		StringBuffer temp = new StringBuffer(100);
		Iterator it = mp.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			temp.append(pairs.getKey() + " = " + pairs.getValue() + " ");
		}

		return temp.toString();
	}

}
