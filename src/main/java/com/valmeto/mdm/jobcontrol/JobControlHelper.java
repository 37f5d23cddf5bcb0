/*
 * Static helpers that read job-control metadata through a Deala query wrapper. getJobDetailRow
 * resolves the table and object row that describes a job of a given type: it either queries it
 * directly or queries the table and fills in the object columns itself. The two getBatchResponse
 * overloads read a job's run status, return code and message into a BatchResponse; the
 * ConnectionData overload opens a connection, wraps it in a Deala and delegates to the Deala
 * overload. The remaining methods list running or pending jobs, pending job-group ids and a single
 * job-control row by rowid. The class keeps no mutable state.
 */
package com.valmeto.mdm.jobcontrol;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.object.BatchResponse;
import com.torsanor.cmx.server.datalayer.repository.object.BatchResponseImpl;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.Validate;

public class JobControlHelper {

	/**
	 * Column names of C_REPOS_JOB_CONTROL that getBatchResponse reads back from the job-status
	 * query.
	 */
	public static final String RUN_STATUS = "RUN_STATUS";
	public static final String RETURN_CODE = "RETURN_CODE";
	public static final String STATUS_MESSAGE = "STATUS_MESSAGE";

	private static final String GET_JOB_DETAILS = "SELECT " + "ROWID_TABLE, TABLE_DISPLAY_NAME, "
			+ "START_RUN_DATE, END_RUN_DATE," + "RUN_STATUS, " + "RETURN_CODE,STATUS_MESSAGE "
			+ "FROM C_REPOS_JOB_CONTROL " + "WHERE ROWID_JOB = ?";

	/**
	 * Finds a table object by its rowid alone, joined to its owning table for the display name.
	 */
	private static final String CUSTOM_JOB_SQL = "SELECT " + "A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME, "
			+ "B.ROWID_TABLE_OBJECT, B.OBJECT_DESC, " + "B.OBJECT_FUNCTION_TYPE_CODE "
			+ " FROM C_REPOS_TABLE_OBJECT_V B " + "INNER JOIN C_REPOS_TABLE A ON (A.ROWID_TABLE = B.ROWID_TABLE) "
			+ " WHERE B.ROWID_TABLE_OBJECT = ? ";

	/**
	 * Finds the object of one function type on the table with the given name.
	 */
	private static final String DEFAULT_JOB_SQL = "SELECT "
			+ "A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME, "
			+ "B.ROWID_TABLE_OBJECT, B.OBJECT_DESC, B.OBJECT_FUNCTION_TYPE_CODE FROM C_REPOS_TABLE A "
			+ "INNER JOIN C_REPOS_TABLE_OBJECT_V B ON ( " + "A.TABLE_NAME = ? AND "
			+ "B.ROWID_TABLE = A.ROWID_TABLE AND " + "B.OBJECT_FUNCTION_TYPE_CODE = ? )";

	// %1$s is replaced by the database-specific string concatenation operator
	private static final String LOAD_JOB_SQL = "SELECT B.ROWID_TABLE, B.DISPLAY_NAME AS TABLE_DISPLAY_NAME, "
			+ "C.ROWID_TABLE_OBJECT, C.OBJECT_DESC, C.OBJECT_FUNCTION_TYPE_CODE, A.SRC_ROWID_SYSTEM AS SYSTEM_NAME "
			+ "FROM C_REPOS_TABLE A " + "INNER JOIN C_REPOS_TABLE B ON ( A.TABLE_NAME = ? AND "
			+ "B.ROWID_TABLE = A.ROWID_PARENT ) "
			+ "INNER JOIN C_REPOS_TABLE_OBJECT_V C ON ( C.ROWID_TABLE_OBJECT = RTRIM( A.ROWID_PARENT ) " + "%1$s "
			+ "RTRIM( A.ROWID_TABLE ) AND C.OBJECT_FUNCTION_TYPE_CODE = ? )";

	/**
	 * Table rowid and display name only, for job types whose object columns are filled in by code.
	 */
	private static final String SIMPLE_JOB_SQL = "SELECT A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME  "
			+ "FROM C_REPOS_TABLE A WHERE A.TABLE_NAME = ?";
	
