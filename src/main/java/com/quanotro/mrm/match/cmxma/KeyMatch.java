/*
 * Runs a key match batch job for one base object table. It registers the job, stops if the latest
 * successful match-related job on the table was already a key match, and then works through each
 * configured pair of source systems. For each pair it inserts candidate matches into the table's
 * _MTCH table, in both directions, for cross-references that share a source key, and flags the
 * matched records. All of this work runs on one connection and is committed once. Row locks may be
 * taken per pair and are released before the commit or in the finally block, which also records
 * the job status.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.cmxma.support.CursorWrapper;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Key match job: pairs base object records whose cross-references from the
 * configured system pairs share the same source key.
 */
public class KeyMatch extends CmxmaBase
{
	public KeyMatch(ConnectionData dbConnect, Connection conn, File tempBaseFile) throws SipException
	{
		super(dbConnect, conn, tempBaseFile);
		
		setDebugLogModuleName("KEY_MATCH", "KeyMatch");
	}
	
	/**
	 * When javaOnly is true, an SQLException is reported directly as rc -99 instead of being
	 * mapped through get_error_info.
	 */
	public KeyMatch(ConnectionData dbConnect, File tempBaseFile, boolean javaOnly) throws SipException
	{
		super(dbConnect, tempBaseFile);
		
		setDebugLogModuleName("KEY_MATCH", "KeyMatch");
		setJavaOnly(javaOnly);
	}
	
