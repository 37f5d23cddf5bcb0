/*
 * Runs and tracks batch job groups stored in the repository. A group holds items arranged by
 * level, and each run of a group is recorded as a job group control row with one job control row
 * per executed item. executeJobGroup and addToQueueJobGroup either resume the latest failed
 * control row or create a new one, and startPendingJobGroup later runs a queued row. The private
 * executeJobGroup runs the levels in ascending order, waits for each level, reads back the item
 * statuses and decides the group result, which jobGroupFinished writes to the control row. The
 * instance keeps its connection and data access manager from initDatabase, plus the set of job
 * control rows left by a resumed run, which loadJobControlItems fills and getJobGroupRunStatus
 * reads.
 */
package com.torsanor.cmx.server.datalayer.repository.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlParamDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAfterDate;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobGroupControlRowId;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaIsNull;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaOrderBy;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.batch.JobGroupControl;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.LogicalOperator;
import com.valmeto.mdm.batch.registerbatch.BeBatchJobGroupStatus;
import com.valmeto.mdm.batch.registerbatch.RegisterStartJobGroup;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ThreadFactory;

import javax.naming.InitialContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 *  Provider for running defined job groups.
 *
 */
public class ReposJobGroup {
    private static final Logger log = Logger.getLogger(ReposJobGroup.class);
    /**
     * Read once when the class loads. The default -1 makes getLatestJobGroupControl search all
     * runs of a group; any other value limits the search to runs started within that many days.
     */
    private static final int NOOFDAYS = AppProperties.getInstance().getIntProperty("cmx.server.jobControl.noOfDays", -1);
    /**
     * Upper bound for the status message written by jobGroupFinished; longer messages are cut to
     * their first 255 characters.
     */
    public static final int MAX_STATUS_MESSAGE_LEN = 255;

    /**
     * Set by initDatabase, which every public entry point calls first, and reused by the private
     * methods, so those methods need an earlier initDatabase call with a non-null connection.
     */
    protected ConnectionData conn;
    protected DataAccessManager dam;
    /**
     * Trimmed rowids of job control rows that already existed for a resumed group control. The
     * private executeJobGroup clears it at the start of each run and loadJobControlItems refills
     * it, so getJobGroupRunStatus can ignore results of the earlier run.
     */
    private HashSet prevRunJobControlRowidSet = new HashSet();

