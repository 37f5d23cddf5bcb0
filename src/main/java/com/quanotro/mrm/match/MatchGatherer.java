/*
 * Collects match rows from a set of worker threads through one bounded queue and feeds them to a
 * MatchSorter until every worker has signalled shutdown. Workers reach the queue through getQueue,
 * and realRun takes rows one at a time, counting shutdown markers and passing every other row to
 * the sorter. When the last marker arrives, the sorter is closed, its output file name and
 * duplicate counts are captured, and the thread returns. The match count getters and getFilename
 * give final figures only after that point. The status string follows runStatus through its four
 * stages.
 */
package com.quanotro.mrm.match;

import com.torsanor.util.StopWatch;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class MatchGatherer extends MatchThread {

  // Return records from Rangers and add to target.  More than just Automatches
  
  private long dupsRemoved =0;
  private long autoDupsRemoved =0;
  
	private BlockingQueue<MatchRow> outq;
	private int numofthreads;
	private MatchSorter matchSorter;
	private long total_received=0;
	private String finalFileName;
	private int runStatus=0;
	protected static final Logger log = Logger.getLogger(MatchGatherer.class);
	private final StopWatch waitTimer = new StopWatch();
	private long dequeueWaitTime;
	private long matchTime;
	private String batchJobId;

	public MatchGatherer(String filenm, int threads, String name, int maxMatchRecords,String rowidJobCtrl)  throws SipException {
	  this.batchJobId=rowidJobCtrl;	
		numofthreads=threads;
		// Capacity grows with the worker count: 4 threads and the default ranger queue length of 2
		// give room for 8 rows before the queue is full.
		outq = new ArrayBlockingQueue<>(numofthreads * MatchProperties.getRangerQueueLength());
		setName(name);
		matchSorter = new MatchSorter(filenm);
	}
	
	public MatchGatherer(String filenm, int threads, String name, int maxMatchRecords,boolean dedupFlag)  throws SipException {
		numofthreads=threads;
		outq = new ArrayBlockingQueue<>(numofthreads * MatchProperties.getRangerQueueLength());
		setName(name);
		if (dedupFlag) {
			matchSorter = new MatchSorter(filenm,maxMatchRecords);
		} else {
			matchSorter = new MatchSorter(filenm);
		}
	}
	
	public BlockingQueue<MatchRow> getQueue() {
		return outq;
	}


  @Override
	protected String getStatusString() {
      switch(runStatus) {
      case 0:
          return "["+batchJobId+"] Startup";
      case 1:
          return "["+batchJobId+"] received " + total_received + " records";
      case 2:
          return "["+batchJobId+"] Merge/DeDuping Match Results for " + total_received + " records";
      case 3:
          return "["+batchJobId+"] Job Finishing, received: " + total_received + " records";
      default:
          return "["+batchJobId+"] Unknown state";
      }
    }

	@Override
  protected String getPerfString() {
    return String.format("Match sort time: %s; wait dequeue from workers: %s",
      StopWatch.timeToStringLong(matchTime),StopWatch.timeToStringLong(dequeueWaitTime));
  }
  
  /**
   * The result is net of the duplicates the sorter removed: for 100 matches reported by the sorter
   * with 10 duplicates removed, 90 is returned. The duplicate counts stay zero until realRun
   * finishes.
   */
  public long getMatches() {
		return matchSorter.getMatches() - dupsRemoved;
	}

	public long getAutoMatches() {
		return matchSorter.getAutoMatches() - autoDupsRemoved;
	}

	/**
	 * Manual matches are the net matches that are not net auto-matches; for example, 90 in total
	 * with 36 automatic gives 54.
	 */
	public long getManualMatches() {
		return (getMatches()-getAutoMatches());
	}

	public String getFilename() throws SipException {
		return finalFileName;
	}

	@Override
	public void realRun() throws InterruptedException, SipException {
			logDebug("Start gathering output from worker threads", batchJobId);
			
			int shutdowncount = 0;
			MatchRow temp;
			// Slot 0 becomes the total duplicate count and slot 1 the auto-match duplicate count.
			// The array is registered with the sorter before any row is added, and it is read only
			// after the sorter is closed.
			long[] dupCounts = new long [2];
			matchSorter.setMetrics(dupCounts);

			runStatus=1;
			
			// Each worker thread sends one shutdown row; finish once all of them have.
			while(true) {
				// Timing runs only when perfInfo is set. The wait for each row is added to
				// dequeueWaitTime, and the sorter's work is added to matchTime, and both are
				// reported by getPerfString.
				if (perfInfo) waitTimer.start();
				temp = outq.take();
			  if (perfInfo) dequeueWaitTime+=waitTimer.getLapTime();
				if (temp.shutdown()) {
					shutdowncount++;
					if (log.isDebugEnabled()) logDebug("got shutdown, number closed:"+shutdowncount, batchJobId);
					// Closing has to wait for the last marker, because rows from other workers can
					// still arrive after one worker's marker.
					if (shutdowncount == numofthreads) {
						logDebug("Total shutdown", batchJobId);
						
						runStatus=2;
						
							if (perfInfo) waitTimer.start();
							matchSorter.close();
							if (perfInfo) matchTime+=waitTimer.getLapTime();
						
						runStatus=3;
						
						finalFileName=matchSorter.getFilename();
						dupsRemoved = dupCounts[0];
						autoDupsRemoved = dupCounts[1];
						if (log.isDebugEnabled()) logDebug("Total Dups Removed:"+dupsRemoved+" Automatch Dups Removed:"+autoDupsRemoved, batchJobId);
						return;
					}
			    } else {
					total_received++;
					
						if (perfInfo) waitTimer.start();
						matchSorter.addMatch(temp);
						if (perfInfo) matchTime+=waitTimer.getLapTime();
				}
			}	
		
  }

}
