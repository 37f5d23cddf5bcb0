/*
 * Runs one batch job that repeats match and automerge for a single base object until matching
 * ends, a step fails or the manual merge queue grows past its limit. The caller's job is
 * registered first. Each pass then runs a Match, reads that job's metrics and adds them into
 * running totals on this job. A successful match is followed by an automerge, done either through
 * a stored procedure or the Java Automerge engine, and its metrics are added in the same way. When
 * matching ends with return code 2, records without matches can be accepted as unique and
 * reindexed. The final return code, message and status are written back to this job in the finally
 * block.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.I18N;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexService;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.automerge.Automerge;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries the automerge thread and block settings and a running count of accepted-unique rows,
 * which grows over the life of one instance.
 */
public class MatchAndMerge extends CmxmaBase {

    // number of blocks to process in parallel during automerge
    private int automergeThreadNum ;

    // block size is the number of records which will be broken up into separate blocks to be merged in parallel
    private int automergeBlockSize ;

    // the number of records that we have accepted the as unique i.e. pristine/gold records whose SSS_IND will be set to 2 and consolidation indicator to 1
    private int acceptedAsUnique = 0;

    // javaOnly indicates whether we are in Java only mode
    // true means we use java/jdbc instead of pl/sql
    /**
     * Consturctor
     * @param dbConnect ,dbConnect
     * @param tempBaseFile BaseFile
     * @param serverURL serverURL
     * @param serverThreadCount serverThreadCount
     * @param automergeThreadNum automergeThreadNum
     * @param automergeBlockSize automergeBlockSize
     * @param javaOnly javaonly
     * @throws SipException
     */
    public MatchAndMerge(ConnectionData dbConnect, File tempBaseFile, String serverURL, int serverThreadCount,
            int automergeThreadNum, int automergeBlockSize, boolean javaOnly)
            throws SipException {
        super(dbConnect, tempBaseFile, serverURL, serverThreadCount);
        setDebugLogModuleName("MATCH_AND_MERGE", "MatchAndMerge");
        this.automergeThreadNum = automergeThreadNum;
        this.automergeBlockSize = automergeBlockSize;
        // Java-only mode picks the automerge path and controls whether match and merge job ids
        // come from the engines or from job control queries.
        setJavaOnly(javaOnly);
    }

    /**
     * Returns the newest job control row for the table and function type that started at or after
     * start_run and has RUN_STATUS 0; newer ROWID_JOB wins on equal start dates. Throws SIP-16033
     * when no row matches, so callers never get null back.
     */
    private String get_job_rowid(String rowid_table, String func_type, Timestamp start_run) throws SQLException,
    SipException {
        String job_rowid = null;
        loginfo("About to get rowid_job from job control for rowid_table " + rowid_table + "and function_type:"
                + func_type + " Date:" + start_run);
        String temp_sql = " SELECT ROWID_JOB" + " FROM C_REPOS_JOB_CONTROL " + " WHERE ROWID_TABLE = CAST(? AS CHAR(14))"

                + "   AND OBJECT_FUNCTION_TYPE_CODE = ?" + "   AND START_RUN_DATE >= ?"
                + "   AND RUN_STATUS = 0 "
                + "   ORDER BY START_RUN_DATE DESC, ROWID_JOB DESC";
        loginfo(temp_sql);

        try (PreparedStatement job_statement = conn.prepareStatement(temp_sql)) {
            job_statement.setString(1, rowid_table);
            job_statement.setString(2, func_type);
            job_statement.setTimestamp(3, start_run);
            try (ResultSet rs = job_statement.executeQuery()) {

                // Only the first row of the descending order is used, which makes this the latest
                // qualifying job.
                if (rs.next()) {
                    job_rowid = rs.getString(1);
                } else {
                    log.error("No job found for table:" + rowid_table);
                    throw new SipException("SIP-16033", rowid_table, null, null);
                }
            }

            loginfo("Job retrieved is:" + job_rowid);
        }
        return job_rowid;
    }