    /**
     * Collects every parameter row of one group control into a name-to-value map. With no rows the
     * map is empty, and if two rows share a name, the one loaded later wins.
     */
    public static Map<String, String> extractJobControlParams(ConnectionData connectionData, String jobGroupControlRowId) throws DataAccessException {
        DataAccessManager dam = new DataAccessManager(connectionData);
        List<ReposJobGroupControlParamDataObject> paramDataObject = dam.loadDataObjects(DataObjectType.JOB_GROUP_CONTROL_PARAM,
                new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[] {
                        new QueryCriteriaSimple("ROWID_JOB_GROUP_CONTROL", ComparisonOperator.EQUALS, jobGroupControlRowId)}));
        HashMap<String, String> params = new HashMap<>();
        for (ReposJobGroupControlParamDataObject object : paramDataObject) {
            params.put(object.getName(), object.getValue());
        }
        return params;
    }

    /**
     * Reports whether at least one group control carries every given name/value pair. Each pair is
     * queried separately (a null value matches a NULL PARAM_VALUE), and the sets of matching group
     * controls are intersected. Example: a=1 matches controls X and Y and b=2 matches Y and Z, so
     * the intersection is {Y} and the result is true. A pair with no match returns false at once,
     * and an empty map leaves the intersection null, so it also gives false.
     */
    public static boolean doesJobControlWithParamsExist(ConnectionData connectionData, Map<String, String> params) throws DataAccessException {
        DataAccessManager dam = new DataAccessManager(connectionData);
        Set<String> intersection = null;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            List<ReposJobGroupControlParamDataObject> paramDataObject = dam.loadDataObjects(DataObjectType.JOB_GROUP_CONTROL_PARAM,
                    new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[] {new QueryCriteriaCompound(LogicalOperator.AND,
                            new QueryCriteriaSimple("PARAM_NAME", ComparisonOperator.EQUALS, entry.getKey()),
                            entry.getValue() != null ? new QueryCriteriaSimple("PARAM_VALUE", ComparisonOperator.EQUALS, entry.getValue()) : new QueryCriteriaIsNull("PARAM_VALUE")
                    )}));
            if (paramDataObject.isEmpty()) {
                return false;
            }
            Set<String> gControlIds = new HashSet<>();
            for (ReposJobGroupControlParamDataObject object : paramDataObject) {
                String rowidGroupControl = object.getRowidGroupControl();
                gControlIds.add(rowidGroupControl);
            }
            // first step
            if (intersection == null) {
                intersection = gControlIds;
            } else {
                intersection.retainAll(gControlIds); // intersect
            }
        }
        return intersection != null && !intersection.isEmpty();
    }

    /**
     * Initializes any instance variables.
     *
     * @param   connectionData Bulletproof database connection
     *
     * @return  Bulletproof database connection
     */
    public ConnectionData initDatabase(ConnectionData connectionData)
        {
        // A null argument keeps the connection and manager from an earlier call, so the return
        // value is null only when no connection has ever been given. A non-null argument replaces
        // both and builds a fresh DataAccessManager.
        if (connectionData != null)
            {
            conn = connectionData;
            dam = new DataAccessManager(connectionData);
            }

        return conn;
        }

    /**
     * Returns the list of defined job groups.
     *
     * @param connectionData  Bulletproof database connection
     *
     * @return  The list of defined ReposJobGroupDataObject objects
     */
    public Collection selectJobGroups(ConnectionData connectionData)
        throws SipException
        {
        connectionData = this.initDatabase(connectionData);

        // The map is later looked up by the trimmed group rowid of each item, so its keys have to
        // be the group rowids for items to be attached.
        Map jobGroups =
            dam.convertDataObjectListToMap(dam.loadDataObjects(DataObjectType.JOB_GROUP));
        log.debug("jobGroups size=" + jobGroups.size());

        List jobGroupItems = dam.loadDataObjects(DataObjectType.JOB_GROUP_ITEM);
        log.debug("jobGroupItems size=" + jobGroupItems.size());

        int i = 0;
        ReposJobGroupItemDataObject item;

        for (Iterator iter = jobGroupItems.iterator(); iter.hasNext();)
            {
            item = (ReposJobGroupItemDataObject) iter.next();

            log.debug("jobGroupItem #" + i + ": rowid=" + item.getRowid() +
                ", groupRowid=" + item.getRowidJobGroup());

            // Items whose group is missing from the map are only logged and left out of the
            // result.
            ReposJobGroupDataObject jg =
                (ReposJobGroupDataObject) jobGroups.get(item.getRowidJobGroup().trim());
            log.debug("lookup jg result: jg=" + jg);

            if (jg != null)
                {
                log.debug("Adding jg item " + " rowid=" + item.getRowid() +
                    " rowidjg=" + item.getRowidJobGroup() + " level=" +
                    item.getLevel());
                jg.addJobGroupItem(item);
                }
            else
                {
                log.warn("group not found.." + "item not added to group: " +
                    item.getRowid());
                }

            i++;
            }

        // Groups are returned in a new list whether or not any item was attached to them.
        return new ArrayList(jobGroups.values());
        }

    /**
     * Saves the ReposJobGroup to the database.
     *
     * @param   jobGroup  The ReposJobGroup to save.
     *
     * @return  The ReposJobGroup
     */
    public ReposJobGroupDataObject saveJobGroup(ConnectionData connectionData,
        ReposJobGroupDataObject jobGroup)
        throws SipException
        {
        connectionData = this.initDatabase(connectionData);
        // The object is committed through the manager set up by initDatabase and returned as
        // given.
        dam.commit(jobGroup);

        return jobGroup;
        }

    /**
     * Executes the job group specified be "rowidJobGroup".
     * The execution is checkpointed and on a failure, execution is automatically
     * resumed from point of failure on next execution.
     *
     * @param   conn  Bulletproof database connection
     * @param   rowidJobGroup  The rowid of the job group to execute
     */
    public ReposJobGroupControlDataObject executeJobGroup(ConnectionData conn, final String rowidJobGroup,
                                                          final boolean async, final JobGroupAfter afterExecute) {
        // Same as the full overload with no parameters, so resuming depends only on the status of
        // the latest run.
        return executeJobGroup(conn, rowidJobGroup, async, null, afterExecute);
    }
    /**
     * Picks the control row to run under: the latest run's row when that run FAILED, otherwise a
     * new row written as started with the given parameters. For a group that is not user defined
     * and is given parameters, the failed row is only resumed when some group control holds all
     * those parameters; otherwise a new row is written. With async set, the control row is read
     * before the worker thread starts and returned at once; without it, the call blocks and
     * returns the finished row.
     */
    public ReposJobGroupControlDataObject executeJobGroup(ConnectionData conn, final String rowidJobGroup,
                                                          final boolean async,
                                                          final Map<String, String> parameters, final JobGroupAfter afterExecute) {
        // Every status write made from this method is committed.
        final boolean commitIndicator = true;
        conn = this.initDatabase(conn);
        String jobGroupControlRowId = null;
        try {
            final ReposJobGroupDataObject jobGroup = getJobGroup(rowidJobGroup);

            jobGroupControlRowId = this.getResumeJobGroupControlId(rowidJobGroup);
            if (jobGroup.getType() != MrmJobGroup.Type.USER_DEFINED.getTypeInd()) {
                // auto generated
                if (parameters != null && !parameters.isEmpty()) {
                    if (!doesJobControlWithParamsExist(conn, parameters)) {
                        jobGroupControlRowId = null; // ignore resuming jobGroupControl if of another type
                    }
                }
            }

            // Captured before a new row may be written, because a new row has no job control rows
            // to resume from.
            final boolean resume = jobGroupControlRowId != null;
            if (jobGroupControlRowId == null) {
                jobGroupControlRowId = JobGroupControl.writeStartingJobGroupControlEntry(conn, jobGroup, true, parameters);
            }
            if (async) {
                final String jobGroupControlRowIdTmp = jobGroupControlRowId;
                // Loaded before the thread starts, so the caller gets the control row in its
                // starting state instead of waiting for the run.
                final ReposJobGroupControlDataObject controlLog = dam.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
                        new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));
                Thread t = new Thread() {
                    public void run() {
                        try {
                            ReposJobGroupControlDataObject controlLog = executeJobGroup(resume, true, jobGroup, jobGroupControlRowIdTmp);
                            // The callback is only called here, after an asynchronous run returns.
                            // The synchronous path and runs that throw never call it.
                            if (afterExecute != null) afterExecute.afterExecuteJobGroup(controlLog);
                        } catch (Throwable t) {
                            try {
                                // Any Throwable from the worker marks the control row FAILED,
                                // which lets a later executeJobGroup call resume it.
                                jobGroupFinished(jobGroupControlRowIdTmp, JobRunStatus.FAILED, commitIndicator);
                            } catch (Exception e) {
                                log.error("Error updating failed job, " + rowidJobGroup + ": " + t, e);
                            }
                            log.error("Failed executing job group for Console UI rowidBatchGroup=" + rowidJobGroup, t);
                        }
                    }
                };
                t.start();
                return controlLog;
            }
            return executeJobGroup(resume, true, jobGroup, jobGroupControlRowId);

        } catch (Exception e) {
            try {
                // A failure before or during a synchronous run is recorded as FAILED on the
                // control row, and the exception is then rethrown with the group rowid as context.
                // If recording the failure also fails, that error is only logged.
                jobGroupFinished(jobGroupControlRowId, JobRunStatus.FAILED, commitIndicator);
            } catch (Exception e1) {
                log.error("Error updating failed job, " + rowidJobGroup + ": " + e, e1);
            }
            throw SipRuntimeException.appendContext(rowidJobGroup, e);
        }
    }

    /**
     * Cancels the run of one group control through BeBatchJobGroupStatus and returns the row as
     * read by a second find after the cancel. Data access errors are rethrown unchecked with the
     * control rowid as context.
     */
    public ReposJobGroupControlDataObject cancelJobGroup(ConnectionData conn, String jobGroupControlRowId) {
        conn = this.initDatabase(conn);
        try {
            BeBatchJobGroupStatus beBatchJobGroupStatus = new BeBatchJobGroupStatus(conn, jobGroupControlRowId);
            beBatchJobGroupStatus.find();
            beBatchJobGroupStatus.cancel();
            return beBatchJobGroupStatus.find();
        } catch (DataAccessException e) {
            throw SipRuntimeException.appendContext(jobGroupControlRowId, e);
        }
    }

    /**
     * Runs a queued group control on a worker thread, always in resume mode, so job items that
     * already finished under this control are skipped. Any failure marks the control FAILED with
     * all messages of the Throwable, and nothing is rethrown.
     */
    private void executeJobGroups(Boolean commitIndicator, ReposJobGroupDataObject jobGroup, String jobGroupControlRowId) {
        try {
            executeJobGroup(true, commitIndicator, jobGroup, jobGroupControlRowId);
        } catch (Throwable t) {
            try {
                jobGroupFinished(jobGroupControlRowId, JobRunStatus.FAILED, commitIndicator, t);
            } catch (Exception e) {
                log.error("Error updating failed job, " + jobGroupControlRowId + ": " + t, e);
            }
            log.error("Failed executing job group for rowidBatchGroupCtrl=" + jobGroupControlRowId, t);
        }
    }

    /**
     * Reads the control's parameters on every call, and the private executeJobGroup calls it once
     * per level. Only the exact string true counts; a missing parameter means false.
     */
    private boolean getServerSideOnlyExecution(String jobGroupControlRowId) throws DataAccessException {
        // server-only execution is requested through the "serverExecution" job control parameter
        Map<String, String> params = extractJobControlParams(conn, jobGroupControlRowId);
        return params.getOrDefault("serverExecution", "").equals("true");
    }

    /**
     * Starts a control row that addToQueueJobGroup registered as PENDING, finds its group through
     * the row, and returns the row without waiting for the run.
     */
    public ReposJobGroupControlDataObject startPendingJobGroup(ConnectionData conn, final String jobGroupControlRowId) {
        final boolean commitIndicator = true;
        conn = this.initDatabase(conn);
        try {
            final ReposJobGroupControlDataObject controlLog = dam.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
                    new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));
            String rowidJobGroup = controlLog.getRowidJobGroup();
            ReposJobGroupDataObject jobGroup = getJobGroup(rowidJobGroup);

            Thread thread = new Thread(() -> executeJobGroups(true, jobGroup, jobGroupControlRowId));
            // Without serverExecution the thread is started directly. With it, the container's
            // default managed thread factory, looked up through JNDI, takes the same thread object
            // as a Runnable and starts a managed thread to run it.
            if (!getServerSideOnlyExecution(jobGroupControlRowId)) {
                thread.start();
            } else {
                ThreadFactory threadFactory = (ThreadFactory) new InitialContext().lookup("java:comp/DefaultManagedThreadFactory");
                threadFactory.newThread(thread).start();
            }
            return controlLog;

        } catch (Exception e) {
            try {
                // Setup failures mark the control FAILED with the exception's messages before
                // being rethrown; errors raised while the items run are handled in
                // executeJobGroups instead.
                jobGroupFinished(jobGroupControlRowId, JobRunStatus.FAILED, commitIndicator, e);
            } catch (Exception e1) {
                log.error("Error updating failed job, " + jobGroupControlRowId + ": " + e, e1);
            }
            throw SipRuntimeException.appendContext(jobGroupControlRowId, e);
        }
    }

    /**
     * Registers a run without starting it. Like executeJobGroup, it reuses the latest FAILED
     * control row when allowed; otherwise RegisterStartJobGroup writes a new row with PENDING
     * status. parameters must not be null for groups that are not user defined, since isEmpty is
     * called on it. Returns the control row as reloaded.
     */
    public ReposJobGroupControlDataObject addToQueueJobGroup(ConnectionData conn,
                                                          final String rowidJobGroup,
                                                          final Map<String, String> parameters) {
        final boolean commitIndicator = true;
        conn = this.initDatabase(conn);
        String jobGroupControlRowId = null;
        try {
            final ReposJobGroupDataObject jobGroup = getJobGroup(rowidJobGroup);

            jobGroupControlRowId = this.getResumeJobGroupControlId(rowidJobGroup);
            if (jobGroup.getType() != MrmJobGroup.Type.USER_DEFINED.getTypeInd()) {
                // auto generated
                if (!parameters.isEmpty()) {
                    if (!doesJobControlWithParamsExist(conn, parameters)) {
                        jobGroupControlRowId = null; // ignore resuming jobGroupControl if of another type
                    }
                }
            }
            if (jobGroupControlRowId == null) {
                RegisterStartJobGroup startJobGroup = new RegisterStartJobGroup(conn, jobGroup.getRowid(), null, true, parameters);
                jobGroupControlRowId = startJobGroup.registerJobGroup(JobRunStatus.PENDING);
            }
            return dam.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
                    new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));
        } catch (DataAccessException e) {
            try {
                // Only data access errors are caught here. Errors while recording the failure are
                // only logged, so the original error is the one rethrown.
                jobGroupFinished(jobGroupControlRowId, JobRunStatus.FAILED, commitIndicator, e);
            } catch (Exception e1) {
                log.error("Error updating failed job, " + rowidJobGroup + ": " + e, e1);
            }
            throw SipRuntimeException.appendContext(rowidJobGroup, e);
        }
    }

    /**
     * Runs the remaining items level by level and writes the final group status. With resume set,
     * the latest job control per item decides which items are skipped; otherwise every item runs.
     * If all items are already complete, the loop does nothing and the group is recorded as
     * COMPLETED_SUCCESSFULLY.
     */
    private ReposJobGroupControlDataObject executeJobGroup(boolean resume, boolean commitIndicator, ReposJobGroupDataObject jobGroup, String jobGroupControlRowId) throws SipException {
        // load the job controls of the previous run when resuming
        HashMap jobControlMap = new HashMap();
        // Cleared for every run, so rowids kept from an earlier call on the same instance do not
        // hide this run's results.
        this.prevRunJobControlRowidSet = new HashSet();

        if (resume) {
            log.debug("resuming jobGroupControlRowId=" + jobGroupControlRowId);
            jobControlMap = this.loadJobControlItems(conn, jobGroupControlRowId);
        }

        JobGroupResult groupRunStatus = JobGroupResult.BATCH_COMPLETED_SUCCESSFULY;
        // group the items still to run by level
        final TreeMap itemLevelMap = makeExecutionMap(jobControlMap, jobGroup);

        // TreeMap iteration yields levels in ascending key order, so every item of a lower level
        // finishes before any item of a higher level starts.
        Iterator levelIter = itemLevelMap.values().iterator();

        while (levelIter.hasNext()) {
            ArrayList itemList = (ArrayList) levelIter.next();
            HashSet asyncThreadSet = new HashSet();
            //see whether we should ignore parallel run
            if (getServerSideOnlyExecution(jobGroupControlRowId)) {
                // In server-only mode the items of a level run one after another on this thread.
                // The first failure stops the whole group by rethrowing, and the caller then
                // records FAILED.
                for (int i = 0; i < itemList.size(); i++) {
                    try {
                        executeJobItem((ReposJobGroupItemDataObject) itemList.get(i),
                                jobGroupControlRowId, commitIndicator, false);
                    } catch (Exception e) {
                        log.error("Failed executing job item for jobGroupControlRowId=" + jobGroupControlRowId, e);
                        throw SipRuntimeException.appendContext(jobGroupControlRowId, e);
                    }

                }
            } else {
                // Otherwise each item of the level gets its own execution thread, and all of them
                // are joined before the level is judged.
                for (int i = 0; i < itemList.size(); i++) {
                    asyncThreadSet.add(executeJobItem(
                            (ReposJobGroupItemDataObject) itemList.get(i),
                            jobGroupControlRowId, commitIndicator, true));
                }

                // wait for completion for threads in the level.
                Iterator iter = asyncThreadSet.iterator();

                while (iter.hasNext()) {
                    try {
                        log.debug("Joining thread ...");

                        ReposTableObject.TableObjectExecutionThread thread = (ReposTableObject.TableObjectExecutionThread) iter.next();
                        // An interrupted join is logged and the loop moves on to the next thread,
                        // so the level may be judged before that thread has finished.
                        thread.join();
                    }catch (InterruptedException e) {
                        log.warn("Thread ended with an interrupt.", e);
                    }

                }
            }

            log.debug("All threads completed for level " +
                    "jobGroupControlRowId=" + jobGroupControlRowId);

            // check if the user has set to incomplete.
            DataAccessManager dam = new DataAccessManager(initDatabase(conn));
            // Re-read from the database because setStatusToIncomplete may have changed this row
            // while the level ran.
            ReposJobGroupControlDataObject groupLog =
                    dam.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
                            new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));

            if (JobRunStatus.mapFromStatusId(groupLog.getRunStatus()) == JobRunStatus.INCOMPLETE) {
                log.warn("Batch group control " + jobGroupControlRowId + " has been " +
                        "set to INCOMPLETE by user. Exiting execution.");
                // Returns without calling jobGroupFinished, so the INCOMPLETE status set by the
                // user is kept.
                return groupLog;
            }

            // determine completion status here
            List itemRowids = new ArrayList();
            Iterator iter = itemList.iterator();

            while (iter.hasNext()) {
                ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) iter.next();
                itemRowids.add(item.getRowid());
            }

            // Only the job control rows of this level's items are checked.
            JobGroupResult levelRunStatus = this.getJobGroupRunStatus(jobGroupControlRowId, dam, itemRowids);

            // Any status other than the two completed ones, for example FAILED, ends the run:
            // later levels are not started, and that status becomes the group result.
            if ((levelRunStatus.getCalculatedStatus() != JobRunStatus.COMPLETED_SUCCESSFULLY) &&
                    (levelRunStatus.getCalculatedStatus() != JobRunStatus.COMPLETED_WITH_ERRORS)) {
                groupRunStatus = levelRunStatus;

                break;
            } else if ((groupRunStatus == JobGroupResult.BATCH_COMPLETED_SUCCESSFULY) ||
                    (groupRunStatus.getCalculatedStatus().equals(JobRunStatus.COMPLETED_SUCCESSFULLY) &&
                            levelRunStatus.getCalculatedStatus().equals(JobRunStatus.COMPLETED_WITH_ERRORS))) {
                // Keeps the worst completed outcome. The reference test against the starting
                // constant is true only until the first level's result is taken; after that, only
                // a move from success to with-errors replaces the result. Example: levels that end
                // success, with errors, success give success, then with errors, which the third
                // level leaves in place.
                groupRunStatus = levelRunStatus;
            }
        }

        log.debug("executeJobGroup completed. groupRunStatus=" + groupRunStatus);

        // The message comes from the last job control row examined for the deciding level, or is
        // the status's default batch message when there was no such row.
        return jobGroupFinished(jobGroupControlRowId, groupRunStatus.getCalculatedStatus(), commitIndicator,
                groupRunStatus.getStatusMessage());
    }

    /**
     * Pairs a group status with the message to store for it.
     */
    private static class JobGroupResult {
        /**
         * Starting value in the private executeJobGroup, which compares against it by reference.
         */
        public static JobGroupResult BATCH_COMPLETED_SUCCESSFULY = new JobGroupResult(JobRunStatus.COMPLETED_SUCCESSFULLY, null);

        private final JobRunStatus calculatedStatus;
        private final String statusMessage;

        private JobGroupResult(JobRunStatus calculatedStatus, ReposJobControlDataObject refToLastOrFailed) {
            this.calculatedStatus = calculatedStatus;
            // A referenced job control row supplies its own message; without one, the status's
            // batch message is used.
            this.statusMessage = refToLastOrFailed == null ? calculatedStatus.getBatchStatusMessage() : refToLastOrFailed.getStatusMessage();
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public JobRunStatus getCalculatedStatus() {
            return calculatedStatus;
        }
    }

    /**
     * Callback for the asynchronous executeJobGroup, invoked on the worker thread with the
     * finished control row.
     */
    public interface JobGroupAfter {
        void afterExecuteJobGroup(ReposJobGroupControlDataObject jobGroupControl);
    }

    /**
     * Derives a level's status from its job control rows under this group control that did not
     * complete successfully, skipping rows from the resumed earlier run. A row completed with
     * errors sets COMPLETED_WITH_ERRORS and the scan goes on. The first row with any other status
     * decides the result and stops the scan. No such rows means COMPLETED_SUCCESSFULLY.
     */
    private JobGroupResult getJobGroupRunStatus(String jobGroupControlRowId, DataAccessManager dam, List itemRowids)
            throws DataAccessException {
        JobRunStatus groupRunStatus = JobRunStatus.COMPLETED_SUCCESSFULLY;
        List levelLogs = dam.loadDataObjects(DataObjectType.JOB_CONTROL,
                new QueryCriteriaCompound(LogicalOperator.AND,
                        new QueryCriteriaSimple("ROWID_JOB_GROUP_CONTROL", ComparisonOperator.EQUALS, jobGroupControlRowId),
                        new QueryCriteriaCompound(LogicalOperator.AND,
                                new QueryCriteriaSimple("RUN_STATUS", ComparisonOperator.NOT_EQUALS, JobRunStatus.COMPLETED_SUCCESSFULLY.getId()),
                                new QueryCriteriaSimple(new InComparison("ROWID_JOB_GROUP_ITEM", itemRowids, true)))));
        // loop check for error status
        log.debug("Reviewing level results for non Success jobs.");

        // Left pointing at the last row looked at, including one skipped as a previous run; its
        // message is the one JobGroupResult stores.
        ReposJobControlDataObject jobLog = null;

        Iterator iter = levelLogs.iterator();
        while (iter.hasNext()) {
            jobLog = (ReposJobControlDataObject) iter.next();
            log.debug("Reviewing jobLog " + jobLog.getRowId().trim() +
                    ". " + jobLog.getRunStatus());

            // this jobcontrol item was actually a previous run.
            if (prevRunJobControlRowidSet.contains(jobLog.getRowId().trim())) {
                continue;
            }

            log.debug("jobLog " + jobLog.getRowId().trim() + " not found in prevRun");

            if (jobLog.getRunStatus() != JobRunStatus.COMPLETED_WITH_ERRORS.getId()) {
                groupRunStatus = JobRunStatus.mapFromStatusId(jobLog.getRunStatus());

                break;
            } else {
                groupRunStatus = JobRunStatus.COMPLETED_WITH_ERRORS;
            }

        }
        return new JobGroupResult(groupRunStatus, jobLog);
    }

    /**
     * Only a latest run that FAILED is resumed. Any other status, or no run at all, yields null,
     * so a new control row is made. resetJobGroup turns a FAILED run into RESTART, which this
     * method then no longer resumes.
     */
    private String getResumeJobGroupControlId(String rowidJobGroup) throws DataAccessException {
        ReposJobGroupControlDataObject control = this.getLatestJobGroupControl(conn, rowidJobGroup);

        if (control != null) {
            if (control.getRunStatus() != JobRunStatus.FAILED.getId()) {
                return null;
            }
            else {
                return control.getRowid();
            }
        }
        return null;
    }
    
    /**
     * Maps each trimmed item rowid to its most recent job control row by start time, and records
     * every distinct row in prevRunJobControlRowidSet. Example: item A with row c1 started before
     * row c2 maps to c2, and both c1 and c2 enter the set.
     */
    private HashMap loadJobControlItems(ConnectionData conn, String jobGroupControlRowId)
                                 throws DataAccessException {
        DataAccessManager dam = new DataAccessManager(initDatabase(conn));
        List jobControlList = dam.loadDataObjects(DataObjectType.JOB_CONTROL,
                new QueryCriteriaSimple("ROWID_JOB_GROUP_CONTROL", ComparisonOperator.EQUALS, jobGroupControlRowId));

        HashMap map = new HashMap();
        prevRunJobControlRowidSet = new HashSet();

        if ((jobControlList != null) && (jobControlList.size() > 0)) {
            log.debug("jobGroupControl " + jobGroupControlRowId + " has " +
                    jobControlList.size() + " items.");

            Iterator iter = jobControlList.iterator();
            while (iter.hasNext()) {
                ReposJobControlDataObject jobControl =
                        (ReposJobControlDataObject) iter.next();
                log.debug("Loading jobControl " + jobControl.getRowId());

                ReposJobControlDataObject jobControlPrev = (ReposJobControlDataObject)
                        map.get(jobControl.getRowidJobGroupItem().trim());

                // A row with the same rowid as the one already mapped for its item is skipped, so
                // it is neither added twice nor compared with itself.
                if ((jobControlPrev != null) && (jobControl.getRowId().trim().equals(jobControlPrev.getRowId().trim()))) {
                    // duplicate jobControl record found.
                    log.debug("Duplicate jobControl encountered: " +
                            jobControl.getRowId() + ". Skipping.");

                    continue;
                }

                // Add all previous run job control dataObject to prev run set
                prevRunJobControlRowidSet.add(jobControl.getRowId().trim());
                log.debug("jobControl " + jobControl.getRowId() + " " +
                        jobControl.getStartRunDateTime() + " added to prev run set.");

                // A later start replaces the mapped row; an equal or earlier start keeps the
                // existing one.
                if ((jobControlPrev == null) ||
                        (jobControl.getStartRunDateTime().after(jobControlPrev.getStartRunDateTime()))) {
                    log.debug("jobControl " + jobControl.getRowId() + " " +
                            jobControl.getStartRunDateTime() + " added.");
                    map.put(jobControl.getRowidJobGroupItem().trim(), jobControl);
                }
            }
        }
        return map;
    }

    /**
     * Groups the items that still need to run into a TreeMap from level to item list, keeping the
     * order in which the group returns its items. An empty control map, as on a fresh run, keeps
     * every item.
     */
    public TreeMap makeExecutionMap(HashMap jobControlMap, ReposJobGroupDataObject jobGroup) {
        TreeMap itemLevelMap = new TreeMap();

        Iterator iter = jobGroup.getJobGroupItems().iterator();

        while (iter.hasNext()) {
            ReposJobGroupItemDataObject jobGroupItem =
                    (ReposJobGroupItemDataObject) iter.next();

            // Items whose latest job control is complete, complete with errors, or incomplete are
            // left out; FAILED, unset and other statuses cause a rerun.
            if (!this.isJobCompleted(jobControlMap, jobGroupItem)) {
                Integer level = jobGroupItem.getLevel();

                ArrayList jobItemList = (ArrayList) itemLevelMap.get(level);

                if (jobItemList == null) {
                    jobItemList = new ArrayList();
                }

                log.debug("Adding job " + jobGroupItem.getRowid() + " to execution map.");
                jobItemList.add(jobGroupItem);
                itemLevelMap.put(level, jobItemList);
            }
        }

        log.debug(itemLevelMap.size() + " levels to execute.");

        return itemLevelMap;
    }

    /**
     * Loads the group row and attaches each item row found with the same ROWID_JOB_GROUP
     * criterion. The rowid must name an existing group.
     */
    private ReposJobGroupDataObject getJobGroup(String rowidJobGroup)
        throws DataAccessException {
        conn = this.initDatabase(conn);

        QueryCriteriaSimple queryByRowidGroup = new QueryCriteriaSimple("ROWID_JOB_GROUP",
                ComparisonOperator.EQUALS, rowidJobGroup);
        ReposJobGroupDataObject jobGroup =
            dam.loadDataObject(DataObjectType.JOB_GROUP, queryByRowidGroup);


        List items = dam.loadDataObjects (DataObjectType.JOB_GROUP_ITEM, queryByRowidGroup);

        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) iter.next();
            jobGroup.addJobGroupItem(item);
        }

        return jobGroup;
    }

    /**
     * Returns the rowid of the job group named "jobGroupName".
     *
     * @param   connectionData  Bulletproof database connection
     * @param   jobGroupName  The name of the job group
     *
     * @return  The rowid of the job group
     */
    public String getJobGroupRowidByName(ConnectionData connectionData, String jobGroupName)
        throws DataAccessException
        {
        connectionData = this.initDatabase(connectionData);

        QueryCriteriaSimple queryByName =
            new QueryCriteriaSimple("JOB_GROUP_NAME", ComparisonOperator.EQUALS, jobGroupName);
        ReposJobGroupDataObject jobGroup =
            dam.loadDataObject(DataObjectType.JOB_GROUP, queryByName);

        if (jobGroup == null)
            {
            return null;
            }

        return jobGroup.getRowid();
        }

    private boolean isJobCompleted(HashMap jobControlMap, ReposJobGroupItemDataObject jobGroupItem) {
        ReposJobControlDataObject jobControl =
            (ReposJobControlDataObject) jobControlMap.get(jobGroupItem.getRowid().trim());

        log.debug("jobControl=" + jobControl);

        if (jobControl != null) {
            log.debug("jobControlRunStatus=" + jobControl.getRunStatus());

            // A null status counts as not completed, so the item runs again.
            if (jobControl.getRunStatus() != null) {
                int runStatus = jobControl.getRunStatus();

                if ((runStatus == JobRunStatus.COMPLETED_SUCCESSFULLY.getId()) ||
                        (runStatus == JobRunStatus.COMPLETED_WITH_ERRORS.getId()) ||
                    	(runStatus == JobRunStatus.INCOMPLETE.getId())) {
                    log.debug("Job item " + jobGroupItem.getRowid() + " will be skipped.");

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a ReposTableObject for one group item and tags it with the group control and item
     * rowids. It then applies the item's execution parameter and runs it. Returns the execution
     * thread when async is set; otherwise it runs to the end and returns null.
     */
    private Thread executeJobItem(ReposJobGroupItemDataObject jobGroupItem, String jobGroupControlRowId,
        boolean commitIndicator, boolean async)
        throws ReposException, DataAccessException, SipException
        {
        log.debug("Executing job group item data object rowid=" + jobGroupItem.getRowid() +
            ", rowidjg=" + jobGroupItem.getRowidJobGroup() + ", level=" + jobGroupItem.getLevel());
        // job specifies a defined repository object.
        ReposTableObjectDataObject job = null;
        ReposTable owningTable = null;

        String rowidTableObject = jobGroupItem.getRowidTableObject();

        // A rowid longer than two characters whose first two characters are a BE-based type code
        // selects the table object by that code, with no owning table. Any other rowid must name a
        // table object whose owning table exists, or an exception is thrown.
        if ((rowidTableObject.length() > 2) &&
                ReposTableObject.ObjectFunctionTypeCode.isBeBased(rowidTableObject.substring(0, 2))) {
            // BE based job: the table object is looked up by its two character type code
            job = dam.loadDataObject(DataObjectType.TABLE_OBJECT,
                    new QueryCriteriaTableObject(rowidTableObject.substring(0, 2)));
        } else {
            job = dam.loadDataObject(DataObjectType.TABLE_OBJECT,
                    new QueryCriteriaTableObject(rowidTableObject));

            if (job == null)
                {
                throw SipRuntimeException.createNotExternalized("table_object not found",
                    rowidTableObject, null);
                }

            owningTable = ReposTable.getTableByRowId(conn, job.getOwningTableRowId());

            if (owningTable == null) {
                throw SipRuntimeException.createNotExternalized("table not found",
                    job.getOwningTableRowId(), null);
            }
        }

        ReposTableObject tableObject = new ReposTableObject(conn, job);
        if (owningTable != null)
        {
            tableObject.setOwningTable(owningTable);
        }

        tableObject.setJobGroupControlRowId(jobGroupControlRowId);
        tableObject.setJobGroupItemRowId(jobGroupItem.getRowid());

        // The execution parameter's meaning depends on the function type. For M it is the rowid of
        // a match rule set whose name is passed on. For N and L it is parsed with Boolean.valueOf,
        // so only true, in any case, enables the flag. Other types ignore it.
        if (jobGroupItem.getExecParam() != null) {
            if ("M".equals(job.getObjectFunctionTypeCode())) {
                ReposMatchRuleSetDataObject set =
                    dam.loadDataObject(DataObjectType.MATCH_RULE_SET,
                            new QueryCriteriaSimple("ROWID_MATCH_SET", ComparisonOperator.EQUALS,
                                jobGroupItem.getExecParam()));

                tableObject.setMatchSetName(set.getName());
            } else if ("N".equals(job.getObjectFunctionTypeCode())) {
                tableObject.setRegenerateMatchTokens(Boolean.valueOf(jobGroupItem.getExecParam()));
            } else if ("L".equals(job.getObjectFunctionTypeCode())) {
                tableObject.setForceUpdate(Boolean.valueOf(jobGroupItem.getExecParam()));
            }
        }

        // EB jobs get the current time as their limit date and run without history.
        if ("EB".equals(job.getObjectFunctionTypeCode())) {
            tableObject.setLimitDate(new Date(System.currentTimeMillis()));
            tableObject.setUseHistory(false);
        }

        try {
            if (async) {
                return tableObject.executeAsync(conn);
            } else {
                tableObject.executeSync(conn);
            }
        } catch (RuntimeException sre) {
            // Runtime failures are rethrown with the control rowid, the table object key and the
            // table object type added as context.
            throw SipRuntimeException.appendContext("jobGroupControlRowId=" +
                jobGroupControlRowId + " tableObjectRowid=" + tableObject.getPrimaryKey() +
                " tableObject-type=" + tableObject.getTableObjectType(), sre);
        }
        return null;
    }

    /**
     * Records a finished status, using the status name as the message.
     */
    private ReposJobGroupControlDataObject jobGroupFinished(String jobGroupControlRowId, JobRunStatus groupRunStatus, boolean commitIndicator)
        throws DataAccessException
        {
        return jobGroupFinished(jobGroupControlRowId, groupRunStatus, commitIndicator, groupRunStatus.toString());
        }
    /**
     * Records a finished status, using all messages of the Throwable as the message.
     */
    private ReposJobGroupControlDataObject jobGroupFinished(String jobGroupControlRowId, JobRunStatus groupRunStatus, boolean commitIndicator, Throwable t)
        throws DataAccessException
        {
        return jobGroupFinished(jobGroupControlRowId, groupRunStatus, commitIndicator, SipRuntimeException.getAllMessages(t, ""));
        }
    /**
     * Writes the final status and message to the group control row and returns the row as reloaded
     * after the write, so values set while writing are included. A missing row throws. A
     * PROCESSING status is stored as FAILED. A blank message is replaced by the status name, and a
     * longer one is cut to MAX_STATUS_MESSAGE_LEN.
     */
    private ReposJobGroupControlDataObject jobGroupFinished(String jobGroupControlRowId, JobRunStatus groupRunStatus, boolean commitIndicator,
                                                            String statusMessage)
        throws DataAccessException
        {
        ReposJobGroupControlDataObject groupLog =
            dam.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
                new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));

        if (groupLog == null) {
            throw SipRuntimeException.createNotExternalized("job_group_control not found for rowid='" +
                jobGroupControlRowId + "'", "groupRunStatus=" + groupRunStatus + ", commitIndicator=" +
                commitIndicator, null);
        }

        if (JobRunStatus.mapFromStatusId(groupRunStatus.getId())==JobRunStatus.PROCESSING) {
            groupRunStatus = JobRunStatus.FAILED;
        }

        groupLog.setRunStatus(groupRunStatus.getId());
        groupLog.setStatusMessage(StringUtils.isNotBlank(statusMessage) ? StringUtils.substring(statusMessage, 0, MAX_STATUS_MESSAGE_LEN) : groupRunStatus.toString());
        JobGroupControl.writeCompletedJobGroupControlEntry(conn, groupLog, commitIndicator);

        // load again for statuses update.
        groupLog =
            dam.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
                new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId));

        return groupLog;
        }

    /**
     * Sets the run status of the last execution of the given job group to RESTART
     * if that execution has failed.
     *
     * @param   connectionData  Bulletproof database connection
     * @param   rowidBatchGroup  The rowid of the job group to reset
     *
     * @return  The last ReposJobGroupControl BEBO of the given job
     */
    public ReposJobGroupControlDataObject resetJobGroup(ConnectionData connectionData, String rowidBatchGroup)
        throws DataAccessException
        {
        ReposJobGroupControlDataObject control = getLatestJobGroupControl(connectionData, rowidBatchGroup);

        // Only a FAILED latest run becomes RESTART. Otherwise the row is returned unchanged, or
        // null when the group has no run.
        if ((control != null) && (control.getRunStatus() == JobRunStatus.FAILED.getId()))
            {
            log.debug("Setting batch group control status to RESTART");

            control.setRunStatus(JobRunStatus.RESTART.getId());
            control.setStatusMessage(JobRunStatus.RESTART.getBatchStatusMessage());

            DataAccessManager dam = new DataAccessManager(initDatabase(connectionData));
            dam.commit(control);
            }
        else
            {
            log.debug("Unable to set batch control run status to RESTART");
            }

        return control;
        }

    /**
     * Sets the run status of the last execution of the given job group and of its
     * processing jobs to INCOMPLETE if that execution is still processing.
     *
     * @param   connectionData  Bulletproof database connection
     * @param   rowidBatchGroup  The rowid of the job group
     *
     * @return  The last ReposJobGroupControl BEBO of the given job
     */
    public ReposJobGroupControlDataObject setStatusToIncomplete(ConnectionData connectionData, String rowidBatchGroup)
        throws SipException
        {
        ReposJobGroupControlDataObject control = getLatestJobGroupControl(connectionData, rowidBatchGroup);

        // Only a PROCESSING latest run is changed. A running executeJobGroup reads the row after
        // each level and stops when it sees INCOMPLETE.
        if ((control != null) && (control.getRunStatus() == JobRunStatus.PROCESSING.getId()))
            {
            log.debug("Setting batch group control status to INCOMPLETE");

            control.setRunStatus(JobRunStatus.INCOMPLETE.getId());
            control.setStatusMessage(JobRunStatus.INCOMPLETE.getBatchStatusMessage());
            control.setEndRunDate(new Timestamp(new Date().getTime()));

            DataAccessManager dam = new DataAccessManager(initDatabase(connectionData));

            List levelLogs = dam.loadDataObjects(DataObjectType.JOB_CONTROL,
                    new QueryCriteriaCompound(LogicalOperator.AND,
                            new QueryCriteriaSimple("ROWID_JOB_GROUP_CONTROL", ComparisonOperator.EQUALS, control.getRowid()),
                            new QueryCriteriaSimple("RUN_STATUS", ComparisonOperator.EQUALS, JobRunStatus.PROCESSING.getId())));
            Iterator iter = levelLogs.iterator();
            ReposJobControlDataObject jobControlDO;
            ReposJobItem item;
            while (iter.hasNext())
                {
                jobControlDO = (ReposJobControlDataObject) iter.next();
                // Each PROCESSING job control of this run is marked through ReposJobItem before
                // any row is committed.
                item = new ReposJobItem(jobControlDO);
                item.markAsIncomplete(connectionData);
                }

            // The group control row is committed before its job control rows.
            dam.commit(control);
            dam.commit(levelLogs);
            }
        else
            {
            log.debug("Unable to set batch control run status to INCOMPLETE");
            }

        return control;
        }

    /**
     * Returns the last ReposJobGroupControl data object for job "rowidJobGroup".
     *
     * @param   connectionData  Bulletproof database connection
     * @param   rowidBatchGroup  The rowid of the job group
     *
     * @return  The last ReposJobGroupControl data object
     */
    public ReposJobGroupControlDataObject
        getLatestJobGroupControl(ConnectionData connectionData, String rowidBatchGroup)
        throws DataAccessException
        {
        DataAccessManager dam = new DataAccessManager(initDatabase(connectionData));
        ReposJobGroupControlDataAccessObject control;

        // With the property set, only runs whose START_RUN_DATE is after now minus NOOFDAYS days
        // are searched, so an older failed run is neither found nor resumed.
        if (NOOFDAYS != -1)
            {
            control =
                (ReposJobGroupControlDataAccessObject) dam.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
                    new QueryCriteriaDecorator (new QueryCriteriaBuilderForDatabase [] {
                        new QueryCriteriaCompound(LogicalOperator.AND, new QueryCriteriaAfterDate("START_RUN_DATE", getJobPeriodRange(NOOFDAYS)),
                        new QueryCriteriaSimple("ROWID_JOB_GROUP", ComparisonOperator.EQUALS, rowidBatchGroup) ),
                        new QueryCriteriaOrderBy("START_RUN_DATE", false)
                    }));
            }
        else
            {
            // Without a day limit every run of the group is searched; the START_RUN_DATE ordering
            // decides which single row loadDataObject returns as the latest.
            control =
                (ReposJobGroupControlDataAccessObject) dam.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
                    new QueryCriteriaDecorator (new QueryCriteriaBuilderForDatabase [] {
                        new QueryCriteriaSimple("ROWID_JOB_GROUP", ComparisonOperator.EQUALS, rowidBatchGroup),
                        new QueryCriteriaOrderBy("START_RUN_DATE", false)
                    }));
            }


        if (control != null)
            {
            log.debug("Batch Control run status=" + control.getRunStatus());
            }

        return control;
        }
        /**
         * @param   noOfDays  Number of days in the date range
         *
         * @return Start Date of the looking range
         */
        public Date getJobPeriodRange(int noOfDays) {
        	final Calendar cal = Calendar.getInstance();
        	// Example: with noOfDays 7 the result is the current moment moved back seven calendar
        	// days; a negative count moves it forward instead.
        	cal.add(Calendar.DATE, -noOfDays);
        	return cal.getTime();
        	}
}
