/*
 * Sorts search records by range key and hands them, grouped by range, to worker threads through a
 * blocking queue. Callers pass records to add; each carries data, a rowid and one or more range
 * keys, and the data is stored once while one key entry per range points at it. When the key array
 * fills, its contents are sorted with ParallelSorter and spilled to a numbered UTF-8 file.
 * finishedLoad must follow the last add. With no spill files it streams the sorted in-memory keys
 * straight to the queue; otherwise it spills the remainder and runs a buffered k-way merge over
 * the files, batching equal ranges through QueueManager.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.cleanse.DataCleanserHelper;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.quanotro.common.SipException;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
* SortManager is one of the most critical memory heavy classes in the MRM Match
* Engine. It receives all the ranges from the RangerNodes and sorts them
* by range, spilling sorted chunks to files and merging them when the
* records do not fit in memory.
*/
public class SortManager
{

    // --- Inner class-----
    private class SNode implements Comparable<SNode>{
        

        /**
         * Range key of one entry; compareTo orders entries by this string alone, so entries with
         * the same range become adjacent after sorting.
         */
        String rangeKey;
        int dataPtr; // index into dataArray / rowidArray
        public SNode(String K,int data)
        {
            rangeKey=K;
            dataPtr =data;
        }    
        public int compareTo(SNode SN)
        {
          return rangeKey.compareTo(SN.rangeKey);
        } 
        public String toString()
        {return rangeKey;}
        
    }    
    
    /**
     * Batches the merged record stream into RangerNodes for the worker queue. Consecutive records
     * with the same range share one node until it holds maxNodes records, and a new range or a
     * full node puts the current transport on the queue and starts another. For example, with
     * maxNodes 2 and ranges A, A, A, B, the queue receives nodes holding A+A and then A, and
     * sendFinal sends the B node.
     */
    private class QueueManager{
        BlockingQueue<RangerNodeTransport> btWQ;
        int    maxNodes=0;
        /**
         * Number of records already placed in sendRNode; it is also the slot index passed to
         * addMatchNode.
         */
        int    cCount=0;
        RangerNodeTransport sendRNT=null;
        RangerNode sendRNode =null;
        /**
         * Range of the node being filled; null until the first accepted record.
         */
        String range = null;
        public QueueManager(BlockingQueue<RangerNodeTransport> backToWorkerQ,int maxMatchNodes)
        {
            btWQ=backToWorkerQ;
            maxNodes=maxMatchNodes;
        }
        /**
         * Starts a fresh node for tRange inside a new single-node transport and resets the fill
         * count; the previous transport must already be on the queue, because these fields are
         * overwritten.
         */
        public final void createTransport(String tRange) throws SipException
        {
          sendRNode = new RangerNode(tRange,maxNodes);
        // Ranger Node Transport per send = 1
          sendRNT = new RangerNodeTransport(1);
          sendRNT.add(sendRNode);
          range=tRange;
          cCount=0;
        }
        public void add(FNode data) throws SipException,InterruptedException
        {
         // Records whose range is configured to be skipped never reach a node.
         if (Arrays.asList(rangesToSkip).contains(data.range))
             return;
         if (range==null)
             createTransport(data.range);   
         // Flushing before adding means the incoming record always opens the new node instead of
         // overflowing the full one.
         if (!range.equals(data.range) || cCount==maxNodes)
         {
           if (perfInfo)
               waitTimer.start();
           // put blocks while the queue is full; that blocked time is what is recorded when
           // perfInfo is on.
           btWQ.put(sendRNT);
           if (perfInfo)
               enqueueWaitTime = enqueueWaitTime +  waitTimer.getLapTime();
             createTransport(data.range);
         }    
         addRecord(sendRNode,cCount,data);
         cCount++;       
        } 
        public void sendFinal() throws SipException,InterruptedException
        {
            // Sends the partly filled last transport, which is needed because add only flushes
            // when a following record forces it.
            if (sendRNT!=null && (!sendRNT.isEmpty())) {
                if (perfInfo)
                    waitTimer.start();
                btWQ.put(sendRNT);
                if (perfInfo)
                    enqueueWaitTime = enqueueWaitTime + waitTimer.getLapTime();
            }    
        }
     
    }
    
    // --- Inner class-----
    private class FNode implements Comparable<FNode>{

        /**
         * One buffered record read back from a spill file during merge, tagged with the index of
         * the file it came from so its slot can be refilled from that same file.
         */
        String rData;
        long   rowid;
        String range;
        int    file;
        /**
         * Set once the record has been sent and its file has nothing left to refill the slot with.
         */
        boolean dead;