    /**
     * Reads one metric of a job by metric type code. When the metric row is absent it throws
     * SIP-16032, unless noDataOKFlag is true, in which case 0 is returned. If several rows match,
     * the first one the query returns is used.
     */
    private int get_metric_value(String rowid_object, int metric_id, boolean noDataOKFlag)
            throws SQLException, SipException {
        int i_metric_value = 0;
        String temp_sql = "SELECT METRIC_VALUE " + "FROM C_REPOS_JOB_METRIC "
                + " WHERE ROWID_JOB = CAST(? AS CHAR(14))" + "   AND METRIC_TYPE_CODE = ?";
        loginfo(temp_sql);

        try (PreparedStatement metric_statement = conn.prepareStatement(temp_sql)) {
            metric_statement.setString(1, rowid_object);
            metric_statement.setInt(2, metric_id);
            try (ResultSet rs = metric_statement.executeQuery()) {
                if (rs.next()) {
                    i_metric_value = rs.getInt(1);
                } else {
                    if (noDataOKFlag == false) {
                        log.error("Could not gather metric for " + rowid_object + " type:" + metric_id);

                        String[] err = { rowid_object, Integer.toString(metric_id) };
                        throw new SipException("SIP-16032", err, null, null);
                    }else{
                        i_metric_value = 0;
                    }
                }
            }
        }
        return i_metric_value;
    }

