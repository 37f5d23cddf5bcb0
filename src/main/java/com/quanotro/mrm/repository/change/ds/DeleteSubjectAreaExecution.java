/*
 * Applies the deletion of a subject area to the in-memory repository and, where the context asks
 * for it, to the database. apply looks up the subject area by the change's object name. It retires
 * each task assignment tied to that subject area, then drops the area's task assignment
 * configurations, and removes the subject area itself last. updateMatchTable serves only apply,
 * for Merge tasks. It opens its own database connection and releases it in a finally block.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.Connection;
import java.util.List;

/**
 * The Change execution for DeleteSubjectArea
 */
public class DeleteSubjectAreaExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        // The cast assumes the change is a DeleteSubjectArea; any other Change type throws
        // ClassCastException here.
        DeleteSubjectArea delete = (DeleteSubjectArea) change;

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();

        // A single DataAccessManager serves every load, history write, removal and commit in this
        // method, as well as the match-table update.
        DataAccessManager dam = new DataAccessManager(connd);

        // The change's object name is converted by QuanotroObjectType before the lookup. The
        // subject area's rowid selects the tasks below, and its table rowid selects the match
        // table.
        DSSubjectArea subjectArea = repos
                .findSubjectAreaByQuanotroObjectName(QuanotroObjectType.getQuanotroObjectName(delete.getObjectName()));

        // Remove any tasks currently associated with the SubjectArea that is being deleted.
        QueryCriteria criteria = new QueryCriteriaSimple("ROWID_SUBJECT_AREA", ComparisonOperator.EQUALS,
                subjectArea.getRowid());
        // Loads every task assignment whose ROWID_SUBJECT_AREA equals this subject area's rowid.
        // Unlike the later configuration and subject area steps, this loop is not gated by
        // isApplyToDatabase.
        List<ReposTaskAssignmentDataObject> taskAssignments = dam.loadDataObjects(DataObjectType.TASK_ASSIGNMENT,
                criteria);
        for(ReposTaskAssignmentDataObject taskAssignmentDO : taskAssignments) {
            // The status is set before recordToHistory, so the history entry carries OBSOLETE.
            taskAssignmentDO.setStatus("OBSOLETE");
            SipTaskUtility.recordToHistory(dam, taskAssignmentDO);
            // Only tasks whose type equals "Merge", ignoring case, have their match-table
            // references cleared, and that happens before the task is removed.
            if ("Merge".equalsIgnoreCase(taskAssignmentDO.getTaskType())) {
                updateMatchTable(dam, taskAssignmentDO, subjectArea);
            }
            // Removal comes last, after the history record and any match-table update have used
            // the task's data.
            SipTaskUtility.removeTask(dam, taskAssignmentDO);
        }

        // Remove any task assignment configurations defined for the subject area
        List<DSTaskAssignmentConfig> taskAssignmentConfs = repos.findTaskAssignmentConfsBySubjectArea(subjectArea);
        // Each configuration is dropped from the repository's list first. Its database row is
        // deleted only when the context applies to the database; otherwise only the in-memory
        // repository changes.
        for (DSTaskAssignmentConfig taskAssignmentConf : taskAssignmentConfs) {
            repos.getTaskAssignmentConfigs().remove(taskAssignmentConf);

            if (context.isApplyToDatabase()) {
                taskAssignmentConf.getDataObject().markAsDeleted();
                dam.commit(taskAssignmentConf.getDataObject());
            }
        }

        // The subject area goes after its configurations and tasks, so nothing handled above still
        // points at an area that is gone from the repository.
        repos.getSubjectAreas().remove(subjectArea);

        // Remove the subject area from the db
        if (context.isApplyToDatabase()) {
            subjectArea.getDataObject().markAsDeleted();
            dam.commit(subjectArea.getDataObject());
        }

        // Returns true on every path that does not throw; failures surface as exceptions.
        return true;
    }

    /**
     * Sets ROWID_TASK to null and stamps LAST_UPDATE_DATE on each row of the subject area's
     * matched table that refers to the given task. The table name is the base table's physical
     * name followed by the MATCHED table suffix.
     */
    private void updateMatchTable(DataAccessManager dam, ReposTaskAssignmentDataObject task,
            DSSubjectArea subjectArea) throws DataAccessException {
        Connection conn = null;
        try {
            // The base table is resolved from the subject area's table rowid.
            ReposTable reposTable = ReposTable.getTableByRowId(dam.getConnectionData(), subjectArea.getRowidTable());
            conn = dam.getConnectionData().getDatabaseConnection();
            UpdateStatementBuilder matchRecordUpdate = ((ConnectionDataDetails) dam.getConnectionData())
                    .getSqlBuilderFactory().createUpdateStatementBuilder();
            matchRecordUpdate.setTableToUpdate(reposTable.getPhysicalName()
                    + TableType.MATCHED.getTableSuffix());
            matchRecordUpdate.addValueToSetToNull("ROWID_TASK");
            matchRecordUpdate.addValueToSetToToday("LAST_UPDATE_DATE");
            // The WHERE clause matches ROWID_TASK against the task's primary key, compared as a
            // string key.
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TASK"),
                    ComparisonOperator.EQUALS, task.getPrimaryKey());
            DBUtil.executeUpdate(conn, matchRecordUpdate.getSqlStatement());
        } catch (Exception e) {
            // Any failure, whether in table lookup, connection or update, is rethrown as a
            // SipRuntimeException whose message names the task key.
            throw SipRuntimeException.createNotExternalized(
                    "Could not update match table entry for task " + task.getPrimaryKey(), null, null);
        } finally {
            // Runs on success and on failure, so the connection opened above is always handed
            // back.
            dam.getConnectionData().endDatabaseConnectionQuietly(conn);
        }
    }

}