        /**
         * Parses a line written by writeArrayToFile. The first 16 characters are the range, the
         * digits up to the next bar after position 16 are the rowid, and everything after that bar
         * is the data, which may itself contain bars. For example, a 16-character range followed
         * by 42|abc gives rowid 42 and data abc. Any failure, such as a line shorter than 16
         * characters, no bar or a non-numeric rowid, is logged together with the line and rethrown
         * as SipException.
         */
        private final void dataToRecord(String dataIn) throws SipException
        {
          String temp;
          int mySorceIndex;
          try
          {
          this.range=dataIn.substring(0,16);
          mySorceIndex=dataIn.indexOf('|',16);
          temp=dataIn.substring(16,mySorceIndex);
          rowid=Long.parseLong(temp);
          rData=dataIn.substring(mySorceIndex+1);
          } catch (Exception e)
          {
           log.error("Got an error processing this record, error was "+e+" records was '"+dataIn+"'");
           throw new SipException(null,null,null,e);
          }
          return;
        }    
        
        public FNode(String D,int fH) throws SipException
        {
            dataToRecord(D);
            file =fH;
            dead =false;
        }    
        /**
         * Reuses this slot for the next record of the same file; file and dead are left unchanged.
         */
        public void replaceContent(String dataIn) throws SipException
        {
           dataToRecord(dataIn);
        }
        /**
         * Dead records compare greater than any live one, so after a sort all live records come
         * first and the merge loops can stop at the first dead one.
         */
        public int compareTo(FNode FN)
        {
          if (FN.dead && dead)
              return 0;
          if (FN.dead)
              return -1;
          if (dead)
              return 1;
          return range.compareTo(FN.range);
        }  
       public String toString()
       {return range;}
        
    }    
    
    /**
     * Counts range keys received through add, while rangesOut counts records sent to the queue;
     * the two feed the percentage in toString.
     */
    private int rangesIn =0;
    private int rangesOut =0;
    
    protected static final Logger log = Logger.getLogger(SortManager.class);
    
    /**
     * One entry per range of each added record, filled from index 0 up to currentKeyPtr; only that
     * prefix is sorted.
     */
    private SNode[]  keyArray;
    private int currentKeyPtr = 0;
    /**
     * Index of the next unconsumed entry in sorted order during in-memory delivery; -1 means none
     * has been fetched yet.
     */
    private int psCurrentKeyPtr = -1;
    private int maxKeyPtr;
    private ParallelSorter <SNode> ps =null;
    
    private ConnectionData cdata; 
    private String rowidJobCtrl;
    
    private String filename;
    /**
     * Upper bound on spill files opened at once in one merge pass; the constructor sets it to the
     * in-memory record limit.
     */
    private int maxNumFiles;
    /**
     * Number of spill files written so far, which is also the numeric suffix of the next file
     * name.
     */
    private int filecount = 0;
    private int sortCount =0;
    /**
     * Generation number placed in spill file names ahead of the file count.
     */
    private int index = 1;
    /**
     * Checked only by merge, between sort rounds.
     */
    private boolean shutDownRequested=false;
    
    /**
     * Data and rowid of each added record, stored once at currentDataPtr and shared by all of that
     * record's key entries through SNode.dataPtr.
     */
    private String[] dataArray;
    private long[] rowidArray;
    private int currentDataPtr = 0;
    private int rangeCount;
    private int rangeIndex;
    private String[] tempRanges;
    private String finalFileName;
    private int maxRecsPerRangerNode; 
    private int maxArraySize;
    NumberFormat pctFormat = NumberFormat.getPercentInstance();

    
    /**
     * Reused by readNextRecord so that each record read does not allocate a new builder.
     */
    private StringBuilder soloSB = new StringBuilder(2000);

    
    /* Performance monitoring */
    private boolean perfInfo = AppProperties.getInstance().
                        getBooleanProperty("cmx.server.match.performance.info", false);
    private final StopWatch waitTimer = new StopWatch();
    /**
     * Sum of StopWatch lap times spent blocked in queue put calls; updated only when perfInfo is
     * true.
     */
    private long enqueueWaitTime;
    private Runtime rt=Runtime.getRuntime();
    /**
     * Ranges loaded from MatchProperties for this database and table; records with these ranges
     * are not sent to the workers.
     */
    private String[] rangesToSkip;
    
    
    @Override
    /* Contains handy information about the Object status */
    public String toString()
    {
     // Free memory in megabytes of 1048576 bytes; the percentage is rangesOut divided by rangesIn.
     double freeMemoryMB = (double)rt.freeMemory()/(1048576.0);
     return "Free RAM: "+ThreadMonitor.f.format(freeMemoryMB)+
     "MB  Ranges in: "+rangesIn+" Sorted Ranges out: "+rangesOut+" Sort Pct: "+
     pctFormat.format((float)rangesOut/(float)rangesIn)+" file Count: "+filecount+
     " Sort Count: "+sortCount;
    }   
 