    /**
     * Writes the result through rc[0] and out_error_msg[0] rather than returning it, and calls
     * register_batch_status at the end with a status of 0 for success, 1 when more work remains,
     * or 3 on failure.
     */
    public void execute(String in_rowid_table, String in_user_name, String inRuleSetName, String[] out_error_msg,
            // rc[0] = 0: success (also when the job has to be run again)
            // negative: failure
            int[] rc, String in_job_grp_ctrl, String in_job_grp_item) {
        int regValue=0;
        String sql_statement = null;
        String[] rowid_job_ctl = new String[1];
        String base_object_name = null;
        int merge_queue_exceed_ind = 0;
        int total_records_matched = 0;
        int total_strip_count = 0;
        int current_strip_count = 0;
        int auto_count = 0;
        int manual_count = 0;
        int total_records_automerged = 0;
        int total_records_unique = 0;
        int i_metric_value = 0;
        int current_records_matched = 0;
        int loop_count = 0;
        int[] match_rc = new int[1];
        int[] err_ret_code = new int[1];
        String[] error_message = new String[1];
        String error_replace_param = null;
        String module_name = null;
        try {
            module_name = "Match_and_merge";
            loginfo("************** Start of Match and Merge **************");
            changeDateFormat();
            // Starts at -1, so any exit that does not set rc still reports a failure.
            rc[0] = -1;
            Timestamp start_run_date = sysdate();
            loginfo("start_run_date= " + start_run_date);


            // Registers this run as a job and writes its id into rowid_job_ctl[0]; a value of "-1"
            // means registration failed.
            register_start_batch(in_rowid_table, cmxld_MATCH_AND_MERGE, start_run_date, in_job_grp_ctrl,
                    in_job_grp_item, rowid_job_ctl, err_ret_code, error_message);

            // Rolls back and throws; the SipException handler then sets rc -99, and the finally
            // block only logs, because no job exists to update.
            if (rowid_job_ctl[0].trim().equals("-1")) {
                conn.rollback();
                throw new SipException("SIP-16085", in_rowid_table, error_message[0], null);
            }

            int manual_merge_queue_size;
            try {
                // The database date is selected together with the table row, so start_run_date is
                // replaced by database time. The later START_RUN_DATE comparisons in get_job_rowid
                // then use the database clock.
                sql_statement = "select " + getDBDate()
                        + ", TABLE_NAME, MANUAL_MERGE_QUEUE_SIZE FROM C_REPOS_TABLE WHERE ROWID_TABLE = CAST(? AS CHAR(14))";
                try (PreparedStatement table_statement = conn.prepareStatement(sql_statement)) {
                    table_statement.setString(1, in_rowid_table);
                    try (ResultSet rs = table_statement.executeQuery()) {
                        rs.next();
                        start_run_date = rs.getTimestamp(1);
                        base_object_name = rs.getString(2);
                        manual_merge_queue_size = rs.getInt(3);
                    }
                }
            } catch (SQLException e) {
                conn.rollback();
                throw new SipException("SIP-16087", base_object_name, null, e);

            }
            // Each pass runs one match and, when the match returns 0, one automerge. The only pass
            // that goes round again is one where the automerge succeeded and the queue is still
            // below its limit. Every other outcome reaches the decision chain below and breaks
            // out.
            while (true) {
                // Commits at the start of every pass, so each pass starts with its own
                // transaction.
                db2commit();

                match_rc[0] = 0;
                int merge_rc = 0;
                String last_merge_rowid_job = null;
                Match match = null;
                // Labelled block so that a failed Match construction or execution can skip
                // straight to the result evaluation with match_rc -99.
                matchStep: {
                    String last_match_rowid_job;
                    try {
                        match = new Match(dbConnect, tempBaseFile, serverURL, serverThreadCount, isJavaOnly());
                        match.setCallerType(getCallerType());
                        last_match_rowid_job = match.execute(in_rowid_table, inRuleSetName, in_user_name,
                                out_error_msg, match_rc, null, false, in_job_grp_ctrl, in_job_grp_item);
                    } catch (SipException e) {
                        match_rc[0] = -99;
                        out_error_msg[0] = e.getLocalizedMessage();
                        break matchStep;
                    } finally {
                        // The Match is closed whether execute succeeded or threw, before its
                        // results are read.
                        if (match != null) {
                            match.close();
                        }
                    }
                    loginfo("Completed match in match_and_merge. match_rc is " + match_rc[0]);
                    List<Row> acceptedUniqueRecordsToBeIndexed = new ArrayList<>();
                    // Any non-zero match code other than 2 becomes -99, a failure. A code of 2
                    // leads to the unique-acceptance branch and, with merge_rc still 0, to the
                    // success exit.
                    if (match_rc[0] != 0) {
                        if (match_rc[0] != 2) {
                            match_rc[0] = -99;
                        } else {
                            // Set pristine records (unique records) sss_ind = 2 and consolidation_ind = 1 in batch mode
                            ReposBaseObject baseObject = getBaseObject(in_rowid_table);
                            // Updated rows are committed before reindexing, so the index service
                            // works on data that is already saved.
                            acceptedUniqueRecordsToBeIndexed = setNonMatchedRecordsAsUnique(baseObject, in_user_name);
                            conn.commit();

                            if (!acceptedUniqueRecordsToBeIndexed.isEmpty()) {

                                MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);
                                try (SmartReIndexService service = new SmartReIndexService.SmartReIndexServiceBuilder()
                                        .setConnData(dbConnect)
                                        .setMrmTable(repos.findTableById(in_rowid_table))
                                        .setRepository(repos)
                                        .build()) {

                                    // Reindexes only the rows that setNonMatchedRecordsAsUnique
                                    // collected; an IOException from closing the service is logged
                                    // and does not fail the job.
                                    TaskResult result = service.execute(acceptedUniqueRecordsToBeIndexed);
                                    loginfo("Index Updated for Records " + result.get(121L));
                                } catch (IOException e) {
                                    logError("Possible Connection Leak, check pool resource", e,
                                            "AcceptNonMatchedAsUnique");
                                }

                            }
                        }
                    } else {
                        loginfo("About to set match metrics in match_and_merge...");
                        if (!isJavaOnly()) {
                            // Outside Java-only mode, the id Match returned is replaced by the
                            // latest "M" job found in job control since start_run_date.
                            last_match_rowid_job = get_job_rowid(in_rowid_table, "M", start_run_date);
                        }

                        loginfo("Checking current records matched for batch: " + last_match_rowid_job);
                        // Match metric codes 5, 8, 14 and 15 are required (noDataOKFlag false) and
                        // are added into running totals. A missing one throws SIP-16032 and ends
                        // the run as a failure.
                        current_records_matched = get_metric_value(last_match_rowid_job, 5, false);
                        total_records_matched = total_records_matched + current_records_matched;
                        loginfo("Total " + total_records_matched + ", Current Matched: " + current_records_matched);

                        current_strip_count = get_metric_value(last_match_rowid_job, 8, false);
                        total_strip_count = total_strip_count + current_strip_count;

                        i_metric_value = get_metric_value(last_match_rowid_job, 14, false);
                        auto_count = auto_count + i_metric_value;

                        i_metric_value = get_metric_value(last_match_rowid_job, 15, false);
                        manual_count += i_metric_value;

                        // Totals, not per-pass values, are written, so the control job always
                        // holds the cumulative figure. For example, 100 matched on the first pass
                        // and 40 on the second gives 140 after the second pass.
                        set_metric_value(rowid_job_ctl[0], cmxld_MATCHED_RECORDS, total_records_matched,
                                err_ret_code, error_message);
                        set_metric_value(rowid_job_ctl[0], 8,
                                total_strip_count, err_ret_code, error_message);
                        set_metric_value(rowid_job_ctl[0], 14, auto_count,
                                err_ret_code, error_message);
                        set_metric_value(rowid_job_ctl[0], 15, manual_count,
                                err_ret_code, error_message);
                        conn.commit();

                        if (isJavaOnly()) {
                            // Only the Java path returns the merge job id; the stored procedure
                            // path leaves it null until the "G" lookup below.
                            last_merge_rowid_job = javaAutomerge(in_rowid_table, in_user_name, out_error_msg, rc,
                                    in_job_grp_ctrl, in_job_grp_item);
                        } else {
                            dbAutomerge(in_rowid_table, in_user_name, out_error_msg, rc, in_job_grp_ctrl, in_job_grp_item);
                        }
                        loginfo("Checking return code after automerge...");
                        // A merge code of 1 is not negative, so it reaches the branch that reports
                        // rc 0 with status 1; only negative codes fail the run.
                        merge_rc = rc[0];
                        if (merge_rc != 0) {
                            loginfo("Automerge error: " + rc[0] + ", " + out_error_msg[0]);
                        } else {
                            if (!isJavaOnly()) {
                                loginfo("Populating last_merge_rowid_job");
                                last_merge_rowid_job = get_job_rowid(in_rowid_table, "G", start_run_date);
                                loginfo("After Populating last_merge_rowid_job");
                            }
                            // Metric codes 10 and 13 use noDataOKFlag true, so a merge job without
                            // them adds 0 instead of failing.
                            i_metric_value = get_metric_value(last_merge_rowid_job, 10, true);
                            loginfo("AutoMerged Records: " + i_metric_value);
                            total_records_automerged = total_records_automerged + i_metric_value;

                            i_metric_value = get_metric_value(last_merge_rowid_job, 13, true);
                            loginfo("Unique Records: " + i_metric_value);
                            total_records_unique = total_records_unique + i_metric_value;
                            loginfo("Setting metric values for automerge");
                            set_metric_value(rowid_job_ctl[0], 10,
                                    total_records_automerged, err_ret_code, error_message);

                            set_metric_value(rowid_job_ctl[0], 13,
                                    total_records_unique, err_ret_code, error_message);
                            conn.commit();

                            loginfo("Check if we should stop");
                            // Counts rows with CONSOLIDATION_IND = 2 and compares the count with
                            // MANUAL_MERGE_QUEUE_SIZE. For example, with a limit of 1000, a count
                            // of 300 starts another pass, while a count of 1200 ends the run with
                            // the oversize message and status 1.
                            sql_statement = "select    count(*) queued  from "
                                    + base_object_name + " where CONSOLIDATION_IND = 2 ";
                            loginfo(sql_statement);

                            int current_queue_size;
                            // The table name is concatenated from C_REPOS_TABLE, so this uses the
                            // plain statement rather than a prepared one.
                            try (ResultSet rs = stmt.executeQuery(sql_statement)) {
                                rs.next();
                                current_queue_size = rs.getInt(1);
                            }

                            loginfo("Manual merge queue size is currently: " + current_queue_size);

                            if (current_queue_size >= manual_merge_queue_size) {
                                loginfo("Max merge queue size reached, exiting");
                                merge_queue_exceed_ind = 1;
                            }else{
                                loop_count++;
                                // Continues the enclosing while loop; loop_count only counts these
                                // extra passes.
                                continue;
                            }
                        }
                    }
                }
                // The checks run in a fixed order: match failure first, then merge failure, then
                // whether the loop ended on its own or hit the queue limit. The first negative
                // code wins and gets a prefix showing which step failed.
                if (match_rc[0] < 0) {
                    out_error_msg[0] = I18N.string("match_and_merge_match") + " " + out_error_msg[0];
                    rc[0] = match_rc[0];
                    regValue = 3;
                    break;
                } else if (merge_rc < 0) {
                    out_error_msg[0] = I18N.string("match_and_merge_merge") + " " + out_error_msg[0];
                    rc[0] = merge_rc;
                    regValue = 3;
                    break;
                } else if (merge_queue_exceed_ind == 0) { // ran out of records to work with
                    // Ended without reaching the queue limit: an automerge code of 1 reports rc 0
                    // with status 1 and no message, and anything else counts as full success.
                    if (merge_rc == 1) { // will need to run mrg again
                        rc[0] = 0;
                        regValue = 1;
                        out_error_msg[0] = null;
                    } else {
                        out_error_msg[0] = I18N.string("match_and_merge_successful");
                        rc[0] = 0;
                        regValue = 0;
                    }
                    break;
                } else { // finished up to queue manual size for this run
                    out_error_msg[0] = I18N.string("match_and_merge_oversize");
                    rc[0] = 0;
                    regValue = 1;
                    break;
                }
            }
            loginfo("************** Completed Match and Merge **************");
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                loginfo(module_name + " Error could not rollback :" + e);
            }
            String sql_text = e.getLocalizedMessage();
            loginfo("Error was : " + sql_text);
            // SQL vendor error codes are made negative so that callers see a failure. For example,
            // code 942 becomes -942, while 0 or a negative code is left as it is.
            rc[0] = e.getErrorCode();
            if (rc[0] > 0) {
                rc[0] /= -1;
            }

