package com.quanotro.mrm.match.cmxma.bmg;

import com.quanotro.common.SipException;

import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

/**
 * Record format:
 *
 * <pre>
 * 	Field				Offset	length
 * 	rowid				0		8
 * 	parentPtr			8		4
 * 	childPtr			12		4
 * 	originPtr			16		4
 * 	matchRule			20		2
 * 	matchScore			22		2
 * 	Boolean				24		1
 * 		matchedIsFixed
 * 		nullToNonNull
 * 		isReverse
 *
 *
 * 	Total				0		25
 * </pre>
 *
 * parentPtr - This is a pointer to the Master for this group. If this record is the Master, it points to it's own record.
 *
 * originPtr - Pointer to the record that caused this record to join the group. So if John and Jon have the same SBR, and
 * John joined first, then Jon joined. The originPtr on Jon points to John. If John had joined first and then "Big"
 * Jon... "Big" Jon would also point back to John. If for some reason "Little" Jon had joined again, John would point to
 * "Big" Jon for the originPtr.
 *
 * childPtr - This points to the next record in the group's chain of members, starting at the Master record. The last
 * record in the chain has a childPtr of zero.
 */
public class GroupMemberLong
{
	protected static final Logger log = Logger.getLogger(GroupMemberLong.class);
    private static short PARENT_OFFSET       = 0 + 8		;//		= 8
	private static short CHILD_OFFSET        = 8 + 4		;//		= 12
	private static short ORIGIN_OFFSET       = 12 + 4		;//		= 16
	private static short MATCH_RULE_OFFSET   = 16+ 4		;//		= 20
	private static short MATCH_SCORE_OFFSET  = 20+ 2		;//		= 22
	private static short BOOLEAN_OFFSET      = 22+ 2		;//		= 24
	private static byte MATCH_IS_FIXED    	=  0x01 ;
	private static byte IS_NULL     		=  0x02 ;
	private static byte IS_REVERSE    		=  0x04 ;

	/**
	 * 8+4+4+4+2+2+1 = 25 bytes per record. This must match the offsets above and the flag byte at
	 * offset 24.
	 */
	public static final int dataLength = 8 + 4 + 4 + 4 + 2 + 2 + 1;
	private static boolean validate = false;
	private BMGContext bmgC=null;
	private int myPtr;             //  Pointer to this record
	private long rowid;
	private short matchRule;
	private short matchScore;
	private int originPtr;
	private int parentPtr;
	private int childPtr;
	private boolean matchedIsFixed=false;
	private boolean isNullToNonNull=false;
	private boolean isReverse=false;

	/**
	 * If the parent was null, and the child is NonNull, then make the parent NonNull.
	 * Don't do anything if both are null, don't do anything if both are NonNull.
	 *
	 * @param parent
	 * @param isNullToNonNull
	 */
	private void setParentIsNullToNonNull(GroupMemberLong parent, boolean isNullToNonNull) {

		if (parent.isNullToNonNull==false && isNullToNonNull==true) {
			parent.setIsNullToNonNull(isNullToNonNull);
		}
	}

