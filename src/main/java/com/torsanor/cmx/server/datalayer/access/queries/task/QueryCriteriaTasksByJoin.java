/*
 * Builds the same task search as the id-list criteria, but takes the task set from a temporary
 * table that is INNER JOINed on ROWID_TASK into each arm of the current and history assignment
 * union. constructQuery resets the caller's select, from, join, union, order-by and group-by parts
 * and wraps the union as TASK_UNION. When metadata is given, it adds one bracketed group of ANDed
 * conditions per entry, ORed together. No id list opens each group, so the isNotFirst field
 * decides whether a condition needs a leading AND. constructQuery resets that field at each open
 * bracket, and addAND sets it.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskPriority;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.TaskMetaData;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class QueryCriteriaTasksByJoin extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    public static final Logger LOG = Logger.getLogger(QueryCriteriaTasksByJoin.class);

    /**
     * Serves both as the join key between each assignment table and the temp table and as a filter
     * column.
     */
    private static final String ROWID_TASK = "ROWID_TASK";

    /**
     * The table must have a ROWID_TASK column; assignment rows with no matching id in it are
     * dropped by the inner joins.
     */
    private String tempTableName;

    private String sortCriteria = null;

    /**
     * Null or empty adds no where condition at all, so the joins alone choose the tasks.
     */
    private List<TaskMetaData> taskList;
    
    // set once the first condition inside the current bracket has been added
    private boolean isNotFirst;

    public QueryCriteriaTasksByJoin(String tempTableName, String sortCriteria, List<TaskMetaData> taskList) {
        this.tempTableName = tempTableName;
        this.taskList = taskList;
        this.sortCriteria = sortCriteria;
    }

    /**
     * This will construct a select statement to get task lineage query taking in a list of taskIds
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        /* Take apart the query that we just made the select block or where clauses since we're going to make the final select block derived
         * from a union of two select statements below.
         * We have to remember to re-attach the order by below.
         */
        selectStatementToModify.clearSelectList();
        // The where clause is not reset here; conditions below are added to whatever
        // getWhereClause returns.
        selectStatementToModify.clearFromList();
        selectStatementToModify.clearJoins();
        selectStatementToModify.clearUnions();
        selectStatementToModify.clearOrderBy();
        selectStatementToModify.clearGroupBy();

        // First we need to construct the union query select blocks for the union of the task assignment table and the task assignment history table.
        SelectStatementBuilder unionSelect = selectStatementToModify.createNewInstance();
        // Each arm qualifies the column list with its own table name, because the joined temp
        // table also has ROWID_TASK and an unqualified reference would be ambiguous.
        QueryCriteriaTaskLineageByWorkflowId.populateSelectList(unionSelect, "C_REPOS_TASK_ASSIGNMENT");
        // The join supplies both tables of this arm, so no addToFromList call is made for it.
        unionSelect.addJoin(new Join(JoinType.INNER, new Table("C_REPOS_TASK_ASSIGNMENT"), new Table(tempTableName),
                new SimpleColumn("C_REPOS_TASK_ASSIGNMENT", ROWID_TASK), new SimpleColumn(tempTableName, ROWID_TASK)));

        SelectStatementBuilder taskAssignmentHistSelect = selectStatementToModify.createNewInstance();
        QueryCriteriaTaskLineageByWorkflowId.populateSelectList(taskAssignmentHistSelect, "C_REPOS_TASK_ASSIGNMENT_HIST");
        taskAssignmentHistSelect.addJoin(new Join(JoinType.INNER, new Table("C_REPOS_TASK_ASSIGNMENT_HIST"), new Table(tempTableName),
                new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_HIST", ROWID_TASK), new SimpleColumn(tempTableName, ROWID_TASK)));

        unionSelect.addUnion(taskAssignmentHistSelect);

        // The outer list is unqualified: inside TASK_UNION the temp table's columns are no longer
        // in scope, so nothing clashes.
        QueryCriteriaTaskLineageByWorkflowId.populateSelectList(selectStatementToModify, null);
        selectStatementToModify.addToFromList(unionSelect, "TASK_UNION");

        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // basic where clause
        if (taskList != null && taskList.size() > 0) {
            // first only controls the OR between groups; isNotFirst handles the ANDs within a
            // group.
            boolean first = true;
            for (TaskMetaData task : taskList) {
                if (first)
                    first = false;
                else
                    whereClause.addLogicalOperator(LogicalOperator.OR);

                whereClause.addOpenBracket();
                // Reset per group so the first condition written inside this bracket gets no
                // leading AND.
                isNotFirst = false;
                andComparison(whereClause, "ROWID_WORKFLOW_PROCESS", task.getWorkflowProcessId());
                // The task id is padded because the column name contains rowid.
                andComparison(whereClause, ROWID_TASK, task.getTaskId());
                andComparison(whereClause, "TASK_TYPE", task.getTaskType());
                andComparison(whereClause, "CREATOR", task.getCreator());
                andComparison(whereClause, "ROWID_USER", task.getOwnerUid());
                andComparison(whereClause, "ROWID_PREVIOUS_USER", task.getPreviousOwnerUid());
                andComparison(whereClause, "ROWID_SUBJECT_AREA", task.getSubjectAreaUid());
                andComparison(whereClause, "ROWID_PREVIOUS_TASK", task.getPreviousTaskId());
                andComparison(whereClause, "DUE_DATE", ComparisonOperator.LESS_THAN_OR_EQUAL, task.getDueDate());
                andComparison(whereClause, "CREATE_DATE", ComparisonOperator.GREATER_THAN_OR_EQUAL, task.getCreateDate());

                if (task.getStatusEnum() != null && !task.getStatusEnum().equals(TaskStatusEnum.ANY)) {
                    andComparison(whereClause, "STATUS", task.getStatusEnum().name());
                }

                if (task.getPriorityEnum() != null && !task.getPriorityEnum().equals(TaskPriority.ANY)) {
                    // The int overload also goes through addAND, so priority can be a group's
                    // first condition.
                    andComparison(whereClause, "PRIORITY", task.getPriorityEnum().getValue());
                }

                if (!StringUtil.isEmpty(task.getTitle())) {
                    // Calling addAND rather than adding AND directly keeps the title correct when
                    // it is the group's only condition.
                    addAND(whereClause);
                    whereClause.addStringComparison(new SimpleColumn("TITLE"), ComparisonOperator.LIKE, task.getTitle());
                }
                
                // If every field of a task is empty or ANY, the bracket holds a condition every
                // joined task meets, as the id list does in QueryCriteriaTasksById.
                if (!isNotFirst) {
                    // Example: an entry with every string empty, no dates, and status and priority
                    // null or ANY would write empty brackets; this adds ROWID_TASK IS NOT NULL so
                    // the group has a condition.
                    whereClause.addIsNotNull(ROWID_TASK);
                }
                whereClause.addCloseBracket();
            }
        }

        // Now we can re-add the order by here.
        if (!StringUtil.isEmpty(sortCriteria)) {
            // sortCriteria is passed through as a raw order-by string.
            selectStatementToModify.addOrderByClause(sortCriteria);
        }

        LOG.debug(selectStatementToModify.getSqlStatement());
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

    /**
     * A null or empty value writes nothing and leaves isNotFirst unchanged; names containing rowid
     * get the value padded to 14.
     */
    private void andComparison(WhereClause whereClause, String columnName, String value) {
        if (!StringUtil.isEmpty(value)) {
            if (columnName.toLowerCase().indexOf("rowid") >= 0) {
                value = StringUtil.pad(value, 14);
            }
            addAND(whereClause);
            whereClause.addStringComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS, value);
        }
    }

    /**
     * This overload always writes a comparison and so always sets isNotFirst.
     */
    private void andComparison(WhereClause whereClause, String columnName, int value) {
        addAND(whereClause);
        whereClause.addNumericComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS, Integer.valueOf(value));
    }

    /**
     * A null date writes nothing and leaves isNotFirst unchanged.
     */
    private void andComparison(WhereClause whereClause, String columnName, ComparisonOperator comp, Date value) {
        if (value != null) {
            addAND(whereClause);
            whereClause.addDateComparison(new SimpleColumn(columnName), comp, value);
        }
        
    }
    
    /**
     * The first call in a group only sets the flag; later calls write AND. With type and creator
     * set, the group holds the type comparison, AND, then the creator comparison.
     */
    private void addAND(WhereClause whereClause) {
        if (isNotFirst) {
            whereClause.addLogicalOperator(LogicalOperator.AND);
        } else {
            isNotFirst = true;
        }
    }
}
