/*
 * Loads the dirty rows of one Base Object and runs the backfill tasks requested for it, while
 * subclasses supply the connection and transaction handling. setBoRequests fixes the Base Object
 * and whether HFKM must run first. init resets the once-only flags and builds the ROWID_OBJECT
 * filter from the input rowids. loadData runs HFKM if needed, queries the rows and drops those
 * that are not dirty; prepareTasksQueue orders the requests; executeRequest turns each request
 * into revalidate and recalculate tasks that share loadedBoRows; finalizeChanges queues updates
 * for rows the tasks left intact. The calls depend on that order: loadData reads the filter built
 * by init, and the tasks and finalizeChanges read the rows that loadData produced.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.jobcontrol.ReposZdtBackfillTaskRow;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The abstract class with all necessary methods for descendants
 *
 */
abstract class BackfillTasksProcessorAbstract {

    private static final String REVLIDATE_BACKFILL_TASK_WILL_BE_ADDED_TO_TASK_QUEUE = "RevlidateBackfill Task will be added to task queue";
    private static final String RECALCULATE_BACKFILL_TASK_WILL_BE_ADDED_TO_TASK_QUEUE = "RecalculateBackfill Task will be added to task queue";
    private static final String BACKFILL_ASKED_FOR_TRUST_BACKFILL = "Backfill asked for trust backfill, but we will switch to recalc bvt as that makes more sense for the API context";
    private static final Logger LOGGER = Logger.getLogger(BackfillTasksProcessorAbstract.class);

    /**
     * The class which is used to calculate HFKM before loading rows
     */
    private BackfillHfkmExecutor backfillHfkmExecutor = BackfillHfkmExecutor.getInstance();

    /**
     * Replaces the HFKM executor
     *
     * @param backfillHfkmExecutor
     *            to set
     */
    void setBackfillHfkmExecutor(BackfillHfkmExecutor backfillHfkmExecutor) {
        this.backfillHfkmExecutor = backfillHfkmExecutor;
    }

    /**
     * Contexts for the entire object.
     */
    protected BackfillInput input;

    /**
     * Table Meta data
     */
    protected final MrmRepository mrmRepository;

    /**
     * The Base Object. Each processor handles only one Base Object, taken from
     * the first request.
     */
    protected MrmBaseObject bo = null;

    /**
     * All requests to be launch against the given Base Object
     */
    private List<ReposZdtBackfillTaskRow> boRequests;

    /**
     * To load Base Object rows
     */
    private final DealaStorage storage;

    /**
     * WHERE clause to load Base Object rows. It is built from the rowids of the
     * BackfillInput
     */
    private StringBuilder where = null;

    /**
     * Loaded rows
     */
    protected List<BaseObjectRow> loadedBoRows = null;

    /**
     * Tasks to process against loadedBoRows
     */
    protected PriorityQueue<ReposZdtBackfillTaskRow> tasksQueue = null;

    /**
     * This variable allows the revalidate task to be executed just once.
     */
    private boolean revalidatePassed = false;

    /**
     * This variable allows the recalculate task to be executed just once.
     */
    private boolean recalculatePassed = false;

    /**
     * Whether HFKM has to be calculated before loading rows
     */
    private boolean hfkmRequired = false;

    /**
     * Leaves input and the requests unset, so a caller must supply them through setters before
     * init, which reads input.
     */
    public BackfillTasksProcessorAbstract(DealaStorage storage, MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
        this.storage = storage;
    }

    public BackfillTasksProcessorAbstract(DealaStorage storage, BackfillInput input, MrmRepository mrmRepository,
            List<ReposZdtBackfillTaskRow> boRequests) {
        this.input = input;
        this.mrmRepository = mrmRepository;
        this.storage = storage;
        // Going through setBoRequests derives bo and hfkmRequired from the requests instead of
        // only storing the list, and it needs mrmRepository, which is assigned above.
        this.setBoRequests(boRequests);
    }

    /**
     * Must run before loadData on each run: it clears both once-only flags so a new run can
     * execute revalidate and recalculate again, and it replaces the WHERE builder. With rowids [A,
     * B, C] the filter becomes " ROWID_OBJECT IN ( ?,?,?)"; with no rowids it stays empty and the
     * query gets an empty condition.
     */
    protected void init() {
        revalidatePassed = false;
        recalculatePassed = false;
        where = new StringBuilder();
        if (!input.getRowidsToProcess().isEmpty()) {
            addToWhere(buildInWhere(input.getRowidsToProcess()));
        }
    }