    protected void logDebug(String Data,String jobId)
    {
       log.debug("["+jobId+"] "+Data);
    }   
    protected void logInfo(String Data,String jobId)
    {
       log.info("["+jobId+"] "+Data);
    } 
    
    public SortManager(int maxRecsInMemory, String FileName,int maxRecordsRangerNode, ConnectionData connectiondata,
            String bo_table, String rowidJobCtrl)
    {
       this.rowidJobCtrl=rowidJobCtrl;
       Runtime rt = Runtime.getRuntime();
       // The percentage shows at most two decimals and is rounded down, so 0.999999 prints as
       // 99.99% rather than 100%.
       pctFormat.setMaximumFractionDigits(2);
       pctFormat.setRoundingMode(RoundingMode.FLOOR);
       
       if (log.isDebugEnabled())
       {
          logDebug("Total Memory = "+rt.totalMemory()+" Free Memory = "+rt.freeMemory(),rowidJobCtrl);
       }   
       maxArraySize=maxRecsInMemory;
       
       // All arrays are allocated up front at full size: keyArray holds maxRecsInMemory keys and
       // the data arrays hold one slot more.
       keyArray = new SNode[maxArraySize];
       dataArray = new String[maxArraySize+1];
       rowidArray = new long[maxArraySize+1];
       maxNumFiles=maxRecsInMemory;
       filename=FileName;
       maxRecsPerRangerNode=maxRecordsRangerNode;
       this.cdata=connectiondata;
       rangesToSkip = MatchProperties.getRangesToSkip(cdata.getDatabaseId(), bo_table);
       if (log.isDebugEnabled())
       {
          logDebug("Total Memory = "+rt.totalMemory()+" Free Memory = "+rt.freeMemory(),rowidJobCtrl);
       }   
    }
    
    // Invoked externally to stop the merge early.
    public void setShutdownRequest()
    {shutDownRequested=true;}
 
    /**
     * Opens a spill file for reading as UTF-8, the same encoding createOutWriter uses; either
     * failure is logged and thrown as SIP-16035 with the step name and the file name.
     */
    private final BufferedReader createInReader(File fileH) throws SipException
    {
       FileInputStream fis;
       try
       {
         fis=new FileInputStream(fileH);
       } catch (FileNotFoundException e)
       {
         log.error("Failed to open file "+fileH.getName()+" Reason:"+e);
         String[] err = {"SortManager createInReader","open",fileH.getName()};
         throw new SipException("SIP-16035",err,null,e);
       }
       
       InputStreamReader instream;    
       try
       {
         instream=new InputStreamReader(fis,"UTF8");
       } catch (UnsupportedEncodingException e)
       {
         log.error("Failed to set encoding for file "+fileH.getName()+" Reason:"+e);
         String[] err = {"SortManager createInReader","set encoding",fileH.getName()};
         throw new SipException("SIP-16035",err,null,e);
       }
       return new BufferedReader(instream);
    
    }
    
