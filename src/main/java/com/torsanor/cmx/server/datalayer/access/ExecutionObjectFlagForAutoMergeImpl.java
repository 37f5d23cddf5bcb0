/*
 * Marks two records of a base object as an automerge pair in the base object's match table and
 * then retires any tasks left attached to that pair. The setters supply the base object, both
 * rowids and the user name; performExecution needs the base object and both rowids set before it
 * runs, since it builds all of its SQL from them. In one statement it deletes the unmerged
 * record's user merge assignment, flags or inserts the match row, and writes an audit row when the
 * base object asks for one. It then walks the tasks linked to the pair, detaches each one and
 * deletes any task that no other match row still references.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Category;

public class ExecutionObjectFlagForAutoMergeImpl
        extends DataAccessExecutionObjectAdapter
        implements DataAccessExecutionObjectControl, ExecutionObjectFlagForAutoMerge
{

    /**
     * Column names in the match table; the pair can be stored in either orientation across
     * ROWID_OBJECT and ROWID_OBJECT_MATCHED, so each query below tests both.
     */
    public static final String ROWID_TASK_FIELD = "ROWID_TASK";
    public static final String ROWID_OBJECT_MATCHED_FIELD = "ROWID_OBJECT_MATCHED";
    public static final String ROWID_OBJECT_FIELD = "ROWID_OBJECT";

    private ReposBaseObject baseObject;
    private String unmergedRecordRowid;
    private String matchedRecordRowid;
    private String matchRuleRowId;
    private String userName;

    private static Category log = Category.getInstance(ExecutionObjectFlagForAutoMergeImpl.class);

    /**
     * Written as ROWID_MATCH_RULE both in the match row inserted when no row exists and in the
     * audit row.
     */
    private static final String ROWID_MATCH_RULE_VALUE = "PUT";

    /**
     * Constructor.
     *
     */
    public ExecutionObjectFlagForAutoMergeImpl( )
    {
        super( );

        setType( ExecutionObjectType.FLAG_FOR_AUTOMERGE );
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
     */
    @Override
    protected void performExecution(Connection connection)
            throws Exception
    {

        try(Statement statement = connection.createStatement()) {

            // Deletes the user merge assignment only for the unmerged record within this base
            // object's table, by matching ROWID_TABLE to the base object's primary key.
            DeleteStatementBuilder deleteUserMergeAssignments = getSqlBuilderFactory().createDeleteStatementBuilder();
            deleteUserMergeAssignments.setTableToDeleteFrom("C_REPOS_USER_MERGE_ASSIGNMENTS");
            deleteUserMergeAssignments.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, unmergedRecordRowid);
            deleteUserMergeAssignments.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            deleteUserMergeAssignments.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS, baseObject.getPrimaryKey());

            log.debug("Executing SQL to delete merge assignment: " + deleteUserMergeAssignments.getSqlStatement());

            statement.executeUpdate(deleteUserMergeAssignments.getSqlStatement());

            // Sets AUTOMERGE_IND to 1 on the pair's match row in either orientation: (ROWID_OBJECT
            // = unmerged AND ROWID_OBJECT_MATCHED = matched) OR the reverse; the brackets keep the
            // OR from binding to only one comparison.
            UpdateStatementBuilder matchRecordUpdate = getSqlBuilderFactory().createUpdateStatementBuilder();
            matchRecordUpdate.setTableToUpdate(baseObject.getMetaData().getTableName() + TableType.MATCHED.getTableSuffix());
            matchRecordUpdate.addValueToSet("AUTOMERGE_IND", 1);
            matchRecordUpdate.addValueToSetToToday("LAST_UPDATE_DATE");
            matchRecordUpdate.getWhereClause().addOpenBracket();
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(ROWID_OBJECT_FIELD), ComparisonOperator.EQUALS, unmergedRecordRowid);
            matchRecordUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(ROWID_OBJECT_MATCHED_FIELD), ComparisonOperator.EQUALS, matchedRecordRowid);
            matchRecordUpdate.getWhereClause().addCloseBracket();
            matchRecordUpdate.getWhereClause().addLogicalOperator(LogicalOperator.OR);
            matchRecordUpdate.getWhereClause().addOpenBracket();
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(ROWID_OBJECT_MATCHED_FIELD), ComparisonOperator.EQUALS, unmergedRecordRowid);
            matchRecordUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(ROWID_OBJECT_FIELD), ComparisonOperator.EQUALS, matchedRecordRowid);
            matchRecordUpdate.getWhereClause().addCloseBracket();
            specifyUpdatedBy(matchRecordUpdate);

            log.debug("Executing SQL for AUTOMERGE_IND update on base object: " + matchRecordUpdate.getSqlStatement());

            int rowsUpdated = statement.executeUpdate(matchRecordUpdate.getSqlStatement());

            // Zero rows means no match row exists for the pair in either orientation, so one is
            // created with AUTOMERGE_IND already set.
            if (rowsUpdated == 0) {

                InsertStatementBuilder matchRecordInsert = getSqlBuilderFactory().createInsertStatementBuilder();
                matchRecordInsert.setTableToInsertInto(baseObject.getMetaData().getTableName() + TableType.MATCHED.getTableSuffix());
                // The unmerged rowid goes into ROWID_OBJECT_MATCHED and the matched rowid into
                // ROWID_OBJECT, the reverse of the first update bracket; the OR conditions in the
                // update and select still find this row.
                matchRecordInsert.addToColumnList(ROWID_OBJECT_MATCHED_FIELD);
                matchRecordInsert.addToValueList(unmergedRecordRowid);
                matchRecordInsert.addToColumnList(ROWID_OBJECT_FIELD);
                matchRecordInsert.addToValueList(matchedRecordRowid);
                matchRecordInsert.addToColumnList("ROWID_MATCH_RULE");
                matchRecordInsert.addToValueList(ROWID_MATCH_RULE_VALUE);
                matchRecordInsert.addToColumnList("AUTOMERGE_IND");
                matchRecordInsert.addToValueList(1);

                log.debug("Executing SQL for ROWID_TASK insert on base object: " + matchRecordInsert.getSqlStatement());

                statement.executeUpdate(matchRecordInsert.getSqlStatement());

            }

            // A null audit indicator counts as false, so auditing happens only when the metadata
            // explicitly returns true.
            boolean audit = false;
            Boolean b = baseObject.getMetaData().getMatchFlagAuditIndicator();
            if (b != null) {
                audit = b.booleanValue();
            }

            // One timestamp taken here is used for both CREATE_DATE and LAST_UPDATE_DATE, so the
            // audit row's two dates are equal.
            Date now = new Date();

            if (audit) {

                // The audit table name is built from the base object's physical name plus the
                // audit suffix, while the match table name comes from the metadata table name.
                try (
                    PreparedStatement auditStatement = connection.prepareStatement("INSERT INTO "
                        + baseObject.getPhysicalName() + TableType.MATCH_FLAG_AUDIT.getTableSuffix()
                        + " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, AUTOMERGE_IND, ROWID_MATCH_RULE, CREATOR, CREATE_DATE, UPDATED_BY, LAST_UPDATE_DATE) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)") )
                {
                    auditStatement.setString(1, unmergedRecordRowid);
                    auditStatement.setString(2, matchedRecordRowid);
                    auditStatement.setInt(3, 1);
                    auditStatement.setString(4, ROWID_MATCH_RULE_VALUE);
                    auditStatement.setString(5, userName);
                    auditStatement.setTimestamp(6, new Timestamp(now.getTime()));
                    auditStatement.setString(7, userName);
                    auditStatement.setTimestamp(8, new Timestamp(now.getTime()));

                    auditStatement.executeUpdate();
                }

            }

            // Selects ROWID_TASK and ROWID_OBJECT_MATCHED for the pair in either orientation,
            // skipping rows without a task; the outer brackets make the IS NOT NULL test apply to
            // both orientations.
            SelectStatementBuilder matchRecordSelect = getSqlBuilderFactory().createSelectStatementBuilder();
            matchRecordSelect.addToFromList(baseObject.getMetaData().getTableName() + TableType.MATCHED.getTableSuffix());
            matchRecordSelect.addToSelectList(ROWID_TASK_FIELD);
            matchRecordSelect.addToSelectList(ROWID_OBJECT_MATCHED_FIELD);

            matchRecordSelect.getWhereClause().addOpenBracket();
            matchRecordSelect.getWhereClause().addOpenBracket();
            matchRecordSelect.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(ROWID_OBJECT_FIELD), ComparisonOperator.EQUALS, unmergedRecordRowid);
            matchRecordSelect.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordSelect.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(ROWID_OBJECT_MATCHED_FIELD), ComparisonOperator.EQUALS, matchedRecordRowid);
            matchRecordSelect.getWhereClause().addCloseBracket();
            matchRecordSelect.getWhereClause().addLogicalOperator(LogicalOperator.OR);
            matchRecordSelect.getWhereClause().addOpenBracket();

            matchRecordSelect.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(ROWID_OBJECT_MATCHED_FIELD), ComparisonOperator.EQUALS, unmergedRecordRowid);
            matchRecordSelect.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordSelect.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(ROWID_OBJECT_FIELD), ComparisonOperator.EQUALS, matchedRecordRowid);
            matchRecordSelect.getWhereClause().addCloseBracket();
            matchRecordSelect.getWhereClause().addCloseBracket();
            matchRecordSelect.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordSelect.getWhereClause().addIsNotNull(ROWID_TASK_FIELD);
            // Ordering by ROWID_TASK places rows with the same task next to each other, which the
            // duplicate check in the loop below depends on.
            matchRecordSelect.addOrderByAscending(ROWID_TASK_FIELD);

            log.debug("Executing SQL to get ROWID_TASK from [BO]_MTCH: " + matchRecordSelect.getSqlStatement());

            // This result set stays open on the shared statement through the loop, so the loop's
            // SQL runs on separate prepared statements; executing another query on the shared
            // statement would close this result set under JDBC rules.
            ResultSet rs = statement.executeQuery(matchRecordSelect.getSqlStatement());
            String mtchTableName = baseObject.getMetaData().getTableName() + TableType.MATCHED.getTableSuffix();
            // Existence check used after detaching a task: any row returned means another match
            // row still references it.
            String sql = "select 1 from " + mtchTableName + " where rowid_task=? ";
            // Clears ROWID_TASK only on the pair's own rows; the bound rowids are cast to CHAR(14)
            // before comparing, and parameters 2–3 and 4–5 hold the two orientations.
            String sql2 = "update " + mtchTableName + " set rowid_task = null " +
                "where rowid_task=? and " +
                "((rowid_object = CAST(? AS CHAR(14)) and rowid_object_matched = CAST(? AS CHAR(14))) or " +
                "(rowid_object = CAST(? AS CHAR(14)) and rowid_object_matched = CAST(? AS CHAR(14))))";

            try (
                PreparedStatement prepSt = connection.prepareStatement(sql);
                PreparedStatement prepSt2 = connection.prepareStatement(sql2) )
            {
                // Starts as null so the first task is never skipped, since calling equals on a
                // non-null task rowid with null returns false.
                String prevTaskId = null;
                while (rs.next()) {
                    String taskRowid = rs.getString(1);
                    // Skips repeated task ids: for sorted rows T1, T1, T2, T1 is processed once
                    // and T2 once. taskRowid is never null here because the query filters out null
                    // tasks.
                    if (taskRowid.equals(prevTaskId)) {
                        continue;
                    }
                    prevTaskId = taskRowid;

                    // Trimmed because the column value may carry trailing padding, and it is
                    // compared with the unmerged rowid below.
                    String rowidMatched = rs.getString(2).trim();

                    // detach the task from this pair, then delete it if no other match row still references it
                    prepSt2.setString(1, taskRowid);
                    prepSt2.setString(2, unmergedRecordRowid);
                    prepSt2.setString(3, matchedRecordRowid);
                    prepSt2.setString(4, matchedRecordRowid);
                    prepSt2.setString(5, unmergedRecordRowid);
                    prepSt2.executeUpdate();
                    prepSt.setString(1, taskRowid);
                    try(
                        ResultSet rs2 = prepSt.executeQuery() ) {

                        // No remaining reference means the task is now orphaned, so it is deleted;
                        // a task still referenced by another pair is left in place.
                        if (!rs2.next()) {

                            DataAccessManager dam = new DataAccessManager(getConnectionData());

                            // CLOSED when the task's row stored the unmerged record in
                            // ROWID_OBJECT_MATCHED, OBSOLETE otherwise. For example, a row
                            // inserted by this method in its reversed orientation yields CLOSED.
                            TaskStatusEnum status = unmergedRecordRowid.equals(rowidMatched) ?
                                TaskStatusEnum.CLOSED : TaskStatusEnum.OBSOLETE;

                            SipTaskUtility.deleteTask(dam, taskRowid, status);

                        }
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForAutoMerge#setBaseObject(com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)
     */
    @Override
    public void setBaseObject(ReposBaseObject baseObject)
    {
        this.baseObject = baseObject;
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForAutoMerge#setUnmergedRecordRowid(java.lang.String)
     */
    @Override
    public void setUnmergedRecordRowid(String unmergedRowid)
    {
        this.unmergedRecordRowid = unmergedRowid;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForAutoMerge#setMatchedRecordRowid(java.lang.String)
     */
    @Override
    public void setMatchedRecordRowid(String matchedRecordRowid)
    {
        this.matchedRecordRowid = matchedRecordRowid;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForAutoMerge#setMatchRuleRowId(java.lang.String)
     */
    @Override
    public void setMatchRuleRowId(String matchRuleRowId)
    {
        this.matchRuleRowId = matchRuleRowId;
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForAutoMerge#setUserName(java.lang.String)
     */
    @Override
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

}
