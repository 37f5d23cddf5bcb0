/*
 * Keeps match-group links as fixed 54-byte records inside buffers supplied by LinkManagerContext,
 * and each object holds a snapshot of one slot addressed by myPtr. An owner record heads a group,
 * and its members hang off it in a singly linked list through childPtr. Each member stores the
 * owner's slot in ownerPtr, while the owner keeps its group id there instead. originPtr points to
 * the record a member was matched against, and validate expects these origin chains to lead to the
 * owner. Setters write both the cached field and the buffer, so other objects built for the same
 * slot keep stale values until it is re-read; a pointer of 0 means no record.
 */
package com.quanotro.mrm.match.linkmanager;

import com.quanotro.common.SipException;

import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

public class LinkManagerRecord
{
	protected static final Logger log = Logger.getLogger(LinkManagerRecord.class);
     	
	/**
	 * Byte layout relative to a record's data offset: rowid long at 0, owner pointer at 27, child
	 * pointer at 35, origin pointer at 43, match rule short at 51 and one flag byte at 53, which
	 * ends exactly at dataLength 54.
	 */
	private static short OWNER_OFFSET = 27;
	private static short CHILD_OFFSET = 35;
	private static short ORIGIN_OFFSET = 43;
	private static short MATCH_RULE_OFFSET = 51;	
    private static short BOOLEAN_OFFSET = 53;

	/**
	 * Bits of the flag byte at BOOLEAN_OFFSET; for example a stored 0x0A reads back as owner and
	 * deleted, but not reverse and without group.
	 */
	private static byte IS_REVERSE = 0x01;
	private static byte IS_OWNER = 0x02;
	private static byte HAS_GROUP = 0x04;
	private static byte IS_DELETED = 0x08;
	
	public final static int dataLength = 54;

	/**
	 * While false, validate returns at once without checking anything; nothing in this class sets
	 * it.
	 */
	private static boolean validate = false;
	
	/**
	 * Context that maps a slot pointer to its buffer and offset, hands out new slots and holds the
	 * rowid-to-slot groups map.
	 */
	private LinkManagerContext lmC = null;

    // shortcuts to field data
    
	private long myPtr;
	/**
	 * The fields from rowid on cache the slot's contents; myPtr is the slot address, used as
	 * identity by equals and stored in other records' pointers.
	 */
	private long rowid;
	private short matchRule;
    private long originPtr;
    private long ownerPtr;
    private long childPtr;
    private boolean isReverse = false;
    private boolean isOwner = false;
    private boolean hasGroup = false;
    private boolean isDeleted = false;
   

     
	/**
	 * Creates a member and inserts it directly after parent: the new record takes over parent's
	 * old child and is written to its fresh slot before parent is pointed at it, so A→B becomes
	 * A→N→B. ownerPtr is set to parent's slot, so parent is taken as the group owner, and
	 * existingRowid becomes the origin.
	 */
	public LinkManagerRecord(LinkManagerContext lmCin, LinkManagerRecord parent,
		LinkManagerRecord existingRowid, boolean isReverse, long rowid, short matchRule) throws SipException
	{
		lmC = lmCin;
		myPtr = lmC.getNextMemberPtr();
		this.rowid = rowid;
		originPtr = existingRowid.myPtr;
		this.isReverse = isReverse;
		this.matchRule = matchRule;
		isOwner = false;
		isDeleted = false;
		hasGroup = false;
		ownerPtr = parent.myPtr;
		
		childPtr = parent.childPtr; 
		
		commitToBuffer();
		
		parent.setChildPtr(myPtr);
		groupsPut();
		                       
	}

