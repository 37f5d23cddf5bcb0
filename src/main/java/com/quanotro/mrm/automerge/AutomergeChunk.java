package com.quanotro.mrm.automerge;

import com.quanotro.mrm.match.cmxma.BuildMatchGroups;
import com.quanotro.mrm.match.cmxma.bmg.GroupMemberLong;

import org.apache.log4j.Logger;

//A Chunk is a subset of the records that can be written to the control table.
//It covers the range of bmg indexes from start to end and is walked from parent
//to parent, returning each child record of every parent found in that range.
//
//The word records refers to records to be written into the control table, not
//the indexes the bmg uses; the private methods on this class that navigate the
//bmg are relative to a chunk, so a chunk only walks to its own end when
//getNextRecord is called.
	
public class AutomergeChunk {

	protected static final Logger log = Logger.getLogger(AutomergeChunk.class);

	private int start = -1;
	private int end = -1;
	private BuildMatchGroups bmg;
	private int nextIdx = -1;
	private GroupMemberLong currRecord = null;
	private int chunkNumber = 1;

	public AutomergeChunk() {
	}

	public String toString() {
		return "Chunk from " + start + " to " + end;
	}

	private String dumpChunk() {
		StringBuilder sb = new StringBuilder(50);
		this.resetChunk();
		AutomergeChunkRecord amcr = null;
		while ((amcr = this.getNextRecord()) != null) {
			sb.append("\t tgt rec " + amcr.getTgtRowidObject() + " rec "
					+ amcr.getRowidObject());
			sb.append("\n");
		}
		return sb.toString();
	}

	public AutomergeChunk getNextChunk(AutomergeChunk amc, int chunkSize,
			BuildMatchGroups bmgResult) {
		// The new chunk starts where the given one ended, so chunks are produced in order and
		// never overlap; the first chunk starts at index 1, not 0.
		AutomergeChunk newAmc = new AutomergeChunk();
		newAmc.bmg = bmgResult;
		newAmc.setChunkNumber((amc.getChunkNumber() + 1));
		if (amc.start == -1) {
			newAmc.start = 1;
		} else {
			newAmc.start = amc.end + 1;
		}
		// A null result means there is no chunk left to walk; the caller stops asking once null
		// comes back.
		if (newAmc.start >= bmgResult.getFinalCount()) {
			return null;
		}
		newAmc.end = bmgResult.getEndOfChunk(newAmc.start, chunkSize);
		if (newAmc.end == -1) {
			return null;
		}
		return newAmc;
	}

	public int getChunkNumber() {
		return chunkNumber;
	}

	public void setChunkNumber(int chunkNumber) {
		this.chunkNumber = chunkNumber;
	}

	/**
	 * Must be called before the first getNextRecord, because currRecord and nextIdx hold no valid
	 * position until then.
	 */
	public void resetChunk() {
		nextIdx = start;
		currRecord = bmg.getGroupMember(nextIdx);
		nextIdx++;
		if (this.findNextParentRecord() == false) {
			currRecord = null; // set to a finished state
		}
	}

	public AutomergeChunkRecord getNextRecord() {
		GroupMemberLong rec = this.getNextValidRecord();
		if (rec == null) {
			return null;
		}
		return new AutomergeChunkRecord(rec, bmg);
	}

	/**
	 * Advances to the next parent at or after the current index, then steps onto its first child;
	 * returns false once the chunk end is passed without finding a parent.
	 */
	private boolean findNextParentRecord() {
		while (currRecord.isParent() == false) {
			if (nextIdx > end) {
				return false;
			}
			currRecord = bmg.getGroupMember(nextIdx);
			nextIdx++;
		}
		currRecord = currRecord.getChild();
		return true;
	}

	/**
	 * Returns the current child and moves the cursor ahead: to the next child of the same parent,
	 * or to the first child of the next parent in the chunk.
	 */
	private GroupMemberLong getNextValidRecord() {
		if (currRecord == null) {
			return null; // finished walking the list
		}
		GroupMemberLong retRec = currRecord;

		if (currRecord.hasNoChildren()) {
			// no more children, move on to the next parent in the chunk
			if (this.findNextParentRecord() == false) {
				currRecord = null; // set to a finished state
			}

		} else {

			currRecord = currRecord.getChild();
		}

		return retRec;
	}
}
