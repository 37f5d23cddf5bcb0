/*
 * Builds a task search over the union of the current and history task assignment tables, limited
 * to a fixed set of task rowids. The constructor pads each id once. constructQuery then resets the
 * caller's select, from, join, union, order-by and group-by parts and wraps the two-table union as
 * the derived table TASK_UNION. It then writes the filter into the builder's where clause. When
 * metadata is given, each entry becomes a bracketed group of ANDed conditions that repeats the id
 * IN list, and the groups are ORed together; the sort string is added last.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskPriority;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.TaskMetaData;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class QueryCriteriaTasksById extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    public static final Logger log = Logger.getLogger(QueryCriteriaTasksById.class);

    private String[] taskIds; // passed in to constructor

    private String sortCriteria = null;

    /**
     * Null or empty means the query filters by id only; otherwise each entry supplies one ORed
     * group of criteria.
     */
    private List<TaskMetaData> taskList;

    public QueryCriteriaTasksById(String[] taskRowids, String sortCriteria, List<TaskMetaData> taskList) {
        // call a method to pad the rowids so they are the correct length for the db to handle in where clause
        this.taskIds = new String[taskRowids.length];
        // taskRowids must not be null, since its length is read here.
        for (int i = 0; i < taskRowids.length; i++) {
            // Length 14 is the same width that andComparison pads any column containing rowid to.
            this.taskIds[i] = StringUtil.pad(taskRowids[i], 14);
        }
        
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
        // The where clause is not reset here, so the conditions below are added to whatever
        // getWhereClause returns.
        selectStatementToModify.clearFromList();
        selectStatementToModify.clearJoins();
        selectStatementToModify.clearUnions();
        selectStatementToModify.clearOrderBy();
        selectStatementToModify.clearGroupBy();

        // First we need to construct the union query select blocks for the union of the task assignment table and the task assignment history table.
        SelectStatementBuilder unionSelect = selectStatementToModify.createNewInstance();
        // Both union arms and the outer select take their column list from the same call with a
        // null second argument, so the arms line up for the UNION.
        QueryCriteriaTaskLineageByWorkflowId.populateSelectList(unionSelect, null);
        unionSelect.addToFromList("C_REPOS_TASK_ASSIGNMENT");

        SelectStatementBuilder taskAssignmentHistSelect = selectStatementToModify.createNewInstance();
        QueryCriteriaTaskLineageByWorkflowId.populateSelectList(taskAssignmentHistSelect, null);
        taskAssignmentHistSelect.addToFromList("C_REPOS_TASK_ASSIGNMENT_HIST");

        unionSelect.addUnion(taskAssignmentHistSelect);

        QueryCriteriaTaskLineageByWorkflowId.populateSelectList(selectStatementToModify, null);
        // The outer select reads the union as TASK_UNION, so one where clause filters rows from
        // both tables.
        selectStatementToModify.addToFromList(unionSelect, "TASK_UNION");

        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // basic where clause
        if (taskList == null || taskList.size() == 0) {
            // Without metadata the only condition is ROWID_TASK IN the padded id list.
            whereClause.addInComparison(new SimpleColumn("ROWID_TASK"), taskIds);
        } else {
            // first suppresses the OR before the first group, so n entries give n groups joined by
            // n-1 ORs; for example, two entries yield (A) OR (B).
            boolean first = true;
            for (TaskMetaData task : taskList) {
                if (first)
                    first = false;
                else
                    whereClause.addLogicalOperator(LogicalOperator.OR);

                whereClause.addOpenBracket();
                // Opening each group with the id list lets every later condition start with AND
                // and keeps the group non-empty; a task matches only if its id is also in the
                // list.
                whereClause.addInComparison(new SimpleColumn("ROWID_TASK"), taskIds);

                andComparison(whereClause, "ROWID_WORKFLOW_PROCESS", task.getWorkflowProcessId());
                andComparison(whereClause, "ROWID_TASK", task.getTaskId());
                andComparison(whereClause, "TASK_TYPE", task.getTaskType());
                andComparison(whereClause, "CREATOR", task.getCreator());
                andComparison(whereClause, "ROWID_USER", task.getOwnerUid());
                andComparison(whereClause, "ROWID_PREVIOUS_USER", task.getPreviousOwnerUid());
                andComparison(whereClause, "ROWID_SUBJECT_AREA", task.getSubjectAreaUid());
                andComparison(whereClause, "ROWID_PREVIOUS_TASK", task.getPreviousTaskId());
                // Dates act as bounds: due on or before the given due date, created on or after
                // the given create date; a null date adds nothing.
                andComparison(whereClause, "DUE_DATE", ComparisonOperator.LESS_THAN_OR_EQUAL, task.getDueDate());
                andComparison(whereClause, "CREATE_DATE", ComparisonOperator.GREATER_THAN_OR_EQUAL, task.getCreateDate());

                // A null status or priority, or ANY, adds no restriction.
                if (task.getStatusEnum() != null && !task.getStatusEnum().equals(TaskStatusEnum.ANY)) {
                    andComparison(whereClause, "STATUS", task.getStatusEnum().name());
                }

                if (task.getPriorityEnum() != null && !task.getPriorityEnum().equals(TaskPriority.ANY)) {
                    andComparison(whereClause, "PRIORITY", task.getPriorityEnum().getValue());
                }

                if (!StringUtil.isEmpty(task.getTitle())) {
                    whereClause.addLogicalOperator(LogicalOperator.AND);
                    // Title is matched with LIKE against the value as given, so any wildcards must
                    // already be in it.
                    whereClause.addStringComparison(new SimpleColumn("TITLE"), ComparisonOperator.LIKE, task.getTitle());
                }
                
                whereClause.addCloseBracket();
            }
        }

        // Now we can re-add the order by here.
        if (!StringUtil.isEmpty(sortCriteria)) {
            selectStatementToModify.addOrderByClause(sortCriteria);
        }

        log.debug(selectStatementToModify.getSqlStatement());
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

    /**
     * A null or empty value adds nothing. Columns whose lower-cased name contains rowid get the
     * value padded to 14, e.g. ROWID_USER and ROWID_PREVIOUS_TASK; TASK_TYPE and CREATOR are
     * compared as given.
     */
    private void andComparison(WhereClause whereClause, String columnName, String value) {
        if (!StringUtil.isEmpty(value)) {
            if (columnName.toLowerCase().indexOf("rowid") >= 0) {
                value = StringUtil.pad(value, 14);
            }
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS, value);
        }
    }

    /**
     * This overload has no skip case, so callers filter out unwanted values first, as the PRIORITY
     * call does.
     */
    private void andComparison(WhereClause whereClause, String columnName, int value) {
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addNumericComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS, Integer.valueOf(value));
    }

    /**
     * comp supplies the direction of the bound.
     */
    private void andComparison(WhereClause whereClause, String columnName, ComparisonOperator comp, Date value) {
        if (value != null) {
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addDateComparison(new SimpleColumn(columnName), comp, value);
        }
        
    }
}
