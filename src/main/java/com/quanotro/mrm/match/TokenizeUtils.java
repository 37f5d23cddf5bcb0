/*
 * Helpers for filling a strip table: one builds the INSERT statement, one binds a row and queues
 * it in the statement's batch, and one executes the batch. Both write steps turn SQL errors into
 * SipExceptions, with a separate code when the database reports one of the listed duplicate-row
 * errors.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TokenizeUtils
{
  public static PreparedStatement prepareInsertStatement( Connection conn, String stripTable ) throws SipException
    {
      String insertStmt = null;
      try
      {
        // Six parameters in column order; sqlInsert binds them by position.
        insertStmt="INSERT into " + stripTable + " (SSA_KEY, ROWID_OBJECT, DATA_COUNT , SSA_DATA, DATA_ROW, PREFERRED_KEY_IND) values (?,?,?,?,?,?)";
        return conn.prepareStatement( insertStmt );
      }
      catch ( SQLException e )
      {
        String[] err = {insertStmt,e.getMessage()};
        
        throw new SipException( "SIP-16266" , err , null , e ) ;
      }
    }

  public static void sqlInsert(PreparedStatement insertPS, String ssaKey, String RowId, int piece, 
                               int numberOfPieces, String Data, int preferred_ind, String stripTable)
  throws SipException
  {
    try
    {
      insertPS.setString( 1, ssaKey) ;
      insertPS.setString( 2, RowId );
      // numberOfPieces goes to DATA_COUNT and piece goes to DATA_ROW, which is not the order of
      // the method's arguments.
      insertPS.setInt( 3, numberOfPieces );
      insertPS.setString( 4, Data ) ;
      insertPS.setInt( 5, piece );
      insertPS.setInt( 6, preferred_ind );
      // Nothing is sent to the database until executeBatch() runs.
      insertPS.addBatch() ;
    }
    catch ( SQLException e )
    {
      int logerr = e.getErrorCode() ;
      if ( logerr == -4229 )
        logerr = e.getNextException().getErrorCode() ;
      /*
       * error codes 1, -803 and 2627 mean the row is likely already there,
       * which is reported separately from other failures
       */
      if ( logerr == 1 || logerr == -803 || logerr == 2627 )
      {
          throw new SipException("SIP-16125", stripTable, null, null);
      }
      String[] err = {e.getLocalizedMessage(),stripTable,RowId};
      throw new SipException( "SIP-16148" , err , null , e ) ;
    }
  }

  public static void executeBatch(PreparedStatement insertPS, String stripTable)
  throws SipException
  {
    try
    {
      insertPS.executeBatch() ;
      
    }
    catch ( SQLException e )
    {
      int logerr = e.getErrorCode() ;
      // For -4229 the code of the chained next exception is checked instead.
      if ( logerr == -4229 )
        logerr = e.getNextException().getErrorCode() ;
      // Clearing the batch lets the statement be reused after a failed execution.
      try { insertPS.clearBatch(); } catch (SQLException e1) {e1.printStackTrace();}
      /*
       * error codes 1, -803 and 2627 mean the row is likely already there,
       * which is reported separately from other failures
       */
      if ( logerr == 1 || logerr == -803 || logerr == 2627 )
      {
          throw new SipException("SIP-16125", stripTable, null, null);
      }
      
      String[] err = {e.getLocalizedMessage(),stripTable};
      throw new SipException( "SIP-16148" , err , null , e ) ;
    }      
  }
  
  /**
   * Index 0 gives 1 and every other index gives 0, so only index 0 is marked preferred.
   */
  public static int getPreferredInd(int indx)
    {
      if (indx == 0)
        return 1;
      else 
        return 0; 
    }
}
