/*
 * Fixed-capacity batch of RangerNodes passed between threads on blocking queues. It is filled with
 * add and read with resetCount plus getNextRangerNode, or by index. The no-argument form has zero
 * capacity and no array: isEmpty is true, so it serves as an end marker, and any add on it throws.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import org.apache.log4j.Logger;

public class RangerNodeTransport {
	/**
	 * nodeCount is capacity, currentCount the number filled, and currentPtr a read cursor kept
	 * apart from filling.
	 */
	private int nodeCount = 0,currentCount = 0;
	private RangerNode[] rnArray;
	private int currentPtr = 0;
	protected static final Logger log = Logger.getLogger(RangerNodeTransport.class);
	
	public RangerNodeTransport() {
		nodeCount = 0;
	}
		
	public RangerNodeTransport(int nCount) {
		nodeCount = nCount;
		rnArray = new RangerNode[nCount];
	}
		
	public void add(long inRowid, String inData) throws SipException {
		// Adding beyond capacity throws instead of overwriting.
		if (currentCount == nodeCount) {
			throw new SipException("SIP-16175", null, null, null);
		}
		rnArray[currentCount] = new RangerNode(inRowid,inData);
		currentCount++;
	}		

	public void add(RangerNode sendRNode) throws SipException {
		if (currentCount == nodeCount) {
            String errs[] = { String.valueOf(currentCount), String.valueOf(nodeCount) };
			throw new SipException("SIP-16267", errs, null, null);
		}
		rnArray[currentCount] = sendRNode;
		currentCount++;
	}	
	
	public int getCount() {
		return currentCount;
	}
	
	public long getRowid(int count) {
		return rnArray[count].getRowid();
	}
	
	public String getData(int count) {
		return rnArray[count].getData();
	}
	
	public RangerNode getRangerNode(int count) {
		return rnArray[count];
	}
	
	public boolean isFull() {
		if (currentCount == nodeCount) { return true; }
		return false;
	}		

	public boolean isEmpty() {
		if (currentCount == 0 ) { return true; }
		return false;
	}

	public void resetCount() {
		currentPtr = 0;
	}

	//Used to retrieve ranger nodes in sequence
	public RangerNode getNextRangerNode() {
		if (currentPtr == currentCount) { return null; }
		currentPtr++;
		return rnArray[currentPtr-1];
	}
	
	/**
	 * Returns capacity; getCount gives the number filled.
	 */
	public int size() {
		return nodeCount;
	}	
	
}
