/*
 * Sorts positions fromIndex to toIndex-1 of an array in place by splitting them into contiguous
 * blocks, sorting each block on its own thread with Arrays.sort, and joining all threads.
 * Afterwards getLowestIndex acts as a k-way merge: each call compares the current element of every
 * block, returns the array index of the smallest and advances that block's cursor. doSort must run
 * before getLowestIndex or resetLowestIndex, because the worker list is only built there.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ParallelSorter<T> {
	/**
	 * Shared by all workers; each sorts a disjoint range, and join() makes the sorted blocks
	 * visible to the merge.
	 */
	private Comparable<T>[] snArray = null;
	private int threadCount = Runtime.getRuntime().availableProcessors();
	private List<SortWorker> sw= null;
    private int fromIndex = 0;
    private int toIndex = 0;
    
    public ParallelSorter(Comparable<T>[] arrayToSort, int fromIndex, int toIndex) {
        snArray = arrayToSort;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }
	
    /**
     * Indexes handed to workers are absolute array positions, so the blocks cover positions
     * fromIndex to toIndex-1 of the array.
     */
    void doSort() throws SipException {
        int arraySize = toIndex - fromIndex;
        if (arraySize < 0) {
            throw new NegativeArraySizeException("toIndex must be greater than fromIndex");
        }
        
        // Caps threads at the slice size so every block gets at least one element; an empty slice
        // gives zero workers and getLowestIndex returns -1.
        if (threadCount > arraySize) { threadCount = arraySize; }
        Thread[] t = new Thread[threadCount];
        int eachBlock = (int) Math.ceil((float)arraySize/threadCount);
        // Drops threads whose block would be empty: with 7 elements and 6 threads eachBlock is
        // ceil(7/6)=2, so only ceil(7/2)=4 threads are used.
        threadCount = Math.min(threadCount, (int) Math.ceil((float)arraySize / eachBlock));
		sw= new ArrayList<SortWorker>(threadCount);
		int start = fromIndex, end = 0;
		
		for (int i = 0; i < threadCount; i++) {
			end = start + eachBlock - 1;
			// The last block is clipped to the slice end.
			if (end >= toIndex) { end = toIndex - 1; }
			sw.add(new SortWorker(snArray, start, end,i));
			start = end + 1;
			t[i] = new Thread(sw.get(i));
		}
		long timer = System.currentTimeMillis();
		
		for (int i = 0; i < threadCount; i++) {
			t[i].start();
		}
		for (int i = 0; i < threadCount; i++) {
			try {
				t[i].join();
			} catch (InterruptedException e) {
                log.error("Unable to join sort thread.",e);
				throw new SipException("SIP-16273", null, null, e);
			}
		}
		timer = System.currentTimeMillis() - timer;
		// Puts every cursor back at its block start so the merge begins from each block's smallest
		// element.
		resetLowestIndex();
	}
	
	public int getLowestIndex() {
		if (sw.isEmpty()) { return -1; }
		return sw.get(0).getLowestIndex(sw);
	}
	
	public void resetLowestIndex() {
		for (int i = 0; i < threadCount; i++) {
			 sw.get(i).resetCurrentIndex();
		}
	}
	
 	private class SortWorker implements Runnable {
		Comparable<T>[] mySN ;
		int start,current,finish;

		public SortWorker(Comparable<T>[] sortDN, int startItem, int finishItem,int thread) {
			mySN = sortDN;
			start = startItem;
			current = start;
			finish = finishItem;
		}
		
		public void resetCurrentIndex()  {
			current = start;
		}
		
		/**
		 * Ties keep the earlier worker because only a strictly smaller element replaces the
		 * current pick; returns -1 once every block is exhausted.
		 */
		private final int getLowestIndex(List<SortWorker> sw)  {
			int lowestWorker = 0;
			T lowest = null;
			int lowestIndex = -1;
			for (int j = 0; j < sw.size(); j++) {
				if ( sw.get(j).isLower(lowest) ) {
					lowest = (T) mySN[sw.get(j).getCurrent()];
					lowestIndex = sw.get(j).current;
					lowestWorker = j;
				}
			}
			if ( lowestIndex > -1 ) { sw.get(lowestWorker).incrementCurrent(); }
			return lowestIndex;
		}
		
		private String returnCurrent()  {
			if (current > finish) { return "Exhausted..."; }
			return mySN[current].toString();
		}
	
   		private int getCurrent()  {
   			return current;
   		}
   		
		private final boolean isLower(T lowest) {
			// An exhausted block never wins, and the first live block wins against the null start
			// value.
			if (current > finish) { return false; }
			if (lowest == null ) {	return true; }
			if (mySN[current].compareTo(lowest) < 0) { return true; }
			return false;
		}
		
		private final void incrementCurrent() {
			current++;
		}

		public void run() {
			long timer = System.currentTimeMillis();
			Arrays.sort(mySN,start,finish+1);
			timer = System.currentTimeMillis() - timer;
		} 
	}

	protected static final Logger log = Logger.getLogger(ParallelSorter.class);
}