	 /**
	  * Branches on jobType and returns one row that always carries ROWID_TABLE and
	  * TABLE_DISPLAY_NAME; the object columns either come from the query or are set by hand. A
	  * null jobType throws NullPointerException at the first equals call.
	  */
	 static Row getJobDetailRow(Deala deala, String jobType, String tableName, String rowidTableObject)
			    throws SQLException
			  {
			    Row jobDetailRow = null;
			    if (jobType.equals("L")) {
			      // "L" queries by the child table's name, but the returned ROWID_TABLE and
			      // display name belong to its parent row B. SYSTEM_NAME comes from the child's
			      // SRC_ROWID_SYSTEM, and the database's concatenation symbol is formatted into
			      // %1$s before the query runs.
			      jobDetailRow = 
			      
			        deala.querySingleRow(null, String.format("SELECT B.ROWID_TABLE, B.DISPLAY_NAME AS TABLE_DISPLAY_NAME, C.ROWID_TABLE_OBJECT, C.OBJECT_DESC, C.OBJECT_FUNCTION_TYPE_CODE, A.SRC_ROWID_SYSTEM AS SYSTEM_NAME FROM C_REPOS_TABLE A INNER JOIN C_REPOS_TABLE B ON ( A.TABLE_NAME = ? AND B.ROWID_TABLE = A.ROWID_PARENT ) INNER JOIN C_REPOS_TABLE_OBJECT_V C ON ( C.ROWID_TABLE_OBJECT = RTRIM( A.ROWID_PARENT ) %1$s RTRIM( A.ROWID_TABLE ) AND C.OBJECT_FUNCTION_TYPE_CODE = ? )", new Object[] { deala.getDatabaseType().getConcatSymbol() }), new Object[] { tableName, jobType });
			    }
			    else if (jobType.equals("A")) {
			      // "A" looks the object up by rowidTableObject only, so tableName plays no part
			      // here.
			      jobDetailRow = 
			      
			        deala.querySingleRow(null, "SELECT A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME, B.ROWID_TABLE_OBJECT, B.OBJECT_DESC, B.OBJECT_FUNCTION_TYPE_CODE  FROM C_REPOS_TABLE_OBJECT_V B INNER JOIN C_REPOS_TABLE A ON (A.ROWID_TABLE = B.ROWID_TABLE)  WHERE B.ROWID_TABLE_OBJECT = ? ", new Object[] { rowidTableObject });
			    }
			    else if (jobType.equals("BU")) {
			      jobDetailRow = 
			      
			        deala.querySingleRow(null, "SELECT A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME  FROM C_REPOS_TABLE A WHERE A.TABLE_NAME = ?", new Object[] { tableName });
			      
			      // The object rowid is built from the table rowid: ROWID_TABLE "T1" gives "BUT1",
			      // and the description uses the display name.
			      jobDetailRow.set("ROWID_TABLE_OBJECT", "BU" + jobDetailRow.getString("ROWID_TABLE"));
			      
			      jobDetailRow.set("OBJECT_DESC", "Batch Unmerge for " + jobDetailRow.getString("TABLE_DISPLAY_NAME"));
			      
			      jobDetailRow.set("OBJECT_FUNCTION_TYPE_CODE", "BU");
			      // After the set calls above, the row's state is put back to Row.STATE.INTACT;
			      // the other hand-filled branches do the same.
			      jobDetailRow.setState(Row.STATE.INTACT);
			    }
			    else if (jobType.equals("RH")) {
			      jobDetailRow = 
			      
			        deala.querySingleRow(null, "SELECT A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME  FROM C_REPOS_TABLE A WHERE A.TABLE_NAME = ?", new Object[] { tableName });
			      
			      jobDetailRow.set("ROWID_TABLE_OBJECT", rowidTableObject);
			      // substring(2) drops the first two characters, so rowidTableObject "RHX9" gives
			      // "Flat2BE for X9". A value shorter than two characters throws
			      // StringIndexOutOfBoundsException.
			      jobDetailRow.set("OBJECT_DESC", "Flat2BE for " + rowidTableObject.substring(2)); jobDetailRow.set("OBJECT_FUNCTION_TYPE_CODE", "RH");
			      jobDetailRow.setState(Row.STATE.INTACT);
			    }
			    else if (jobType.equals("LE")) {
			      jobDetailRow = 
			      
			        deala.querySingleRow(null, "SELECT A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME  FROM C_REPOS_TABLE A WHERE A.TABLE_NAME = ?", new Object[] { tableName });
			      
			      jobDetailRow.set("ROWID_TABLE_OBJECT", rowidTableObject);
			      jobDetailRow.set("OBJECT_DESC", "LoadBE for " + rowidTableObject.substring(2)); jobDetailRow.set("OBJECT_FUNCTION_TYPE_CODE", "LE");
			      jobDetailRow.setState(Row.STATE.INTACT);
			    }
			    else if (jobType.equals("FR")) {
			      jobDetailRow = 
			      
			        deala.querySingleRow(null, "SELECT A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME  FROM C_REPOS_TABLE A WHERE A.TABLE_NAME = ?", new Object[] { tableName });
			      
			      jobDetailRow.set("ROWID_TABLE_OBJECT", rowidTableObject);
			      jobDetailRow.set("OBJECT_DESC", "Find and Replace for " + rowidTableObject.substring(2)); jobDetailRow.set("OBJECT_FUNCTION_TYPE_CODE", "FR");
			      jobDetailRow.setState(Row.STATE.INTACT);
			    }
			    else if (jobType.equals("RP")) {
			      jobDetailRow = 
			      
			        deala.querySingleRow(null, "SELECT A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME  FROM C_REPOS_TABLE A WHERE A.TABLE_NAME = ?", new Object[] { tableName });
			      
			      jobDetailRow.set("ROWID_TABLE_OBJECT", rowidTableObject);
			      
			      // Unlike the other hand-filled branches, the whole rowidTableObject goes into
			      // the description, with no prefix stripped.
			      String reportType = rowidTableObject;
			      
			      jobDetailRow.set("OBJECT_DESC", "Collecting Metric for the report type " + reportType);
			      
			      jobDetailRow.set("OBJECT_FUNCTION_TYPE_CODE", "RP");
			      jobDetailRow.setState(Row.STATE.INTACT);
			    }
			    else if (jobType.equals("ME")) {
			      jobDetailRow = 
			      
			        deala.querySingleRow(null, "SELECT A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME  FROM C_REPOS_TABLE A WHERE A.TABLE_NAME = ?", new Object[] { tableName });
			      
			      jobDetailRow.set("ROWID_TABLE_OBJECT", rowidTableObject);
			      jobDetailRow.set("OBJECT_DESC", "Ad Hoc Match for " + rowidTableObject.substring(2)); jobDetailRow.set("OBJECT_FUNCTION_TYPE_CODE", "ME");
			      jobDetailRow.setState(Row.STATE.INTACT);
			    }
			    else {
			      // Any other jobType is used directly as the OBJECT_FUNCTION_TYPE_CODE filter on
			      // the named table.
			      jobDetailRow = 
			      
			        deala.querySingleRow(null, "SELECT A.ROWID_TABLE, A.DISPLAY_NAME AS TABLE_DISPLAY_NAME, B.ROWID_TABLE_OBJECT, B.OBJECT_DESC, B.OBJECT_FUNCTION_TYPE_CODE FROM C_REPOS_TABLE A INNER JOIN C_REPOS_TABLE_OBJECT_V B ON ( A.TABLE_NAME = ? AND B.ROWID_TABLE = A.ROWID_TABLE AND B.OBJECT_FUNCTION_TYPE_CODE = ? )", new Object[] { tableName, jobType });
			    }
			    if (jobDetailRow == null)
			    {
			      // The message argument joins the type and table, so "L" and "C_X" give "L C_X".
			      throw new SipRuntimeException("SIP-40003", (Object) String.format("%s %s", new Object[] { jobType, tableName }), (Object) null);
			    }
			    return jobDetailRow;
			  }

