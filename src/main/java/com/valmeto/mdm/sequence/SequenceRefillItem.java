package com.valmeto.mdm.sequence;

import com.torsanor.cmx.server.InitializationException;
import com.torsanor.util.AppProperties;

/**
 * Tracks the sequence value and refill request status of a sequence in a database
 */

class SequenceRefillItem {
	/**
	 * represents a status of REQUEST TO DATABASE for next seq block
	 */
	private enum REQUEST_STATUS {
		NOT_REQUESTED, 
		REQUEST_SUBMITTED, 
		REQUEST_PROCEEDED
	};

	/**
	 * the target database name
	 */
	final String dataBaseName;

	/**
	 * the name of the sequence
	 */
	final String sequenceName;

	/**
	 * the current sequence value
	 */
	private long sequenceValue = -1;

	/**
	 * the start sequence value
	 */
	private long startSequenceValue = 0;

	/**
	 * The request has been submitted for the sequence value
	 */
	private REQUEST_STATUS requestSubmitted = REQUEST_STATUS.NOT_REQUESTED;

	/**
	 * The "remaining percent of a block" at or below which a refill request counts as due; 20 by
	 * default.
	 */
	static final long SEQUENCE_THRESHOLD = AppProperties.getInstance()
			.getIntProperty("sequence.manager.pool.send.request.for.more.persent", 20);

	/**
	 * Constructor
	 * 
	 * @param dbName
	 * @param seqName
	 * 
	 *            Please note that validation is external to the class
	 */
	SequenceRefillItem(String dbName, String seqName) {
		dataBaseName = dbName;
		sequenceName = seqName;
	}

	/**
	 * Return current seq value and increase it by 1
	 * 
	 * @return the value before the increase
	 */
	long getAndIncreaseSequenceValue() {
		long retVal;
		synchronized (this) {
			retVal = sequenceValue;
			sequenceValue++;
		}
		return retVal;
	}

	/**
	 * set the sequence value and the start sequence value; allowed only once
	 */
	synchronized void setSequenceValue(long seqValue) throws InitializationException {
		// -1 marks "not yet set", so a real starting value of -1 would leave the value still
		// settable.
		if (sequenceValue == -1) {
			sequenceValue = seqValue;
			startSequenceValue = sequenceValue;
		} else {
			throw new InitializationException("The value already set, is is forbidden to reset it!");
		}
	}

	/**
	 * get start seq value for the sequence
	 * 
	 * @return the value
	 */
	long getStartSequenceValue() {
		return startSequenceValue;
	}

	/**
	 * @return Returns the isRequestSubmitted.
	 */
	synchronized boolean isRequestSubmitted() {
		return requestSubmitted != REQUEST_STATUS.NOT_REQUESTED;
	}

	/**
	 * marks the request as submitted
	 */
	synchronized void setRequestSubmitted() {
		requestSubmitted = REQUEST_STATUS.REQUEST_SUBMITTED;
	}

	synchronized void setRequestProceeded() {
		requestSubmitted = REQUEST_STATUS.REQUEST_PROCEEDED;
	}

	@Override
	public String toString() {
		return "SequenceRefillItem [dataBaseName=" + dataBaseName + ", sequenceName=" + sequenceName
				+ ", sequenceValue=" + sequenceValue + ", startSequenceValue=" + startSequenceValue
				+ ", requestSubmitted=" + requestSubmitted + "]";
	}

	/**
	 * With block size 10000, start 0 and value 8500: 85% used leaves 15% remaining, which is at or
	 * below 20, so this returns true. Integer division rounds the used share down. It reads the
	 * fields without locking.
	 */
	boolean isValueBelowTheThreshhold() {
		long currentDiff = sequenceValue - startSequenceValue;
		int currentDiffInPercentage = (int) ((currentDiff * 100) / SequenceManager.SEQUENCE_BLOCK_SIZE);
		return (100 - currentDiffInPercentage) <= SEQUENCE_THRESHOLD;
	}
}
