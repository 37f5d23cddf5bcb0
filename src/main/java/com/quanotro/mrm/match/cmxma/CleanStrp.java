/*
 * Runs the clean-strip step for one base object. execute resolves the table given by rowid to its
 * base object and returns early if loading fails or the object is exact match. Otherwise it
 * registers a job or reuses a supplied one, has a StripDeleteManager clean the object's _STRP
 * table, rebuilds that table's invalid indexes and closes a job it started. Results are written
 * into the one-element out_error_msg and out_return_code arrays. The error_level field is set to 3
 * on failure and is read when the job status is recorded.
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
import java.sql.SQLException;

/**
 * Contains logic for 'cleanstrp' process
 */
public class CleanStrp extends CmxmaBase {

    /**
     * Severity passed to register_batch_status. It starts at 0 and the only assignment sets it to
     * 3, so once a failure sets it, later execute calls on the same instance still report 3.
     */
    private int error_level = 0;

    // constructor
    public CleanStrp(ConnectionData dbConnect, File tempBaseFile, String serverUrl) throws SipException {
        // The final 1 sits where GenerateMatchTokens passes its serverThreadCount.
        super(dbConnect, tempBaseFile, serverUrl, 1);

        // With java-only mode on, the finally block in execute closes a job started here through
        // registerBatchFinished rather than register_batch_status.
        setJavaOnly(true);
        setDebugLogModuleName("CLEAN_STRP", "CleanStrp");

    }

    /**
     * When rowidJobCtrl is null, a new job of type CS is registered and closed at the end. When it
     * is given, that job is only reused and its final status is left untouched here.
     */
    public void execute(String in_rowid_table,
                        String in_user_name,
                        String[] out_error_msg,
                        int[] out_return_code,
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

            // The physical name from the rowid lookup is looked up again by name so the result can
            // be cast to ReposBaseObject. loadMatchingTable runs before the exact-match check and
            // the strip delete below read the object.
            baseObject = (ReposBaseObject) ReposTable.getTableByName(dbConnect,
                    base_object_name);
            baseObject.loadMatchingTable(dbConnect);

        } catch (ReposException e) {
            e.printStackTrace();
            // A repository failure is reported as -99 with the exception text. Nulling baseObject
            // makes the method return before any job is registered, so no job status is written.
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

        // skip cleaning if this base object is exact match
        loginfo("This table's CLEAN_STRP is " + baseObject.isExactMatch());

        // Exact-match objects are reported as success with return code 0, and no job is registered
        // or updated.
        if (baseObject.isExactMatch()) {
            out_error_msg[0] = "Base object " + base_object_name + " is exact match so no need to Clean Strp.";
            loginfo(out_error_msg[0]);
            out_return_code[0] = 0;
        } else {

            StopWatch timer = new StopWatch();
            try {

                module_name = "Clean_strp";
                strip_count[0] = 0;

                loginfo("************** Start of Clean Strp **************");

                changeDateFormat();

                // register job
                if (rowidJob == null) {
                    loginfo("About to register start batch");
                    register_start_batch(in_rowid_table,
                            "CS",
                            sysdate(),
                            in_job_grp_ctrl,
                            in_job_grp_item,
                            rowid_job_ctl,
                            cur_return_code,
                            cur_err_msg);

                    // register_start_batch signals failure by writing -1 into rowid_job_ctl. The
                    // connection is committed before SIP-16082 is thrown; that exception is caught
                    // below, and the finally block then sees -1 and only logs.
                    if (rowid_job_ctl[0].trim().equals("-1")) {
                        conn.commit();
                        throw new SipException("SIP-16082", new String[]{base_object_name, in_rowid_table},
                                cur_err_msg[0], null);

                    }
                    loginfo("After registering start batch for job: " + rowid_job_ctl[0]);
                } else {
                    // A caller-supplied job id is normalised and used as the job for the strip
                    // delete. rowidJob stays non-null, so the finally block does not close this
                    // job.
                    rowidJob = MetaDataUtils.getFormatedRowidObject(rowidJob);
                    rowid_job_ctl[0] = rowidJob;
                }

                // call strip delete manager for the requested table
                loginfo("Clean Strp for table " + base_object_name);

                loginfo("Calling strip delete manager for " + base_object_name);
                StripDeleteManager stripDelManager =
                        new StripDeleteManager(dbConnect, conn, baseObject, true);
                stripDelManager.setCallerType('B');

                // The strip table name is the physical name plus _STRP, e.g. C_PARTY becomes
                // C_PARTY_STRP. The index rebuild gets the same name and uses the object's
                // parallel degree.
                String stripTable = baseObject.getPhysicalName() + "_STRP";
                stripDelManager.cleanStrp(stripTable, rowid_job_ctl[0]);
                rebuild_invalid_indexes(stripTable, baseObject.getParallelDegree());
                loginfo("Done strip delete manager");

                out_return_code[0] = 0;
                out_error_msg[0] = "Clean_strp completed successfully for " + base_object_name;

                loginfo("************** End of Clean_strp **************");

            } catch (SipException e) {
                e.printStackTrace();
                out_return_code[0] = -99;
                error_level = 3;
                // The localized and plain messages are joined with ~, e.g. A and B give A~B. When
                // getMessage is null, only the localized text is kept.
                out_error_msg[0] = (e.getLocalizedMessage() + (e.getMessage() != null ? "~" + e.getMessage() : ""));
                cur_return_code[0] = -99;
                cur_err_msg[0] = out_error_msg[0];
                log.error(module_name + " We got an exception here:" + e);
            } catch (SQLException e) {
                cur_err_msg[0] = e.getLocalizedMessage();
                cur_return_code[0] = -99;
                error_level = 3;

                // The SQL vendor error code becomes the return code instead of -99.
                out_return_code[0] = e.getErrorCode();
                out_error_msg[0] = e.getLocalizedMessage();
            } finally {
                // A null job id means no job was registered or supplied, so nothing is recorded.
                // -1 means registration failed.
                if (rowid_job_ctl[0] != null && rowid_job_ctl[0].equals("-1")) {
                    loginfo("Register job failed!");
                    log.error("Register job failed!");
                } else if (rowid_job_ctl[0] != null) {
                    if (!isJavaOnly()) {
                        if (rowidJob == null) {
                            register_batch_status(rowid_job_ctl[0], error_level, out_return_code[0],
                                    out_error_msg[0], cur_return_code, cur_err_msg);
                        }
                    } else if (rowidJob == null) { //if job has been started within this action
                        // The job fails only when cur_return_code is nonzero. Both catch blocks
                        // set it, so a failed clean marks the job as failed.
                        registerBatchFinished(in_rowid_table, rowid_job_ctl[0],
                                (cur_return_code[0] != 0 ? cur_err_msg[0] : null));
                    }
                }
                loginfo(out_error_msg[0] + ". Elapsed time " + timer.toStringLong());
            }
        }
    }

    /**
     * Closes a job that execute started in java-only mode. It loads the repository, wraps the
     * shared connection in a Deala, and marks the JobControl successful when error is null or
     * failed with error as its message. It then flushes and commits. Any exception is rethrown as
     * a SipException with code -99, and since this runs in execute's finally block, it propagates
     * out of execute.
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