    /**
     * Opens fileName for writing as UTF-8, truncating any existing file; failures are reported the
     * same way as in createInReader.
     */
    private final BufferedWriter createOutWriter(String fileName) throws SipException
    {
       FileOutputStream fos;
       try
       {
         fos=new FileOutputStream(fileName);
       } catch (FileNotFoundException e)
       {
         log.error("Failed to open file "+fileName+" Reason:"+e);
         String[] err = {"SortManager createOutWriter","open",fileName}; 
         throw new SipException("SIP-16035",err,null,e);
       }
       OutputStreamWriter outstream;    
       try
       {
         outstream=new OutputStreamWriter(fos,"UTF8");
       } catch (UnsupportedEncodingException e)
       {
         log.error("Failed to set encoding for file "+fileName+" Reason:"+e);
         String[] err = {"SortManager createOutWriter","set encoding",fileName};
         throw new SipException("SIP-16035",err,null,e);
       }
       return new BufferedWriter(outstream);
    }
    
   
    /**
     * Builds the name from filename, index and the current filecount with no separators, then
     * increments filecount; with filename sort, index 1 and filecount 0, the first file is
     * sort10.dat. merge rebuilds the same names, so both places must use the same pattern.
     */
    private BufferedWriter makefile() throws SipException
    {
      String fname = filename+index+filecount+".dat";
      BufferedWriter outfile=createOutWriter(fname);
      filecount++;
      return outfile; 
    } 
  
    
    /**
     * Sorts the final in-memory batch first. If earlier batches were spilled, that batch is
     * written as one more file so the merge sees every record; otherwise nothing touches disk.
     */
    public void finishedLoad(BlockingQueue<RangerNodeTransport> backToWorkerQ) throws SipException,InterruptedException
    {  
       sortArrayContents();
       if (filecount>0)
       {
         writeArrayToFile(); 
         long timer=0;
         if (log.isDebugEnabled())
         { 
            timer=System.currentTimeMillis();
            logDebug("Merge to Queue Starting for "+filecount+" files",rowidJobCtrl);
         }

         merge(backToWorkerQ);
         
         if (log.isDebugEnabled())
         {
            timer=System.currentTimeMillis()-timer;
            logDebug("Merge to Queue Done:"+timer+"ms",rowidJobCtrl);
         }   
         // Once everything has gone through the files, the key and data arrays are no longer
         // needed, and dropping them lets their memory be reclaimed.
         keyArray=null;
         dataArray=null;
         rowidArray=null;
       }  
       else
       {
          // Everything fit in memory, so the sorted keys are sent directly.
          deliverRecordsFromMem(backToWorkerQ); 
       }
    }
    