    /**
     * Appends a condition like ROWID_OBJECT IN (?,?,?..)
     *
     * @param wherePart
     */
    private void addToWhere(String wherePart) {
        // A blank part adds nothing, and " AND " is added only when an earlier condition is
        // already present, which init never produces because it calls this at most once.
        if (StringUtils.isNotBlank(wherePart)) {
            if (StringUtils.isNotBlank(where.toString())) {
                where.append(" AND ");
            }
            where.append(" ROWID_OBJECT IN ( ").append(wherePart).append(')');
        }
    }

    /**
     * It builds condition like ... IN (?,?,?..)
     *
     * @param values
     * @return
     */
    private String buildInWhere(List<String> values) {
        // Repeats "?," once per value and chops the trailing comma, so 3 values give "?,?,?," and
        // then "?,?,?"; an empty list gives an empty string.
        return StringUtils.chop(StringUtils.repeat("?,", values.size()));
    }

    /**
     * A wrapper around Deala query. It checks whether DEBUG mode is enabled and
     * prepares log out.
     *
     * @param deala
     * @param whereString
     * @param args
     * @return
     * @throws SQLException
     */
    private List<BaseObjectRow> query(Deala deala, String whereString, Object[] args) throws SQLException {
        // The debug text, including the bound arguments formatted by SqlHelper, is built only when
        // DEBUG is on, and the same builder is then reused for the row count.
        StringBuilder stringForDebug = null;
        if (LOGGER.isDebugEnabled()) {
            stringForDebug = new StringBuilder();
            stringForDebug.append("Loading BOs").append(" from ").append(bo.getName()).append(" with conditions : ");
            stringForDebug.append(SqlHelper.getStatementForLog(whereString, args));
            LOGGER.debug(stringForDebug.toString());
        }
        List<BaseObjectRow> rows = null;
        // A null args array selects the overload without bind values, which is used when the WHERE
        // has no placeholders.
        if (args == null) {
            rows = deala.query(storage, BaseObjectRow.class, bo.getName(), whereString);
        } else {
            rows = deala.query(storage, BaseObjectRow.class, bo.getName(), whereString, args);
        }
        if (stringForDebug != null) {
            stringForDebug.delete(0, stringForDebug.length());
            // A null result is logged as 0 rows but is still returned as null, and loadData
            // handles it.
            stringForDebug.append("Loaded BOs : ").append(rows == null ? 0 : rows.size());
            LOGGER.debug(stringForDebug.toString());
        }
        return rows;
    }

