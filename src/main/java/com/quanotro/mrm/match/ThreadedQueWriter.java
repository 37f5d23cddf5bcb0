/*
 * Runs as a single consumer thread that drains a blocking queue fed by several worker threads and
 * hands each item to a pass-through SortedWriter, so lines appear in arrival order. Items are
 * MatchRow objects or strings, depending on the flag given at construction. Each worker ends its
 * output with a shutdown marker. Once as many markers have arrived as there are workers, the
 * writer is closed and the thread ends.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class ThreadedQueWriter 
  extends MatchThread
  {
    private BlockingQueue outq;
    /**
     * Number of shutdown markers to wait for before closing.
     */
    private int numofthreads;
	private SortedWriter sw;
    private boolean areWeSorting = true;
    private boolean matchProcess=false;
    private int total_received = 0;
    private boolean currStatus = true;
    protected final static Logger log = Logger.getLogger(ThreadedQueWriter.class);
    
    public ThreadedQueWriter(String filenm,
                              BlockingQueue outq,
                              int threads,
                              String name,
                              boolean matchFlag)
      {
        numofthreads = threads;
        this.outq = outq;
        setName(name);
        matchProcess=matchFlag;
        areWeSorting = false;
    	// The single-argument constructor puts the writer in pass-through mode, in line with
    	// areWeSorting being false.
    	sw = new SortedWriter(filenm);
      }
    
    public String toString()
      { return "Sorting is "+areWeSorting+", received "+total_received+
               " messages, All OK:"+currStatus+" Dups Removed:"+sw.getDupsRemoved(); }

    public int getMatches()
    { return sw.getMatches(); }

    public int getAutoMatches()
    { return sw.getAutoMatches(); }
    public int getManualMatches()
    { return sw.getManualMatches(); }

    public void matchRun() throws InterruptedException
      {

        int shutdowncount = 0;
        while (true)
          {
        	  // take() blocks until an item arrives, so the loop waits while workers are busy.
        	  MatchRow temp = (MatchRow)outq.take();
            if (temp.shutdown())
              {
                shutdowncount++;
                log.debug("got shutdown, number closed:" + shutdowncount);
                // Markers are counted, not tracked per worker, so each worker must send exactly
                // one.
                if (shutdowncount == numofthreads)
                  {
                    log.debug("Total shutdown");
                    sw.close();
                    return;
                  }
              }
            else
              {
                total_received++;
                sw.add(temp);
              }
          }
      }
    
    public void stringRun() throws InterruptedException
      {

        int shutdowncount = 0;
        while (true)
          {
        	  String temp = (String)outq.take();
            // The string "stop" is the shutdown marker here; it is neither counted nor written.
            if (temp.equals("stop"))
              {
                shutdowncount++;
                log.debug("got shutdown, number closed:" + shutdowncount);
                if (shutdowncount == numofthreads)
                  {
                    log.debug("Total shutdown");
                    sw.close();
                    return;
                  }
              }
            else
              {
                total_received++;
                sw.add(temp);
              }
          }
      }
    
    public void realRun()
      throws InterruptedException,SipException
      {
  	    log.debug("Start gathering output from worker threads");
  	    if (matchProcess)
  	      this.matchRun();
  	    else
  	      this.stringRun();
      }
  }
