/*
 * Carries either a range with an array of MatchNode candidates, walked with setfirst and setnext
 * up to maxIndx, or a single input candidate with its rowid, data and the range keys computed for
 * it. The range string holds two 8-character halves that getfrom and getto return.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import org.apache.log4j.Logger;

public class RangerNode {
	private String cData;
	private long cRowid;
	private String range;
	private MatchNode[] MNA;
	/**
	 * maxIndx is the index of the last filled slot, not a count; getCandidateCount returns
	 * maxIndx+1.
	 */
	private int maxIndx = 0,maxArray, currentIndx = 0;
	private MatchNode current;  //Points to the current matchnode, used while processing
	private String[] ssa_ranges;
	private int numRanges = 0;
	private long strpCountInRange = 0;  //number of fuzzy candidates in this range
	
	protected static final Logger log = Logger.getLogger(RangerNode.class);


	// Constructor used on a range node holding match candidates
	public RangerNode(String inRange,int maxSize) throws SipException  {
		
			try {
				range = inRange;
				maxArray = maxSize;
				MNA = new MatchNode[maxArray];
			} catch(OutOfMemoryError e) {
				log.error("Out of memory in " + this.getClass());
				throw new SipException("SIP-16048", this.getClass(), null, e);
			}
	}
	
	// Constructor used on candidate node in input transport
	public RangerNode(long inRowid,String inData)  {
		cRowid = inRowid;
		cData = inData;
	}	
	
	public final int getnumberOfRanges() {
		return numRanges;
	}
	
	public final String getData() {
		return cData;
	}
	
	public String[] getRanges() {
		return ssa_ranges;
	}

	public void showcontent() {
		log.debug("Range is " + range + " Items:" + maxIndx);
	}

	public void setfirst() {
		currentIndx=0;	
		current = MNA[currentIndx];
	}

	/**
	 * Returns false past maxIndx and leaves current on the last node.
	 */
	public boolean setnext() {
		currentIndx++;
		if (currentIndx <= maxIndx) {
			current = MNA[currentIndx];
			return true;
		 }
		return false;
	}
	
	/**
	 * The caller picks the slot and maxIndx becomes that slot, so nodes must be added in
	 * increasing index order below the size given to the constructor. Always returns true.
	 */
	public boolean addMatchNode(long rowid, String D, int indx) throws SipException {
		maxIndx = indx;
		try {
			MNA[maxIndx] = new MatchNode(rowid,D);
		} catch(OutOfMemoryError e)
		{
			log.error("Out of memory in " + this.getClass());
			throw new SipException("SIP-16048", this.getClass(), null, e);
		}
		return true;
	}

	
	public MatchNode getMatchNode() {
		return current;
	}
	
	public int getCandidateCount() {
		return ( maxIndx + 1);
	}

	public String getRange() {
		return range;
	}
	
	public long getRowid() {
		return cRowid;
	}
	
	public void setRanges(int numofranges,String[] ssaRanges) {
		numRanges = numofranges;
		ssa_ranges = ssaRanges;
	}
	
	/**
	 * Keeps only ranges whose absolute hashCode % 1000, in 0..999, lies in startUOW..endUOW
	 * inclusive, compacting them to the front of the caller's array. A remainder of -250 becomes
	 * 250 and is kept for 0..499. Entries past the new count are left as they were.
	 */
	public void setPartitionRanges(int numofranges,String[] ssaRanges,int startUOW, int endUOW) {
		int rangeCount = 0;
		ssa_ranges = ssaRanges;

		for (int i = 0; i < numofranges; i++) {
			int hashResult = ssaRanges[i].hashCode() % 1000;
			if ( hashResult < 0) { hashResult = -hashResult; }
			if ((hashResult >= startUOW) && (hashResult <= endUOW)) {
				ssa_ranges[rangeCount] = ssa_ranges[i]; rangeCount++;}
		}
		numRanges = rangeCount;
	}
	
	
	public final String getfrom() {
		// Needs a range string of at least 16 characters.
		return range.substring(0,8);
	}

	public final String getto() {
		return range.substring(8,16);
	}
	
	public MatchNode[] getMatchNodeArray() {
		return MNA;
	}
	
	public void setMatchNodeArray(MatchNode[] MNAParam) {
		MNA = MNAParam;
	}
	
	public void setmaxIndx(int i) {
		maxIndx = i;
	}
	
	public void setNumFuzzyCandidatesInRange(long i) { strpCountInRange = i; }
	public long getNumFuzzyCandidatesInRange() { return strpCountInRange; }

	}