    private void deliverRecordsFromMem(BlockingQueue<RangerNodeTransport> backToWorkerQ) 
        throws InterruptedException, SipException
    {
        int searchRecordsOut = 0;
        int rangerNodesOut = 0;  
        
        long startTime = 0;
        if (log.isDebugEnabled())
        {
    		startTime = System.currentTimeMillis();
    		logDebug("ship the sorted ranges in memory  back to the workers to match with",rowidJobCtrl);
        }

        // Delivery walks the sorted prefix again from the start. ps is null only when no key was
        // ever added; then maxKeyPtr is 0 and the loop below ends at once.
        maxKeyPtr = currentKeyPtr;
        currentKeyPtr=0;
        if (ps!=null)
           ps.resetLowestIndex();
        psCurrentKeyPtr=-1;
        RangerNode sendRNode;
        RangerNodeTransport sendRNT=null;
        while ((sendRNode = getRangerNodeMemory())!= null)
        {
        	// Skipped ranges are logged and not counted in the totals below.
        	if (Arrays.asList(rangesToSkip).contains(sendRNode.getRange()))
        	{
        	    logInfo("Skipping search range: "+sendRNode.getRange()+
        	            " ("+"cmx.server.match.ranges_to_skip"+")",rowidJobCtrl);
        	    continue;
        	}
              // Populate a RangerNodeTransport object for transport to
              // one of the Worker threads.
              try {
            	   // Each RangerNode travels in its own transport of size one.
            	   sendRNT = new RangerNodeTransport(1);
            	   sendRNT.add(sendRNode);
            	   if (perfInfo)
            	       waitTimer.start();
            	   backToWorkerQ.put(sendRNT);
            	   if (perfInfo)
            	       enqueueWaitTime+=waitTimer.getLapTime();
               } catch (OutOfMemoryError e)
               {
                 log.error("Out of memory in "+this.getClass(),e);
                 throw new SipException("SIP-16048",this.getClass(),null,e);
               }
             rangerNodesOut++;
             searchRecordsOut+=sendRNode.getCandidateCount();
             rangesOut=searchRecordsOut;
        }    
        
        
        if (log.isDebugEnabled())
        {
			long endTime = System.currentTimeMillis() - startTime;
			logDebug("Time to distribute, from memory, " + searchRecordsOut + " search records into " + rangerNodesOut + " RangerNodes = " + (endTime) + " ms",rowidJobCtrl);
        }
        // This is only a log entry; delivery has already finished either way.
        if (rangesIn!=searchRecordsOut)
        {
          log.error("Number of Ranges received do not match ranges sent, in:"+rangesIn+" out:"+searchRecordsOut);
        }  
    }
    /**
     * Builds the next RangerNode from consecutive sorted entries that share a range, up to
     * maxRecsPerRangerNode of them, and returns null once all maxKeyPtr entries are used.
     * psCurrentKeyPtr holds the next entry not yet taken, so the entry that ended one node starts
     * the next call. For example, with sorted ranges A, A, A, B and a limit of 2, successive calls
     * return A with two records, A with one, B with one, then null.
     */
    private RangerNode getRangerNodeMemory() throws SipException
    {
       RangerNode rangeNode=null;
       String range; 
       int cntRange=0;
       if (currentKeyPtr<maxKeyPtr)
       {
           // The first call after a reset fetches the lowest entry; later calls reuse the
           // lookahead left by the previous call.
           if (psCurrentKeyPtr==-1)
               psCurrentKeyPtr=ps.getLowestIndex(); 
           range=keyArray[psCurrentKeyPtr].rangeKey;
           rangeNode = new RangerNode(range,maxRecsPerRangerNode);
           rangeNode.addMatchNode(rowidArray[keyArray[psCurrentKeyPtr].dataPtr],
                                  dataArray[keyArray[psCurrentKeyPtr].dataPtr],
                                  cntRange);
          currentKeyPtr++;
          // Looks ahead to the next entry so that the loop can compare its range.
          psCurrentKeyPtr=ps.getLowestIndex(); 
          cntRange++; 
          while (currentKeyPtr<maxKeyPtr )
          {
           if (range.equals(keyArray[psCurrentKeyPtr].rangeKey) && (cntRange<maxRecsPerRangerNode))
           {
             rangeNode.addMatchNode(rowidArray[keyArray[psCurrentKeyPtr].dataPtr],
                                    dataArray[keyArray[psCurrentKeyPtr].dataPtr],
                                    cntRange);
             currentKeyPtr++;
             psCurrentKeyPtr=ps.getLowestIndex(); 
             cntRange++;         
           }
           else
           {
             // A different range or a full node ends this node, and the unconsumed entry stays in
             // psCurrentKeyPtr.
             return rangeNode;
           }
          }
       }
       return rangeNode;
    }
    
    
    /**
     * cntRange is the slot within the node for this record.
     */
    private final void addRecord(RangerNode rangeNode,int cntRange,FNode dataIn) throws SipException
    {
          rangeNode.addMatchNode(dataIn.rowid,dataIn.rData,cntRange);
    }  

    
   /**
    * Sorts keyArray[0..currentKeyPtr) and keeps the sorter in ps; writeArrayToFile and in-memory
    * delivery both read the result in sorted order through getLowestIndex. Nothing happens when no
    * key is held.
    */
   private void sortArrayContents() throws SipException
   {
     if (currentKeyPtr>0)
     {
       long timer=0;
       if (log.isDebugEnabled())
       { 
          timer=System.currentTimeMillis();
          logDebug("Sort Starting",rowidJobCtrl);
       }  
        
        ps = new ParallelSorter <SNode> (keyArray,0,currentKeyPtr);
        ps.doSort();
        sortCount++;
       if (log.isDebugEnabled())
       {
          timer=System.currentTimeMillis()-timer;
          logDebug("Sort of "+currentKeyPtr+" Records Done:"+timer+"ms",rowidJobCtrl);
       }  
       
     }  
   }

   /**
    * Each record ends with |~~| and a newline, five characters in all, which readNextRecord
    * matches to find record ends; a bare newline inside the data therefore does not end a record.
    */
   private final void writeRecord(BufferedWriter ob,String dataToWrite) throws SipException
  
   {
      try
      {
        ob.write(dataToWrite);
        
        ob.write("|~~|");
        ob.write("\n");

      } catch(IOException e)
      {
        log.error("Error trying to write to file buffer, error was:"+e);
        throw new SipException("SIP-16149",e.getLocalizedMessage(),null,e); 
      }
   }
   /**
    * Closing flushes the buffered writer, so a spill file is complete on disk only after this
    * call.
    */
   private final void closeBuffer(BufferedWriter ob) throws SipException
   {
     try
     {
       ob.close();
     } catch (IOException e) { 
       log.error("Error trying to close file buffer error was:"+e);
       throw new SipException("SIP-16150",e.getLocalizedMessage(),null,e); 
     }
   }
   
