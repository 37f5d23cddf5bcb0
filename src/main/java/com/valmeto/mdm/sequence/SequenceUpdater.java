/*
 * Runs one background thread that refills every in-use pool that has an empty block slot, then
 * waits until wakeup is called and polls again. stopMonitoring clears the loop flag and interrupts
 * the wait, and the thread exits.
 */
package com.valmeto.mdm.sequence;

import java.util.Map;

import org.apache.log4j.Logger;

final class SequenceUpdater extends Thread {

	private static final Logger LOG = Logger.getLogger(SequenceUpdater.class);

	private volatile boolean continueMonitoring = true;

	private final Object wakeUpLock = new Object();

	private static final SequenceUpdater INSTANCE = new SequenceUpdater();

	private SequenceUpdater() {
	}

	@Override
	public void run() {
		while (continueMonitoring) {
			try {
				poll();
				// A wakeup sent while poll runs is not remembered; getNextSequence calls wakeup on
				// each retry, so a later one is seen.
				synchronized (wakeUpLock) {
					wakeUpLock.wait();
				}
			} catch (InterruptedException e) {
				LOG.warn(e.getMessage());
			} catch (RuntimeException e) {
				LOG.error("", e);
			}
		}
		LOG.info("SequenceUpdater is stopped");
	}

	void refillSequences() {
		Map<String, DatabasePool> dbpoolById = SystemPool.getInstance().m_dbpoolById;
		// Locks the Hashtable, the monitor its own put and remove use, so databases cannot be
		// added or removed during the loop.
		synchronized (dbpoolById) {
			for (DatabasePool dbpool : dbpoolById.values()) {
				try {
					for (SequencePool pool : dbpool.m_poolByName.values()) {
						if (pool.isRefillRequired()) {
							pool.refill();
						}
					}
				} catch (Exception x) {
					LOG.error(String.format("unable to refill sequence for ors %s", dbpool.m_dbname), x);
				}
			}
		} // synchronized
	}

	private void poll() {
		try {
			refillSequences();
		} catch (Exception e) {
			LOG.error("", e);
		}
	}

	public static SequenceUpdater getInstance() {
		return INSTANCE;
	}

	static void wakeup() {
		INSTANCE.internalWakeUp();
	}

	private void internalWakeUp() {
		synchronized (wakeUpLock) {
			wakeUpLock.notifyAll();
		}
	}

	public void stopMonitoring() {
		continueMonitoring = false;
		interrupt();
	}
}