            out_error_msg[0] = sql_text;

            loginfo("SQL Error during Match and Merger rc=" + rc[0] + " " + out_error_msg[0]);
            regValue = 3;
        } catch (SipException e) {
            loginfo("Error was " + e);
            e.printStackTrace();
            rc[0] = -99;
            // Joins the localized text and the raw message with "~" when a raw message exists.
            out_error_msg[0] = e.getLocalizedMessage() + (e.getMessage() != null ? "~" + e.getMessage() : "");
            regValue = 3;
        }finally{
            // The final status is written only for a job that was actually registered; otherwise
            // the failure is only logged.
            if (rowid_job_ctl[0] != null && !rowid_job_ctl[0].equals("-1")) {
                register_batch_status(rowid_job_ctl[0], regValue, rc[0], out_error_msg[0], err_ret_code,error_message);
            } else {
                loginfo("Register job failed!");
                log.error("Register job failed!");

            }
        }
    }

    /**
     * Calls the automerge procedure in the package named by mergeProcName, passing table, user and
     * job group values. It reads the message from OUT parameter 3 and the return code from OUT
     * parameter 4 into out_error_msg[0] and rc[0].
     */
    private void dbAutomerge(String in_rowid_table, String in_user_name, String[] out_error_msg, int[] rc,
            String in_job_grp_ctrl, String in_job_grp_item) throws SQLException {
        CallableStatement pstmt = conn.prepareCall("{call " + mergeProcName + ".automerge (?,?,?,?,?,?)}");
        pstmt.setString(1, in_rowid_table);
        pstmt.setString(2, in_user_name);

        pstmt.registerOutParameter(3, Types.VARCHAR);
        pstmt.registerOutParameter(4, Types.INTEGER);
        pstmt.setString(5, in_job_grp_ctrl);
        pstmt.setString(6, in_job_grp_item);

        pstmt.executeUpdate();
        out_error_msg[0] = pstmt.getString(3);
        rc[0] = pstmt.getInt(4);
        pstmt.close();
    }

    /**
     * Registers a separate automerge job under the given job group, runs the Java Automerge engine
     * with the configured thread count and block size, and records that job's status. It returns
     * the new job id so that execute can read merge metrics from it, even when the engine threw.
     */
    private String javaAutomerge(String in_rowid_table, String in_user_name, String[] out_error_msg, int[] rc,
            String in_job_grp_ctrl, String in_job_grp_item) throws SQLException, SipException {
        String[] job_grp_ctrl = new String[1];
        // rc and out_error_msg are passed in as the registration's error outputs and are reset
        // right after, so registration errors do not carry into the merge result.
        register_start_batch(in_rowid_table, cmxld_AUTOMERGE, null,
                in_job_grp_ctrl, in_job_grp_item, job_grp_ctrl, rc, out_error_msg);
        String rowidJobCtrl = job_grp_ctrl[0];
        MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);
        repos.findTableById(in_rowid_table);

        out_error_msg[0] = "";
        rc[0] = 0;
        Automerge automerge = null;
        try {
            automerge = new Automerge(dbConnect, tempBaseFile, true);
            automerge.setCallerType('B');
            // Runs with caller type 'B' on the job id just registered, splitting the work by
            // automergeBlockSize across automergeThreadNum threads.
            automerge.execute(in_rowid_table, in_user_name,
                    null, rowidJobCtrl, automergeThreadNum, automergeBlockSize);
        } catch (SipException e) {
            log.error("Error in Automerge:" + e.getLocalizedMessage());
            try {
                // Uses the SipException error code as rc when it is numeric; any non-numeric code
                // becomes -99.
                rc[0] = Integer.parseInt(e.getErrorCode());
            } catch (NumberFormatException ne) {
                rc[0] = -99;
            }
            out_error_msg[0] = e.getMessage();
            // The return still runs the finally block, which records the status and may change rc
            // before the caller sees it.
            return rowidJobCtrl;
        } finally {
            // Block failures take priority and give status 1; otherwise a non-zero rc gives status
            // 3, and a clean run gives 0. If the engine could not be constructed, status stays 0.
            int status = 0;
            if (automerge != null) {
                automerge.close();
                if (automerge.hasBlockFailures()) {
                    status = 1; // TaskTerminatedWithFailures
                } else if (rc[0] != 0) {
                    status = 3; // TaskFailed
                }
            }

            // The register_batch_status() calls seem to "set rc[0]" as
            // well -- but that should only affect the auto-merge's own
            // evaluation, not the Match and Merge -- we need those
            // errors to remain and evaluate them separately
            int rcBeforeRegisterStatus = rc[0];
            String errMsgBeforeRegisterStatus = out_error_msg[0];

            register_batch_status(rowidJobCtrl, status, rc[0], out_error_msg[0], rc, out_error_msg);

            rc[0] = rcBeforeRegisterStatus;
            out_error_msg[0] = errMsgBeforeRegisterStatus;

            // Block failures with no other error are turned into rc 1, which execute treats as
            // finished for now with more work left (rc 0, status 1), not as a failure.
            if (automerge != null && automerge.hasBlockFailures() && (rc[0] == 0)) {
                rc[0] = 1;
            }
            // Commits the registration and status updates, including after the SipException path.
            conn.commit();
        }

        return rowidJobCtrl;
    }

    /**
     * When the base object is flagged to accept non-matched records as unique, finds rows with
     * CONSOLIDATION_IND 2 that have no row in the match table and updates them to 1, stamping the
     * user and the current time. Before the update it collects their ROWID_OBJECT values into Rows
     * marked SSS_IND "2" for reindexing. When the flag is off, it returns an empty list and
     * changes nothing.
     */
    List<Row> setNonMatchedRecordsAsUnique(ReposBaseObject baseObject, String username) throws SQLException {
        // With batch/API interop on, the Oracle parallel hint and the SQL Server analyze step are
        // both skipped.
        boolean isInteropOn = LockUtil.getApiBatchIterop(dbConnect, conn);
        List<Row> acceptedUniqueRecordsToBeIndexed = new ArrayList<>();
        if(isInteropOn){
            loginfo("Interopt is ON");
        }else{
            loginfo("Interopt is OFF");
        }

        int parallelDegree = baseObject.getParallelDegree();
        String matchTable = baseObject.getPhysicalName() + TableType.MATCHED.getTableSuffix();
        DatabaseAdapter databaseAdapter = DataLayerUtil.getDatabaseAdapter(dbConnect.getDatabaseType());

        // if accept non-matched records flag is set (through execute job UI or API call), we update pristine records with consolidation ind to 1 and sss_ind to 2 in batch
        if (baseObject.isToAcceptNonMatchedRecordsAsUnique()) {

            String oracleHint;

            if (isOracle && !isInteropOn && parallelDegree > 1) {
                oracleHint = String.format(" /*+ PARALLEL( %s, %d ) PARALLEL( %s_MTCH, %d ) */ ",
                        baseObject.getPhysicalName(), parallelDegree, baseObject.getPhysicalName(), parallelDegree);
            } else {
                oracleHint = "";
            }

            String selectQuery =
                    "Select bo.ROWID_OBJECT from " + baseObject.getPhysicalName() + " bo " + "where bo.CONSOLIDATION_IND = 2 ";

            String sql = "UPDATE " + oracleHint + baseObject.getPhysicalName()  + " SET CONSOLIDATION_IND = 1, "
                    + "UPDATED_BY = ?, LAST_UPDATE_DATE = ? "
                    + "  WHERE CONSOLIDATION_IND = 2 ";

            // With state management on, only rows whose HUB_STATE_IND is 1 or null are eligible,
            // using ISNULL on SQL Server and NVL elsewhere. The same filter goes into both queries
            // so the collected list matches the update.
            if (baseObject.isStateManagementEnabled()) {
                sql +=     " AND " + (isMSSQL ? "ISNULL" : "NVL") + "(HUB_STATE_IND,1) = 1 ";

                selectQuery += " AND " + (isMSSQL ? "ISNULL" : "NVL") + "(bo.HUB_STATE_IND,1) = 1 ";
            }
            // The update correlates by the full table name because it has no alias, while the
            // select uses its alias bo.
            sql += " AND NOT EXISTS (SELECT 1 FROM " + matchTable + " WHERE ROWID_OBJECT = "+baseObject.getPhysicalName() + ".ROWID_OBJECT" +")";
            selectQuery +=" AND NOT EXISTS (SELECT 1 FROM " + matchTable
                    + " WHERE ROWID_OBJECT = bo.ROWID_OBJECT)";

            if (isMSSQL && !isInteropOn) {
                databaseAdapter.analyzeTable(conn, baseObject.getPhysicalName(), baseObject.getParallelDegree());

            }
            loginfo(selectQuery);
            loginfo(sql);
            // The select runs before the update, because afterwards those rows no longer have
            // CONSOLIDATION_IND 2 and could not be found.
            try (PreparedStatement prepSt = conn.prepareStatement(selectQuery)) {
                try (ResultSet rs = prepSt.executeQuery()) {
                    while (rs.next()) {
                        Row row = new Row();
                        row.set("ROWID_OBJECT", rs.getString(1));
                        row.set("SSS_IND", "2");
                        acceptedUniqueRecordsToBeIndexed.add(row);
                    }
                }
            }
            PreparedStatement prepSt1 = null;
            try {

                prepSt1 = conn.prepareStatement(sql);
                prepSt1.setString(1, username);
                prepSt1.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                int num = prepSt1.executeUpdate();
                // Adds to an instance-wide total, so the logged number covers every call made on
                // this object, not just this one.
                acceptedAsUnique += num;
                loginfo("Number of Non matched unique records " + acceptedAsUnique);
            } finally {
                DBUtil.closeQuietly(prepSt1);
            }

        }
        return acceptedUniqueRecordsToBeIndexed;
    }

}