   /**
    * Writes the sorted in-memory keys to a new spill file, one record per key, as range, rowid, a
    * bar and the data, so a record with three ranges is written three times. No separator comes
    * between range and rowid, so the reader's split at position 16 requires every range key to be
    * 16 characters long.
    */
   private void writeArrayToFile() throws SipException   
   {
      int counter=0; 
      int i=0;
      StringBuilder sb = new StringBuilder(1000);
      if (currentKeyPtr>0)
      {  
      	
         BufferedWriter outfile = makefile();
         // Restarts the sorter's walk at the lowest entry.
         ps.resetLowestIndex();
         for (;  counter < currentKeyPtr;  counter++) {
           i = ps.getLowestIndex();
           // record is range id + rowid + Data
           
           sb.setLength(0);
           sb.append(keyArray[i].rangeKey);
           sb.append(rowidArray[keyArray[i].dataPtr]);
           sb.append('|');
           sb.append(dataArray[keyArray[i].dataPtr]);
           writeRecord(outfile,sb.toString());
         }
         // Clearing the references lets the strings be collected before the arrays are refilled;
         // rowidArray holds primitives and is simply overwritten.
         for (counter=0; counter < currentKeyPtr; counter++)
         {
    	  keyArray[counter]=null;
         }
         for (counter=0; counter < currentDataPtr; counter++)
         {
    	  dataArray[counter]=null;
         }
         
        
		
         closeBuffer(outfile);
       } 
    }
    
   /**
    * The file is deleted only when MatchProperties says working files are to be removed, and the
    * result of delete is not checked.
    */
   private final void closeAndDelete(BufferedReader closeBuffer, File closeFile) throws SipException 
   {
     try
     {
       closeBuffer.close();
     }  catch (IOException e) 
     { 
        log.error("Error trying to close file"+closeFile.getName()+" err:"+e);
        String[] err = {"SortManager merge","close",closeFile.getName()};
        throw new SipException("SIP-16035",err,null,e);
     }
     if (MatchProperties.deleteWorkingFiles())
     {
       closeFile.delete(); 
     }
   }
    
   /**
    * Reads one record by scanning characters until the full terminator is seen and returns the
    * text before it, or null at end of stream; text after the last terminator is dropped. i counts
    * how many terminator characters have matched in a row.
    */
   private final String readNextRecord(BufferedReader readBuff, File readFile) throws SipException 
   {
    int c;
    int j;
    int i;
    char ca;
    try
    {
       soloSB.setLength(0);
       i=0;
       // A builder grown past 10000 characters by a long record is replaced, so its large buffer
       // is not kept for later reads.
       if (soloSB.capacity()>10000)
           soloSB = new StringBuilder(5000);
    
       while ((c=readBuff.read())!=-1)
       {
         ca=(char)c; 
         if (ca!=DataCleanserHelper.LINE_TERMINATOR_CHAR_ARRAY[i])
             { 
                // a partial terminator match was ordinary data, put it back
                for (j=0;j<i;j++)
                {
                   soloSB.append(DataCleanserHelper.LINE_TERMINATOR_CHAR_ARRAY[j]);
                }
                i=0;
                // The character that broke the match may itself start a new terminator, so it is
                // counted as the first matched character instead of being appended.
                if (ca==DataCleanserHelper.LINE_TERMINATOR_CHAR_ARRAY[0])
                {
                   i=1;
                   continue;
                }
              soloSB.append(ca);
             continue;
           }
         // If reach here then we have found a char 
         i++;
         // the full record terminator "|~~|\n" has been read
         if (i==5)
         {
            return soloSB.toString();
         }   
       }
       
       return null; 
    } catch (IOException e) 
     { 
       log.error("Error trying to read file"+readFile.getName()+" err:"+e);
       String[] err = {"SortManager merge","read",readFile.getName()};
       throw new SipException("SIP-16035",err,null,e);
     }
   }
    