	// doubles single quotes so a value can be embedded in an SQL string literal
	private static String sqlLiteral(String value)
	{
		// For example O'Neil becomes O''Neil; null stays null, which string concatenation then
		// renders as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Results come back through one-element arrays: rc[0] is 0 on success and out_error_msg[0]
	 * holds the message.
	 */
	public void execute(String in_rowid_table, String in_user_name, String[] out_error_msg, int[] rc,
			String in_job_grp_ctrl, String in_job_grp_item)
	{
		String base_object_name = null;
		String[] rowid_job_ctl = new String[1];
		int key_match_count = 0;
		String sql_statement = null, error_replace_param = null, in_xref_table = null,
			in_match_table = null, module_name = null, last_job_run = null;
		int[] err_ret_code = new int[1];
		String[]error_message = new String[1];
		int error_level = 0;
		String applied_lock_group = null;
		
		try
		{
			module_name = "Key_match";
			// Starts at -1 so that any exit that never reaches the success line is recorded as a
			// failure in the finally block.
			rc[0] = -1;
			
			register_start_batch(in_rowid_table, cmxld_KEY_MATCH, sysdate(),
				in_job_grp_ctrl, in_job_grp_item, rowid_job_ctl, err_ret_code,
				error_message);
			
			// register_start_batch signals failure by setting the job id to "-1", and the finally
			// block then logs the failure instead of registering a status.
			if (rowid_job_ctl[0].trim().equals("-1"))
			{
				conn.rollback();
				throw new SipException("SIP-16085", in_rowid_table, error_message[0], null);
			}
			loginfo("Registered key match job:" + rowid_job_ctl[0]);
			
			ReposBaseObject baseObject = getBaseObject(in_rowid_table);
			base_object_name = baseObject.getPhysicalName();
			
			String hubStatusCheck=null;
			
			// With match pending enabled, records in hub state 0 or 1 are eligible; otherwise only
			// state 1 is.
			if(baseObject.isMatchPendingEnabled()){
				hubStatusCheck = " IN (0,1) ";
			}else{
				hubStatusCheck = " = 1 ";
			}

			// Returns the function type code of the most recent successful (RUN_STATUS 0) G, K or
			// R job for this table, or 'X' when there is none.
			sql_statement = "SELECT CASE WHEN MAX(OBJECT_FUNCTION_TYPE_CODE) IS NOT NULL THEN MAX(OBJECT_FUNCTION_TYPE_CODE) ELSE 'X' END FROM C_REPOS_JOB_CONTROL LAST WHERE LAST.END_RUN_DATE = ("
				+ "     SELECT MAX(END_RUN_DATE) LAST_RUN FROM C_REPOS_JOB_CONTROL J "
				+ "        WHERE J.ROWID_TABLE = (SELECT ROWID_TABLE FROM C_REPOS_TABLE WHERE ROWID_TABLE = '" + sqlLiteral(in_rowid_table) + "' ) "
				+ "        AND J.RUN_STATUS = 0 "
				+ "        AND J.OBJECT_FUNCTION_TYPE_CODE IN ('G', 'K', 'R') ) ";
			
			loginfo(sql_statement);
			try (ResultSet rs = stmt.executeQuery(sql_statement)) {
				// An aggregate query without GROUP BY yields exactly one row, so the result of
				// next() is not checked.
				rs.next();
				last_job_run = rs.getString(1);
			}
			
			loginfo("Last job run: <" + last_job_run + ">");
			// A repeated key match with no other match job in between is rejected with SIP-16114,
			// which the catch block treats as error level 1.
			if (last_job_run.equals(cmxld_KEY_MATCH))
			{
				// the last match-related job on this table was already a key match
				conn.rollback();
				throw new SipException("SIP-16114", base_object_name, null, null);
			}
			
			in_xref_table = base_object_name + "_XREF";
			in_match_table = base_object_name + "_MTCH";
			
			loginfo("Opening key_match cursor");
			// Begins as the job control row id and is replaced by whatever lock group applyLock
			// returns.
			String lockGroup = rowid_job_ctl[0];
			// Cursor over the configured system pairs for this table, ordered by the first system.
			class key_match extends CursorWrapper
			{
				public key_match(Connection conn, String cv_rowid_table)
				{
					cur_conn = conn;
					cur_str = "SELECT ROWID_SYSTEM_1, ROWID_SYSTEM_2, AUTOMERGE_IND  "
						+ "FROM C_REPOS_KEY_MATCH K  WHERE K.ROWID_TABLE = '" + sqlLiteral(cv_rowid_table) + "' ORDER BY ROWID_SYSTEM_1";
				}
			}
			
			key_match km = new key_match(conn, in_rowid_table);
			ResultSet km_rs = km.open();
			while (km_rs.next()) {
				// Matches records from system 1 to records from system 2 that have an equal
				// PKEY_SRC_OBJECT. Only the A side must have CONSOLIDATION_IND 4, and self pairs
				// are excluded. AUTOMERGE_IND is copied from the pair's configuration.
				sql_statement = "insert into " + in_match_table + " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE, AUTOMERGE_IND, CREATE_DATE, CREATOR) "
						+ " SELECT  A.ROWID_OBJECT, B.ROWID_OBJECT , 'KEY_MATCH' , " + km_rs.getInt("automerge_ind") +
						", " + getDBDate() + ", '" + sqlLiteral(in_user_name) + "' from " + in_xref_table + " A, " + in_xref_table + " B, " + base_object_name +
						" A1, " + base_object_name + " B1 " +
						" WHERE A.ROWID_SYSTEM = '" + km_rs.getString("rowid_system_1") +
						"' AND B.ROWID_SYSTEM = '" + km_rs.getString("rowid_system_2") +
						"' AND A.PKEY_SRC_OBJECT = B.PKEY_SRC_OBJECT " +
						" AND A1.ROWID_OBJECT = A.ROWID_OBJECT " +
						" AND A1.HUB_STATE_IND " + hubStatusCheck + 
						" AND B1.ROWID_OBJECT = B.ROWID_OBJECT " +
						" AND B1.HUB_STATE_IND " + hubStatusCheck +
						" AND A1.CONSOLIDATION_IND = 4 " +
						" AND A1.ROWID_OBJECT != B1.ROWID_OBJECT ";
		
				loginfo(sql_statement);
				int rowCount = stmt.executeUpdate(sql_statement);
				key_match_count += rowCount;
				
				// The same insert with the two systems swapped, so each pair yields matches in
				// both directions.
				sql_statement = "insert into " + in_match_table + " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE, AUTOMERGE_IND, CREATE_DATE, CREATOR) "
						+ " SELECT  A.ROWID_OBJECT, B.ROWID_OBJECT , 'KEY_MATCH' , " + 
						km_rs.getInt("AUTOMERGE_IND") + ", " + getDBDate() + ", '" + sqlLiteral(in_user_name) + "' from " + in_xref_table + 
						" A, " + in_xref_table + " B, " + base_object_name + " A1, " + base_object_name + " B1 "
						+ " WHERE A.ROWID_SYSTEM = '" + km_rs.getString("rowid_system_2") + 
						"' AND B.ROWID_SYSTEM = '" + km_rs.getString("rowid_system_1") + 
						"' AND A.PKEY_SRC_OBJECT = B.PKEY_SRC_OBJECT " + 
						" AND A1.ROWID_OBJECT = A.ROWID_OBJECT " +
						" AND A1.HUB_STATE_IND " + hubStatusCheck + 
						" AND B1.ROWID_OBJECT = B.ROWID_OBJECT " + 
						" AND B1.HUB_STATE_IND " + hubStatusCheck + 
						" AND A1.CONSOLIDATION_IND = 4 " + 
						" AND A1.ROWID_OBJECT != B1.ROWID_OBJECT ";
		
				loginfo(sql_statement);
				rowCount = stmt.executeUpdate(sql_statement);
				key_match_count += rowCount;
				
				// Sets CONSOLIDATION_IND to 2 on every row still at 4 that appears anywhere in the
				// match table. Rows already handled for an earlier pair no longer meet the
				// condition.
				sql_statement = "update " + base_object_name + " SET CONSOLIDATION_IND = 2, UPDATED_BY = '" + sqlLiteral(in_user_name) + "' where exists (select 1 " +
						" from " + in_match_table + " WHERE ROWID_OBJECT = " + base_object_name + ".ROWID_OBJECT " +
						" and   " + base_object_name + ".CONSOLIDATION_IND = 4 )";
				
				loginfo(sql_statement);
				
				// The filter repeats the update's condition, so the rows that get locked are the
				// rows the update will change.
				RowsLocker rowsLocker = new RowsLocker(conn, base_object_name);
				rowsLocker.setFilter(
						"CONSOLIDATION_IND = 4 AND ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM " + in_match_table + ")");
				
				// Locks are taken only when batch interop is on. applied_lock_group is remembered
				// so the finally block can release the locks if a later step fails.
				if (LockUtil.getApiBatchIterop(dbConnect, conn)) {
					Object[] applyLock = LockUtil.applyLock(
							dbConnect,
							in_rowid_table,
							BooleanUtil.I_FALSE,
							"B",
							"Match",
							-1L,
							rowsLocker,
							lockGroup,
							BooleanUtil.I_TRUE);
					lockGroup = (String) applyLock[0];
					applied_lock_group = lockGroup;
				}
				
				stmt.executeUpdate(sql_statement);
			}
			km_rs.close();
			
			// Locks are released before the commit. Clearing applied_lock_group stops the finally
			// block from removing them a second time.
			if (LockUtil.getApiBatchIterop(dbConnect, conn)) {
				LockUtil.removeLocks(dbConnect, lockGroup, BooleanUtil.I_TRUE);
				applied_lock_group = null;
			}
			
			conn.commit();
			
			rc[0] = 0; out_error_msg[0] = "Key Match Successful";
			// The metric is the total number of rows inserted across both directions for every
			// pair.
			set_metric_value(rowid_job_ctl[0], cmxld_MATCHED_RECORDS, key_match_count,err_ret_code,error_message);
		}
		catch (SipException e)
		{
			e.printStackTrace();
			out_error_msg[0] = e.getLocalizedMessage() + (e.getMessage()!=null?("~" + e.getMessage()):"");
			log.error("SipException " + module_name + " file=" + tempBaseFile, e);
			
			// Error level 1 for an already key-matched table and 3 for any other SipException,
			// while rc stays at -1.
			if ("SIP-16114".equals(e.getErrorCode())) //$NON-NLS-1$
			{
				error_level = 1;
			}
			else
			{
				error_level = 3;
			}
			
			if (rowid_job_ctl[0].equals("-1"))
			{
				loginfo("Register job failed!");
			}
			return;
		}
		catch (SQLException e)
		{
			String sql_text = "";
			// The message is cut to 200 characters before it is embedded in the error replace
			// parameter.
			if (e.getMessage().length() > 200)
			{
				sql_text = e.getMessage().substring(0, 200);
			}
			else
			{
				sql_text = e.getMessage();
			}
			
			rc[0] = e.getErrorCode();
			
			// Outside java-only mode, get_error_info maps the error to the returned code and
			// message.
			if (!isJavaOnly())
			{
				error_replace_param = base_object_name + "~" + sql_text + "~";
				rc[0] = get_error_info(module_name, "WHEN_OTHERS", error_replace_param);
				out_error_msg[0] = get_error_info_error_msg();
				loginfo(rc[0] + " " + out_error_msg[0]);
				return;
			}
			else
			{
				log.error("SQL error: ", e);
				rc[0] = -99;
				out_error_msg[0] = "SQL error: " + e.getMessage();
				return;
			}
		}
		finally
		{
			// applied_lock_group is non-null only if an exception came after applyLock and before
			// the normal release.
			if (applied_lock_group != null)
			{
				try
				{
					LockUtil.removeLocks(dbConnect, applied_lock_group, BooleanUtil.I_TRUE);
				}
				catch (Exception ex)
				{
					log.error("Removing row locks failed: ", ex);
				}
			}
			// The job status is registered with the final error level, rc and message unless job
			// registration itself failed.
			if (rowid_job_ctl[0].equals("-1"))
			{
				loginfo("Register job failed!");
				log.error("Register job failed!");
			}
			else
			{
				register_batch_status(rowid_job_ctl[0], error_level, rc[0], out_error_msg[0], err_ret_code, error_message);
				
			}
			loginfo(out_error_msg[0]);
		}
	}
}
