/*
 * Narrows a caller-built query to rows whose ROWID_TASK is one of the given tasks, checked through
 * a subquery on the task assignment table that also requires an update task type. The caller's
 * select list, from list and ordering are left alone, and only one condition is added to the where
 * clause. The constructor copies the id array, so later changes to the caller's array do not
 * affect the query.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import org.apache.log4j.Logger;

/**
 * This query criteria is used to construct the query criteria for retrieving the xref entries for the
 * array of tasks passed in.
 */
public class QueryCriteriaXrefKeysForTaskAssignments extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private static final Logger log = Logger.getLogger(QueryCriteriaXrefKeysForTaskAssignments.class);

    /**
     * Never null or empty once the constructor returns.
     */
    private String[] taskRowids = null;

    /**
     * Only assignments of these two types pass the subquery; listed tasks of other types are
     * dropped.
     */
    private String[] taskTypes = new String[] { "UpdateWithApproval", "UpdateWithOptionalApproval" };

    public QueryCriteriaXrefKeysForTaskAssignments(String[] taskRowids) {
        // An empty array is rejected too, so the IN list below always has at least one id.
        if (taskRowids == null || taskRowids.length == 0) {
            throw new IllegalArgumentException("The task rowid array cannot be null");
        }
        this.taskRowids = new String[taskRowids.length];
        System.arraycopy(taskRowids, 0, this.taskRowids, 0, taskRowids.length);
    }

    /**
     * Restricts the query to rows whose task is one of the given tasks with an update task type.
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        log.debug("In constructQuery of QueryCriteriaXrefKeysForTaskAssignments");
        SelectStatementBuilder taskSubQuery = selectStatementToModify.createNewInstance();
        taskSubQuery.addToFromList("C_REPOS_TASK_ASSIGNMENT");
        taskSubQuery.addToSelectList(new SimpleColumn("ROWID_TASK"));
        // The rowids use the primary-key form of IN, unlike the plain IN for TASK_TYPE, and are
        // not padded here.
        taskSubQuery.getWhereClause().addPrimaryKeyInComparison(new SimpleColumn("ROWID_TASK"), this.taskRowids);
        taskSubQuery.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        taskSubQuery.getWhereClause().addInComparison("TASK_TYPE", this.taskTypes);

        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // Example: given ids A and B where only A has type UpdateWithApproval, only rows with
        // ROWID_TASK equal to A remain.
        whereClause.addStringSubQueryInComparison("ROWID_TASK", taskSubQuery);
        log.debug("Sql Statement From QueryCriteriaXrefKeysForTaskAssignments: " + selectStatementToModify.getSqlStatement());
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

}