    /**
     * Merges the spill files, at most maxNumFiles at a time, and streams the records in range
     * order to QueueManager. Each open file gets recPerFile slots in a buffer of about a tenth of
     * maxArraySize. The buffer is sorted, records are sent in that order, and each sent slot is
     * refilled from its own file. A round stops as soon as one file has had all its slots sent,
     * because that file's unread records may sort before records still in the buffer; the buffer
     * is then sorted again.
     */
    private void merge(BlockingQueue<RangerNodeTransport> backToWorkerQ) throws SipException,InterruptedException
    {

      String stemp;
      int total_files = filecount;
      int i = 0;
      int filesProcessed = 0;
      int iter = 0;
      int new_files = 0;
      int recPerFile;
      int reducedArraySize;
      int currOpenFileCount;
      int loadCount =0;
      int exhaustedFileCount;
      boolean exhaustedFileList[];
      FNode[] record;
      File [] fileArray;
      BufferedReader[] buffArray;   
      ParallelSorter <FNode> pf =null;
      int recordsFromFile[]; 
      QueueManager qm;

      
      // With maxArraySize 100000 and four files, the buffer holds 10000 records, 2500 per file.
      reducedArraySize=maxArraySize/10;
      while (total_files>0)
      {    
         
        if (total_files > maxNumFiles)
           currOpenFileCount = maxNumFiles;
        else
           currOpenFileCount = total_files;
        
        // Gives every open file at least one slot.
        if (reducedArraySize<currOpenFileCount)
        {
          reducedArraySize=currOpenFileCount;
        }  
        recPerFile = reducedArraySize/currOpenFileCount;
        if (recPerFile<1)
           recPerFile=1;
      
        record = new FNode[reducedArraySize];
        fileArray = new File[currOpenFileCount];    
        buffArray = new BufferedReader[currOpenFileCount];
        exhaustedFileList = new boolean[currOpenFileCount];
        recordsFromFile = new int[currOpenFileCount];
        qm = new QueueManager(backToWorkerQ,this.maxRecsPerRangerNode);
        
        // finalFileName is only logged here.
        finalFileName=filename+(index+1)+iter+".dat";
        iter=iter+1;
        
        if (log.isDebugEnabled())
        {
          logDebug("Total_files ="+total_files+" maxNumFiles ="+maxNumFiles+
           " currOpenFileCount ="+currOpenFileCount+" finalFileName is "+finalFileName,rowidJobCtrl);
        }  
        exhaustedFileCount=0;
        loadCount=0;
        
        for (i = 0; i < currOpenFileCount;  i++) 
        {
              exhaustedFileList[i] =false; 
              // Names match those built by makefile, offset by the files already taken in earlier
              // passes.
              fileArray[i] = new File(filename+index+(i+filesProcessed)+".dat");
              buffArray[i]=createInReader(fileArray[i]);
              for (int j=0; j<recPerFile; j++)
              {
                stemp=readNextRecord(buffArray[i],fileArray[i]);
                if (stemp!=null)
                {
                   record[loadCount] = new FNode(stemp,i);
                   loadCount++;
                   stemp=null;
                }
                else
                { // Assume all files has more than one record
                   // writeArrayToFile creates a file only when keys are held, so a spill file
                   // always has at least one record and an empty first read is treated as an
                   // error.
                   if (j==0)
                   { 
                     log.error("read null from file:"+fileArray[i].getName());
                     String[] err = {"SortManager merge","read null not possible",fileArray[i].getName()};
                     throw new SipException("SIP-16035",err,null,null);
                   }  
                   else if (j>0)
                   {
                      // A file shorter than its quota is closed now, and its loaded records become
                      // dead once sent.
                      closeAndDelete(buffArray[i],fileArray[i]);
                      exhaustedFileCount++;
                      exhaustedFileList[i] =true;
                      break;
                   }               
                }
              }   
           }   
          
           while ( exhaustedFileCount < currOpenFileCount)
           {
               // On shutdown the loop stops, but the live records already buffered are still sent
               // below.
               if (shutDownRequested)
               {
                 if (log.isDebugEnabled())
                 {
                   logDebug("Shutdown requested by external program, probably a time out",rowidJobCtrl);
                 }  
                 break;
               }
               // Per-round count of records sent from each file, compared against recPerFile.
               for (i=0;i<currOpenFileCount;i++)
                 recordsFromFile[i]=0;
               
               pf = new ParallelSorter <FNode> (record,0,loadCount);
               pf.doSort();
               sortCount++;
               String prevRange = null;
               for (int counter=0; counter < loadCount; counter++)
               {
                 i = pf.getLowestIndex();
                 // Dead records sort last, so the first dead one means no live record is left in
                 // this round.
                 if (record[i].dead){break;}
                 if (prevRange == null){ prevRange = record[i].range; }
                 // This is only logged; the record is still sent.
                 if (record[i].range.compareTo(prevRange)<0){
                     log.error("Out of order1! prev=" + prevRange + ", current=" + record[i].range);
                 }
                 qm.add(record[i]);
                 rangesOut++;
              
                 recordsFromFile[record[i].file]++;
                 // An exhausted file cannot refill the slot, so the slot is marked dead after
                 // sending.
                 if (exhaustedFileList[record[i].file])
                 {
                    record[i].dead=true;
                 }
                 else
                 {  
                    stemp=readNextRecord(buffArray[record[i].file],fileArray[record[i].file]);
                    if (stemp==null)
                    {
                       closeAndDelete(buffArray[record[i].file],fileArray[record[i].file]);
                       record[i].dead=true;
                       exhaustedFileCount++;
                       exhaustedFileList[record[i].file] =true;
                    }
                    else
                    {
                       // The slot keeps its file index and now holds that file's next record,
                       // which sorts no lower than the one just sent; the walk continues through
                       // this round's order.
                       record[i].replaceContent(stemp);
                       stemp=null;
                    }
                 }
                 // All of this file's records buffered at the start of the round have been sent,
                 // so the round stops and the buffer is re-sorted.
                 if (recordsFromFile[record[i].file]==recPerFile)
                 {
                    break;
                 }

              }
    
           }   // while ( exhaustedFileCount < currOpenFileCount)

            // Must Send the last batch of sorted entries
            pf = new ParallelSorter <FNode> (record,0,loadCount);
            pf.doSort();
            
            String prevRange = null;
            for (int counter=0; counter < loadCount; counter++)
            {
              i = pf.getLowestIndex();
              if (record[i].dead){break;}
              if (prevRange == null){ prevRange = record[i].range; }
              if (record[i].range.compareTo(prevRange)<0){
                  log.error("Out of order2! prev=" + prevRange + ", current=" + record[i].range);
              }
              qm.add(record[i]);
              rangesOut++;
            }
            
            // Add on the final load  
            filesProcessed=filesProcessed+currOpenFileCount;
            // Flushes the partly filled node left in QueueManager at the end of this pass.
            qm.sendFinal();
            new_files++;
            total_files = total_files - currOpenFileCount;
            
            
            if (total_files ==0)
            {
             if (new_files > 1)
             {
              total_files = new_files;
              new_files=0;
              filesProcessed = 0;
              index++;
              iter = 0;
             }
            } 
            
       }
	}
    
