/*
 * Turns one bmg group member into the values written for it as a control table row: the
 * constructor copies at once the member's rowid, its parent's rowid as the target, its origin's
 * rowid, the match rule looked up in the bmg by index, and the reverse flag, so the getters only
 * return that snapshot.
 */
package com.quanotro.mrm.automerge;

import com.quanotro.mrm.match.cmxma.BuildMatchGroups;
import com.quanotro.mrm.match.cmxma.bmg.GroupMemberLong;

//This is an object that represents a record of the bmg to be written to the control table

public class AutomergeChunkRecord {

	private GroupMemberLong record;
	private BuildMatchGroups bmg;
	private String rowidObject;
	private String tgtRowidObject;
	private String origTgtRowidObject;
	private String rowidMatchRule;
	int matchReverseInd;

	public AutomergeChunkRecord(GroupMemberLong rec, BuildMatchGroups bmg) {
		record = rec;
		this.bmg = bmg;
		gatherRecord();
	}

	private void gatherRecord() {
		GroupMemberLong parent = record.getParent();
		GroupMemberLong orig = record.getOrigin();
		rowidObject = record.getRowid();
		tgtRowidObject = parent.getRowid();
		origTgtRowidObject = orig.getRowid();
		rowidMatchRule = bmg.getMatchRule(record.getMatchRuleIndex());
		// Kept as an int so the worker can bind it straight into REVERSE_IND with setInt.
		matchReverseInd = record.isReverse() ? 1 : 0;
	}

	public String getRowidObject() {
		return rowidObject;
	}

	public String getTgtRowidObject() {
		return tgtRowidObject;
	}

	public String getOrigTgtRowidObject() {
		return origTgtRowidObject;
	}

	public String getRowidMatchRule() {
		return rowidMatchRule;
	}

	public int getMatchReverseInd() {
		return matchReverseInd;
	}
}