    protected void loadData(Deala deala) throws DataAccessException {
        try {

            // HFKM is calculated on the same Deala before the rows are queried, and only when a
            // request asked for it.
            if (hfkmRequired) {
                backfillHfkmExecutor.execute(this.bo, deala, this.input);
            }

            if (!this.input.getRowidsToProcess().isEmpty()) {
                // The rowids are copied into an array in list order, matching one to one the
                // placeholders built by init, so the list must keep the same size between init and
                // this call.
                Object[] args = new Object[this.input.getRowidsToProcess().size()];
                this.input.getRowidsToProcess().toArray(args);
                loadedBoRows = query(deala, where.toString(), args);
            } else {
                loadedBoRows = query(deala, where.toString(), null);
            }

        } catch (SQLException e) {

            // SQL failures are rethrown as DataAccessException with the same message, and
            // loadedBoRows keeps its previous value.
            throw new DataAccessException(e, e.getLocalizedMessage());

        }
        if (loadedBoRows == null) {
            // Tasks and finalizeChanges iterate loadedBoRows, so a null result is replaced by an
            // empty list.
            loadedBoRows = Collections.emptyList();
        } else {
            Iterator<BaseObjectRow> iter = loadedBoRows.iterator();
            while (iter.hasNext()) {
                BaseObjectRow boRow = iter.next();
                // Rows that BackfillTaskUtil does not report as dirty are removed in place, so the
                // tasks and finalizeChanges see only rows that still need backfill.
                if (!BackfillTaskUtil.isDirty(boRow)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Skip BO with CM_DIRTY_IND = 0 : " + boRow.toString());
                    }
                    iter.remove();
                }
            }
        }
    }

    /**
     * Needs at least one request, because the initial capacity is boRequests.size() and
     * PriorityQueue rejects a capacity below 1. An existing queue is cleared and refilled, so the
     * same instance can prepare it again for another run.
     */
    protected void prepareTasksQueue() {
        if (tasksQueue == null) {
            tasksQueue = new PriorityQueue<>(boRequests.size(), BackfillTaskUtil.getComparatorExecutionSeq());
        } else {
            tasksQueue.clear();
        }
        // poll returns requests in the order given by the execution-sequence comparator, not in
        // list order.
        tasksQueue.addAll(boRequests);
    }

    /**
     * Maps a request type to the tasks which process it. Trust and recalculate
     * requests both get a revalidate and a recalculate task.
     *
     * @param type
     * @return
     */
    private List<BackfillTask> getTasks(BackfillTaskType type) {

        List<BackfillTask> tasks = new ArrayList<>();

        // The order in which tasks are added is the order executeRequest runs them, so revalidate
        // comes before recalculate. Any other type yields an empty list, which executeRequest
        // treats as success.
        switch (type) {
        case TRUST:
        case RECALCULATE: {

            LOGGER.debug(BACKFILL_ASKED_FOR_TRUST_BACKFILL);
            LOGGER.debug(REVLIDATE_BACKFILL_TASK_WILL_BE_ADDED_TO_TASK_QUEUE);
            LOGGER.debug(RECALCULATE_BACKFILL_TASK_WILL_BE_ADDED_TO_TASK_QUEUE);

            // New task objects are made on every call, and each one receives the current
            // loadedBoRows list, so it works on the rows that loadData kept.
            tasks.add(new RevalidateBackfillTask(mrmRepository, this.bo, loadedBoRows, this.input.getUserName()));
            tasks.add(new RecalculateBackfillTask(mrmRepository, this.bo, loadedBoRows, this.input.getUserName()));
        }
            break;

        case REVALIDATE: {
            LOGGER.debug(REVLIDATE_BACKFILL_TASK_WILL_BE_ADDED_TO_TASK_QUEUE);
            tasks.add(new RevalidateBackfillTask(mrmRepository, this.bo, loadedBoRows, this.input.getUserName()));
        }
            break;
        default:
            break;
        }
        return tasks;
    }

    /**
     * The request's procedure name selects the type. The method stops at the first task that
     * returns false and returns false itself; exceptions from a task propagate unchanged.
     */
    protected boolean executeRequest(Deala deala, ReposZdtBackfillTaskRow boRequest) throws DataAccessException {

        for (BackfillTask backfillTask : getTasks(BackfillTaskType.getByTypeName(boRequest.getProcedureName()))) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Start executing task " + backfillTask.getName());
            }

            if (!executeTask(deala, backfillTask)) {
                LOGGER.error("Backfill task " + backfillTask.getName() + " failed to process data!");
                return false;
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Backfill task " + backfillTask.getName() + " finished");
                }
            }
        }
        LOGGER.debug("All backfill tasks for request are finished");
        return true;
    }

    /**
     * Each flag is set before its task runs, so within one run a revalidate or a recalculate
     * executes at most once. For example, a queue holding a TRUST and a RECALCULATE request runs
     * both tasks for the first request and skips both for the second, which returns true.
     */
    private boolean executeTask(Deala deala, BackfillTask backfillTask) throws DataAccessException {

        if (backfillTask instanceof RevalidateBackfillTask) {
            if (revalidatePassed) {
                return true;
            } else {
                revalidatePassed = true;
                return backfillTask.execute(storage, deala);
            }
        } else if (backfillTask instanceof RecalculateBackfillTask) {
            if (recalculatePassed) {
                return true;
            } else {
                recalculatePassed = true;
                return backfillTask.execute(storage, deala);
            }
        } else {
            return backfillTask.execute(storage, deala);
        }

    }

    public boolean hasRequests() {
        return boRequests != null && !boRequests.isEmpty();
    }

    /**
     * Only the first request's ROWID_TABLE is used to find the Base Object, so every request given
     * to one processor has to target that table. A null or empty list keeps the previous bo and
     * hfkmRequired values.
     */
    void setBoRequests(List<ReposZdtBackfillTaskRow> boRequests) {
        this.boRequests = boRequests;
        if (boRequests != null && !boRequests.isEmpty()) {
            this.bo = (MrmBaseObject) this.mrmRepository.findTableById(boRequests.get(0).getString("ROWID_TABLE"));
            this.hfkmRequired = BackfillTaskUtil.isBackfillHfkmRequired(boRequests);
        }
    }

    /**
     * Acts only on rows whose state is still INTACT, meaning no task changed it, and which are
     * still reported dirty: their state is set to DIRTY, the dirty marker is cleared and the row
     * is queued with toUpdate. Nothing is written here, because the caller flushes.
     */
    protected void finalizeChanges(Deala deala) {

        Iterator<BaseObjectRow> iter = loadedBoRows.iterator();

        while (iter.hasNext()) {
            BaseObjectRow boRow = iter.next();
            if (Row.STATE.INTACT.equals(boRow.getState())) {
                if (BackfillTaskUtil.isDirty(boRow)) {
                    boRow.setState(Row.STATE.DIRTY);
                    BackfillTaskUtil.markBoAsCleanAfterBackfill(boRow);
                    deala.toUpdate(boRow);
                }
            }
        }
    }
}
