/*
 * Records the start of a batch job group by inserting a new control row into
 * C_REPOS_JOB_GROUP_CONTROL. For each entry of the parameter map it also inserts a row into
 * C_REPOS_JOB_GROUP_CONTROL_PRM that points back to that control row. registerJobGroup first
 * validates the inputs, which may replace the start date. It then draws a rowid from
 * SequenceManager and runs all inserts inside one AutonomousDmlThread callback on the same
 * connection. The caller gets the new control rowid to track the run.
 */
package com.valmeto.mdm.batch.registerbatch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.valmeto.mdm.dba.deala.AutonomousDmlThread;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.SqlHelper;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class RegisterStartJobGroup
{
  private static final Logger logger = Logger.getLogger(RegisterStartJobGroup.class);

  private String jobGroupRowId;

  private Timestamp startDate;

  /**
   * Stored and returned by isCommitIndicator, but registerJobGroup does not read it.
   */
  private boolean commitIndicator;

  private ConnectionData connectionData;

  private Map<String,String> parameters;

  private static final String INSERT_JOB_GROUP_CONTROL_SQL =
      "INSERT INTO C_REPOS_JOB_GROUP_CONTROL " +
          "(ROWID_JOB_GROUP_CONTROL,ROWID_JOB_GROUP,START_RUN_DATE," +
          "RUN_STATUS,CREATOR,UPDATED_BY)" +
          "VALUES (?,?,?,?,?,?)";

  private static final String INSERT_JOB_GROUP_CONTROL_PRM_SQL =
      "INSERT INTO C_REPOS_JOB_GROUP_CONTROL_PRM " +
          "(ROWID_JOB_GROUP_CONTROL_PARAM,ROWID_JOB_GROUP_CONTROL," +
          "PARAM_NAME,PARAM_VALUE,CREATOR,UPDATED_BY)" +
          "VALUES (?,?,?,?,?,?)";

  public RegisterStartJobGroup(ConnectionData connData,String jobGrouRowid,Timestamp jobStartDate,
      boolean commitInd,Map<String,String> parameters)
  {
    connectionData = connData;
    jobGroupRowId = jobGrouRowid;
    startDate = jobStartDate;
    commitIndicator = commitInd;
    this.parameters = parameters;
  }

  public String executeStartJobGroup()
  {
    return registerJobGroup(JobRunStatus.PROCESSING);

  }

  public String registerJobGroup(JobRunStatus status)
  {

    validateInputs();

    // The control rowid is drawn before the inserts so the parameter rows can reference it and the
    // method can return it.
    String rowidJobGrpCtrl = SequenceManager.getNextSequenceAsRowid(1, connectionData.getDatabaseId());

    AutonomousDmlThread autonomousDmlThread = new AutonomousDmlThread();
    try {
      autonomousDmlThread.executeUpdate(connectionData, conn -> {

        SqlHelper.executeUpdate(conn, INSERT_JOB_GROUP_CONTROL_SQL, rowidJobGrpCtrl, jobGroupRowId,
            startDate, status.getId(), connectionData.getConnectedUser().getUserName(),
            connectionData.getConnectedUser().getUserName());

        // if there are parameters also an insert must be done into the
        // C_REPOS_JOB_GROUP_CONTROL_PRM table
        if (parameters != null) {
          for (Map.Entry<String, String> entry : parameters.entrySet()) {

            // Each parameter row takes its own sequence value. A null map skips the loop, and an
            // empty map adds no rows.
            String rowidJobGrpCtrlPrm = SequenceManager.getNextSequenceAsRowid(1,
                connectionData.getDatabaseId());

            SqlHelper.executeUpdate(conn, INSERT_JOB_GROUP_CONTROL_PRM_SQL, rowidJobGrpCtrlPrm,
                rowidJobGrpCtrl, entry.getKey(), entry.getValue(),
                connectionData.getConnectedUser().getUserName(),
                connectionData.getConnectedUser().getUserName());
          }
        }
        return 0;
      });
      return rowidJobGrpCtrl;
    } catch (Exception e) {
      // Any failure, including one from a parameter insert, is printed and rethrown as an Error,
      // so callers catching Exception will not see it.
      e.printStackTrace();
      throw new Error(e);
    }


  }

  private void validateInputs()
  {
    // Runs before the rowid check, so startDate may already have been replaced by the time a null
    // rowid throws.
    validateStartDate();
    validateRowIdJobGroup();
  }

  private void validateRowIdJobGroup()
  {
    // Only null is rejected; an empty string passes. Because the id is null here, the message
    // always prints "null" for it.
    if (jobGroupRowId == null)
    {
      logger.error(String.format("Cannot find group id %s.",jobGroupRowId));
      throw new IllegalArgumentException(String.format("Cannot find group id %s.",jobGroupRowId));
    }    
  }

  private void validateStartDate()
  {
    if (startDate == null)
    {
      startDate = new Timestamp(System.currentTimeMillis());
      logger.debug(
          "RegisterStartJobGroup: startDate is null. Setting to the current date");
    }
    else
    {
      Calendar calendar = Calendar.getInstance();
      // Dates before year 1900 are treated as unset: a timestamp in year 1899 is replaced by the
      // current time, the same as a null date.
      calendar.setTime(new Date(startDate.getTime()));
      if (calendar.get(Calendar.YEAR) < 1900)
      {
        startDate = new Timestamp(System.currentTimeMillis());
        logger.debug(
            "RegisterStartJobGroup: startDate is less that 1900. Setting to the current date");
      }
    }
  }

  public String getJobGroupRowId()
  {
    return jobGroupRowId;
  }

  public Timestamp getStartDate()
  {
    return startDate;
  }

  public boolean isCommitIndicator()
  {
    return commitIndicator;
  }
}
