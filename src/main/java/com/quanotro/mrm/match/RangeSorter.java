/*
 * Collects candidate batches from match worker threads on one queue and feeds every RangerNode
 * with at least one range into a SortManager. An empty transport marks the end of one worker's
 * output; after one per worker has arrived, the SortManager delivers its sorted data to the
 * outgoing queue and then one empty marker per worker is queued there. runStatus records the phase
 * shown in the status string. Wait, sort and deliver times are summed only when perfInfo is set.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.StopWatch;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class RangeSorter extends MatchThread {
	private BlockingQueue<RangerNodeTransport> toRangeSorterQ;
	private BlockingQueue<RangerNodeTransport> fromRangeSorterQ;
	private int numofthreads;
	private SortManager sM;
	private int records_in = 0,records_out = 0,ranges_in=0,ranges_out =0;
	/**
	 * Phases: 0 uninitialized, 1 constructed, 2 gathering, 3 sorting and delivering, 5 finished.
	 */
	private int runStatus = 0;
	protected static final Logger log = Logger.getLogger(RangeSorter.class);
	private final StopWatch waitTimer = new StopWatch();
	private long dequeueWaitTime, enqueueWaitTime, sortTime, deliverTime;
	private String rowidJobCtrl;

	public RangeSorter(int threads, String name,String Filename,int maxRangesInMem, int maxRecordsPerRangerNode, ConnectionData connectiondata, String bo_table, String rowidJobCtrl) {

		super();
		this.rowidJobCtrl = rowidJobCtrl;
		numofthreads = threads;
		// Both queues hold the configured ranger queue length for each worker thread; put and take
		// block at full or empty.
		fromRangeSorterQ = new ArrayBlockingQueue<RangerNodeTransport>((threads * MatchProperties.getRangerQueueLength()));
		toRangeSorterQ = new ArrayBlockingQueue<RangerNodeTransport>((threads * MatchProperties.getRangerQueueLength()));
		setName(name);
		sM = new SortManager(maxRangesInMem,Filename,maxRecordsPerRangerNode,connectiondata,bo_table,rowidJobCtrl);
		runStatus = 1;
	}
	 
		public BlockingQueue<RangerNodeTransport> getToQueue() {
			return toRangeSorterQ;
		}

		public BlockingQueue<RangerNodeTransport> getFromQueue() {
			return fromRangeSorterQ;
		}
		
		protected String getStatusString() {
			if (getFailureFlag()) { return "[" + rowidJobCtrl + "] Failed: Recs in:" + records_in + ", with "+ ranges_in +" ranges, Sent:" +records_out+" ranges"; }
			switch (runStatus) {
			case 0:	 return "[" + rowidJobCtrl + "] Uninitialized";	
			case 1:	 return "[" + rowidJobCtrl + "] Initialized"; 
			case 2:	 return "[" + rowidJobCtrl + "] Gathering: Recs in:" + records_in + ", with "+ ranges_in +" ranges"; 
			case 3:	 return "[" + rowidJobCtrl + "] Sorting: Recs in:" + records_in + ", with "+ ranges_in +" ranges.  SortManager: "+ sM.toString(); 
			case 4:  return "[" + rowidJobCtrl + "] Processing: Sent:" + ranges_out + " ranges, Candidates " + records_out + " of total " + ranges_in;
			case 5:  return "[" + rowidJobCtrl + "] Finished: Sent:" +ranges_out+" ranges, Candidates " + records_out + " of total " + ranges_in;
			default: return "[" + rowidJobCtrl + "] RangeSorter Unknown state"; 
			}
		}

		protected String getPerfString() {
			// Compute the enqueue wait time that was experienced by the sort manager in the process of delivering sorted data
			long deliverEnqueueWaitTime = sM != null ? sM.getEnqueueWaitTime() : 0;
			return String.format("Sort time: %s; deliver time: %s; wait dequeue from workers: %s; wait enqueue to workers: %s", 
					StopWatch.timeToStringLong(sortTime),
					StopWatch.timeToStringLong(deliverTime - deliverEnqueueWaitTime),
					StopWatch.timeToStringLong(dequeueWaitTime), 
					StopWatch.timeToStringLong(enqueueWaitTime+deliverEnqueueWaitTime));
		}

		public void realRun() throws InterruptedException, SipException {
			RangerNodeTransport recRNT = null;
			RangerNode recRNode = null;
			long startTime = System.currentTimeMillis(), endTime;
			logDebug("Start gathering output from worker threads",rowidJobCtrl);
			int shutdowncount = 0,rangesForThisCandidate =0;
			runStatus = 2;
			while (true) {
				if(perfInfo) { waitTimer.start(); }
				recRNT = toRangeSorterQ.take();
				if(perfInfo) { dequeueWaitTime += waitTimer.getLapTime(); }

				// An end marker that is not the last one falls through to the node loop below,
				// which reads nothing because the transport holds no nodes.
				if ( recRNT.isEmpty() ) {
					shutdowncount++;
					if (log.isDebugEnabled()) { logDebug("got end of loading, number closed:" + shutdowncount,rowidJobCtrl); }
					if (shutdowncount == numofthreads) {
						recRNode = null;
						recRNT = null;
						runStatus = 3;
						if (log.isInfoEnabled()) { 
							endTime = System.currentTimeMillis();
							logInfo("Finished sort. Time to gather " +records_in + " records, generating " + ranges_in + " ranges = " + (endTime - startTime) + " ms. Start handing back to workers for matching",rowidJobCtrl); }

						if(perfInfo) { waitTimer.start(); }
						// Blocks until all sorted data has been put on the outgoing queue.
						sM.finishedLoad(fromRangeSorterQ);
						if(perfInfo) { deliverTime += waitTimer.getLapTime(); }
						
						// The end markers go in after the sorted data, so each worker reads all
						// its data before it sees its marker.
						shutdown();  //tell the match workers the load is finished
						runStatus = 5;
						break;
					}
				}  
				// Rewinds the read cursor so iteration starts at the first node.
				recRNT.resetCount();
				if(perfInfo) { waitTimer.start(); }
				while((recRNode = recRNT.getNextRangerNode()) != null)
				{
					rangesForThisCandidate = recRNode.getnumberOfRanges();
					// Skip records that produced no ranges
					if (rangesForThisCandidate > 0)
					{
						sM.add(recRNode);
						records_in++;
						ranges_in+=rangesForThisCandidate;
					}
				}
				if(perfInfo) { sortTime += waitTimer.getLapTime(); }
			}
		}

		public void error_interrupt() {
			logInfo("In RangeSorter error_interrupt",rowidJobCtrl);
			// The SortManager is asked to stop only while it is in the sorting and delivering
			// phase.
			if (runStatus == 3) { sM.setShutdownRequest(); }
			super.error_interrupt();
		}

		private void shutdown() throws InterruptedException {
			if(perfInfo) { waitTimer.start(); }
			logInfo("Adding " + numofthreads + " end of queue markers to local work queue.",rowidJobCtrl);
			// One marker per worker so that each worker takes exactly one; put blocks while the
			// queue is full.
			for (int i = 0; i < numofthreads; i++)
				fromRangeSorterQ.put(new RangerNodeTransport());
			if(perfInfo) { enqueueWaitTime += waitTimer.getLapTime(); }
		}
}
