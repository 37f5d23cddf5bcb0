package com.quanotro.mrm.match.linkmanager;

import com.quanotro.common.SipException;

import it.unimi.dsi.fastutil.longs.Long2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The class holds all the required information in one place. The setup of the memory structure
 * is handled as part of the constructor.
 */

public class LinkManagerContext {
    protected final static Logger log = Logger.getLogger(LinkManagerContext.class);
    public Long2LongLinkedOpenHashMap groups = null;
    public ArrayList<ByteBuffer> dataBufferArray = null;
    public int maxRecords = 0;
    public int recordBlockSize = 0;
    public long oldFreeMem = 0;
    public int memberCounter = 0;
    public int oldmemberCounter = 0;

    /*
     * Allocates the groups hash map and the first data buffer. Each record in a data buffer takes 54 bytes.
     */
    public LinkManagerContext() {
        // Allocation starts at one million records and shrinks by ten percent on each failed
        // attempt until both structures fit.
        boolean doneFlag = false;
        int recCount = 1000000;
        ByteBuffer dataBuffer = null;
        dataBufferArray = new ArrayList<ByteBuffer>(10);
        /*
         * Allocating the buffers can cause an OutOfMemoryError. The error is caught and the number of records
         * is shrunk until both the hash map and the data buffer fit.
         */
        do {
            log.debug(printMem("Trying to allocate a buffer for " + recCount + " records "));

            try {
                groups = new Long2LongLinkedOpenHashMap(recCount); 
            } catch (java.lang.OutOfMemoryError ex) {
                /*
                 * Take no action; a failed allocation is handled by the size reduction below.
                 */
            }
            log.debug(printMem("After HashMap alloc size is " + recCount));
            int tempIntVal = 0;
            try {
                // Multiplying as long keeps the byte size from overflowing; one million records
                // need 54,000,000 bytes.
                long tempLongVal = recCount * 54L;
                // A single ByteBuffer cannot exceed Integer.MAX_VALUE bytes, so the record count
                // is capped at 39,768,215 records.
                if (tempLongVal > Integer.MAX_VALUE) {
                    tempIntVal = Integer.MAX_VALUE;
                    recCount = tempIntVal / 54;
                }
                tempIntVal = recCount * 54;
                dataBuffer = ByteBuffer.allocate(tempIntVal);
            } catch (java.lang.OutOfMemoryError ex) {
                /*
                 * Take no action; a failed allocation is handled by the size reduction below.
                 */
            }
            log.debug(printMem("After dataBuffer alloc size is " + tempIntVal));

            // A null here means the allocation above threw OutOfMemoryError, because groups and
            // dataBuffer start out null.
            if (groups == null || dataBuffer == null) {
                /*
                 * Release what was allocated and retry with 90% of the record count.
                 */
                freeMemoryStructure();
                dataBufferArray = new ArrayList<ByteBuffer>(10);

                log.debug("LinkManager Could not allocate " + recCount + " records not enough available memory");
                log.debug(printMem("Could not allocate memory for buffers for size "+recCount));
                // Integer arithmetic: 1,000,000 becomes 900,000, then 810,000, and so on.
                recCount = recCount * 9 / 10;
                log.debug("LinkManager Will attempt to allocate " + recCount + " based on arbitrary size reduction");                        
            } else {
                doneFlag = true;
            }
        } while (doneFlag == false);
        dataBufferArray.add(dataBuffer);
        this.maxRecords = recCount;
        // Every later block has this same size, which getDataOffset and getDataBuffer rely on to
        // turn a pointer into a block and an offset.
        this.recordBlockSize = recCount;
    }

    /*
     * Allocates a new block of records for the memory Structure
     * Exception is thrown to calling method form here if there is not enough memory
     */
    private final void allocateNextBlock(LinkManagerContext linkManagerContext) {
        log.debug(printMem("Before Allocating more space maxRecords:" + maxRecords));
        // May throw OutOfMemoryError to the caller; maxRecords changes only after the new buffer
        // has been added.
        ByteBuffer dataBuffer = ByteBuffer.allocate(recordBlockSize * 54);
        linkManagerContext.dataBufferArray.add(dataBuffer);
        linkManagerContext.maxRecords = linkManagerContext.maxRecords + recordBlockSize;
        log.debug(printMem("After Allocating more space for maxRecords:" + maxRecords));
    }

    final public void freeMemoryStructure() {
        oldFreeMem = 0;
        memberCounter = 0;
        oldmemberCounter = 0;
        groups = null;
        maxRecords = 0;
        recordBlockSize = 0;
        dataBufferArray = null;
        Runtime rt = Runtime.getRuntime();
        // Collecting here lets the next, smaller allocation attempt reuse the memory just
        // released.
        rt.gc(); // This is to force the garbage collection to prevent the long pause without any output. The
                 // output will indicate what is happening
    }

