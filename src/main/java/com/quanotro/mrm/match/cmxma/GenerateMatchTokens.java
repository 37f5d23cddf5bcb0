/*
 * Generates match tokens for one base object, either rebuilding all of them through StripBase or
 * restripping through VerifyNeedToStrip. execute resolves the table by rowid to its base object
 * and returns early when loading fails or the object is exact match. Otherwise it registers a job
 * of type N or reuses a supplied one, runs the chosen strip step, records the number of records
 * stripped as a job metric and closes a job it started. Status goes back through the one-element
 * out_error_msg and out_return_code arrays. cur_return_code, cur_err_msg and strip_count serve as
 * out parameters shared with the helper steps.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StopWatch;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Contains logic for 'generate_match_tokens' process
 */
public class GenerateMatchTokens extends CmxmaBase {

    /**
     * Severity passed to register_batch_status. Its only assignment after 0 sets it to 3, so it
     * stays 3 for later execute calls on the same instance.
     */
    private int error_level = 0;

    // constructor
    public GenerateMatchTokens(ConnectionData dbConnect, Connection conn, File tempBaseFile) throws SipException {
        // Uses a connection supplied by the caller. Java-only mode is not set here, so it keeps
        // whatever CmxmaBase gives it.
        super(dbConnect, conn, tempBaseFile);

        setDebugLogModuleName("GENERATE_MATCH_TOKENS", "GenerateMatchTokens");

    }

    // another constructor
    public GenerateMatchTokens(ConnectionData dbConnect, File tempBaseFile, String serverUrl,
                               int serverThreadCount, boolean javaOnly) throws SipException {
        // The thread count and java-only flag set here are passed on to the strip helpers that
        // execute creates.
        super(dbConnect, tempBaseFile, serverUrl, serverThreadCount);

        setJavaOnly(javaOnly);
        setDebugLogModuleName("GENERATE_MATCH_TOKENS", "GenerateMatchTokens");

    }

    /**
     * Delegates with a null job id, so this overload always registers its own job and closes it at
     * the end.
     */
    public void execute(String in_rowid_table,
                        String in_user_name,
                        String[] out_error_msg,
                        int[] out_return_code,
                        int in_full_restrip_ind,
                        String in_job_grp_ctrl,
                        String in_job_grp_item) throws SipException {
        execute(in_rowid_table, in_user_name, out_error_msg, out_return_code, in_full_restrip_ind, in_job_grp_ctrl, in_job_grp_item, null);


    }

