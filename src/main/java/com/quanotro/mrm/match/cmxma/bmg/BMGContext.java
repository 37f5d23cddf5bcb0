package com.quanotro.mrm.match.cmxma.bmg;

import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;

import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/* 
 * This class contains records that describe a graph union
 * A group consists of one or more related records.
 * The related records form a graph.  
 * The current record points to another record and
 * that link defines a graph (many to many) of related records that make up a group.
 * If the initial buffers cannot be allocated, the requested size
 * is reduced and the allocation is tried again.
 */
public class BMGContext {

	protected static final Logger log = Logger.getLogger( BMGContext.class );
	/* stores the key/start record position in memory */
	public Long2IntLinkedOpenHashMap groups = null;
	public ArrayList dataBufferArray = null;
	public int maxRecords = 0;
	public int recordBlockSize = 0;
	/* Used for tracking memory use between printMem calls */
	public long oldFreeMem = 0;
	public int memberCounter = 0;
	public int oldmemberCounter = 0;

	/* The constructor */
	public BMGContext(int recordsToAlloc)
	{
		// Each record takes 25 bytes of buffer. The loop shrinks the request by 10% after any
		// allocation failure until both the map and the first buffer fit.
		boolean doneFlag =	false; // We are done allocating buffer space
		int recCount = recordsToAlloc; // Set the number of records we want till initial alloc.
		ByteBuffer dataBuffer = null;
		dataBufferArray =  new ArrayList(10);
		
		log.debug(printMem("Input record count is " + recCount ));
		if(recCount > MatchProperties.getBMGMaxInitialAlloc()) 
		{
			// Reduce the number of records to be requested on initial assignment
			recCount = MatchProperties.getBMGMaxInitialAlloc();
			log.debug(printMem("Record count reduced to " + recCount + 
				" from property file setting "));
		}
		do {
			log.debug(printMem("Trying to allocate a buffer for " + recCount + " records "));
			try 
			{		
				// An OutOfMemoryError here leaves groups null, which triggers the retry below.
				groups = new Long2IntLinkedOpenHashMap(recCount); // Can't be greater than 0x7FFF_FFFF records.
		    }
		    catch (OutOfMemoryError e) { ; /* Keep going */ }
			
			log.debug(printMem("After HashMap alloc size is " + recCount));

			// using numOfGrpMem + 1 (since 0 is used as null)
			// See GroupMemberLong data structure
			int tempIntVal = 0;
			try 
			{
				// A long product avoids int overflow. Above 0x7FFFFFFF bytes the count is capped
				// at 0x7FFFFFFF / 25 = 85899345 records, the most one ByteBuffer can hold.
				long tempLongVal = recCount*25L;
				if(tempLongVal > 0x7FFF_FFFF) { // Too big for java
					tempIntVal = 0x7FFF_FFFF;
					recCount = tempIntVal / 25; // Adjust
				} 
				tempIntVal = recCount * 25; 
	       		dataBuffer = ByteBuffer.allocate(tempIntVal); // Can't be greater than 0x7FFF_FFFF records.
			}	
			catch (OutOfMemoryError e) { ; /* Keep going */ }

			log.debug(printMem("After dataBuffer alloc size is " + tempIntVal ));
			
		    if(groups == null || dataBuffer == null )
		    {
		    	freeMemoryStructure();
				log.debug("BMG Could not allocate "+recCount+" records not enough available memory");
				log.debug(printMem("Could not allocate memory for buffers for size " + recCount));
				// For example, 1000 records becomes 900 on the next attempt. freeMemoryStructure
				// also resets the counters and nulls the buffer list.
				recCount = (recCount*9)/10;// arbitrary size reduction
				log.debug("BMG Will attempt to allocate "+recCount+" based on arbitrary size reduction");
		    }
		    else
		    	doneFlag = true; // We got what we want
		} while (doneFlag == false);
		// freeMemoryStructure clears the buffer list on a failed attempt
		if (dataBufferArray == null) {
			dataBufferArray = new ArrayList(10);
		}
		dataBufferArray.add(dataBuffer);
		// save max records and record block size
		maxRecords =  recCount;
		// Every later block has this same size, which lets getDataOffset and getDataBuffer locate
		// a record with division alone.
		recordBlockSize = recCount;
	}
	/*
	 * Allocate another data buffer block and raise the record limit.
	 */
	private final void allocateNextBlock(BMGContext bmgC) throws SipException
	{
		try 
		{
			ByteBuffer dataBuffer = null;		
			log.debug(printMem("Before Allocating more space maxRecords:"+maxRecords));
			// Each extra block has the same size as the first; an allocation failure is reported
			// as SIP-16123 with the current member count.
			dataBuffer = ByteBuffer.allocate(recordBlockSize*25); // Can't be greater than 0x7FFF_FFFF records.
			bmgC.dataBufferArray.add(dataBuffer);
			bmgC.maxRecords +=  recordBlockSize;
			log.debug(printMem("After Allocating more space for maxRecords:"+maxRecords));
		}
	    catch (OutOfMemoryError e) {
			throw new SipException("SIP-16123", String.valueOf(memberCounter), null, null);
	    }
	}
	/*
	 * Cleanup  and reset all variables in the BMGContext object. 
	 * This is necessary in case the object is reused instead of being recreated.
	 */
	public final void freeMemoryStructure() { 
		oldFreeMem = 0;
		memberCounter = 0;
		oldmemberCounter = 0;
		groups = null;
		maxRecords =  0;
		recordBlockSize = 0;
		dataBufferArray =  null;
		
       Runtime rt = Runtime.getRuntime();
       // An explicit GC is requested so that the retry in the constructor sees memory freed by the
       // dropped buffers.
       rt.gc();
	}
   /* A nifty report to help check if the cache being used vs 
	* the size of the graph being produced. 
	* Use to check if  OutOfMem is going to happen */	
	public final String printMem(String out){
	    Runtime rt = Runtime.getRuntime();
	    long freeMem = rt.freeMemory();
	    // This is the change since the previous printMem call; it is positive when memory was
	    // consumed.
	    long diffMem =  oldFreeMem-freeMem;
	    String moreInfo="";
	    if(memberCounter>0)
	    {
		    long newRecs = memberCounter - oldmemberCounter; 
			if (newRecs > 0)
			{	
		    	moreInfo = " New records="+newRecs+" Average me use = "+diffMem/newRecs;
			}
	    }

	    String ret = out + 
				" Used Memory "+((rt.maxMemory()) - freeMem)+
				" Mem Free "+freeMem+ 
				" Diff "+diffMem+
				moreInfo;
		oldFreeMem = freeMem;
		oldmemberCounter = memberCounter;
		return ret;
	}