	/**
	 * If you have this rowid, and another one shows up again, you just want to call this
	 * constructor which will add you to the group of the existing rowid.
	 *
	 * @param existingRowid This record exists in the group already and we're going to join it
	 * @param rowid this is the rowid that we want to join the group
	 * @param matchRule
	 * @param matchScore
	 * @param matchedIsFixed
	 * @throws SipException
	 */
	public  GroupMemberLong(BMGContext bmgCin,
							GroupMemberLong parent,
							GroupMemberLong existingRowid,
							boolean isReverse,
							long rowid,
							short matchRule,
							short matchScore,
							boolean matchedIsFixed,
							boolean isNullToNonNull
							) throws SipException
	{
		this.bmgC = bmgCin;
		myPtr=bmgC.getMemberPtr();
		this.rowid=rowid;
		this.matchedIsFixed=matchedIsFixed;
		this.isNullToNonNull=isNullToNonNull;
		// Origin is the record that caused the join, which need not be the group master.
		this.originPtr=existingRowid.myPtr;
		this.isReverse=isReverse;
		this.matchRule=matchRule;
		this.matchScore=matchScore;
		// Only sets the parent's flag from false to true, never clears it. The parent's record is
		// updated in the buffer straight away.
		setParentIsNullToNonNull(parent, isNullToNonNull);
		//
		// Are we claiming to be "fixed" in this group?
		//
		// matchedIsFixed means that they trump everybody else and that entire group is fixed.
		// Because there is a hierarchy we have to always point back to the master (parent)
		// A group is just like a tree, so you have one branch that is the same pointer but the other records
		// hand off to them.
		//
		if (matchedIsFixed==true) {
			// A fixed member becomes the new master. It takes the old master as its first child
			// and points to itself as parent, and then every record in the old chain is repointed
			// to it. The old master's chain order is kept, so the new record heads the whole
			// chain.
			this.childPtr=parent.myPtr;   // If we are fixed, we have to flip the parents
			this.parentPtr=myPtr;
			// Must be written before the old chain is walked, because setNewParent reads records
			// back from the buffer by pointer.
			commitToBuffer();
			GroupMemberLong child = new GroupMemberLong(bmgC,this.childPtr);
			child.setNewParent(this);
		} else {
			//
			// Not fixed: join under the existing parent.
			//
			this.parentPtr=parent.myPtr;
			// Inserts this record right after the parent. It takes over the parent's old successor
			// before the parent is relinked, so no member is dropped from the chain.
			this.childPtr=parent.childPtr;
			commitToBuffer();
			// Link this member into the chain right after the parent.
			parent.setChildPtr(myPtr);
		}
		groupsPut();
	}

    private void groupsPut() throws SipException
    {
        try
        {
            // The rowid-to-pointer index can grow large. Running out of memory here is turned into
            // a SipException that carries the member counter.
            bmgC.groups.put(rowid, myPtr);
        }
        catch (OutOfMemoryError x)
        {
            throw new SipException("SIP-16115", String.valueOf(bmgC.memberCounter),
                null, x);
        }
    }

	/**
	 * Use this Constructor only to create your first record. Later you should use the constructor that's using an existing rowid.
	 *
	 * @param bmgCin
	 * @param rowid
	 * @param isReverse
	 * @param matchRule
	 * @throws SipException
	 */
	public GroupMemberLong(BMGContext bmgCin,
							long rowid,
							boolean isReverse,
							short matchRule,
							boolean matchedIsFixed,
							boolean isNullToNonNull
							) throws SipException
	{
		bmgC = bmgCin;
		myPtr=bmgC.getMemberPtr();
		this.rowid=rowid;
		this.matchedIsFixed=matchedIsFixed;
		this.isNullToNonNull=isNullToNonNull;
		this.matchRule=matchRule;
		originPtr=0;
		matchScore=0;
		this.isReverse=isReverse;
		// A first record is its own master: parent is itself, and origin 0 and childPtr 0 mark no
		// origin and the end of the chain.
		parentPtr=myPtr;
		childPtr=0;
		commitToBuffer();
        groupsPut();
	}

	/**
	 * Reads one 25-byte record back from the shared buffer. The returned object is a snapshot:
	 * later writes made through another instance for the same pointer are not seen here.
	 */
	public GroupMemberLong(BMGContext bmgCin , int recPtr)
	{
		bmgC = bmgCin;
		myPtr= recPtr;
		ByteBuffer tempBuffer = bmgC.getDataBuffer(myPtr);
		int dataOffset = bmgC.getDataOffset(recPtr);
		rowid=getRowid(tempBuffer,dataOffset);
		parentPtr=getParentPtr(tempBuffer,dataOffset);
		originPtr=getOriginPtr(tempBuffer,dataOffset);
		childPtr=getChildPtr(tempBuffer,dataOffset);
		matchRule=getMatchRule(tempBuffer,dataOffset);
		matchScore=getMatchScore(tempBuffer,dataOffset);

		matchedIsFixed=getMatchedIsFixed(tempBuffer,dataOffset);
		isNullToNonNull=getIsNullToNonNull(tempBuffer,dataOffset);
		isReverse=getIsReverse(tempBuffer,dataOffset);
	}