    /**
     * in_full_restrip_ind equal to 1 regenerates every token, and any other value takes the
     * VerifyNeedToStrip path. A non-null rowidJobCtrl reuses that job and leaves its final status
     * alone.
     */
    public void execute(String in_rowid_table,
                        String in_user_name,
                        String[] out_error_msg,
                        int[] out_return_code,
                        int in_full_restrip_ind,
                        String in_job_grp_ctrl,
                        String in_job_grp_item,
                        String rowidJobCtrl) throws SipException {

        out_error_msg[0] = "";
        String module_name = null;
        int[] strip_count = new int[1];
        String[] rowid_job_ctl = new String[1];
        String base_object_name = null;
        int[] cur_return_code = new int[1];
        String[] cur_err_msg = new String[1];
        ReposBaseObject baseObject = null;
        String rowidJob = rowidJobCtrl;
        try {

            ReposTable matchTable = ReposTable.getTableByRowId(dbConnect,
                    in_rowid_table);
            base_object_name = matchTable.getPhysicalName();

            baseObject = (ReposBaseObject) ReposTable.getTableByName(dbConnect,
                    base_object_name);
            baseObject.loadMatchingTable(dbConnect);

        } catch (ReposException e) {
            e.printStackTrace();
            // A repository failure is reported as -99 with the exception text. Nulling baseObject
            // makes the method return before a job is registered, so no status is written.
            out_return_code[0] = -99;
            error_level = 3;
            out_error_msg[0] = e.toString();
            baseObject = null;
            log.error(module_name + " We got an exception here:" + e);
        }

        // base object could not be loaded; the error is already reported
        if (baseObject == null) {
            return;
        }

        // skip tokenizing if this base object has
        // EXACT_MATCH_OBJECT_IND=1
        loginfo("This table's EXACT_MATCH_OBJECT_IND is " + baseObject.isExactMatch());

        // Exact-match objects report success with code 0, and no job is registered or updated.
        if (baseObject.isExactMatch()) {
            out_error_msg[0] = "Base object " + base_object_name + " is exact match so no need to Tokenize.";
            loginfo(out_error_msg[0]);
            out_return_code[0] = 0;
        } else {

            StopWatch timer = new StopWatch();
            try {

                module_name = "Generate_match_tokens";
                strip_count[0] = 0;

                loginfo("************** Start of Generate_match_tokens **************");
                changeDateFormat();

                // register job
                if (rowidJob == null) {
                    loginfo("About to register start batch");
                    register_start_batch(in_rowid_table,
                            "N",
                            sysdate(),
                            in_job_grp_ctrl,
                            in_job_grp_item,
                            rowid_job_ctl,
                            cur_return_code,
                            cur_err_msg);

                    // register_start_batch writes -1 into rowid_job_ctl when it fails. The
                    // connection is committed, then SIP-16082 is thrown and caught below, and the
                    // finally block only logs the failure.
                    if (rowid_job_ctl[0].trim().equals("-1")) {
                        conn.commit();
                        throw new SipException("SIP-16082", new String[]{base_object_name, in_rowid_table},
                                cur_err_msg[0], null);

                    }
                    loginfo("After registering start batch for job: " + rowid_job_ctl[0]);
                } else {
                    // A caller-supplied job id is normalised and used for the helpers and metric.
                    // rowidJob stays non-null, so this job is not closed here.
                    rowidJob = MetaDataUtils.getFormatedRowidObject(rowidJob);
                    rowid_job_ctl[0] = rowidJob;
                }

                loginfo("Generate_match_tokens for table " + base_object_name);

                if (in_full_restrip_ind == 1) {
                    // re-generate all match tokens
                    loginfo("Re-generate match tokens for entire table - "
                            + base_object_name);

                    StripBase stripbase = null;
                    try {
                        // Each helper gets the shared connection and this object's caller type.
                        // The surrounding finally closes it even when its execute throws.
                        stripbase = new StripBase(dbConnect, conn, tempBaseFile, serverURL, serverThreadCount, isJavaOnly());
                        stripbase.setCallerType(getCallerType());
                        // The whole object is stripped with the cmxma_STRIP_TRUNCATE_INSERT mode.
                        // strip_count, cur_err_msg and cur_return_code are filled as out
                        // parameters.
                        stripbase.execute(base_object_name,
                                base_object_name,
                                cmxma_STRIP_TRUNCATE_INSERT,
                                0,
                                in_user_name,
                                rowid_job_ctl[0],
                                false,
                                strip_count,
                                cur_err_msg,
                                cur_return_code);
                    } finally {
                        if (stripbase != null) {
                            stripbase.close();
                        }
                    }

                    // A nonzero helper code becomes SIP-16083 carrying the code and message, e.g.
                    // -5 with text T gives {"-5", T}. The catch below then sets the return code to
                    // -99.
                    if (cur_return_code[0] != 0) {
                        String[] errs = new String[]{String.valueOf(cur_return_code[0]), cur_err_msg[0]};
                        throw new SipException("SIP-16083", errs, null, null);
                    } else {
                        loginfo("Done Re-generate match tokens with " + strip_count[0] + " reocrds stripped.");
                    }
                } else {
                    loginfo("Calling verify_need_to_strip for " + base_object_name);
                    VerifyNeedToStrip verifyneedtostrip = null;
                    try {
                        verifyneedtostrip = new VerifyNeedToStrip(dbConnect,
                                conn,
                                tempBaseFile,
                                serverURL,
                                serverThreadCount,
                                isJavaOnly());
                        verifyneedtostrip.setCallerType(getCallerType());
                        // Unlike StripBase, this helper also receives the rowid of the table.
                        verifyneedtostrip.execute(base_object_name,
                                in_rowid_table,
                                in_user_name,
                                rowid_job_ctl[0],
                                strip_count,
                                cur_err_msg,
                                cur_return_code);
                    } finally {
                        if (verifyneedtostrip != null) {
                            verifyneedtostrip.close();
                        }
                    }
                    // Same handling as the full restrip, but reported as SIP-16084.
                    if (cur_return_code[0] != 0) {
                        String[] errs = new String[]{String.valueOf(cur_return_code[0]), cur_err_msg[0]};
                        throw new SipException("SIP-16084", errs, null, null);
                    } else {
                        loginfo("Done verify_need_to_strip with " + strip_count[0] + " records stripped.");
                    }
                }

                out_return_code[0] = 0;
                out_error_msg[0] = "Generate_match_tokens completed successfully for " + base_object_name;
                // The metric is written after success is set and reuses cur_return_code and
                // cur_err_msg. In java-only mode, a nonzero code left there fails the job even
                // though out_return_code is 0.
                set_metric_value(rowid_job_ctl[0], cmxld_RECORDS_STRIPPED, strip_count[0], cur_return_code, cur_err_msg);
                loginfo("************** End of Generate_match_tokens **************");

            } catch (SipException e) {
                e.printStackTrace();
                out_return_code[0] = -99;
                error_level = 3;
                // The localized and plain messages are joined with ~, e.g. A and B give A~B. Only
                // the localized text is kept when getMessage is null.
                out_error_msg[0] = (e.getLocalizedMessage() + (e.getMessage() != null ? "~" + e.getMessage() : ""));
                log.error(module_name + " We got an exception here:" + e);
            } catch (SQLException e) {
                // The SQL vendor code becomes the return code, and cur_return_code is left as the
                // helpers or metric last set it.
                cur_err_msg[0] = e.getLocalizedMessage();
                error_level = 3;

                out_return_code[0] = e.getErrorCode();
                out_error_msg[0] = e.getLocalizedMessage();
            } finally {
                // A null job id means no job exists yet, so nothing is recorded. -1 means
                // registration failed.
                if (rowid_job_ctl[0] != null && rowid_job_ctl[0].equals("-1")) {
                    loginfo("Register job failed!");
                    log.error("Register job failed!");
                } else if (rowid_job_ctl[0] != null) {
                    // Outside java-only mode the job is closed through register_batch_status with
                    // error_level. In either mode, only a job registered in this call, with
                    // rowidJob null, is closed.
                    if (!isJavaOnly()) {
                        if (rowidJob == null) {
                            register_batch_status(rowid_job_ctl[0], error_level, out_return_code[0],
                                    out_error_msg[0], cur_return_code, cur_err_msg);
                        }
                    } else if (rowidJob == null) { //if job has been started within this action
                        // Failure here depends on out_return_code, then on cur_return_code.
                        registerBatchFinished(in_rowid_table, rowid_job_ctl[0],
                                (out_return_code[0] != 0 ? out_error_msg[0]
                                        : (cur_return_code[0] != 0 ? cur_err_msg[0] : null)));
                    }
                }
                loginfo(out_error_msg[0] + ". Elapsed time " + timer.toStringLong());
            }

        }
    }

    /**
     * Closes a job that execute started in java-only mode. It loads the repository, wraps conn in
     * a Deala, and marks the JobControl successful when error is null or failed with error as the
     * message. It then flushes and commits. Any exception is rethrown as a SipException with code
     * -99, and because this is called from execute's finally block, it leaves execute.
     */
    private void registerBatchFinished(String in_rowid_table, String rowidJob, String error) throws SipException {
        try {
            // create job control
            RepositoryLoader loader = new RepositoryLoader();
            MrmRepository repos = loader.loadRepository(dbConnect);

            Deala deala = new Deala(conn, repos);

            JobControl jobControl = new JobControl(deala, rowidJob);

            if (error == null) {
                jobControl.setJobStatusToSuccessful(deala);
            } else {
                jobControl.setJobStatusToFail(deala, error);
            }

            if (log.isDebugEnabled()) {
                log.debug("Register Job Finished " + jobControl.getRowidJob());
            }
            // The Deala built on conn is flushed before conn is committed, so what the flush
            // writes is part of that commit.
            deala.flush();
            conn.commit();
        } catch (Exception e) {
            throw SipException.createAlreadyExternalized("-99", "Failed to update job status.", "", e);
        }
    }
}
