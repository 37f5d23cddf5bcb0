/*
 * Writes match rows to UTF-8 text files named from a base name plus a running file number and
 * ".dat". In sorting mode, add() buffers rows in a fixed array. When the array fills, or on
 * close(), writecontents() sorts the buffer, optionally drops equal neighbouring rows, writes one
 * row per line and closes the file; except on close() it then opens the next file, so each file is
 * sorted only within itself. In pass-through mode, add() prints each row straight to a single
 * file. The match, auto and duplicate totals build up across files and change only in
 * writecontents().
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipRuntimeException;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class SortedWriter 
  {
    /**
     * Buffer capacity; reaching it triggers a flush to a new file.
     */
    private int maxsize = 500000;
    private MatchRow[] rows;
    /**
     * Number of buffered rows; the valid entries of rows are indexes 0 to lcount-1.
     */
    private int lcount = 0;
    /**
     * Suffix for the next file makefile() opens; it is incremented after each open, so the first
     * file is the base name plus "0.dat".
     */
    private int filecount = 0;
    private int totalDupsRemoved = 0;
    private int dupsRemoved = 0;
    private int totalAutoDupsRemoved = 0;
    private int autoDupsRemoved = 0;
    private int totalMatches = 0;
    private int totalAuto = 0;
    private String filename;
    private PrintWriter outfile;
    private boolean removeDupes = false;
    private boolean no_sort=false;
	
	protected final static Logger log = Logger.getLogger(SortedWriter.class);

    /**
     * Sorting mode: allocates the buffer and opens the first output file straight away.
     */
    public SortedWriter(String filenm, boolean removedupes)
      {
         filename = filenm;
         removeDupes = removedupes;
         rows = new MatchRow[maxsize];
         makefile();
      }
	/**
	 * Pass-through mode: no buffer is allocated, so only the no_sort branches of add() and close()
	 * may be reached.
	 */
	public SortedWriter(String filenm)
	  {  
		 no_sort=true;
		 filename=filenm;
		 makefile();
	  }
    
    public int getDupsRemoved()
    { 
    	return totalDupsRemoved;
    }
    public int getAutoDupsRemoved()
    {
    	return totalAutoDupsRemoved; 	
    }
    
    public int getMatches()
    { 
    	return totalMatches;
    }

    public int getAutoMatches()
    { 
    	return totalAuto;
    }
    public int getManualMatches()
    { 
    	// Matches not flagged auto; e.g. 7 written with 2 auto gives 5.
    	return totalMatches-totalAuto;
    }

    private void makefile()
      {
    	OutputStreamWriter out;
    	FileOutputStream fos;
		try
		  {	    
			// For base "out" the files are out0.dat, out1.dat and so on.
			fos = new FileOutputStream(filename+filecount+".dat");
	    	out = new OutputStreamWriter(fos,"UTF8");
	    	outfile = new PrintWriter(new BufferedWriter(out));
		  }
		catch (IOException e)
		  {
			log.error("Failed to open file "+filename+filecount+".dat Reason:"+e);
            String[] logerr = {filename + filecount, e.getMessage()};
            throw new SipRuntimeException("SIP-16017", logerr, null, null);

		  }
        filecount++;
      }

    public void showcontent()
      {
          if (lcount < 1) return;
          log.debug("Items: "+lcount);
          for (int i = 0; i < lcount; i++)
            {
                log.debug("Content = '" + rows[i] + "'");
            }
          log.debug("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      }

    public void close()
      {
    	  // Pass-through output was written as it arrived, so closing is all that is left; sorting
    	  // mode must flush the buffer first, passing false so that no further file is opened.
    	  if (no_sort)
    	    {
    		  outfile.close();
    	    }
    	  else
    	    {
                writecontents(false);
    	    }
    }

    public void writecontents(boolean notlast)
      {
          MatchRow last = null;
          long timer = System.currentTimeMillis();
          log.debug("Sort Staring");
          // Only the filled prefix is sorted, because slots past lcount may be null; sorting is
          // what lets duplicate removal compare each row only with the previous kept one.
          Arrays.sort(rows,0,lcount);
	      timer=System.currentTimeMillis()-timer;
          log.debug("Sort Done:"+timer+"ms");
          for (int i = 0; i < lcount; i++)
            {
              try
                {
                  if (removeDupes)
                    {
                      // last starts as null on each flush, so duplicates are found only within one
                      // buffer, never across files.
                      if (rows[i].equals(last))
                        {
                          dupsRemoved++;
                          if (rows[i].isAuto()) autoDupsRemoved++;
                          
                        }
                      else
                        {
                          last = rows[i];
                          if (rows[i].isAuto()) totalAuto++;
                          outfile.println(rows[i]);
                        }
                    }
                  else
                    {
                      if (rows[i].isAuto()) totalAuto++;
                      outfile.println(rows[i]);
                      rows[i]=null;  // help with the garbage collection
                    }
                        
                 }
              catch (Exception e)
                {
                log.error("Error processing write content " + e);
                e.printStackTrace();
                }
            }
          if (removeDupes)
            {
              for (int i = 0; i < lcount; i++)  // help with the garbage collection
                  rows[i] = null;
            }
          outfile.close();
          System.gc();
          // The next file must be open before more rows arrive; on the final flush none is opened.
          if (notlast) makefile();
          // Rows written in this flush; e.g. 10 buffered with 3 duplicates adds 7.
          totalMatches+=lcount-dupsRemoved;
          lcount = 0;
          totalDupsRemoved +=dupsRemoved;
          dupsRemoved =0;
          totalAutoDupsRemoved +=autoDupsRemoved;
          autoDupsRemoved =0;
      }

   public void add(MatchRow Rec)
     {
	      if (no_sort)
	      {              
	        outfile.println(Rec);
	        return;
		  }
   
  	      rows[lcount] = Rec;
          lcount++;
          // Flushing at exactly maxsize keeps lcount inside the array for the next store.
          if (lcount == maxsize)
          {
          log.debug("maxsize reached");
          writecontents(true);
          }
      }
    
   public void add(String Rec)
   {
	      if (no_sort)
	      {              
	        outfile.println(Rec);
	        return;
		  }
   
		  log.error("Problem as you are asking for a sort that is not IMPLEMENTED call 555 0100");
	
   }
  public int getCount()
    { return lcount; }
  }
