/*
 * Holds package-private fields that code in the same package fills in directly: the user, job and
 * job-group row ids, the base object, connections, job control, repository and result. Only the
 * return code and the status message can be read from outside, through the two getters.
 */
package com.valmeto.mdm.batch.backfill;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;

public class BatchBackfillConfig {

	String m_user;
	String m_rowidObjectTable;
	boolean m_isDirtyOnlyEnabled;
	String m_rowidJob;
	MrmBaseObject m_bo;
  String rowidBO;
	String m_databaseId;
	Connection m_connection;
  JobControl m_jobControl;
  StreamDeala m_deala;
	String  m_rowidJobGroupControl;
	String m_rowidJobGroupItem;
	TaskResult m_overallResult;
	MrmRepository m_repos;
	ConnectionData m_connectionData;
  /**
   * Null until package code assigns it, so getReturnCode can return null.
   */
  Long returnCode;
  String statusMessage;
	
	/**
   * @return the returnCode
   */
  public Long getReturnCode() {
    return returnCode;
  }

  /**
   * @return the statusMessage
   */
  public String getStatusMessage() {
    return statusMessage;
  }
}
