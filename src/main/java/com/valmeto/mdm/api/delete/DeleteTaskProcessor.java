package com.valmeto.mdm.api.delete;

import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.valmeto.mdm.task.TaskUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A helper class for processing tasks referencing a deleted Bo. This class
 * holds a data structure with action possible to do with all affected tasks.
 */
public class DeleteTaskProcessor {

    static Logger log = Logger.getLogger(UberUtil.getThisClass());

    private static final String ROWID_TASK = "ROWID_TASK";
    private static final String ROWID_TASK_DATA = "ROWID_TASK_DATA";
    private static final String MIN_ROWID_TASK_DATA = "MIN_ROWID_TASK_DATA";
    private static final String TASK_DATA_COUNT = "TASK_DATA_COUNT";

    private final Set<Long> taskDataToDeleteSet = new HashSet<Long>();

    private List<ReposTaskAssignmentRow>  obsoleteTaskList = new ArrayList<>();

    /**
     * <ol>
     * <li> find task data related with the deleted xrefs (or the current Bo)
     * <li> collect C_REPOS_TASK_DATA records to delete
     * <li> collect tasks to be marked OBSOLETE
     * </ol>
     * 
     * @throws SQLException
     */
    void init(Deala deala, DeleteMetaData metaData, DeleteWorkspace ws, Long interactionId) throws SQLException {

        log.debug("Initializing task cleanup structures");

        List<Row> taskDataList = collectTaskDataToDelete(deala, metaData, ws);

        Set<String> obsoleteTaskRowidSet = new HashSet<>();

        if (!taskDataList.isEmpty()) {
            for (Row taskData : taskDataList) {

                String rowidTask = taskData.getString(ROWID_TASK);
                Long rowidTaskData = taskData.getLong(ROWID_TASK_DATA);

                // A task whose only task data row is being removed would be left with nothing, so
                // the whole task is obsoleted rather than its row deleted.
                if (taskData.getInteger(TASK_DATA_COUNT) == 1) {
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("Task [%s] obsoleting because it has only one removed task data row", rowidTask));
                    }
                    obsoleteTaskRowidSet.add(rowidTask);
                } else if (rowidTaskData.equals(taskData.getLong(MIN_ROWID_TASK_DATA))) {
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("Task [%s] obsoleting because of removing the base task data record", rowidTask));
                    }
                    obsoleteTaskRowidSet.add(rowidTask);
                } else {
                    // Only non-base rows of tasks with more than one row are deleted individually;
                    // the task itself stays live.
                    taskDataToDeleteSet.add(rowidTaskData);
                }
            }
            // Locking and loading happen only when at least one task is obsoleted, which avoids an
            // empty IN list.
            if (!obsoleteTaskRowidSet.isEmpty()) {
                obsoleteTaskList = collectTaskList(deala, metaData, interactionId, obsoleteTaskRowidSet);
            }
        }
    }

    /**
     * Acquire exclusive locks on task rows to merge task status to OBSOLETE
     * 
     * @return locked task rows
     * @throws SQLException
     */
    private List<ReposTaskAssignmentRow> collectTaskList(
            Deala deala, DeleteMetaData metaData, Long interactionId, Set<String> taskRowidSet) throws SQLException {

        log.debug("Collecting ReposTaskAssignmentRow objects affected");

        MrmTable taskTable = metaData.m_repos.findTableByName("C_REPOS_TASK_ASSIGNMENT");
        // One bind placeholder per task rowid; the same filter and binds serve both the lock and
        // the select, so both see the same row set.
        String where = "rowid_task IN (" + DeleteHelper.generateParams(taskRowidSet.size()) + ")";

        RowsLocker rowsLocker = new RowsLocker(taskTable.getName());
        rowsLocker.setFilter(where);
        rowsLocker.setParameters(taskRowidSet.toArray());
        // Rows are locked before they are read for update, so the task rows returned are already
        // held by this interaction.
        try {
            deala.lock(taskTable.getRowid(), metaData.m_module, interactionId, rowsLocker);
        } catch (Exception e) {
            // Any locking failure, checked or not, is rethrown as SIP-14412 carrying only the
            // message text.
            throw new SipRuntimeException("SIP-14412", (Object) e.getLocalizedMessage(), (Object) null);
        }

        return deala.queryForUpdate(null, ReposTaskAssignmentRow.class
                , taskTable.getName()
                , where
                , taskRowidSet.toArray());
    }

    /**
     * Return data rows refering to ALL records containing info on tasks which
     * are related with deleted Xref's. Additionally JOINed with task stats
     * calculated by subquery.
     * 
     * @return List of Row objects containing ROWID_TASK, ROWID_TASK_DATA,
     *         MIN_ROWID_TASK_DATA, TASK_DATA_COUNT
     * @throws SQLException
     */
    private List<Row> collectTaskDataToDelete(Deala deala, DeleteMetaData metaData, DeleteWorkspace ws) throws SQLException {

        log.debug("Searching task data to delete");

        List<Row> totalCollectedTaskDataToDelete = new ArrayList<Row>();
        // Window functions run over all task data of each task before the outer filter, so MIN and
        // COUNT describe the whole task, not just the matching rows.
        String subQuery = "SELECT ROWID_TASK, ROWID_TASK_DATA, ROWID_TABLE, ROWID_XREF, ROWID_OBJECT"
                + ", MIN(CAST(ROWID_TASK_DATA AS NUMERIC(14))) OVER (PARTITION BY ROWID_TASK) "
                + MIN_ROWID_TASK_DATA + ", COUNT(*) OVER (PARTITION BY ROWID_TASK) " + TASK_DATA_COUNT
                + " FROM C_REPOS_TASK_DATA";
        String filter = "";
        String sql = "";

        List<Object> binds = new ArrayList<>();

        for (XrefRow xref : ws.xrefsToDelete.values()) {
            binds.add(xref.getRowidXref());
        }
        // Split binds into parts of at most 999 values each

        List<List<Object>> bindParts = splitList(binds, 999);

        for (List<Object> bindPart : bindParts) {

            // When the Bo itself is touched, task data tied to the current Bo's ROWID_OBJECT is
            // also matched, not only the deleted xrefs.
            filter = String.format("(ROWID_XREF IN(%s)%s", DeleteHelper.generateParams(bindPart.size()),
                    ws.boUntouched ? ")" : " OR ROWID_OBJECT=?)");
            sql = String.format("SELECT ROWID_TASK, CAST(ROWID_TASK_DATA AS NUMERIC(14)) ROWID_TASK_DATA, " + MIN_ROWID_TASK_DATA + ", " + TASK_DATA_COUNT
                    + " FROM (%S) T WHERE %S AND ROWID_TABLE=? ", subQuery, filter);
            // Extra binds must be added in placeholder order: the IN values, then ROWID_OBJECT if
            // present, then ROWID_TABLE.
            if (!ws.boUntouched) {
                bindPart.add(ws.currentBo.getRowidObject());
            }
            bindPart.add(metaData.m_mrmBo.getRowid());
            // A task data row may come back from more than one chunk only through the ROWID_OBJECT
            // branch, which every chunk repeats.
            totalCollectedTaskDataToDelete.addAll(deala.query(null, sql, bindPart.toArray()));

        }

        return totalCollectedTaskDataToDelete;
    }

    /**
     * Utility method which splits list up to chunks with passed part size. Last
     * part may have smaller size
     * 
     * @param list
     * @param partSize
     * @return list of sublists
     */

    static <T> List<List<T>> splitList(List<T> list, int partSize) {

        List<List<T>> parts = new ArrayList<List<T>>();
        final int size = list.size();
        // Example: 2000 items with part size 999 give parts of 999, 999 and 2; an empty list gives
        // no parts, so no query is run.
        for (int i = 0; i < size; i += partSize) {
            // Each part is copied so that appending binds to it does not change the backing list.
            parts.add(new ArrayList<T>(list.subList(i, Math.min(size, i + partSize))));
        }
        return parts;
    }

    /**
     * <ol>
     * <li> add records to DeleteSqlCache on tasks related to Xrefs to delete
     * <li> mark obsoleted tasks as OBSOLETE
     * </ol>
     * 
     * @throws SQLException
     */

    public void process(Deala deala, DeleteSqlCache sqlCache, String user) throws SQLException {

        // Obsoleted tasks are moved to history with status OBSOLETE and their task data is not
        // queued row by row.
        if (!obsoleteTaskList.isEmpty()) {

            log.debug("Obsoleting tasks");
            for (ReposTaskAssignmentRow task : obsoleteTaskList) {
                TaskUtils.moveTaskToHistory(deala, task, TaskStatusEnum.OBSOLETE , user);
            }
        }

        if (!taskDataToDeleteSet.isEmpty()) {

            // Remove c_repos_task_data rows from partially deleted tasks items
            log.debug("Add to sql cache. Remove c_repos_task_data rows from partially deleted tasks items");
            // Row deletes are only queued in the cache here and are executed later by whoever
            // flushes it.
            sqlCache.reposTaskData.addBindValueSet(taskDataToDeleteSet);
        }

    }
}