    /**
     * Stores one record: its data and rowid once, then one key entry per range pointing at them.
     * If keyArray fills partway through a record, the batch is sorted and spilled, both pointers
     * go back to 0, and the current record's data is stored again at slot 0 so its remaining
     * ranges still point at valid data. For example, with maxArraySize 4, a three-range record
     * arriving when three keys are held fills the array on its first range; that key is spilled
     * and the other two refer to slot 0.
     */
    public void add(RangerNode rN) throws SipException
    {
       rangeCount=rN.getnumberOfRanges();
       // rangesIn counts keys, not records.
       rangesIn+=rangeCount;
       tempRanges = rN.getRanges(); 
       try
       {
         dataArray[currentDataPtr] = rN.getData();
         rowidArray[currentDataPtr]= rN.getRowid();
       } catch (OutOfMemoryError e)
       {
         log.error("No memory for dataArray allocation",e);
         throw new SipException("SIP-16048",this.getClass(),null,e);
       }  
       for (rangeIndex=0; rangeIndex<rangeCount; rangeIndex++) {       
            try
            {
              keyArray[currentKeyPtr]= new SNode(tempRanges[rangeIndex],currentDataPtr);
            } catch (OutOfMemoryError e)
            {
              log.error("No memory for keyArray allocation",e);
              throw new SipException("SIP-16048",this.getClass(),null,e);
            }  
            currentKeyPtr++;
            if (currentKeyPtr == maxArraySize) // The array is full, sort and record it!
            {
                if (log.isDebugEnabled())
                {
                   logDebug("Maxsize:"+maxArraySize+" reached writing file",rowidJobCtrl);
                }  
                sortArrayContents();
                writeArrayToFile();
                currentDataPtr = 0;
                currentKeyPtr = 0;
                dataArray[currentDataPtr] = rN.getData();
                rowidArray[currentDataPtr]= rN.getRowid();
            }
        } // A complete entry has now been added to the ranges array
        // Advanced once per record, after all its ranges, so every key of the record shares one
        // slot.
        currentDataPtr++;
    }
    
    /**
     * Returns the keys currently held in memory, which drops back to 0 after each spill, not the
     * total received.
     */
    public int getCount()
    {
       return currentKeyPtr;
    }

    /**
     * Stays zero unless perfInfo is on.
     */
    public long getEnqueueWaitTime()
    {
    	return enqueueWaitTime;
    }
}