    final public String printMem(String out) {
        Runtime rt = Runtime.getRuntime();
        long freeMem = rt.freeMemory();
        // The difference is measured against the previous printMem call, so the first call reports
        // the negated free memory.
        long diffMem = oldFreeMem - freeMem;
        String moreInfo = "";
        if (memberCounter > 0) {
            final long newRecs = (long) memberCounter - oldmemberCounter;
            if (newRecs > 0) {
                // The average memory per record counts only records added since the previous call,
                // and is skipped when none were added.
                moreInfo = " New records=" + newRecs + " Average me use = " + (diffMem / newRecs);
            }
        }
        final String ret = out + " Used Memory " + (rt.maxMemory() - freeMem) + " Mem Free " + freeMem + " Diff " + diffMem + moreInfo;
        oldFreeMem = freeMem;
        oldmemberCounter = memberCounter;
        return ret;
    }

    /*
     * This functions description is to calculate the offset used by getDataBuffer
     */
    final public int getDataOffset(long recPtr) {
        return (int) (((recPtr - 1) % recordBlockSize) * 54L);
    }

    /*
     * This function will get the ByteBuffer required to process the pointer.
     * If the pointer is invalid then the exception of not having a buffer will be thrown.
     */
    final public ByteBuffer getDataBuffer(long recPtr) {
        // Pointers start at 1, so pointer 0 or any pointer beyond the allocated blocks fails on
        // the list lookup.
        int block = (int) ((recPtr - 1) / recordBlockSize);
        return dataBufferArray.get(block);
    }

    /*
     * Returns the pointer to a record.
     * Exception is thrown to calling method form here if there is not enough memory
     */
    final public int getNextMemberPtr() throws SipException {
        // Pointers are handed out in sequence starting at 1, so 0 can stand for "absent" in the
        // hash map.
        memberCounter = memberCounter + 1;
        // A new block is added only when the counter passes capacity, one record beyond the last
        // allocated one.
        if (memberCounter > maxRecords) {
            allocateNextBlock(this);
        }
        return memberCounter;
    }

    final public int getNumberOfRecords() {
        return memberCounter;
    }
 
    /*
     * This function will retrieve a record if one exists. If it does not exist it will return null.
     */
    final public LinkManagerRecord getGroupMemberFromHashMap(long inRowid) {
        // The map returns 0 for a missing key, and no valid pointer is 0, so 0 means the rowid is
        // not present.
        final long rowidOffset = groups.get(inRowid);
        if (rowidOffset == 0) {
            return null;
        }
        return new LinkManagerRecord(this, rowidOffset);
    }

    final public void removeFromHashMap(long inRowid) {
        groups.remove(inRowid);
    }
    
    final public LinkManagerRecord newGroupMember(LinkManagerRecord parent, LinkManagerRecord rowid, 
                                             boolean isReverse, long rowidMatched, short matchRule) throws SipException {
        LinkManagerRecord valid;
        // With no parent, the new record starts a group of its own; otherwise it is attached under
        // the given parent.
        if (parent == null) {
            valid = new LinkManagerRecord(this, rowidMatched, isReverse, matchRule);
        } else {
            valid = new LinkManagerRecord(this, parent, rowid, isReverse, rowidMatched, matchRule);
        }
        valid.validate();
        return valid;
    }

    /*
     * Dumps The Data in a group. Used for Debugging Only
     */
    final public String dumpGroupContaining(long rowid) {
        LinkManagerRecord current = getGroupMemberFromHashMap(rowid);
        if (current == null) {
            return null;
        }
        StringBuilder retData = new StringBuilder(500);
        // Walking starts at the group owner and follows child links down to the last member.
        LinkManagerRecord record = current.getOwner();
        while (true) {
            retData.append("\t" + record + "\n");
            if (record.hasNoChildren()) {
                return retData.toString();
            }
            record = record.getChild();
        }
    }
    
    /*
     * Only used for debugging. This will print every entry of the hash map, unordered
     */
    final public void displayHashMap () {
        // Iteration follows the linked insertion order of the map, not the group order.
        final Set entries = groups.entrySet();
        Iterator it1 = entries.iterator();
        while (it1.hasNext()) {
            Long2LongMap.Entry entry = (Long2LongMap.Entry) it1.next();
            LinkManagerRecord disp = new LinkManagerRecord(this, entry.getLongValue());
            /*
             * Please note that entry.getLongKey appears out of place but it should help to debug memory corruption
             * and problems with not connecting the hashmap to the inner data structure.
             */
            log.debug(entry.getLongKey() +"-->"+ disp);
        }
    }
    
    /*
     * Only used for debugging. This will print group ordered data 
     */
    final public void displayOrderedHashMap () {
        final Set entries = groups.entrySet();
        Iterator it1 = entries.iterator();
        while (it1.hasNext()) {
            Long2LongMap.Entry entry = (Long2LongMap.Entry) it1.next();
            LinkManagerRecord disp = new LinkManagerRecord(this, entry.getLongValue());
            // Only owners start a printout, so each group is listed once, followed by its chain of
            // children.
            if (disp.isOwner()) {
                log.debug(entry.getLongKey() +"-->"+ disp);
                while (disp.hasNoChildren() == false) {
                    disp = disp.getChild();
                    log.debug("\t" + entry.getLongKey() +"-->"+ disp);                    
                }
            }
        }
    }
}