	/**
	 * Creates a one-record group: an owner with no child, no origin and group id 0, written to a
	 * fresh slot and registered in the groups map.
	 */
	public LinkManagerRecord(LinkManagerContext lmCin, long rowid, boolean isReverse, short matchRule) throws SipException
	{
		lmC = lmCin;
		myPtr = lmC.getNextMemberPtr();
		this.rowid = rowid;
		this.matchRule = matchRule;     
		originPtr = 0;
		this.isReverse = isReverse;
		isOwner = true;
		isDeleted = false;
		hasGroup = false;
		ownerPtr = 0;    
		childPtr = 0;
		
		commitToBuffer();
		groupsPut();
		                       
	}

	
	/**
	 * Reads an existing slot into a new snapshot without writing anything; later changes made
	 * through other objects for the same slot are not seen here.
	 */
	public LinkManagerRecord(LinkManagerContext lmCin, long recPtr)
	{
		lmC = lmCin;
		myPtr = recPtr;
		ByteBuffer tempBuffer = lmC.getDataBuffer(myPtr);
		int dataOffset = lmC.getDataOffset(recPtr);
		rowid = getRowid(tempBuffer, dataOffset);
		ownerPtr = getOwnerPtr(tempBuffer, dataOffset);
		originPtr = getOriginPtr(tempBuffer, dataOffset);
		childPtr = getChildPtr(tempBuffer, dataOffset);
		matchRule = getMatchRule(tempBuffer, dataOffset);
		isReverse = getIsReverse(tempBuffer, dataOffset);
		isOwner = getIsOwner(tempBuffer, dataOffset);
		isDeleted = getIsDeleted(tempBuffer, dataOffset);
		hasGroup = getHasGroup(tempBuffer, dataOffset);		
	}
	
		/**
		 * Running out of memory while adding rowid → slot to the groups map surfaces as
		 * SipException SIP-16115 carrying the current member count.
		 */
		private void groupsPut() throws SipException 
	{
		try
		{
			lmC.groups.put(rowid, myPtr);
		}
		catch (OutOfMemoryError e)
		{
			throw new SipException("SIP-16115",String.valueOf(lmC.memberCounter),null, e);
		}
	}
	
	private final long getRowid(ByteBuffer dataBuffer, int offset)
	{
		return(dataBuffer.getLong(offset));
	}
	private final long getOwnerPtr(ByteBuffer dataBuffer, int offset)
	{
		return(dataBuffer.getLong(offset + OWNER_OFFSET));
	}

	private static final long getOriginPtr(ByteBuffer dataBuffer, int offset)
	{
		return(dataBuffer.getLong(offset + ORIGIN_OFFSET));
	
	}
	private final long getChildPtr(ByteBuffer dataBuffer, int offset)
	{
		return(dataBuffer.getLong(offset + CHILD_OFFSET));
	}
	
