/*
 * Splits a cleanse run across the distributed servers known to the DistManager superclass, giving
 * each server a contiguous range of cleanse sequence numbers. For each server it clones the
 * parameters, fills in that server's URL, thread count and range plus the managing server's
 * connection details, starts a DistCleanseWorker thread and registers it with one ThreadMonitor.
 * The calling thread then joins each worker in turn and sums their cleansed, rejected and exported
 * counts. Finally it stops the monitor and has it check the results.
 */
package com.torsanor.cmx.server.datalayer.cleanse.distributed;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.distributed.DistManager;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;

import org.apache.log4j.Logger;

public class DistCleanse extends DistManager {
	private static final Logger log = Logger.getLogger(DistCleanse.class);

	/**
	 * Each run adds to these totals and nothing resets them, so a second doDistCleanse call on the
	 * same instance adds to the earlier counts.
	 */
	private int totalCleansed = 0;

	private int totalRejected = 0;

	private int totalExported = 0;

	public DistCleanse(ConnectionData cd, File baseFile, String serverURL) throws SipException {
		super(cd, baseFile, DIST_CLEANSE, serverURL);
	}

	/**
	 * @param dcP
	 * @throws SipException
	 */
	public String doDistCleanse(DistCleanseParams dcP) throws SipException {
		return startDistributedWorkers(dcP);
	}

	/**
	 * Splits the delta table rows across the servers, runs one worker per server
	 * and collects the totals.
	 * 
	 * @param dcP
	 * @throws SipException
	 */
	private String startDistributedWorkers(DistCleanseParams dcP) throws SipException {
		int numberOfServers = getNumberOfServers();

		ThreadMonitor dCMonitor = new ThreadMonitor("DistCleanseMonitor", 0);

		int incrementClSeq = dcP.getRecordsPerServer();
		int startClSeq = 0;
		int endClSeq = 0;

		DistCleanseWorker dCWorker[] = new DistCleanseWorker[numberOfServers];

		for (int i = 0; i < numberOfServers; i++) {
			DistCleanseParams dcParams = (DistCleanseParams) dcP.clone();

			dcParams.setExecutingServerURL(getServer(i));
			dcParams.setServerThreadCount(getServerThreadCount(i));

			dcParams.setManagingServerURL(serverURL);
			dcParams.setConnectionData(connectionData);

			// Range example: 3 servers, 100 records per server and 250 delta rows give 1-100,
			// 101-200 and 201-250. The last server always ends at the delta row count, so its
			// share may be smaller or larger than the increment.
			startClSeq = endClSeq + 1;

			endClSeq += incrementClSeq;
			// getDeltaTableRowCount returns an Integer that is unboxed here, so it must be set
			// before the call.
			if (numberOfServers == (i + 1))
				endClSeq = dcP.getDeltaTableRowCount();

			dcParams.setClSeqStart(startClSeq);
			dcParams.setClSeqEnd(endClSeq);

			dCWorker[i] = new DistCleanseWorker(dcParams);

			dCMonitor.add(dCWorker[i]);

			dCWorker[i].start();
		}
		dCMonitor.start();

		try {
			for (int i = 0; i < numberOfServers; i++) {
				// wait for job to complete.
				dCWorker[i].join();

				if (log.isDebugEnabled()) {
					log.debug("Show cleanse: total " + dCWorker[i].getTotalCleansed() + " Rejected "
							+ dCWorker[i].getTotalRejected());
				}

				totalCleansed += dCWorker[i].getTotalCleansed();

				totalRejected += dCWorker[i].getTotalRejected();

				totalExported += dCWorker[i].getTotalExported();
			}
		} catch (InterruptedException e) {
			log.error("Could not join " + e.getLocalizedMessage());
			throw new SipException("SIP-11112", e.getLocalizedMessage(), null, e);
		}

		dCMonitor.interrupt();
		try {
			dCMonitor.join();
		} catch (InterruptedException e) {
			log.error("Could not join " + e.getLocalizedMessage());
			throw new SipException("SIP-11113", e.getLocalizedMessage(), null, e);
		}
		dCMonitor.checkResults("DistCleanse");

		return "DONE";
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

}
