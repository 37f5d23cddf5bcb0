package com.quanotro.mrm.automerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

//An instance of this class is used to be an element in a queue that contains all
//of the threads for processing an Automerge job. It primarily contains pointers
//to the actual objects to be Run, along with the state of the run such as
//whether it has finished or failed

public class AutomergeQItem implements Runnable {

	private final static Logger LOGGER = Logger
			.getLogger(AutomergeQItem.class);

	private ConnectionData connData;
	private File baseFile;
	private String rowidJobCtrl;
	private int threadId;
	private AutomergeChunk amc;
	private String tempControlTable;
	private AtomicLong blockNo;
	private int blockSize;

	private int recordCount = 0;

	private boolean failed = false;
	private String errorMessage;
	private boolean finished = false;

	/**
	 * Only stores references; no work is done until run is called on a thread.
	 */
	public AutomergeQItem(ConnectionData connData, File tempBaseFile,
			String rowidJobCtrl, int threadId, AutomergeChunk amc,
			String tempControlTable, AtomicLong blockNo, int blockSize)
			throws SipException {
		this.connData = connData;
		this.baseFile = tempBaseFile;
		this.rowidJobCtrl = rowidJobCtrl;
		this.threadId = threadId;
		this.amc = amc;
		this.tempControlTable = tempControlTable;
		this.blockNo = blockNo;
		this.blockSize = blockSize;
	}

	public int getChunkNumber() {
		return amc.getChunkNumber();
	}

	@Override
	public void run() {

		try {
			AutomergeWorker amw = new AutomergeWorker(connData, baseFile,
					tempControlTable);
			amw.execute(threadId, amc, blockNo, blockSize);
		} catch (SipException e) {

			LOGGER.error("SipException in thread execution" + e);
			errorMessage = e.getMessage();
			failed = true;
		} catch (Exception e) {
			LOGGER.error("Exception in thread execution" + e);
			errorMessage = e.getMessage();
			failed = true;
		} finally {
			// Set in finally so that finished is true whether the worker succeeded or failed.
			finished = true;
		}
	}

	public boolean hasFailed() {
		return failed;
	}

	public boolean hasFinished() {
		return finished;
	}

	public int getThreadId() {
		return threadId;
	}

	/**
	 * The argument is ignored, so getRecordCount always returns 0.
	 */
	public void setRecordCount(int recordCount) {

	}

	public int getRecordCount() {
		return recordCount;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		// thread, job control rowid and chunk
		return threadId + " " + rowidJobCtrl + " " + amc.toString();
	}

}
