/*
 * Finds base-object records whose non-system columns are all identical and records each such
 * duplicate as a pair in the object's _MTCH table. execute registers a batch job and reads the
 * type of the last successful G, D or R job from C_REPOS_JOB_CONTROL. It then builds a column list
 * and a null-tolerant join condition from C_REPOS_COLUMN, fills a temporary table with the members
 * of each duplicate group, numbered in group order, and joins consecutive members into match rows.
 * The connection, statement, database flags and logging come from CmxmaBase, and error_level
 * carries the outcome into the finally block that records the batch status.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.cmxma.support.CursorWrapper;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MatchForDups extends CmxmaBase {
  /**
   * Status passed to register_batch_status in the finally block: 0 on success, 1 when SIP-16090
   * was raised, 3 for any other failure.
   */
  private int error_level=0;

  /**
   * @param dbConnect - The ConnectionData object used for calls to SIF functions
   * @param conn - The CMXServerDL Connection object
   * @param tempBaseFile - The base of the log file name to use for this class
   * @throws SipException
   */
  public MatchForDups(final ConnectionData dbConnect, Connection conn, File tempBaseFile) throws SipException {
    super(dbConnect, conn, tempBaseFile);
    // Module and class names used by the base class's debug logging.
    setDebugLogModuleName("MATCH_FOR_DUPS", "MatchForDups");
  }

  /**
   * @param dbConnect - The ConnectionData object used for calls to SIF functions
   * @param tempBaseFile - The base of the log file name to use for this class
   * @throws SipException 
   */
  public MatchForDups(final ConnectionData dbConnect, File tempBaseFile) throws SipException {
    super(dbConnect, tempBaseFile);
    setDebugLogModuleName("MATCH_FOR_DUPS", "MatchForDups");

  }

  /**
   * Results come back through the one-element arrays out_return_code and out_error_msg, so callers
   * must pass arrays of length at least 1. The return code is 0 on success, -99 after a
   * SipException, or the code from get_error_info after an SQLException.
   */
  public void execute(
      String in_rowid_table,
      String in_user_name,
      String[] out_error_msg,
      int[] out_return_code,
      String in_job_grp_ctrl,
      String in_job_grp_item) {
    String base_object_name = null;
    // Written as ROWID_MATCH_RULE on every match row this run inserts.
    String rowid_match_rule = "MATCH_FOR_DUPS";
    String last_job_run = "D";
    // One-element holders that register_start_batch fills; rowid_job_ctl[0] identifies the job row
    // that later status and metric calls update.
    String[] rowid_job_ctl = new String[1];
    int[] err_ret_code = new int[1];
    String[] error_message = new String[1];
    String module_name = null;
    String error_replace_param = null;

    try {
      module_name = "Match_for_dups";
      loginfo("************** Start of match_for_dups **************");
      changeDateFormat();
      final ReposBaseObject baseObject = getBaseObject(in_rowid_table);
      base_object_name = baseObject.getPhysicalName();
      int parallel_degree = baseObject.getParallelDegree();
      String temp_space_name = baseObject.getTempSpaceName();
      String data_space_name = baseObject.getDataSpaceName();
      // Minimum group size for a set of identical records to count as duplicates; it is
      // decremented below before it is used in HAVING.
      int match_for_dups_threshold = baseObject.getMatchForDupsThreshold();
      // Registers the run as job type "D"; a job control id of "-1" means registration failed.
      register_start_batch(
          in_rowid_table,
          "D",
          sysdate(),
          in_job_grp_ctrl,
          in_job_grp_item,
          rowid_job_ctl,
          err_ret_code,
          error_message);
      // The finally block also tests for "-1" and only logs, so no status is written for a job
      // that was never registered.
      if (rowid_job_ctl[0].trim().equals("-1")) {
        conn.rollback();
        throw new SipException("SIP-16088",
          new String[] {base_object_name, in_rowid_table}, null, null);
      }

      loginfo("After register start batch and back in mfd.");

      // The random 25-character suffix gives each run its own temporary table, which is dropped at
      // the end of a successful run.
      String temp_table_suffix=getRandomString(25);
      String temp_table = TEMP_MATCH_FOR_DUPS_TABLE_PREFIX + temp_table_suffix;
      // Define the base where clause depending if Pending will be included in the search
      String hubStatusCheck=null;
      // With pending matching enabled, records with HUB_STATE_IND 0 or 1 are considered, otherwise
      // only 1; the same filter applies both when grouping and when joining back to the base
      // object.
      if (baseObject.isMatchPendingEnabled()) {
    	  hubStatusCheck=" IN (0,1) ";
      } else {
    	  hubStatusCheck=" = 1 ";
      }
      
      // This check runs after register_start_batch, so the registered job still gets a failure
      // status (error_level 3) in finally.
      if (base_object_name == null) {
        conn.rollback();
        throw new SipException("SIP-16089", in_rowid_table, null, null);
      }

      // quotes in the table rowid are doubled for the SQL literal
      String rowid_table_literal = in_rowid_table == null ? null : in_rowid_table.replace("'", "''");

      // Returns the type code of the latest successful (RUN_STATUS 0) G, D or R job for this
      // table. COALESCE yields 'X' when there is none, so a first run goes ahead; MAX picks a
      // single code if several jobs share the latest END_RUN_DATE.
      String sql_statement =
          "SELECT COALESCE(MAX(OBJECT_FUNCTION_TYPE_CODE), 'X') FROM C_REPOS_JOB_CONTROL LAST "
              + "WHERE LAST.END_RUN_DATE = (     SELECT MAX(END_RUN_DATE) LAST_RUN FROM C_REPOS_JOB_CONTROL J "
              + "        WHERE J.ROWID_TABLE = (SELECT ROWID_TABLE     FROM C_REPOS_TABLE WHERE ROWID_TABLE = '"
              + rowid_table_literal
              + "' ) " + "        AND J.RUN_STATUS = 0 "
              + "        AND J.OBJECT_FUNCTION_TYPE_CODE IN ('G', 'D', 'R') ) ";
      loginfo(sql_statement);
      
      try(ResultSet rs = stmt.executeQuery(sql_statement)) {
        // An aggregate query without GROUP BY always returns exactly one row, so the result of
        // next() is not checked.
        rs.next();
        last_job_run = rs.getString(1);
      }
      loginfo("Last job run: <" + last_job_run +">");

      // A run is refused while the latest such job is another D run; catching SIP-16090 sets
      // error_level to 1 rather than 3.
      if (last_job_run.equals("D")) {
        conn.rollback();
        throw new SipException("SIP-16090", base_object_name, null, null);
      }
      else {
          String match_table_name = base_object_name + "_MTCH";
          loginfo("match_for_dups_threshold is " + match_for_dups_threshold);
          // HAVING COUNT(0) > threshold then requires at least the configured size: with a setting
          // of 3 the value becomes 2, so only groups of 3 or more qualify. A setting of 1 or less
          // becomes 0 and skips processing.
          match_for_dups_threshold--;

          // Counts anti-match components in the match rules for this table; any such component
          // disables duplicate matching.
          sql_statement =
              "SELECT COUNT(0) FROM C_REPOS_MATCH_RULE R, C_REPOS_MATCH_RULE_COMPONENT C  "
                  + "WHERE C.ROWID_MATCH_RULE = R.ROWID_MATCH_RULE AND  R.MATCH_FOR_ROWID_TABLE ='"
                  + rowid_table_literal + "' " + "AND C.ANTI_MATCH_IND = 1";
          loginfo(sql_statement);
          
          int anti_match_ind;
          try( ResultSet anti_match_rs = stmt.executeQuery(sql_statement)) {
            anti_match_rs.next();
            anti_match_ind = anti_match_rs.getInt(1);
          }
          loginfo("anti_match_ind is " + anti_match_ind);
          int dup_count;
          if (match_for_dups_threshold >= 1 && anti_match_ind <= 0) {
            loginfo("Now processing match for dups for " + base_object_name);

            String regular_col_list;
            String join_list;
            String blank_or_comma = " ";
            String blank_or_and = " ";
            int column_count = 0;

            // Preparing the regular_col_list
            // Also need to prepare the join list
            class bo_col_cr extends CursorWrapper {
              public bo_col_cr(Connection conn, String v_rowid_table) {
                this.cur_conn= conn;
                this.cur_str = "SELECT COLUMN_NAME, DATA_TYPE  FROM C_REPOS_COLUMN  WHERE ROWID_TABLE = '"
                    + v_rowid_table
                    + "'  aND SYS_IND = 0  ORDER BY SEQ";
              }
            }
            bo_col_cr bo_col_rec = new bo_col_cr(conn,rowid_table_literal);
            ResultSet bo_col_rs = bo_col_rec.open();
           
            // Separators start as blanks and switch to "," and " and " after the first column. For
            // NAME VARCHAR and AGE INTEGER the join becomes "nvl(a.NAME,'~')=nvl(b.NAME,'~') and
            // a.AGE=b.AGE", where nvl stands for the text that nvl() returns.
            StringBuilder joinListBuilder = new StringBuilder(" ");
            StringBuilder regularColListBuilder = new StringBuilder(" ");

            while (bo_col_rec.next()) {
              column_count++;
              regularColListBuilder.append(blank_or_comma).append(bo_col_rs.getString("column_name"));
              // CHAR and VARCHAR nulls are replaced with '~', DATETIME nulls with getDBDate() and
              // DECIMAL nulls with -999999999, so two nulls compare equal. For any other type the
              // columns are compared directly, so a null in such a column never joins.
              if (bo_col_rs.getString("data_type").equals("CHAR") || bo_col_rs.getString("data_type").equals("VARCHAR")) {
                joinListBuilder.append(blank_or_and).append(nvl() + "(a.").append(bo_col_rs.getString("column_name")).append(",'~')=").append(nvl()).append("(b.").append(bo_col_rs.getString("column_name")).append(",'~')");
              }
              else
                if (bo_col_rs.getString("data_type").equals("DATETIME")) {
                  joinListBuilder.append(blank_or_and).append(nvl()).append("(a.").append(bo_col_rs.getString("column_name")).append(",").append(getDBDate()).append(")=").append(nvl()).append("(b.").append(bo_col_rs.getString("column_name")).append("," + getDBDate()).append(")");
                }
                else
                  if (bo_col_rs.getString("data_type").equals("DECIMAL")) {
                    joinListBuilder.append(blank_or_and).append(nvl() + "(a.").append(bo_col_rs.getString("column_name")).append(",-999999999)=").append(nvl()).append("(b.").append( bo_col_rs.getString("column_name") ).append(",-999999999)");
                  }
                  else {
                    joinListBuilder.append(blank_or_and).append("a.").append(bo_col_rs.getString("column_name")).append("=b.").append(bo_col_rs.getString("column_name"));
                  }
              blank_or_comma = ",";
              blank_or_and = " and ";
            } // end bo_col_cr loop

            regular_col_list = regularColListBuilder.toString();
            join_list = joinListBuilder.toString();
            bo_col_rec.close();

            // The temp table holds one row per duplicate record, numbered in group order
            // and tagged with the lowest ROWID_OBJECT of its group.
            if (isOracle) {
              sql_statement =
                "create table " +temp_table + " (ROWID_OBJECT CHAR(14), RECORD_SEQ NUMBER, GROUP_ID CHAR(14)) "
                  + createTableExtras(false, temp_space_name, data_space_name, parallel_degree);
              loginfo(sql_statement);
              execute_sql(sql_statement);
              alterTableToNoparallel(temp_table, parallel_degree);
              createGrantToProxy(temp_table);
              sql_statement =
                "insert into " + temp_table + " (ROWID_OBJECT , RECORD_SEQ, GROUP_ID) "
                  +
                  "SELECT ROWID_OBJECT, ROWNUM, GROUP_ID  "
                  + "FROM (SELECT ROWID_OBJECT, GROUP_ID  "
                  + "FROM "
                  + base_object_name + " a, "
                  + "(SELECT MIN(ROWID_OBJECT) GROUP_ID,"
                  + regular_col_list + " from " + base_object_name + " WHERE HUB_STATE_IND "+hubStatusCheck+" AND CONSOLIDATION_IND != 9  "
                  + "GROUP BY " + regular_col_list
                  + " HAVING COUNT(0) > " + match_for_dups_threshold + ") B  " +
                  "where " + join_list + " " +
                  "AND A.HUB_STATE_IND "+hubStatusCheck+" " +
                  "AND A.CONSOLIDATION_IND != 9  " +
                  "ORDER BY GROUP_ID) C ";
            }
            else if (isDb2) {
              // On DB2 the identity column numbers the rows in insert order, and the insert
              // supplies only ROWID_OBJECT and GROUP_ID, relying on the ORDER BY to keep group
              // members consecutive.
              sql_statement =
                  "create table " +temp_table + " (ROWID_OBJECT CHAR(14), GROUP_ID CHAR(14),RECORD_SEQ BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1)) "
                    + createTableExtras(false, temp_space_name, data_space_name, parallel_degree);
                loginfo(sql_statement);
                stmt.executeUpdate(sql_statement);
                alterTableToNoparallel(temp_table, parallel_degree);
                sql_statement = "insert into " + temp_table + " (ROWID_OBJECT, GROUP_ID) " +
                    "SELECT ROWID_OBJECT, GROUP_ID  "
                    + "FROM (SELECT ROWID_OBJECT, GROUP_ID  "
                    + "FROM "
                    + base_object_name + " A, "
                    + "(SELECT MIN(ROWID_OBJECT) GROUP_ID,"
                    + regular_col_list + " from " + base_object_name + " WHERE HUB_STATE_IND "+hubStatusCheck+" AND CONSOLIDATION_IND != 9  "
                    + "GROUP BY " + regular_col_list
                    + " having count(0) > " + match_for_dups_threshold + ") B  "
                    + "where " + join_list + " "
                    + "AND A.HUB_STATE_IND "+hubStatusCheck+" "
                    + "AND A.CONSOLIDATION_IND != 9  "
                    + "ORDER BY GROUP_ID) C ";
              }
            
            loginfo(sql_statement);
            // The row count is the total number of members across all duplicate groups; the commit
            // keeps the temporary rows for the next insert.
            dup_count = stmt.executeUpdate(sql_statement);
            loginfo("Match_For_Dups- # of duplicated rowid_object: " + dup_count);
            conn.commit();

            // Each member is paired with the member whose RECORD_SEQ is one higher in the same
            // group, chaining the group. A group numbered 5, 6, 7 and 8 yields the pairs 5-6, 6-7
            // and 7-8, and dup_count then holds the number of match rows inserted.
            if (dup_count > 0) {
              // quotes in the user name are doubled for the SQL literal
              String creator = in_user_name == null ? null : in_user_name.replace("'", "''");
              // Oracle stamps CREATE_DATE with the database's sysdate, while the DB2 branch embeds
              // the value of the Java sysdate() call as a literal.
              if (isOracle) {
                /* now put all the variant records to _mtch table */
                sql_statement =
                    "insert into "
                        + match_table_name
                        + "(ROWID_OBJECT,ROWID_OBJECT_MATCHED,ROWID_MATCH_RULE,AUTOMERGE_IND,CREATOR,CREATE_DATE) "
                        + "SELECT /*+ USE_HASH (A B) */ A.ROWID_OBJECT, B.ROWID_OBJECT,'" + rowid_match_rule + "', "
                        + "1,'" + creator + "', sysdate "
                        + " from " + temp_table + " A, " + temp_table
                        + " B  WHERE A.GROUP_ID = B.GROUP_ID  AND A.RECORD_SEQ + 1 = B.RECORD_SEQ ";
                                   
              }
              else if (isDb2) {
                /* now put all the variant records to _mtch table */
                sql_statement =
                    "insert into "
                        + match_table_name
                        + "(ROWID_OBJECT,ROWID_OBJECT_MATCHED,ROWID_MATCH_RULE,AUTOMERGE_IND,CREATOR,CREATE_DATE) "
                        + "SELECT A.ROWID_OBJECT, B.ROWID_OBJECT,'" + rowid_match_rule + "', "
                        + "1,'" + creator + "', '" + sysdate() + "' "
                        + " from " + temp_table + " A, " + temp_table
                        + " B  WHERE A.GROUP_ID = B.GROUP_ID  AND A.RECORD_SEQ + 1 = B.RECORD_SEQ ";
                                   
              }
              loginfo(sql_statement);
              dup_count = stmt.executeUpdate(sql_statement);
            }

            loginfo("Match_For_Dups- Inserted " + dup_count + " records into " + match_table_name);
            conn.commit();
          } else {
            dup_count = 0;
            if (match_for_dups_threshold < 1)
              loginfo("match_for_dups_threshold is < 1. Nothing to process.");
            else
              loginfo("anti_match_ind is ON for " + base_object_name);
          }
          loginfo("************** Completed match_for_dups **************");
          out_return_code[0] = 0;
          out_error_msg[0] = (base_object_name + " - match_for_dups successfully completed.");
          loginfo(out_error_msg[0]);
          // Records success here; the finally block calls register_batch_status again with
          // error_level 0.
          register_batch_status(
              rowid_job_ctl[0],
              0,
              out_return_code[0],
              out_error_msg[0],
              err_ret_code,
              error_message);
          // Stores dup_count against this job under metric code 27.
          set_metric_value(rowid_job_ctl[0], 27, dup_count, err_ret_code, error_message);
          conn.commit();
          // The temporary table is dropped only on this path; failures leave it in place.
          err_ret_code[0] = drop_table(temp_table);
        }
      
    } catch (SipException e) {
      e.printStackTrace();
      out_return_code[0] = -99;
      out_error_msg[0] = e.getLocalizedMessage();
      log.error(module_name + " We got an exception here:" + e);
      if ("SIP-16090".equals(e.getErrorCode())) {
        error_level = 1;
      }
      else {
        error_level = 3;
      }
    } catch (SQLException e) {
      loginfo(module_name + " in sqlexception");
      e.printStackTrace();
      try {
        conn.rollback();
      } catch(SQLException rollbackError) {
        loginfo(module_name + " Error could not rollback :" + e);
      } 
      String sql_text;
      if (e.getLocalizedMessage().length() > 100)
        sql_text = e.getLocalizedMessage().substring(0, 100);
      else
        sql_text = e.getLocalizedMessage();
      out_return_code[0] = e.getErrorCode();
      error_level = 3;
      error_replace_param = base_object_name + "~" + sql_text + "~";
      out_return_code[0] = get_error_info(module_name, "WHEN_OTHERS", error_replace_param);
      out_error_msg[0] = get_error_info_error_msg();
      loginfo(out_return_code[0] + " " + out_error_msg[0]);
    } finally {
      // Skips the status update when registration never produced a usable job control id.
      if (rowid_job_ctl[0] == null || rowid_job_ctl[0].equals("-1")) {
        loginfo("Register job failed!");
        log.error("Register job failed!");
      }
      else {
	      register_batch_status(
    	          rowid_job_ctl[0],
    	          error_level,
    	          out_return_code[0],
    	          out_error_msg[0],
    	          err_ret_code,
    	          error_message);
      }
      loginfo(out_error_msg[0]);
    }
  }
}