	/* Offset into buffer is based on number of block sizes. 
	 * input is a record number starting at 1.
	 * ret value is the offset into the buffer, starting at 0
	 */
	public final int getDataOffset(int recPtr)
	{
		// Record numbers start at 1. For example, with a block size of 1000, record 1500 is at
		// byte (499 * 25) = 12475 of block 1.
		return (((recPtr-1)%recordBlockSize)*25);
	}

	public final ByteBuffer getDataBuffer(int myPtr)
	{
		// Record 1000 falls in block 0 and record 1001 in block 1, for a block size of 1000.
		int block =  (myPtr-1) / recordBlockSize;
		return (ByteBuffer) dataBufferArray.get(block);
	}

	/* Increments the memberCounter and gets the next available pointer. 
	 * Allocates more space if needed.
	 */
	public final int getMemberPtr() throws SipException
	{
		// Pointer 0 is never handed out, because the map uses 0 to mean "absent".
		memberCounter++;
		if(memberCounter>maxRecords)
		{
			allocateNextBlock(this);
		}
		return memberCounter;
	}

	/* Returns the number of records presently allocated. */
	public final int getNumberOfRecords()
	{
		return memberCounter; 
	}
	/* get the map of group/group member records */
	public final GroupMemberLong getGroupMemberFromHashMap(long inRowid)
	{
		// The map's default value of 0 stands for a missing rowid, which is why member pointers
		// start at 1.
		int rowidOffset = groups.get(inRowid);
		// is the rowid in either groups hash map
		if(rowidOffset==0)
			return null;
		
		return new GroupMemberLong(this, rowidOffset);
	}
	/* Used by saveRecord to allocate a new GroupMemberLong and save it in the objects
	 * data structures. 
	 */
	public final GroupMemberLong newGroupMember(GroupMemberLong parent, GroupMemberLong rowid, boolean isReverse, long rowidMatched,
			short matchRule, short matchScore, boolean isMatchFixed, boolean isNullToNonNull) throws SipException

	{
		GroupMemberLong valid = null;
		try 
		{
			// one and only record in the group
			if(parent == null){
				valid = new GroupMemberLong(this, rowidMatched, isReverse, matchRule, 
						isMatchFixed, isNullToNonNull);
			}
			else
			{
				valid = new GroupMemberLong(this, parent, rowid, isReverse, rowidMatched, matchRule, matchScore, 
						isMatchFixed, isNullToNonNull);
			}
		}
	    catch (OutOfMemoryError e) {
			throw new SipException("SIP-16116", String.valueOf(memberCounter), null, e);
		}

		return valid;
	}
	/* used in debug mode only to dump a single set of related rowids in a particular graph */
	public final String dumpGroupContaining(long rowid)
	{
		GroupMemberLong current = getGroupMemberFromHashMap(rowid);
		if(current==null)
			return null;
		StringBuffer retData = new StringBuffer(500);
		GroupMemberLong record = current.getParent();
		/* Walk through the parent/child chain looking for related records. */
		do
		{
			retData.append("\t"+record+"\n");
			// The chain is followed from the parent through its children until a record with no
			// children ends it.
			if(record.hasNoChildren())
				break;
			record = record.getChild();
		} while (true);
		/* Return the dump in string format */
		return retData.toString();
	}
	
	/* Used to dump the entire context in debug mode.  
	 * Warning this could take a while on a lot of data. */
	public final void displayHashMap()
	{
		GroupMemberLong disp;
		int rowidOffset;

		Set entries = groups.entrySet();
		Iterator it = entries.iterator();
		/* Walk through the entire hash map and dump the rowids in object format */
		while (it.hasNext())
		{
			Long2IntMap.Entry entry = (Long2IntMap.Entry) it.next();
			rowidOffset = entry.getIntValue();
			disp=new GroupMemberLong(this, rowidOffset);
			log.debug(entry.getLongKey() + "-->" + disp);
		}
	}
}
