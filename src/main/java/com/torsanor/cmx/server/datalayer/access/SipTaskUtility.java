/*
 * Static helpers for task assignments: deleting a task and listing the user names that may be
 * assigned a task type within a subject area. A deletion runs obsoleteMatchTasks or deleteTask,
 * which loads the task by ROWID_TASK, commits a copy of it to the history table through
 * recordToHistory, and only then marks the loaded object deleted and commits it through
 * removeTask. loadAssignableUsers finds the first assignment config for the task type and subject
 * area. It builds a quoted list of that config's role and all of the role's ancestor groups, and
 * hands the list to queryUsersList, which runs one UNION query filtered by task type and subject
 * area.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sequence.SequenceManager;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SipTaskUtility {

    private final static Logger LOGGER = Logger.getLogger(SipTaskUtility.class);

    /**
     * Writes no history row, so a caller that wants one must call recordToHistory first, as
     * deleteTask does.
     */
    public static void removeTask(DataAccessManager dam,
                                  ReposTaskAssignmentDataObject taskAssignmentDO) throws DataAccessException {
        taskAssignmentDO.markAsDeleted();
        dam.commit(taskAssignmentDO);
    }

    /**
     * Same as the three-argument form with status OBSOLETE; obsoleteMatchTasks calls this form for
     * each rowid.
     */
    public static void deleteTask(DataAccessManager dam,
                                  String rowidTask) throws DataAccessException {
        deleteTask(dam,
                   rowidTask,
                   TaskStatusEnum.OBSOLETE);
    }

    public static void deleteTask(DataAccessManager dam,
                                  String rowidTask,
                                  TaskStatusEnum status) throws DataAccessException {
        // A null or empty rowid does nothing, and so does a rowid that matches no task, because
        // the null check below skips both steps.
        if (rowidTask != null && rowidTask.length() > 0) {
            // look up the task assignment DO by its rowid
            QueryCriteria criteria =
            new QueryCriteriaSimple("ROWID_TASK",
                                    ComparisonOperator.EQUALS,
                                    rowidTask);
            ReposTaskAssignmentDataObject taskAssignmentDO =
                dam.loadDataObject(DataObjectType.TASK_ASSIGNMENT,
                                   criteria);
            if (taskAssignmentDO != null) {
                // Passing a null rowid makes the history entry reuse the task's own rowid and
                // primary key; the history row is committed before the task is marked deleted.
                recordToHistory(dam,
                                taskAssignmentDO,
                                null,
                                status);
                removeTask(dam,
                           taskAssignmentDO);
            }
        }
    }

    /**
     * Copies the given task to the history table with status set to OBSOLETE
     * @param taskDO
     */
    public static void recordToHistory(DataAccessManager dam,
                                       ReposTaskAssignmentDataObject taskDO) throws DataAccessException {
        // The null rowid makes the history row take its rowid and primary key from taskDO.
        recordToHistory(dam,
                        taskDO,
                        null,
                        TaskStatusEnum.OBSOLETE);
    }

    /**
     * Copies the given task to the history table with the given status. If rowidTask is not null it is used
     * as rowid and primary key of the history entry, otherwise those of the task are used.
     */
    public static void recordToHistory(DataAccessManager dam,
                                       ReposTaskAssignmentDataObject taskDO,
                                       String rowidTask,
                                       TaskStatusEnum status) throws DataAccessException {
        ReposTaskAssignmentHistDataAccessObject taskHistoryDAO =
            new ReposTaskAssignmentHistDataAccessObject();
        // Fields that are not copied below keep whatever setToInitialValues gives them.
        taskHistoryDAO.setToInitialValues();
        //set history object initial values from taskDO
        taskHistoryDAO.setTaskType(taskDO.getTaskType());
        taskHistoryDAO.setRowidUser(taskDO.getRowidUser());
        taskHistoryDAO.setRowidPreviousUser(taskDO.getRowidPreviousUser());
        taskHistoryDAO.setRowidSubjectArea(taskDO.getRowidSubjectArea());
        taskHistoryDAO.setComment(taskDO.getComment());
        taskHistoryDAO.setPriority(taskDO.getPriority());
        // The enum constant name is stored, so TaskStatusEnum.OBSOLETE becomes the text
        // "OBSOLETE"; a null status throws NullPointerException here before anything is committed.
        taskHistoryDAO.setStatus(status.name());
        taskHistoryDAO.setTitle(taskDO.getTitle());
        taskHistoryDAO.setDueDate(taskDO.getDueDate());
        //set the task DO's rowid
        if (rowidTask != null) {
            // Rowid and primary key are both set to the same given value.
            taskHistoryDAO.setRowId(rowidTask);
            taskHistoryDAO.setPrimaryKey(rowidTask);
        } else {
            taskHistoryDAO.setRowId(taskDO.getRowId());
            taskHistoryDAO.setPrimaryKey(taskDO.getPrimaryKey());
        }
        taskHistoryDAO.setUpdatedBy(taskDO.getUpdatedBy());
        taskHistoryDAO.setRowidPreviousTask(taskDO.getRowidPreviousTask());
        taskHistoryDAO.setRowidWorkflowProcess(taskDO.getRowidWorkflowProcess());
        taskHistoryDAO.setCreator(taskDO.getCreator());
        taskHistoryDAO.setCreateDate(taskDO.getCreateDate());
        taskHistoryDAO.setInteractionId(taskDO.getInteractionId());
        dam.commit(taskHistoryDAO); //insert the task history data object
    }

    public static String generateRowId(DataAccessManager dam) throws DataAccessException {
        // Draws the next value of C_REPOS_TASK_SEQ for the database of the manager's connection
        // and returns it as decimal text, so a sequence value of 1042 becomes "1042".
        Long seq =
            SequenceManager.getNextSequence(dam.getConnectionData().getDatabaseId(),
                                            "C_REPOS_TASK_SEQ");
        return Long.toString(seq);
    }

    /**
     * Records the given tasks to the history table as OBSOLETE and removes them.
     * @param rowid_tasks
     */
    public static void obsoleteMatchTasks(DataAccessManager dam,
                                          List<String> rowid_tasks) throws DataAccessException {
        // Tasks are handled one at a time and each is committed on its own, so a
        // DataAccessException stops the loop while earlier tasks stay deleted.
        for (String rowid_task : rowid_tasks) {
            deleteTask(dam,
                       rowid_task);
        }
    }

    public static List<String> loadAssignableUsers(MrmRepository repos,
                                                   Deala deala,
                                                   String saUid,
                                                   String taskType) throws SQLException {
        // Ends up as a comma-separated list of quoted rowids, for example 'R1','P1','P2', with the
        // configured role first and its ancestors after it.
        StringBuilder rolesSql = new StringBuilder();
        List<DSTaskAssignmentConfig> configs = repos.getTaskAssignmentConfigs();
        for (DSTaskAssignmentConfig config : configs) {
            // Subject areas are compared through UberUtil.trimEqual, while task types use plain
            // equals.
            if (config.getDataObject().getTaskType().equals(taskType) &&
                UberUtil.trimEqual(config.getDataObject().getRowidSubjectArea(),
                                   saUid)) {
                String roleRowid = config.getDataObject().getRowidRole();
                // A matching config with no role leaves rolesSql empty, which drops the
                // parent-role branches from the query.
                if (roleRowid != null) {
                    rolesSql.append("'" + roleRowid.trim() + "'");
                    MrmSamRole samRole = repos.findSamRoleById(roleRowid);
                    // Add the parent roles recursively to the roles string used for the query
                    loadParentRoles(repos,
                                    rolesSql,
                                    samRole);
                }
                // Stops at the first config that matches, even one without a role, so later
                // matching configs are never looked at.
                break;
            }
        }
        // When no config matches, rolesSql is empty and only the three base branches of the query
        // are used.
        return queryUsersList(deala,
                           taskType,
                           saUid,
                           rolesSql.toString());
    }

    /**
     * Walks the groups depth first and gives each one a leading comma, because the caller has
     * already appended the first role. A role that can be reached through two paths is appended
     * twice, which the IN list tolerates. The recursion ends where getGroups returns an empty
     * list.
     */
    private static void loadParentRoles(MrmRepository repos,
                                        StringBuilder rolesSql,
                                        MrmSamRole samRole) {
        // Add the parent roles recursively to the roles string used for the query
        List<MrmSamRole> groups = samRole.getGroups(repos);
        for (MrmSamRole group : groups) {
            rolesSql.append(",'" + group.getId().trim() + "'");
            loadParentRoles(repos,
                            rolesSql,
                            group);
        }
    }

    private static List<String> queryUsersList(Deala deala,
                                               String taskType,
                                               String saRowid,
                                               String rolesSql) throws SQLException {
        // Every branch selects user name, task type and subject area into the derived table T, so
        // the outer filter applies to all branches alike.
        String sql =
            "SELECT DISTINCT T.USER_NAME AS USER_NAME FROM ( ";
        // Branch one: users named directly on a config row that has no role, limited to users with
        // GROUP_IND 0.
        sql +=
                "SELECT U.USER_NAME, C.TASK_TYPE, C.ROWID_SUBJECT_AREA FROM C_REPOS_TASK_ASSIGNMENT_CONF C, C_REPOS_USER U WHERE U.ROWID_USER = C.ROWID_USER" +
                " AND U.GROUP_IND    = 0 AND C.ROWID_USER  IS NOT NULL AND C.ROWID_ROLE  IS NULL ";
        // Branch two: users linked to the config's role through C_REPOS_SAM_ROLE_USER_REL.
        sql +=
                "UNION SELECT U.USER_NAME, C.TASK_TYPE, C.ROWID_SUBJECT_AREA FROM C_REPOS_TASK_ASSIGNMENT_CONF C, C_REPOS_SAM_ROLE_USER_REL RU,  " +
                " C_REPOS_USER U WHERE RU.ROWID_SAM_ROLE = C.ROWID_ROLE AND U.ROWID_USER        = RU.ROWID_USER AND U.GROUP_IND         = 0" +
                " AND C.ROWID_ROLE       IS NOT NULL AND C.ROWID_USER       IS NULL ";
        // Branch three: the config's role is linked to a user group, and the users taken are the
        // members of that group found through C_REPOS_USER_GROUP.
        sql +=
                "UNION SELECT U.USER_NAME, C.TASK_TYPE, C.ROWID_SUBJECT_AREA FROM C_REPOS_TASK_ASSIGNMENT_CONF C, ( " +
                "SELECT DISTINCT RU.ROWID_SAM_ROLE, U.USER_NAME   FROM C_REPOS_SAM_ROLE_USER_REL RU, " +
                "C_REPOS_USER_GROUP UG, C_REPOS_USER U   WHERE RU.ROWID_USER = UG.ROWID_USER_GROUP   AND U.ROWID_USER    = UG.ROWID_USER" +
                "   AND U.GROUP_IND     = 0 ) U WHERE U.ROWID_SAM_ROLE = C.ROWID_ROLE AND C.ROWID_ROLE      IS NOT NULL AND C.ROWID_USER      IS NULL ";

        // These branches need a non-empty list, because an empty IN () is not valid SQL.
        if (rolesSql != null && !rolesSql.isEmpty()) {
            // Branch four: for config rows whose role is in the list, users linked directly to
            // that role's parent (ROWID_SAM_ROLE_PARENT).
            sql +=
                    " UNION SELECT U.USER_NAME, C.TASK_TYPE, C.ROWID_SUBJECT_AREA FROM C_REPOS_TASK_ASSIGNMENT_CONF C, C_REPOS_SAM_ROLE_USER_REL UG, C_REPOS_USER U,   " +
                    "(SELECT G.ROWID_SAM_ROLE_PARENT, G.ROWID_SAM_ROLE   FROM C_REPOS_SAM_ROLE_GROUP G     WHERE G.ROWID_SAM_ROLE IN (" +
                    rolesSql +
                    ")   ) H WHERE C.ROWID_ROLE    = H.ROWID_SAM_ROLE" +
                    " AND UG.ROWID_SAM_ROLE = H.ROWID_SAM_ROLE_PARENT AND U.ROWID_USER      = UG.ROWID_USER AND U.GROUP_IND       = 0" +
                    " AND C.ROWID_ROLE     IS NOT NULL AND C.ROWID_USER     IS NULL ";
            // Branch five: the same parent roles, reached through user groups whose members are
            // the users.
            sql +=
                    "UNION SELECT U.USER_NAME, C.TASK_TYPE, C.ROWID_SUBJECT_AREA FROM C_REPOS_TASK_ASSIGNMENT_CONF C, ( SELECT DISTINCT H.ROWID_SAM_ROLE, U.USER_NAME   " +
                    "FROM C_REPOS_SAM_ROLE_USER_REL RU, C_REPOS_USER_GROUP UG, C_REPOS_USER U,   (SELECT G.ROWID_SAM_ROLE_PARENT, G.ROWID_SAM_ROLE    FROM C_REPOS_SAM_ROLE_GROUP G     " +
                    "WHERE G.ROWID_SAM_ROLE IN (" +
                    rolesSql + ")   ) H   WHERE RU.ROWID_USER   = UG.ROWID_USER_GROUP   " +
                    "AND RU.ROWID_SAM_ROLE = H.ROWID_SAM_ROLE_PARENT   AND U.ROWID_USER      = UG.ROWID_USER   " +
                    "AND U.GROUP_IND       = 0 ) U WHERE U.ROWID_SAM_ROLE = C.ROWID_ROLE AND C.ROWID_ROLE      IS NOT NULL AND C.ROWID_USER      IS NULL ";
        }
        // UNION and DISTINCT remove duplicate names, and ORDER BY 1 sorts them by USER_NAME. Both
        // values are escaped, so a'b becomes 'a''b' in the SQL.
        sql +=
                " ) T WHERE T.TASK_TYPE        = '" + escapeSqlLiteral(taskType) + "' AND T.ROWID_SUBJECT_AREA = '" +
                escapeSqlLiteral(saRowid) + "' ORDER BY 1";
        List<Row> list = deala.query(null /*connection*/, sql);
        // Keeps the row order from ORDER BY and returns only the USER_NAME column.
        List<String> res = new ArrayList<String>(list.size());
        for (Row row : list) {
            res.add((String) row.get("USER_NAME"));
        }
        return res;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        // Doubling turns a'b into a''b; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
