/*
 * Finds the tip task of each given workflow process: the task with the latest create date across
 * the current and history assignment tables, optionally narrowed to one status. Both union arms
 * filter by the padded workflow ids. A grouped subquery TIP_TASKS takes MAX(CREATE_DATE) per
 * workflow over a duplicate of that union. The outer select matches TIP_TASKS to the union on
 * workflow id and create date. The caller's select, from, join, union, order-by and group-by parts
 * are reset first, and no ordering is added back.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import org.apache.log4j.Logger;

public class QueryCriteriaTasksInWorkflows extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    public static final Logger log = Logger.getLogger(QueryCriteriaTasksInWorkflows.class);

    private String[] workflowProcessIds;

    private TaskStatusEnum workflowStatus;

    public QueryCriteriaTasksInWorkflows(String[] workflowProcessIds, TaskStatusEnum workflowStatus) {
        // ANY disables the status filter; any other value is written by name as the STATUS value.
        this.workflowStatus = workflowStatus;
        this.workflowProcessIds = new String[workflowProcessIds.length];
        // call a method to pad the rowids so they work correctly in the db's where clause
        for (int i = 0; i < workflowProcessIds.length; i++) {
            // Padded to length 14, the same width the other task criteria use for rowids.
            this.workflowProcessIds[i] = StringUtil.pad(workflowProcessIds[i], 14);
        }
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        /* Take apart the query that we just made the select block or where clauses since we're going to make the final select block derived
         * from a union of two select statements below.
         */
        selectStatementToModify.clearSelectList();
        selectStatementToModify.clearFromList();
        selectStatementToModify.clearJoins();
        selectStatementToModify.clearUnions();
        selectStatementToModify.clearOrderBy();
        selectStatementToModify.clearGroupBy();
        SelectStatementBuilder taskAssignmentSelect = selectStatementToModify.createNewInstance();
        QueryCriteriaTaskLineageByWorkflowId.populateSelectList(taskAssignmentSelect, null);
        taskAssignmentSelect.addToFromList("C_REPOS_TASK_ASSIGNMENT");
        // Filtering in each arm limits both the outer union and the MAX subquery to the listed
        // workflows.
        taskAssignmentSelect.getWhereClause().addInComparison(new SimpleColumn("ROWID_WORKFLOW_PROCESS"), workflowProcessIds);

        SelectStatementBuilder taskAssignmentHistSelect = selectStatementToModify.createNewInstance();
        QueryCriteriaTaskLineageByWorkflowId.populateSelectList(taskAssignmentHistSelect, null);
        taskAssignmentHistSelect.addToFromList("C_REPOS_TASK_ASSIGNMENT_HIST");
        taskAssignmentHistSelect.getWhereClause().addInComparison(new SimpleColumn("ROWID_WORKFLOW_PROCESS"), workflowProcessIds);

        SelectStatementBuilder unionSelect = taskAssignmentSelect.duplicate();
        unionSelect.addUnion(taskAssignmentHistSelect);

        // latest create date per workflow process, used to pick each workflow's tip task
        SelectStatementBuilder tipTaskSelect = selectStatementToModify.createNewInstance();
        tipTaskSelect.addToSelectList(new SimpleColumn("INNER_TASK_UNION", "ROWID_WORKFLOW_PROCESS"));
        tipTaskSelect.addToSelectList(new FunctionColumn(Function.MAX, new SimpleColumn("INNER_TASK_UNION", "CREATE_DATE"), "CREATE_DATE"));
        // The subquery reads unionSelect.duplicate() as INNER_TASK_UNION, while unionSelect itself
        // becomes TASK_UNION below, so the union appears twice in the statement.
        tipTaskSelect.addToFromList(unionSelect.duplicate(), "INNER_TASK_UNION");
        // Grouping gives one row per workflow with its latest create date; for example, a workflow
        // with tasks created at t1 < t2 yields one row holding t2.
        tipTaskSelect.addGroupBy("ROWID_WORKFLOW_PROCESS");

        QueryCriteriaTaskLineageByWorkflowId.populateSelectList(selectStatementToModify, "TASK_UNION");
        selectStatementToModify.addToFromList(tipTaskSelect, "TIP_TASKS");
        selectStatementToModify.addToFromList(unionSelect, "TASK_UNION");
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // Matching both create date and workflow id picks the tip row; two tasks in one workflow
        // that share the latest create date are both returned.
        whereClause.addStringComparison(new SimpleColumn("TASK_UNION", "CREATE_DATE"), ComparisonOperator.EQUALS, new SimpleColumn("TIP_TASKS", "CREATE_DATE"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringComparison(new SimpleColumn("TASK_UNION", "ROWID_WORKFLOW_PROCESS"), ComparisonOperator.EQUALS,
                new SimpleColumn("TIP_TASKS", "ROWID_WORKFLOW_PROCESS"));

        // Status narrows the tips only, so a workflow whose latest task has another status is left
        // out rather than falling back to an older task.
        if (!TaskStatusEnum.ANY.equals(workflowStatus)) {
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringComparison(new SimpleColumn("TASK_UNION", "STATUS"), ComparisonOperator.EQUALS,
                    workflowStatus.name());
        }

    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