	private final short getMatchRule(ByteBuffer dataBuffer, int offset)
	{
		return(dataBuffer.getShort(offset + MATCH_RULE_OFFSET));
	}
	
	
	
	
	/**
	 * Each flag getter masks its own bit of the shared flag byte, so the other bits never affect
	 * the result.
	 */
	private final boolean getIsReverse(ByteBuffer dataBuffer, int offset)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if ((flag & IS_REVERSE) == IS_REVERSE)
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}
	
	private final boolean getIsOwner(ByteBuffer dataBuffer, int offset)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);

		if ((flag & IS_OWNER) == IS_OWNER)
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}
	
	private final boolean getHasGroup(ByteBuffer dataBuffer, int offset)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);

		if ((flag & HAS_GROUP) == HAS_GROUP)
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}
	
	private final boolean getIsDeleted(ByteBuffer dataBuffer, int offset)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if ((flag & IS_DELETED) == IS_DELETED)
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}	
				
	/**
	 * Reads the child pointer stored in another slot straight from the buffer, letting
	 * doesChildExist walk a chain without building record objects.
	 */
	private final long getChildMyPtr(long newChildMyPtr)
	{
		int dataOffset = lmC.getDataOffset(newChildMyPtr);
		ByteBuffer tempBuffer = lmC.getDataBuffer(newChildMyPtr);

		return(getChildPtr(tempBuffer, dataOffset));
	}
	
	// used by validate	
	
	private final long getNextOrigPtrInChain(long origPtr)
	{
		// One origin hop: reads the origin pointer stored in the given slot, which checkPath uses
		// to climb toward the owner.
		int dataOffset = lmC.getDataOffset(origPtr);
		ByteBuffer tempBuffer = lmC.getDataBuffer(origPtr);

		return(getOriginPtr(tempBuffer, dataOffset));		
	}
	
	/**
	 * Writes every cached field into this record's slot. The four flag setters each read, modify
	 * and write back the same byte, so every flag bit is set or cleared explicitly while any other
	 * bits already in that byte stay as they were.
	 */
	private final void commitToBuffer()
	{
		int dataOffset = lmC.getDataOffset(myPtr);
		ByteBuffer tempBuffer = lmC.getDataBuffer(myPtr);

		setRowid(tempBuffer, dataOffset,rowid);
		setOwnerPtr(tempBuffer, dataOffset,ownerPtr);
		setOriginPtr(tempBuffer, dataOffset,originPtr);
		setChildPtr(tempBuffer,dataOffset,  childPtr);
		setMatchRule(tempBuffer,dataOffset,  matchRule);		
		setIsReverse(tempBuffer, dataOffset, isReverse);
		setIsOwner(tempBuffer, dataOffset, isOwner);
		setHasGroup(tempBuffer,dataOffset, hasGroup);
		setIsDeleted(tempBuffer,dataOffset,  isDeleted);
	}
		
	
	private final void setRowid(ByteBuffer dataBuffer,int offset, long rowid)
	{
		dataBuffer.putLong(offset, rowid);
	}	
	
	private final void setOwnerPtr(ByteBuffer dataBuffer,int offset, long ownerPtr)
	{
		dataBuffer.putLong(offset + OWNER_OFFSET, ownerPtr);
	}	

	private final void setOriginPtr(ByteBuffer dataBuffer,int offset, long originPtr)
	{
		dataBuffer.putLong(offset + ORIGIN_OFFSET, originPtr);
	}	
	
	private final void setChildPtr(ByteBuffer dataBuffer,int offset, long childPtr)
	{
		dataBuffer.putLong(offset + CHILD_OFFSET, childPtr);
	}	
	
	private final void setMatchRule(ByteBuffer dataBuffer,int offset, short matchRule)
	{
		dataBuffer.putShort(offset + MATCH_RULE_OFFSET, matchRule);
	}	

	/**
	 * Read-modify-write of one bit: with a stored 0x02, passing true gives 0x03, and passing false
	 * leaves 0x02 because only bit 0x01 is cleared.
	 */
	private final void setIsReverse(ByteBuffer dataBuffer,int offset, boolean isReverse)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if (isReverse)
		{
         	flag |= IS_REVERSE;
		}
		else
		{
			flag &= ~IS_REVERSE;
		}
		dataBuffer.put(offset + BOOLEAN_OFFSET, flag);		
	}
		
	private final void setIsOwner(ByteBuffer dataBuffer,int offset, boolean isOwner)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if (isOwner)
		{
         	flag |= IS_OWNER;
		}
		else
		{
			flag &= ~IS_OWNER;
		}
		dataBuffer.put(offset + BOOLEAN_OFFSET, flag);		
	}	
	
	private final void setHasGroup(ByteBuffer dataBuffer,int offset, boolean hasGroup)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if (hasGroup)
		{
         	flag |= HAS_GROUP;
		}
		else
		{
			flag &= ~HAS_GROUP;
		}
		dataBuffer.put(offset + BOOLEAN_OFFSET, flag);		
	}	
	
	private final void setIsDeleted(ByteBuffer dataBuffer,int offset, boolean isDeleted)
	{
		byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
		if (isDeleted)
		{
         	flag |= IS_DELETED;
		}
		else
		{
			flag &= ~IS_DELETED;
		}
		dataBuffer.put(offset + BOOLEAN_OFFSET, flag);		
	}	
		
	/**
	 * The single-value setters from here on update the cached field and the slot together, keeping
	 * this object and the buffer in step.
	 */
	private final void setOwnerPtr(long ownerPtr)
	{
		this.ownerPtr = ownerPtr;
		ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
		int offset = lmC.getDataOffset(myPtr);
		
		dataBuffer.putLong(offset + OWNER_OFFSET, ownerPtr);
	}
		
	private final void setOriginPtr(long originPtr)
	{		
		this.originPtr = originPtr;
		ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
		int offset = lmC.getDataOffset(myPtr);
		
		dataBuffer.putLong(offset + ORIGIN_OFFSET, originPtr);
	}	
	
	private final void setChildPtr(long inChildPtr)
	{
		ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
		childPtr = inChildPtr;
		int offset = lmC.getDataOffset(myPtr);
		
		dataBuffer.putLong(offset + CHILD_OFFSET, childPtr);
	}
	
	public final void setMatchRule(short matchRule)
	{
		this.matchRule = matchRule;
		ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
		int offset = lmC.getDataOffset(myPtr);
		
		dataBuffer.putShort(offset + MATCH_RULE_OFFSET, matchRule);
	}

	private final void setIsReverse(boolean isReverse)
	{
		this.isReverse = isReverse;
		ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
		int offset = lmC.getDataOffset(myPtr);		
		
		setIsReverse( dataBuffer,  offset,  isReverse);
	}
	
	private final void setIsOwner(boolean isOwner)
	{
		this.isOwner = isOwner;
		ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
		int offset = lmC.getDataOffset(myPtr);		
		
		setIsOwner( dataBuffer,  offset,  isOwner);
	}
	
	public final void setHasGroup(boolean hasGroup)
	{
		this.hasGroup = hasGroup;
		ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
		int offset = lmC.getDataOffset(myPtr);		
		
		setHasGroup( dataBuffer,  offset,  hasGroup);
	}
	
	public final void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
		ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
		int offset = lmC.getDataOffset(myPtr);		
		
		setIsDeleted( dataBuffer,  offset,  isDeleted);
	}	
	
	
	public final boolean hasGroup()
	{
		return(hasGroup);
	}

	public final boolean isOwner()
	{
		return(isOwner);
	}	
								
    /**
	 * Returns true if the group has two or more active record in it</br>
	 * 
	 * @return </br> - true if the owner record has 2 or more active children records, false otherwise 
	 */
	public final boolean hasTwoOrMoreActiveRecordsInGroup()
	{
		// Counts non-deleted records starting with this one and following child links, and stops
		// as soon as two are found or the chain ends. Example: deleted owner, active B, deleted C,
		// active D returns true at D; a lone active owner returns false. On a non-owner it only
		// counts this record and those after it.
		int activeCount = 0;
		LinkManagerRecord current = this;
		if (isOwner == false)
		{
			log.warn("Should only be executing method hasTwoOrMoreActiveRecordsInGroup on an owner record, rowid is " + this);
		}
		do{
			if (current.isDeleted == false)
			{
				activeCount++;
			}
			if (activeCount >= 2)
			{
				return true;
			}
			if (current.hasNoChildren())
			{
				return false;
			}
			
			current = current.getChild();
			
		} while(true);		
	}	
			
	public final boolean isDeleted()
	{
		return(isDeleted);
	}

	/**
	 * Set the new owner for this record and all the records chained after it
	 * 
	 * Returns the last record of the chain.
	 */
	public final LinkManagerRecord setNewOwner(LinkManagerRecord newParent)
	{
		if (newParent.isOwner == false)
		{
			log.error
			(
				"Setting new owner of a list to be a non owner record, this does not make sense, rowid is " 
					+ this
					+ " owner rowid is " 
					+ newParent
			);
		}
		
		// Walks from this record to the end of its chain, pointing each record except newParent
		// itself at newParent and clearing its owner flag. The last record visited is returned so
		// a caller can attach something after it, as simpleJoinGroups does.
		LinkManagerRecord currMember = this;
		
		do
		{
			// This test is used when attaching two groups together that do
			// not contain the owner - this 'this' is already the correct owner
			if (currMember.equals(newParent) == false)
			{    
				currMember.setOwnerPtr(newParent.myPtr);
				currMember.setIsOwner(false);
			}			
			
			if (currMember.childPtr == 0)
			{
				return(currMember);
			}
			currMember = currMember.getChild();
		}
		while(true);
	}
	
	
	
	/**
	 * Orders by rowid alone, so two slots holding the same rowid compare as 0 even though equals
	 * treats them as different.
	 */
	public final int compareTo(Object gObj)
	{
		LinkManagerRecord other = (LinkManagerRecord) gObj;
		if (rowid == other.rowid)
		{
			return(0);
		}
		else if (rowid > other.rowid)
        {
			return(1);
        }
        else
        {
			return(-1);
        }
	}
	
	@Override
	public final String toString()
	{
		// Child and origin are shown as the rowids read from their slots; an owner shows its raw
		// ownerPtr, which is its group id, while a member shows its owner's rowid; a missing
		// pointer shows null.
		String childString = null;
		if (childPtr != 0)
		{
			LinkManagerRecord child = new LinkManagerRecord(lmC, childPtr);
			childString = String.valueOf(child.rowid);
		}
		
		String originString = null;
		if (originPtr != 0)
		{
			LinkManagerRecord origin = new LinkManagerRecord(lmC, originPtr);
			originString = String.valueOf(origin.rowid);
		}

		String ownerString = null;
		if (isOwner)
		{
			ownerString = String.valueOf(ownerPtr);
		}
		else if (ownerPtr != 0)
		{
			LinkManagerRecord owner = new LinkManagerRecord(lmC, ownerPtr);
			ownerString = String.valueOf(owner.rowid);
		}
		return
		(
			"Rowid:"
				+ rowid
				+ " matchRule:"
				+ matchRule
				+ " Owner:"
				+ ownerString
				+ " origin:"
				+ originString
				+ " RI:"
				+ isReverse
				+ " OI "
				+ isOwner
				+ " DI "
				+ isDeleted
                + " child:"
                + childString
		);
	}
	
	
	/**
	 * Only the rowid is returned; the separator and rule array are not used.
	 */
	public final String rowidToFile(char fieldSeperator, String[] ruleRowIdArray)
	{
		return(String.valueOf(rowid));
	}
	
	
	/**
	 * Builds one line in the column order LinkTableLoader declares: rowid, origin rowid, reverse
	 * as 0 or 1, groupId, rule reason, then a fixed 0 and 1. Example: fS '|', rowid 5, origin
	 * rowid 3, reverse true, groupId 7 and reason "R1" give 5|3|1|7|R1|0|1.
	 */
	public final String getLinkTableLayout(char fS, long groupId, String[] ruleRowIdArray)
	{
		LinkManagerRecord origin = new LinkManagerRecord(lmC, originPtr);
		char reverse = '0';
		if (isReverse)
		{
			reverse = '1';
		}

		// matchRule indexes ruleRowIdArray directly, so it must be a valid index; an entry holding
		// the text "null" is written as an empty field.
		String reason = ruleRowIdArray[matchRule];
		if (reason.equals("null"))
		{
			reason = "";
		}
		
		return
		(
				rowid
				+ ""+ fS 
				+ origin.rowid+ "" + fS 
				+ reverse+ "" + fS 
				+ groupId+ "" + fS 
				+ reason + "" + fS
				+ 0+ "" + fS  
				+ 1+ ""         
		);
	}
	
	/**
	 * Same fields as getLinkTableLayout up to reverse, followed directly by the reason, with no
	 * group id or fixed trailing values.
	 */
	public final String getLinkTableUpdateLayout(char fS, String[] ruleRowIdArray)
	{
		LinkManagerRecord origin = new LinkManagerRecord(lmC, originPtr);
		char reverse = '0';
		if (isReverse)
		{
			reverse = '1';
		}
		String reason = ruleRowIdArray[matchRule];
		if (reason.equals("null"))
		{
			reason = "";
		}
		
		return
		(
				rowid
				+ ""+ fS 
				+ origin.rowid+ "" + fS 
				+ reverse+ "" + fS 
				+ reason       
		);
	}
	
	public final boolean hasNoChildren()
	{
		if (childPtr == 0)
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}
	
	public final boolean hasNoOrigin()
	{
		if (originPtr == 0)
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}	
	
	/**
	 * Returns a fresh snapshot of the next record; loops here test hasNoChildren first, since
	 * childPtr 0 means there is none.
	 */
	public final LinkManagerRecord getChild()
	{
		return(new LinkManagerRecord(lmC, childPtr));
	}
	public final long getChildPtr()
	{
		return(childPtr);
	}
	
	/**
	 * An owner is its own owner; a member's owner is read from the slot at ownerPtr.
	 */
	public final LinkManagerRecord getOwner()
	{
		if (isOwner)
		{
			return(this);
		}
		else
		{
			return(new LinkManagerRecord(lmC, ownerPtr));
		}
	}
		
	/**
	 * For an owner, ownerPtr holds the group id rather than a pointer; on a member this logs an
	 * error and still returns its owner's slot pointer.
	 */
	public final long getGroupId()
	{
		if (isOwner == false)
		{
			log.error("Getting groupId of non owning record, this does not make sense, rowid is " + rowid);
		}
		
		return(ownerPtr);
	}
	
	/**
	 * On a member this logs an error but still overwrites its owner pointer with the given value.
	 */
	public final void setGroupId(long groupid)
	{
		if (isOwner == false)
		{
			log.error("Setting groupId of non owning record, this does not make sense, rowid is " + rowid);
		}
		setOwnerPtr(groupid);
	}
	


	// this method removes the this record from the group owner's list
	public final void prune()
	{
		
		// An owner with children hands the group over: its child becomes owner with group id 0,
		// setNewOwner repoints the rest of the chain to that child, and this record is left with
		// no child, so A→B→C becomes A alone plus B→C owned by B. An owner without children is
		// left unchanged.
		if (isOwner())
		{
			if ( hasNoChildren() == false)
			{			
				LinkManagerRecord child = getChild();
				
				child.setIsOwner(true);
				child.setOwnerPtr(0);
				
				child.setNewOwner(child);
				
				setNoChild();				
			}			
		}
		else
		{
			// A member is unlinked by pointing its predecessor at its child, then it becomes a
			// lone owner with group id 0, so pruning B from A→B→C gives A→C and B alone.
			// setNewOwner on itself changes nothing, since it equals itself and has no child.
			// Origin pointers are left untouched.
			LinkManagerRecord owner = getOwner();
			LinkManagerRecord currRecord = this;
			LinkManagerRecord link = owner.findLinkRecord(currRecord);
			
			link.setChildPtr(currRecord.getChildPtr());
			currRecord.setNoChild();
			
			currRecord.setIsOwner(true);
			currRecord.setOwnerPtr(0);
			
			currRecord.setNewOwner(currRecord);	
			
		}
	}
	
	// returns true if the group id of the current object sorts (as a string) before the other group id, false otherwise 
	public final boolean hasLowerGroupId(LinkManagerRecord other)
	{
		// Compares group ids as decimal strings, not as numbers: group 10 against group 9 compares
		// "10" with "9" and returns true. Both records should be owners, since getGroupId logs
		// otherwise.
		String tGroupId = String.valueOf(getGroupId());
		String oGroupId = String.valueOf(other.getGroupId());
		
		if ((tGroupId.compareTo(oGroupId) < 0))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	// if both objects being compared are owners - their myPtr will be what gets compared
	
	public final boolean haveSameOwner(LinkManagerRecord other)
	{
		// Uses each record's effective owner slot: myPtr for an owner, ownerPtr for a member.
		long thisOwner = this.ownerPtr;
		long otherOwner = other.ownerPtr;
		
		if (this.isOwner())
		{
			thisOwner = myPtr;
		}
		
		if (other.isOwner())
		{
			otherOwner = other.myPtr;
		}		
		
		if (thisOwner == otherOwner)
		{
			return(true);
		}
		
		return(false);
	}

	// This is a safe method because 'this'cannot be the member being searched for however this
	// does not do any checks to see if the child ptr is 0 before assume all links are located

	public final LinkManagerRecord findLinkRecord(LinkManagerRecord recToFind)
	{
		// recToFind must come after this record in its chain; the loop stops at its predecessor,
		// so for A→B→C and C it returns B.
		LinkManagerRecord currRecord = this;
		// if the childPtr of the current record is the same ptr as the recToFind then the current is the correct
		// reocrd to return
		
		while (currRecord.childPtr != recToFind.myPtr)
		{
			currRecord = currRecord.getChild();
		}
		return(currRecord);	
	}	
	
	/**
	 * Runs only when the static validate switch is on. In order, it checks that the record can be
	 * found (directly if deleted, otherwise from the map), that the rowids agree, that the owner's
	 * chain contains it, that every chained record names that owner, that the owner's origin lies
	 * in the group, and that this record's origin chain reaches the owner. Each failure logs
	 * details and throws SIP-16115 with the member count.
	 */
	public final void validate() throws SipException
	{
		if (validate == false)
		{
			return;
		}
		LinkManagerRecord test;
		
        // delete does not go into the hashtable so we check directly
        if (isDeleted)
        {
            test = this;
        }
        else
        {
		    test = this.lmC.getGroupMemberFromHashMap(rowid);
        }
		if (test == null)
		{
			log.info("We cannot find record " + rowid + " We just inserted it at " + rowid);
			throw new SipException("SIP-16115",String.valueOf(lmC.memberCounter),null, null);
		}
		if (this.rowid != test.rowid)
		{
			log.info("Rowid incorrect this " + this.rowid + " test " + test.rowid);
			throw new SipException("SIP-16115",String.valueOf(lmC.memberCounter),null, null);
		}
		
		LinkManagerRecord parent = test.getOwner();
		if (parent == null)
		{
			log.info("We cannot find parent for " + rowid + " Parent should be " + test.ownerPtr);
			throw new SipException("SIP-16115",String.valueOf(lmC.memberCounter),null, null);
		}			
		
		if (parent.doesChildExist(myPtr) == false)
		{
			log.info("Parent " + parent + " Does not contain child " +  this);
			throw new SipException("SIP-16115",String.valueOf(lmC.memberCounter),null, null);
		}
		
		if (parent.hasNoChildren() == false)
		{
			LinkManagerRecord tparent;
			LinkManagerRecord child = parent.getChild();
			do
			{
				tparent = child.getOwner();
				
				// check for correct parent
				if (tparent.equals(parent) == false)
				{
					log.info("Child: " + child + " does not have correct parent: " + parent);
					log.info(lmC.dumpGroupContaining(parent.rowid));
					throw new SipException("SIP-16115",String.valueOf(lmC.memberCounter),null, null);
				}
				
				if (child.hasNoChildren() == true)
				{
					break;
				}
				child = child.getChild();
			}
			while(true);
		}

		// validate the owner's origin belongs to the same group
		
		if (parent.originPtr != 0)
		{
			test = new LinkManagerRecord(lmC, parent.originPtr);
			if (test.getOwner().equals(parent) == false)
			{
				log.info("Parent " + parent + " Does not contain origin " +  test);
				log.info("group\n" + lmC.dumpGroupContaining(parent.rowid));
				throw new SipException("SIP-16115",String.valueOf(lmC.memberCounter),null, null);
			}
		}
		
		try
		{
			checkPath(parent, this);
		}
		catch (SipException e)
		{
			log.info("bad record " + parent);
			log.info("group\n" + lmC.dumpGroupContaining(parent.rowid));
			throw e;
		}
	}
	
	// quick method to verify that the origin links in the object space is correct
	
	private final void checkPath(LinkManagerRecord parent, LinkManagerRecord current) throws SipException
	{
		// A record with no origin passes. Otherwise origin pointers are followed one hop at a time
		// until the owner's slot is met; more than 100000 hops is treated as a broken chain and
		// throws.
		if (current.originPtr == 0)
		{
			return;
		}
		
		long tempOrigPtr = current.originPtr;
		int count = 0;
		do
		{
			if (tempOrigPtr == parent.myPtr)
			{
				return;
			}
			tempOrigPtr = getNextOrigPtrInChain(tempOrigPtr);
			
			// this is here to prevent a loop from occuring in the case of a data/integrity
			// problem.  The assumption is that there should never be this many hops
			// between records in a group
			
			if (++count > 100000)
			{
				log.info("way to many record hops for rowid " + current + " parent " + parent);
				throw new SipException("SIP-16115",String.valueOf(lmC.memberCounter),null, null);
			}
		}
		while (true);
	}
	
	private boolean doesChildExist(long childMyPtr)
	{
		// True when the pointer is this record itself or any record reached by following stored
		// child pointers until 0.
		if (myPtr == childMyPtr)
		{
			return (true);
		}
		long newChildMyPtr = childPtr;
		
		while (newChildMyPtr != 0)
		{
			if (newChildMyPtr == childMyPtr)
			{
				return(true);
			}
			newChildMyPtr = getChildMyPtr(newChildMyPtr);
		}		
		return (false);
	}			
	
	/**
	 * Records a match, then merges the newMembers group into this one. When rowid already shares
	 * this record's owner, rowidMatched's origin chain is rewritten to point at rowid with reverse
	 * true; otherwise rowid's chain is rewritten to point at rowidMatched with reverse false.
	 */
	public final void actualJoinGroups(LinkManagerRecord rowid, LinkManagerRecord rowidMatched, 
		LinkManagerRecord newMembers, short matchRule) throws SipException
	{
		
		// presort the 2 recs
		
		if (rowid.haveSameOwner(this))
		{ 	// switch so that any previously linked recs DON'T have their info changed
			updateMatchinfo(rowidMatched, rowid, matchRule, true);
		}
		else
		{
			updateMatchinfo(rowid, rowidMatched, matchRule, false);
		}
		
		// newMembers should be the other group's owner; simpleJoinGroups only logs if it is not.
		simpleJoinGroups(newMembers);
	}
	
	/**
	 * This will join the this group and the incoming newMembers group
	 */
	public final void simpleJoinGroups(LinkManagerRecord otherOwner) throws SipException
	{
		// Both sides should be owners; a mismatch is logged, but the join still runs.
		if (isOwner == false)
		{
			log.error("Attempting to join two groups using a 'this' that is not an owner");
		}
		if (otherOwner.isOwner == false)
		{
			log.error("Attempting to join two groups using an 'otherOwner' that is not an owner");
		}
		
		// Set Current top point to point to new top
		long oldStart = childPtr;  
		// Splices the whole other chain directly after this owner: this points at otherOwner,
		// every record of that chain is repointed to this, and its last record is tied to this
		// owner's former first child, so A→B joined with X→Y gives A→X→Y→B.
		setChildPtr(otherOwner.myPtr);
		
		// Rip down new one, set owner correctly
		
		LinkManagerRecord newEnd = otherOwner.setNewOwner(this);
		
		// tie off new members start point
		
		newEnd.setChildPtr(oldStart);		
	}
	
	
	// if there are intermediary links to update, do so here
	private final void updateMatchinfo(LinkManagerRecord rowid, LinkManagerRecord rowidMatched, 
		short matchRule, boolean reverseInd)
	{
		// Walks up rowid's origin chain to its owner, reversing each link: a visited record's
		// origin becomes the record handled just before it, it takes that record's former rule,
		// and its reverse flag becomes the opposite of that record's former flag. The first record
		// takes the given values. The old rule, flag and origin are saved before they are
		// overwritten, because the next step needs them. Example: origins C→B→A with rules r1, r2
		// and flags false, true, called with X, m, false, end as C→X (m, false), B→C (r1, true),
		// A→B (r2, false).
		boolean tempReverse;
		short tempRule;
		LinkManagerRecord tempOrigMatch;
		
		LinkManagerRecord parent = rowid.getOwner();
		
		do
		{
			tempRule = rowid.matchRule;
			tempReverse = rowid.isReverse;
			tempOrigMatch = new LinkManagerRecord(lmC, rowid.originPtr);
			
			rowid.setOriginPtr(rowidMatched.myPtr);
			rowid.setMatchRule(matchRule);
			rowid.setIsReverse(reverseInd);
			
			// you've reached the top of the record hierarchy, thus exit
			if (rowid.myPtr == parent.myPtr)
			{
				return;
			}
			
			// setup next set of moves
			rowidMatched = rowid;
			rowid = tempOrigMatch;
			matchRule = tempRule;
			reverseInd = !tempReverse;
		}
		while(true);
	}
	 
	/**
	 * Delegates to the context's dump of the group holding this rowid.
	 */
	public final String dumpGroup()
	{
		return(lmC.dumpGroupContaining(rowid));
	}	
	
	/**
	 * Two snapshots are equal when they refer to the same slot, whatever their cached fields or
	 * rowids hold.
	 */
	public final boolean equals(LinkManagerRecord other)
	{
		if (myPtr == other.myPtr)
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}
	
	public final void setChild(LinkManagerRecord child)
	{
		setChildPtr(child.myPtr);
	}
	
	public final void setNoChild()
	{
		setChildPtr(0);
	}

    /**
     * Clearing the origin also clears the reverse flag, whereas setOrigin only sets the pointer
     * and leaves the flag as it is.
     */
    public final void setNoOrigin()
    {
		setOriginPtr(0);
        setIsReverse(false);
	}
    
    public final void setOrigin(LinkManagerRecord newGroupMember)
	{
		setOriginPtr(newGroupMember.myPtr);
	}	
	
}
