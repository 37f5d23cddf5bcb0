/*
 * Holds the checks and database work shared by the add, modify and delete job group executions.
 * validateObject checks a group's name against the in-memory repository. The physical methods
 * write to the repository database through DataAccessManager commits and through SQL built with
 * SqlBuilderFactory. A delete runs in this order: collect the group's control rowids, remove job
 * control rows, remove group control rows, delete the items, then delete the group row.
 * fixAllBatchGroups clears item parameters that point at match rule sets the repository no longer
 * has.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatchGroupExecution extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // An add fails if a group with this name already exists, and any other change fails if
        // none exists. Each failure records one level-3 ChangeError carrying the name and returns
        // false.
        String name = change.getObjectName();
        MrmRepository repository = context.getRepository();
        boolean isAdd = change instanceof AddBatchGroup;

        MrmJobGroup jobGroup = repository.findJobGroupByName(name);
        boolean foundObject = jobGroup != null;

        if (isAdd) {
            if (foundObject) {
                ChangeError error = new ChangeError();
                error.setActionId(change.getChangeId());
                error.setErrorId("jobGroupExists");
                error.setLevel(3);
                error.getParameters().add(name);
                context.getErrors().add(error);

                return false;
            }
        } else {
            if (!foundObject) {
                ChangeError error = new ChangeError();
                error.setActionId(change.getChangeId());
                error.setErrorId("jobGroupNotFound");
                error.setLevel(3);
                error.getParameters().add(name);
                context.getErrors().add(error);

                return false;
            }
        }
        return true;
    }

    /**
     * Marks each item deleted and commits it on its own, so an empty item list does nothing.
     */
    public void physicalDeleteJobGroupItems(MrmJobGroup jobGroup, AbstractConnectionData connectionData) throws Exception {
        DataAccessManager manager = new DataAccessManager(connectionData);

        // delete job group items
        for (Iterator iterator = jobGroup.getJobGroupItems().iterator(); iterator.hasNext();) {
            ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) iterator.next();
            item.markAsDeleted();
            manager.commit(item);
        }
    }

    public void physicalDeleteJobGroup(MrmJobGroup jobGroup, AbstractConnectionData connectionData) throws Exception {
        DataAccessManager manager = new DataAccessManager(connectionData);

        // delete job group control records
        ReposJobGroupDataObject jobGroupDo = jobGroup.getJobGroup();

        SqlBuilderFactory factory = SqlBuilderFactory.createInstance(connectionData.getDatabaseType());
        SelectStatementBuilder builder = factory.createSelectStatementBuilder();
        builder.addToFromList("C_REPOS_JOB_GROUP_CONTROL");
        // The group's rowid is padded to 14 characters with StringUtil.pad, so the comparison is
        // made against a 14-character value.
        builder.getWhereClause().addStringComparison(new SimpleColumn("ROWID_JOB_GROUP"), ComparisonOperator.EQUALS,
                                                     StringUtil.pad(jobGroupDo.getRowid(), 14));
        builder.addToSelectList("ROWID_JOB_GROUP_CONTROL");

        // All control rowids are read up front because both following deletes filter on the same
        // list.
        Connection dbconn = connectionData.getDatabaseConnection();
        Statement stmt = null;
        ResultSet rows = null;
        List rowids = new ArrayList();
        try {
            stmt = dbconn.createStatement();
            rows = stmt.executeQuery(builder.getSqlStatement());
            while (rows.next()) {
                rowids.add(rows.getString(1));
            }
        } finally {
            DBUtil.closeQuietly(dbconn, stmt, rows);
        }

        // Job control rows are removed first, then group control rows, both by the collected
        // rowids. When no control rows were found, neither call runs any SQL.
        deleteFromWhereIn(connectionData, "C_REPOS_JOB_CONTROL", "ROWID_JOB_GROUP_CONTROL", rowids);
        deleteFromWhereIn(connectionData, "C_REPOS_JOB_GROUP_CONTROL", "ROWID_JOB_GROUP_CONTROL", rowids);

        // delete job group
        physicalDeleteJobGroupItems(jobGroup, connectionData);
        jobGroupDo.markAsDeleted();
        manager.commit(jobGroupDo);
    }

    /**
     * Commits the group data object as it stands, then inserts every item as a new row: each gets
     * the group's rowid, a null primary key and forceInsert. Items carried over from an earlier
     * save are therefore written again, not updated, which is why the modify path deletes the old
     * items first.
     */
    public void physicalAddModifyJobGroup(MrmJobGroup jobGroup, AbstractConnectionData connectionData) throws Exception {
        DataAccessManager manager = new DataAccessManager(connectionData);

        // add job group
        ReposJobGroupDataObject jobGroupDo = jobGroup.getJobGroup();
        manager.commit(jobGroupDo);

        // add job group items
        for (Iterator iterator = jobGroup.getJobGroupItems().iterator(); iterator.hasNext();) {
            ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) iterator.next();
            item.setRowidJobGroup(jobGroupDo.getRowid());
            item.setPrimaryKey(null);
            item.forceInsert();
            manager.commit(item);
        }
    }

    /**
     * Builds one DELETE with an IN comparison over the whole list and runs it. A null or empty
     * list returns without touching the database. The connection must be a ConnectionDataDetails
     * for the cast to succeed.
     */
    private void deleteFromWhereIn(ConnectionData conn, String table, String inColumn, List inList) throws DataAccessException,
            SQLException {
        if (inList != null && inList.size() > 0) {
            SqlBuilderFactory factory = SqlBuilderFactory.createInstance(conn.getDatabaseType());
            DeleteStatementBuilder builder = factory.createDeleteStatementBuilder();
            builder.setTableToDeleteFrom(table);
            builder.getWhereClause().addInComparison(inColumn, (String[]) inList.toArray(new String[inList.size()]));

            Statement stmt = null;
            Connection dbconn = ((ConnectionDataDetails) conn).getDatabaseConnection();
            try {
                stmt = dbconn.createStatement();
                stmt.executeUpdate(builder.getSqlStatement());
                // Commits itself when the connection is not in auto-commit mode, so the delete is
                // persisted even outside an outer transaction.
                if (!dbconn.getAutoCommit()) {
                    dbconn.commit();
                }
            } finally {
                DBUtil.closeQuietly(dbconn, stmt, null);
            }
        }
    }

    /**
     * Walks every item of every group in the repository and switches on the first character of the
     * item's table-object rowid. Only 'M' items are acted on: if their exec parameter names a
     * match rule set id that findMatchRuleSetById cannot find, the parameter is set to null.
     */
    public static void fixAllBatchGroups(ExecutionContext context) throws DataAccessException {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        for (MrmJobGroup i : repos.getJobGroups()) {
            for (ReposJobGroupItemDataObject j : i.getJobGroupItems()) {

                char functionTypeCode = j.getRowidTableObject().charAt(0);
                switch (functionTypeCode) {
                    case 'M':   // clear references to match rule sets that no longer exist

                        String matchRuleSetId = j.getExecParam();
                        if (matchRuleSetId != null) {
                            if (repos.findMatchRuleSetById(matchRuleSetId) == null) {
                                j.setExecParam(null);
                                // The parameter is always cleared in memory, but committed through
                                // the context's manager only when the context applies to the
                                // database.
                                if (context.isApplyToDatabase())
                                    dam.commit(j);
                            }
                        }
                }
            }
        }
    }
}