			  public static BatchResponse getBatchResponse(ConnectionData connectionData, String rowidJob)
			    throws DataAccessException, SQLException
			  {
			    // The connection is closed in the finally block whether delegation returns or
			    // throws. primaryException records the first failure so that a close error can be
			    // attached to it.
			    Connection connection = connectionData.getDatabaseConnection();Throwable primaryException = null;
			    try { Deala deala = new Deala(connection);
			      return getBatchResponse(deala, rowidJob);
			    } catch (Throwable thrown) {
			      primaryException = thrown;throw thrown;

			    }
			    finally
			    {
			      // a failure while closing must not hide the original exception
			      if (connection != null) if (primaryException != null) try { connection.close(); } catch (Throwable closeException) { primaryException.addSuppressed(closeException); } else connection.close();
			    }
			  }
			  
			  public static BatchResponse getBatchResponse(Deala deala, String rowidJob) throws SQLException
			  {
			    // The caller's rowid is normalised by MetaDataUtils before it is bound to
			    // ROWID_JOB.
			    String rowid = MetaDataUtils.getFormatedRowidObject(rowidJob);
			    Row row = deala.querySingleRow(null, "SELECT ROWID_TABLE, TABLE_DISPLAY_NAME, START_RUN_DATE, END_RUN_DATE,RUN_STATUS, RETURN_CODE,STATUS_MESSAGE FROM C_REPOS_JOB_CONTROL WHERE ROWID_JOB = ?", new Object[] { rowid });
			    // Returns null when no job-control row matches, rather than throwing.
			    return row != null ? new BatchResponseImpl(row.getLong("RUN_STATUS"), row.getLong("RETURN_CODE"), row.getString("STATUS_MESSAGE")) : null;
			  }
			  