	private final long getRowid(ByteBuffer dataBuffer,int offset)
	{
		return dataBuffer.getLong(offset);
	}

	private final int getParentPtr(ByteBuffer dataBuffer,int offset)
	{
		return dataBuffer.getInt(offset + PARENT_OFFSET);
	}

	private static final int getOriginPtr(ByteBuffer dataBuffer,int offset)
	{
		return dataBuffer.getInt(offset + ORIGIN_OFFSET);
	}
	private final int getChildPtr(ByteBuffer dataBuffer,int offset)
	{
		return dataBuffer.getInt(offset + CHILD_OFFSET);
	}
    private final short getMatchRule(ByteBuffer dataBuffer,int offset)
    {
        return dataBuffer.getShort(offset + MATCH_RULE_OFFSET);
    }

    private final short getMatchScore(ByteBuffer dataBuffer,int offset)
    {
        return dataBuffer.getShort(offset + MATCH_SCORE_OFFSET);
    }

	private final boolean getMatchedIsFixed(ByteBuffer dataBuffer,int offset)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if ((flag & MATCH_IS_FIXED) == MATCH_IS_FIXED) {
			return true;
		} else {
			return false;
		}
	}

	private final boolean getIsNullToNonNull(ByteBuffer dataBuffer,int offset)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if ((flag & IS_NULL) == IS_NULL) {
			return true;
		} else {
			return false;
		}
	}

	private final boolean getIsReverse(ByteBuffer dataBuffer,int offset)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if ((flag & IS_REVERSE) == IS_REVERSE) {
			return true;
		} else {
			return false;
		}
	}

	private final int getChildMyPtr(int newChildMyPtr) {
		int dataOffset = bmgC.getDataOffset(newChildMyPtr);
		ByteBuffer tempBuffer = bmgC.getDataBuffer(newChildMyPtr);
		return getChildPtr(tempBuffer,dataOffset);
	}

	private final int getNextOrigPtrInChain(int origPtr) {
		int dataOffset = bmgC.getDataOffset(origPtr);
		ByteBuffer tempBuffer = bmgC.getDataBuffer(origPtr);
		return getOriginPtr(tempBuffer,dataOffset);
	}


	private final void commitToBuffer()
	{
		int dataOffset = bmgC.getDataOffset(myPtr);
		ByteBuffer tempBuffer = bmgC.getDataBuffer(myPtr);
		setRowid(tempBuffer,dataOffset,rowid);
		setParentPtr(tempBuffer,dataOffset,parentPtr);
		setOriginPtr(tempBuffer,dataOffset,originPtr);
		setChildPtr(tempBuffer,dataOffset,childPtr);
		setMatchRule(tempBuffer,dataOffset,matchRule);
		setMatchScore(tempBuffer,dataOffset,matchScore);
		setMatchedIsFixed(tempBuffer,dataOffset,matchedIsFixed);
		setIsNullToNonNull(tempBuffer,dataOffset,isNullToNonNull);
		setIsReverse(tempBuffer,dataOffset,isReverse);
	}

    private final void setRowid(ByteBuffer dataBuffer, int offset, long rowid) {
		dataBuffer.putLong(offset,rowid);
	}

    private final void setParentPtr(ByteBuffer dataBuffer, int offset, int parentPtr) {
		dataBuffer.putInt(offset + PARENT_OFFSET,parentPtr);
	}

	private final void setOriginPtr(ByteBuffer dataBuffer, int offset, int originPtr) {
		dataBuffer.putInt(offset + ORIGIN_OFFSET,originPtr);
	}
	private final void setChildPtr(ByteBuffer dataBuffer, int offset, int childPtr) {
		dataBuffer.putInt(offset + CHILD_OFFSET,childPtr);
	}

    private final void setMatchRule(ByteBuffer dataBuffer,int offset, short matchRule)
    {
        dataBuffer.putShort(offset + MATCH_RULE_OFFSET, matchRule);
    }

    private final void setMatchScore(ByteBuffer dataBuffer,int offset, short matchScore)
    {
        dataBuffer.putShort(offset + MATCH_SCORE_OFFSET, matchScore);
    }

	private final void setMatchedIsFixed(ByteBuffer dataBuffer,int offset, boolean matchedIsFixed) {
		// The three flags share one byte. Each setter reads the byte, changes only its own bit,
		// and writes it back, so the other two flags are kept.
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if (matchedIsFixed) {
			flag |= MATCH_IS_FIXED;
		} else {
			flag &= (~MATCH_IS_FIXED);
		}
		dataBuffer.put(offset + BOOLEAN_OFFSET,flag);
	}

	private final void setIsNullToNonNull(ByteBuffer dataBuffer,int offset, boolean isNullToNonNull) {
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if (isNullToNonNull) {
			flag |= IS_NULL;
		} else {
			flag &= (~IS_NULL);
		}
		dataBuffer.put(offset + BOOLEAN_OFFSET,flag);
	}

	private final void setIsReverse(ByteBuffer dataBuffer,int offset, boolean isReverse) {
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if (isReverse) {
			flag |= IS_REVERSE;
		} else {
			flag &= (~IS_REVERSE);
		}
		dataBuffer.put(offset + BOOLEAN_OFFSET,flag);
	}

	private final void setParentPtr(int parentPtr) {
		this.parentPtr=parentPtr;
		ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);
		int offset = bmgC.getDataOffset(myPtr);
		dataBuffer.putInt(offset + PARENT_OFFSET,parentPtr);
	}

	private final void setOriginPtr(int originPtr) {
		this.originPtr=originPtr;
		ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);
		int offset = bmgC.getDataOffset(myPtr);
		dataBuffer.putInt(offset + ORIGIN_OFFSET,originPtr);
	}

	private final void setChildPtr(int inChildPtr) {
		ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);
		childPtr=inChildPtr;
		int offset = bmgC.getDataOffset(myPtr);
		dataBuffer.putInt(offset + CHILD_OFFSET,childPtr);
	}

	private final void setMatchRule(short matchRule)
	{
		this.matchRule=matchRule;
		ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);
		int offset = bmgC.getDataOffset(myPtr);
		dataBuffer.putShort(offset + MATCH_RULE_OFFSET,matchRule);
	}

    public final void setMatchScore(short matchScore)
    {
        this.matchScore=matchScore;
        ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);
        int offset = bmgC.getDataOffset(myPtr);
        dataBuffer.putShort(offset + MATCH_SCORE_OFFSET,matchScore);

    }

	private final void setMatchedIsFixed(boolean matchedIsFixed) {
		this.matchedIsFixed=matchedIsFixed;
		ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);
		int offset = bmgC.getDataOffset(myPtr);
		setMatchedIsFixed(dataBuffer,offset,matchedIsFixed);
	}

	private final void setIsNullToNonNull(boolean isNullToNonNull) {
		this.isNullToNonNull=isNullToNonNull;
		ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);
		int offset = bmgC.getDataOffset(myPtr);
		setIsNullToNonNull(dataBuffer,offset,isNullToNonNull);
	}

	private final void setIsReverse(boolean isReverse) {
		this.isReverse=isReverse;
		ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);
		int offset = bmgC.getDataOffset(myPtr);
		setIsReverse(dataBuffer,offset,isReverse);
	}

	public final boolean isParent() {
		if (parentPtr==myPtr) {
			return true;
		}
		return false;
	}

	//
	// Points this member and every member after it in the chain to the new parent.
	// Returns the last member of the chain.
	//
	protected final GroupMemberLong  setNewParent(GroupMemberLong newParent) {
		GroupMemberLong currMember=this;
		do {
			currMember.setParentPtr(newParent.myPtr);
			if (currMember.childPtr==0) {
				break;
			}
			currMember=currMember.getChild();
		} while (true);
		return currMember;
	}

	/**
	 * Be sure to return -1, 0, 1 to make it sort smallest --> largest.
	 *
	 */
	public final int compareTo(Object gObj)
	{
		GroupMemberLong other = (GroupMemberLong) gObj;

		if (rowid== other.rowid)
		{
			return 0;
		}
		else if (rowid > other.rowid)
		{
			return 1;
		}
		return -1;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString()
	{
		GroupMemberLong parent;
		GroupMemberLong child;
		GroupMemberLong origin;
		String childString = null;
		if (childPtr != 0)
		{
			child = new GroupMemberLong(bmgC, childPtr);
			childString = String.valueOf(child.rowid);
		}
		String originString = null;
		if (originPtr != 0)
		{
			origin = new GroupMemberLong(bmgC, originPtr);
			originString = String.valueOf(origin.rowid);
		}
		String parentString = null;
		if (parentPtr != 0)
		{
			parent = new GroupMemberLong(bmgC, parentPtr);
			parentString = String.valueOf(parent.rowid);
		}

		return "Rowid:" + rowid + " matchRule:" + matchRule
            + " MatchScore:" + matchScore + " Parent:" + parentString
            + " origin:" + originString
			+ " RI:" + isReverse + " child:" + childString
			+ " Fixed:" + matchedIsFixed + " NullToNonNull:" +isNullToNonNull;
	}

	public final String toFile(char fieldSeperator,String[] ruleRowIdArray, short matchScore)
	{
		// The origin pointer can be 0, and it is read as a record anyway.
		GroupMemberLong parent = new GroupMemberLong(bmgC,parentPtr);
		GroupMemberLong origin = new GroupMemberLong(bmgC,originPtr);
		char reverse = '0';
		if (isReverse) reverse = '1';
		// A score of 0 leaves the score column empty. The matchScore parameter hides the field of
		// the same name. matchRule must be a valid index into ruleRowIdArray.
		if (matchScore == 0)
		{
			return rowid + "" + fieldSeperator + ""
				+ parent.rowid + "" + fieldSeperator + ""
				+ origin.rowid + "" + fieldSeperator + ""
				+ reverse + "" + fieldSeperator + ""
				+ ruleRowIdArray[matchRule] + "" + fieldSeperator + ""
				+ ""	+ fieldSeperator + ""
				+ "1";
		} else
		{
			return rowid + "" + fieldSeperator + ""
			+ parent.rowid + "" + fieldSeperator + ""
			+ origin.rowid + "" + fieldSeperator + ""
			+ reverse + "" + fieldSeperator + ""
			+ ruleRowIdArray[matchRule] + "" + fieldSeperator + ""
			+ matchScore + "" + fieldSeperator + ""
			+ "1";
		}
	}


	public final boolean hasNoChildren() {
		if (childPtr==0) {
			return true;
		}
		return false;
	}

	public final GroupMemberLong getChild()
	{
		return new GroupMemberLong(bmgC,childPtr);
	}

	public final GroupMemberLong getParent()
	{
		return new GroupMemberLong(bmgC,parentPtr);
	}
	public final boolean haveSameParent(GroupMemberLong other)
	{
		if (parentPtr == other.parentPtr) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isGroupOwner()
	{
		if (parentPtr==myPtr)
		{
			return true;
		} else {
			return false;
		}
	}

	public final void validate() throws SipException {
		if (validate==false) {
			return;
		}
		GroupMemberLong test = bmgC.getGroupMemberFromHashMap(rowid);
		if (test==null) {
			log.info("We cannot find record "+rowid+" We just inserted it at "+rowid);
			return;
		}
		if (rowid!=test.rowid) {
			log.info("Rowid incorrect this "+rowid+" test "+test.rowid);
			return;
		}
		GroupMemberLong parent = new GroupMemberLong(bmgC,test.parentPtr);
		if (parent==null) {
			log.info("We cannot find parent for "+rowid+" Parent should be "+test.parentPtr);
			return;
		}
		if (parent.doesChildExist(myPtr)==false) {
			log.info("Parent "+parent+" Does not contain child "+this);
			return;
		}
		if (parent.originPtr!=0) {
			test = new GroupMemberLong(bmgC,parent.originPtr);
			if (test.parentPtr!=parent.parentPtr) {
				log.info("Parent "+parent+" Does not contain origin "+test);
				return;
			}
		}
		try {
			checkPath(parent,this);
		} catch ( SipException x ) {
			log.info("bad record "+parent);
			log.info("group\n"+bmgC.dumpGroupContaining(parent.rowid));
			throw x;
		}
	}

	//
	// It is possible that current is in a different group than the parent if there is a
	// fixed in the group.
	//
	private final void checkPath(GroupMemberLong parent, GroupMemberLong current)
		throws SipException
	{
		if (current.originPtr != 0)
		{
			int tempOrigPtr =current.originPtr;
			int count=0;
			// Follows origin pointers up to 10001 hops looking for the parent. Reaching the limit
			// is treated as a broken or cyclic chain and reported as an error.
			do {
				if (tempOrigPtr==parent.myPtr) {
					// we found a perfect path.  Exit quickly
					return;
				}
				// A pointer of 0 still resolves to a buffer slot, so the walk continues until the
				// hop limit rather than stopping there.
				tempOrigPtr = getNextOrigPtrInChain(tempOrigPtr);
			} while ((++count)<=10000);
			log.info("way to many record hops for rowid "+current+" parent "+parent);
            throw new SipException("SIP-16115", String
                .valueOf(bmgC.memberCounter), null, null);
		}
	}

	//
	// look for childMyPtr in the child chain. It might be a child of a child.
	//
	private boolean doesChildExist(int childMyPtr) {

		if (myPtr==childMyPtr) {
			return true;
		}
		int newChildMyPtr=childPtr;
		// Walks the chain from this record's successor until childPtr is 0. The method also
		// returns true when the pointer is this record itself.
		while (newChildMyPtr != 0 ) {
			if (newChildMyPtr==childMyPtr) {
				return true;
			}
			// Check the child of the child myPtr
			newChildMyPtr = getChildMyPtr(newChildMyPtr);
		}
		return false;
	}

	public final boolean isMatchedFixed()
	{
		return matchedIsFixed;
	}

	public final boolean isNullToNonNull()
	{
		return isNullToNonNull;
	}


	public final void actualJoinGroups(GroupMemberLong rowid,
			GroupMemberLong rowidMatched,
			GroupMemberLong newMembers,
			short matchRule,
			short matchScore,
			boolean nullToNonNull) throws SipException
	{
		//
		// Update isNullToNonNull
		//
		// Nothing to do for a null to nonNull join when either group is already null to nonNull.
		//
		if (nullToNonNull==true && (isNullToNonNull==true || newMembers.isNullToNonNull==true)) {
			return;
		}
		//
		// Nothing to do when both groups are already null to nonNull.
		//
		if (isNullToNonNull==true && newMembers.isNullToNonNull==true) {
			return;
		}
		setIsNullToNonNull(nullToNonNull);

		// Update the match info as well
        if (rowid.parentPtr == parentPtr)
        {
            // We're *flipping* the pairs passed and so we reverse the reverse
            // indicator.
            updateMatchinfo(rowidMatched, rowid, matchRule, matchScore,
                    nullToNonNull, true);
        }
        else
        {
            updateMatchinfo(rowid, rowidMatched, matchRule, matchScore,
                    nullToNonNull, false);
        }
		// Splice newMembers' whole chain in right after this record: save this record's old
		// successor, point this record at newMembers, repoint every joined record to this parent,
		// then hang the old successor off the last joined record. The old successor must be read
		// before setChildPtr overwrites it, or the rest of this group's chain is lost.
		int oldStart = this.childPtr;
		setChildPtr(newMembers.myPtr);
		GroupMemberLong newEnd = newMembers.setNewParent(this);
		newEnd.setChildPtr(oldStart);
	}

	//
	// rowid was in the same group of the same parent before.  However they joined this rowInd.
	//
	private final void updateMatchinfo(GroupMemberLong rowidP1,
			GroupMemberLong rowidMatchedP2,
			short matchRuleIdx,
			short matchScore,
			boolean nullToNonNull
			,boolean reverseInd) {
		GroupMemberLong parent = rowidP1.getParent();
		GroupMemberLong rowid = rowidP1;
		GroupMemberLong rowidMatched = rowidMatchedP2;
		short tempRule;
		boolean tempIsReverse;
		boolean tempNullToNonNull;
		GroupMemberLong tempOrigMatch;
		short tempMatchScore;
		//
		// First we're overriding the rowid's history.  But then we move up the chain updating everybody along the
		// parent way.  344<--347<--349
		// The last record marked is the parent of the group that we joined.
		//
		while (true) {
			tempRule=rowid.matchRule;
			tempIsReverse=rowid.isReverse;
			tempNullToNonNull=rowid.isNullToNonNull;
			tempOrigMatch = new GroupMemberLong(bmgC,rowid.originPtr);
			tempMatchScore = rowid.matchScore;
			rowid.setIsNullToNonNull(nullToNonNull);
			rowid.setOriginPtr(rowidMatched.myPtr);
			rowid.setMatchRule(matchRuleIdx);
			rowid.setIsReverse(reverseInd);
            // The new score is written to the first record. Records further up get the old score
            // of the record rewritten before them, carried forward like the other match values.
            rowid.setMatchScore(matchScore);

			if (rowid.myPtr==parent.myPtr) {
				return;
			} else {
				//
				// We move up the origin chain, flipping the
				// values of matchRuleIdx, etc.
				//
				rowidMatched = rowid;
				// The saved old origin becomes the next record to rewrite, and the record just
				// rewritten becomes its new origin, so the chain direction flips. For example,
				// with 344<--347<--349 and 349 now the entry point, 347 is rewritten to point at
				// 349 and 344 to point at 347.
				rowid = tempOrigMatch;
				matchRuleIdx = tempRule;
				reverseInd = !tempIsReverse;
				nullToNonNull=tempNullToNonNull;
				matchScore = tempMatchScore;
			}
		}
	}



	public final boolean equals(GroupMemberLong other)
	{
		// Identity is the buffer slot, not the rowid.
		if (myPtr==other.myPtr)
		{
			return true;
		}
		return false;
	}

	public final void setChild(GroupMemberLong newGroupMember)
	{
		// Copies the other member's successor pointer, not the other member's own pointer.
		setChildPtr(newGroupMember.childPtr);
	}

	public final void setOrigin(GroupMemberLong newGroupMember)
	{
		setOriginPtr(newGroupMember.myPtr);
	}

	public int countChildren()
	{
		int count=0;
		GroupMemberLong curr;
		if (isParent()) {
			curr = this;
			// Counts the records after the master. A master with no children counts 0.
			if (curr.hasNoChildren()) {
				return count;
			}
			do {
				curr = curr.getChild();
				count++;
			} while (curr.hasNoChildren()==false);
			return count;
		}
		return count;
    }


	public GroupMemberLong getOrigin()
	{
		return new GroupMemberLong(bmgC,originPtr);
	}
	public String getRowid()
	{
		return String.valueOf(rowid);
	}

	public boolean isReverse()
	{
		return isReverse;
	}

	public short getMatchRuleIndex()
	{
		return matchRule;
	}

    public short getMatchScore()
    {
        return matchScore;
    }


}
