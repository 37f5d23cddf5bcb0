/*
 * Sets the run status and status message of one job-group control row and stamps its end and
 * last-update dates with the database clock. executeSetJobStatus opens a connection from the
 * ConnectionData and runs the UPDATE. It commits when auto-commit is off and returns the number of
 * updated rows.
 */
package com.valmeto.mdm.batch.registerbatch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.util.SqlHelper;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpdateJobGroupStatus
{
  private Logger logger = Logger.getLogger(UpdateJobGroupStatus.class);

  private ConnectionData connectionData;

  private String rowidGroupCtrl;
  
  private int runStatus;
  
  private String message;

  private static final String UPDATE_JOB_GROUP_CONTROL_SQL =
	      "UPDATE C_REPOS_JOB_GROUP_CONTROL SET RUN_STATUS = ?," +
          "STATUS_MESSAGE = ?," +
          "END_RUN_DATE = CURRENT_TIMESTAMP," +
          "LAST_UPDATE_DATE = CURRENT_TIMESTAMP " +
          "WHERE RTRIM(ROWID_JOB_GROUP_CONTROL) = RTRIM(?)";

  public UpdateJobGroupStatus(ConnectionData connData,String rowidGrpCtrl,int runStat,String msg)
  {
    connectionData = connData;
    rowidGroupCtrl = rowidGrpCtrl;
    runStatus = runStat;
    message = msg;
  }
  
  public int executeSetJobStatus() throws DataAccessException {
    // SQL errors are logged, not thrown, so when the connection or the update fails callers see 0,
    // the same as when no row matched.
    int updatedCnt = 0;    
    // Try-with-resources closes the connection after the commit, and also when an error is thrown.
    try (Connection conn = connectionData.getDatabaseConnection()) {
      // The rowid is matched exactly, ignoring trailing blanks, so only the row with this id is
      // updated.
      updatedCnt = SqlHelper.executeUpdate(conn, UPDATE_JOB_GROUP_CONTROL_SQL, runStatus, message,
          rowidGroupCtrl);
      if (updatedCnt == 0) {
        logger.error(String.format("Cannot find job group: %s,job group status update failed!",rowidGroupCtrl));
      }      
      if (!conn.getAutoCommit())
      {
        conn.commit();
      }    
    } catch (SQLException e) {
      logger.error("Cannot update database!",e);
    }
    return updatedCnt;
  }

  public ConnectionData getConnectionData()
  {
    return connectionData;
  }

  public String getRowidGroupCtrl()
  {
    return rowidGroupCtrl;
  }

  public int getRunStatus()
  {
    return runStatus;
  }

  public String getMessage()
  {
    return message;
  }
}
