/*
 * Defines the writer thread that cleanse workers feed, with each cleansed or rejected row tagged
 * by the sending worker's thread number.
 */
package com.torsanor.cmx.server.datalayer.cleanse;

import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.util.Map;

abstract public class DataCleanserWriter extends MatchThread {

	/**
	 * The worker treats a non-null return as a reject message and requeues the row as rejected.
	 */
	public abstract String addCleanedRowToQueue(Map<String, Object> aRowOfCleanedData, int threadNumber)
	        throws InterruptedException;

	public abstract void addRejectedRowToQueue(Map<String, Object> rejectedRow, int threadNumber)
	        throws InterruptedException;

	public abstract void realRun() throws InterruptedException, SipException;

	public abstract void shutdown() throws InterruptedException;

	/** @return toString must report the status at any time */
	public abstract String toString();
}
