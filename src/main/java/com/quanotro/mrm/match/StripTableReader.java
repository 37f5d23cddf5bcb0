/*
 * Reads candidate rows for one record from a strip table: it turns the record's data into SSA key
 * ranges and selects every row whose SSA_KEY falls in any of them. readRange() gets the ranges
 * from an SsaBase obtained through SSAMeta and reuses a prepared statement cached per range count.
 * It binds each 16-character range as two 8-character bounds and returns the open result set. With
 * a positive threshold, each range is counted first; ranges with too many rows are blanked and
 * kept in a top-ten list, which close() logs before closing all cached statements.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class StripTableReader 
{

  private static final Logger log = Logger.getLogger(StripTableReader.class);
  /**
   * Static, so the top-range reports of all readers are logged one at a time.
   */
  private static String lockObject = "outputLock";
  
  private Connection conn;
  private String stripTableName;
  private int thresholdToSkip;
  
  /**
   * Keyed by the number of ranges, since that fixes the number of BETWEEN clauses and bind
   * parameters.
   */
  private HashMap< Integer, PreparedStatement> MapOfStripReadPs = new HashMap<Integer, PreparedStatement>();
  
  private PreparedStatement stripTableCountPS = null;
 
  private int tempi;  // temp loop counter
  private int tempj;  // temp loop counter

  // the largest ranges skipped because they exceeded the threshold
  private int statSize = 10;
  /**
   * Kept in descending order of row count, with maxText holding the matching 16-character range at
   * the same index.
   */
  private int[] maxRange = new int[statSize] ;
  private String[] maxText = new String[statSize]  ; 
  
  
  public StripTableReader(String stripTableName, Connection connection, int threshold) throws SipException
  {
    this.conn = connection ;
    this.stripTableName = stripTableName ;
    thresholdToSkip = threshold;
    
    if (thresholdToSkip > 0)
      {
        for (int i = 0; i < statSize ; i++)
          {
            maxRange[i] = 0 ;
            maxText[i] = "";
          }  
      }
    openDB() ;
  }
  
  public String toString()
  {
    return "yep";
  }
  
  /**
   * Counts the rows in one range and returns true if the count is under the threshold; otherwise
   * it records the range in the top list, overwrites it in rangeArray so it still fills its two
   * bind slots, and returns false.
   */
  private boolean checkAndResetRange(String[] rangeArray, int item) throws SipException
    {
    int cntThisRange = 0;
    ResultSet fetchCountRS;
    try
      {
      stripTableCountPS.setString( 1, rangeArray[item].substring(0,8) );
      stripTableCountPS.setString( 2, rangeArray[item].substring(8,16) );
      try (ResultSet fetchCountRSAutoClosed = stripTableCountPS.executeQuery()) {
        fetchCountRS = fetchCountRSAutoClosed;
        while( fetchCountRS.next() )
        {
            // COUNT returns a single row, so this runs once.
            cntThisRange = fetchCountRS.getInt(1) ;
        }
      }
        
      if (cntThisRange >= thresholdToSkip)
        {
          for (int i = 0; i < statSize ; i++)
            {
              // Finds the first slot whose count is not larger than the new one; e.g. with counts
              // 50, 30, 0 a count of 40 goes into slot 1, 30 moves to slot 2 and the tenth entry
              // drops off. On a tie the new range goes ahead.
              if (cntThisRange >= maxRange[i])
                {
                  // shift the rest of the array down to make room,
                  // the last element drops off
                  for (int j = (statSize -1); j > i ; j--)
                    {
                      maxRange[j] = maxRange[j-1];
                      maxText[j] = maxText[j-1];
                    }
                  // add the new marked range
                  maxRange[i] = cntThisRange ;
                  maxText[i] = rangeArray[item] ;
                  break;
                }
            }
          rangeArray[item] = "0000000000000000";
          return false;
        }
      else
        {
          return true;
        }
      }
    catch ( SQLException e )
      {
        log.error( " SQL Exception in get Range Count processing " , e ) ;
        throw new SipException( "SIP-16076" , e.getLocalizedMessage() , null , e ) ;
      }
    }
  
  
  /**
   * rangeCount is an out parameter whose element 0 receives the number of ranges produced. The
   * caller owns the returned result set, while the statement behind it stays cached until close().
   */
  public ResultSet readRange(long rowidObject, String Data, SsaBase ssaobj, SSAMeta mmeta, int[] rangeCount) throws SipException
  {
    String[] rangeArray = new String[ssaobj.getMaxKeys()] ;
    SsaBase ssaTempObj = mmeta.getSsaBase(Data,mmeta.getSearchLevel(), ssaobj);
    rangeCount[0] = ssaTempObj.get_ranges(rowidObject, Data, rangeArray, mmeta) ;
    // The SsaBase from getSsaBase is handed back as soon as the ranges exist.
    mmeta.returnSsaBase(ssaTempObj, ssaobj);
    ResultSet stripResult = null ;

    PreparedStatement tempStat = null;
        // Keep a map of prepared statements by the number of ranges in the where clause 
        // so we don't have to generate the sql and prepare the statement
        // each time
        tempStat = MapOfStripReadPs.get(new Integer(rangeCount[0]));
        if ( tempStat == null )
          {
            tempStat = getStatement( rangeCount[0] ) ;
            MapOfStripReadPs.put(rangeCount[0], tempStat);
          }
    
    try
    {
      int goodRanges= 0;
      for ( tempi = 0 ; tempi < rangeCount[0] ; tempi ++ )
      {
        // Counting happens before binding, so an over-threshold range is replaced before its
        // bounds are read.
        if ((thresholdToSkip > 0) && (checkAndResetRange(rangeArray, tempi)))
          goodRanges++;
        
        // Range i binds parameters 2i+1 and 2i+2; e.g. 3 ranges use parameters 1 to 6, with the
        // bounds taken from characters 0-7 and 8-15.
        tempStat.setString( (tempi * 2) + 1  , rangeArray[tempi].substring(0,8) ) ;
        tempStat.setString( (tempi * 2) + 2  , rangeArray[tempi].substring(8,16) ) ;
      }
      // goodRanges counts only ranges under the threshold; the query still runs when it is zero.
      if ((thresholdToSkip > 0) && (goodRanges == 0))
        log.warn("All ranges reset to blank, no search done for this record:" + rowidObject);

      stripResult = tempStat.executeQuery() ;
      return stripResult ;
    }
    catch ( SQLException e )
    {
      log.error( " Error reading from stripTable " , e ) ;
      throw new SipException( "SIP-16103" , e.getLocalizedMessage() , null , e ) ;
    }
  }
  
  
  
  private void getProbeQuery(String rowidObject, String Data, SsaBase ssaobj, SSAMeta mmeta) throws SipException
  {
  }

  
  private PreparedStatement getStatement( int rangeCount ) throws SipException
  {
    StringBuffer keyText = new StringBuffer(500);
    for ( tempj = 0 ; tempj < rangeCount ; tempj ++ )
    {
        if (tempj > 0)
          keyText.append("OR ");
        // SSA Key is an index that gets reduced down to a set of ranges,
        // one BETWEEN clause per range
        keyText.append("SSA_KEY BETWEEN ? AND ? ") ;
    }
    // Grouping by every selected column collapses identical rows returned by overlapping ranges,
    // and ordering by ROWID_OBJECT then DATA_ROW keeps each object's pieces together in row order.
    String sqlStatement = "SELECT  ROWID_OBJECT, DATA_COUNT, SSA_DATA , DATA_ROW  FROM " + stripTableName + " WHERE ( " + keyText.toString() + " ) AND INVALID_IND = 0 " + " GROUP BY ROWID_OBJECT, DATA_COUNT, SSA_DATA , DATA_ROW " + " ORDER BY  ROWID_OBJECT, DATA_ROW ";
    try {
      // the statement is cached by the caller and closed in close()
      PreparedStatement tempStat = conn.prepareStatement( sqlStatement );
      tempStat.setFetchSize(MatchProperties.getDBfetchSize());
      return tempStat;
    }
    catch ( SQLException e )
    {
      log.error( " SQL Exception trying to open DB " , e ) ;
      throw new SipException( "SIP-16103" , e.getLocalizedMessage() , null , e ) ;
    }
  }
  
  private void openDB() throws SipException
  {
    try
      {
      // Prepared once per reader and reused by checkAndResetRange for every range.
      stripTableCountPS = conn.prepareStatement( "SELECT COUNT(0) FROM " + stripTableName + " WHERE SSA_KEY BETWEEN ? AND ? AND INVALID_IND = 0" ) ;
      stripTableCountPS.setFetchSize(1);
    }
    catch ( SQLException e )
      {
        log.error( " SQL Exception trying to open DB " , e ) ;
        throw new SipException( "SIP-16103" , e.getLocalizedMessage() , null , e ) ;
      }  
  }
  
  public void close() throws SipException
  {
    if (thresholdToSkip > 0)
      {
        synchronized (lockObject)
          {
            for (tempi = 0; tempi < statSize ; tempi++)
              {
                // unused slots still hold the empty initial text
                if (maxText[tempi].length() < 16)
                  continue;
                log.info(" Max Range " + tempi + "          = " + maxRange[tempi] + " Between '" + maxText[tempi].substring(0,8) + "' AND '" + maxText[tempi].substring(8,16) + "'" );
              }  
          }
      }
    

    try
      {
        if (stripTableCountPS != null)
          stripTableCountPS.close();
        // Closes every cached range statement, which also closes any result set still open on it.
        Set entries = MapOfStripReadPs.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext()) 
          {
            Map.Entry entry = (Map.Entry)it.next();
            PreparedStatement current = (PreparedStatement)entry.getValue();
            current.close();
          }
      }
      catch ( SQLException e )
      { 
        log.error( " SQL Exception while trying to close DB " , e ) ;
        throw new SipException( "SIP-16104" , e.getLocalizedMessage() , null , e ) ;
      }
  }

}