			  /**
			   * Returns the distinct function-type codes of job-control rows with RUN_STATUS 2 and
			   * object type 'P' on the table. The list is empty when none match.
			   */
			  public static List<String> getRunningBatch(Deala deala, String rowidTable) throws SQLException {
			    String sql = "SELECT DISTINCT(OBJECT_FUNCTION_TYPE_CODE) OFTC FROM C_REPOS_JOB_CONTROL WHERE RUN_STATUS=2 AND ROWID_TABLE = ? AND OBJECT_TYPE_CODE = 'P'";
			    // The table rowid is padded by StringUtil.padRowid before it is bound.
			    List<Row> rows = deala.query(null, sql, new Object[] { StringUtil.padRowid(rowidTable) });
			    List<String> result = new ArrayList<>();
			    for (Row row : rows) {
			      result.add(row.getString("OFTC"));
			    }
			    return result;
			  }
			  
			  /**
			   * Maps every job-control row whose RUN_STATUS equals the PENDING id onto
			   * ReposJobControlRow.
			   */
			  public static List<ReposJobControlRow> getBePendingJobs(Deala deala) throws SQLException {
			    return deala.query(null, ReposJobControlRow.class, "C_REPOS_JOB_CONTROL_TABLE", "RUN_STATUS = ?", new Object[] {

			      Integer.valueOf(JobRunStatus.PENDING.getId()) });
			  }
			  
			  /**
			   * Collecting into a Set removes any duplicate ids that remain after DISTINCT.
			   */
			  public static Set<String> getBePendingJobGroupsIds(Deala deala) throws SQLException {
			    return deala.query(null, "SELECT DISTINCT ROWID_JOB_GROUP_CONTROL FROM C_REPOS_JOB_GROUP_CONTROL where RUN_STATUS = ?", new Object[] {

			      Integer.valueOf(JobRunStatus.PENDING.getId()) })
			      .stream().map(r -> r.getString("ROWID_JOB_GROUP_CONTROL")).collect(Collectors.toSet());
			  }
			  
			  /**
			   * Binds parameters in placeholder order: the status id fills the first ?, then one
			   * value per JobType.BE_JOBS entry fills the IN list. With three BE job types, args
			   * holds four values.
			   */
			  public static List<ReposJobControlRow> getBeJobsByStatus(Deala deala, JobRunStatus status) throws SQLException {
			    List<Object> args = new ArrayList<>(JobType.BE_JOBS.size() + 1);
			    args.add(Integer.valueOf(status.getId()));
			    args.addAll(JobType.BE_JOBS);
			    // The number of IN placeholders is taken from BE_JOBS.size(), so it always matches
			    // the values added above.
			    String params = SqlHelper.generateParams(JobType.BE_JOBS.size());
			    return deala.query(null, ReposJobControlRow.class, "C_REPOS_JOB_CONTROL_TABLE", "RUN_STATUS = ? AND OBJECT_FUNCTION_TYPE_CODE IN (" + params + ")", args
			    
			      .toArray());
			  }
			  
			  private JobControlHelper() {}
			  
			  /**
			   * Rejects a null Deala or an empty rowid before querying.
			   */
			  public static ReposJobControlRow getJobControlRow(Deala deala, String jobRowid) throws DataAccessException
			  {
			    Validate.notNull(deala);
			    Validate.notEmpty(jobRowid);
			    try {
			      List<ReposJobControlRow> rows = deala.query(null, ReposJobControlRow.class, "C_REPOS_JOB_CONTROL", "ROWID_JOB =?", new Object[] { MetaDataUtils.getFormatedRowidTable(jobRowid) });
			      // No matching row is reported as DataAccessException SIP-50132 carrying the
			      // caller's unformatted rowid.
			      if ((rows == null) || (rows.isEmpty())) {
			        throw new DataAccessException("SIP-50132", new Object[] { jobRowid }, null, null);
			      }
			      // When several rows match, only the first one returned is used.
			      return rows.get(0);
			    } catch (SQLException e) {
			      // SQL failures are rethrown as DataAccessException with the driver's localized
			      // message.
			      throw new DataAccessException(e, e.getLocalizedMessage()); } }
}
