/*
 * Builds the task-list query by replacing the caller's FROM list with a derived table named
 * inner_select, then adding filters for a task id, a user or a set of users. When no task id is
 * given and the user can be assigned tasks, the derived table is an inner join of
 * C_REPOS_TASK_ASSIGNMENT with C_REPOS_TASK_ASSIGNMENT_CONF, and the user match lives in the join
 * condition. Otherwise it is current assignments UNION historical assignments. The shared column
 * list comes from QueryCriteriaTaskLineageByWorkflowId.populateSelectList, so every select in the
 * statement exposes the same columns in the same order.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.util.HashSet;

import org.apache.log4j.Logger;

public class QueryCriteriaAssignedTasks extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
        private static final Logger log = Logger.getLogger(QueryCriteriaAssignedTasks.class);
        private String taskRowId = null;
        private String userRowId = null;
        /**
         * Users whose tasks are listed, read only when neither a task id nor the direct user
         * filter applies; null or empty means no user filter from this set.
         */
        private HashSet<String> userRowIdsForRole = null;
        /**
         * True with an empty taskRowId selects the join branch, where userRowId is matched inside
         * the join condition instead of the outer WHERE clause.
         */
        private boolean canBeAssignedToUser = false;
        /**
         * Widens both user filters to also accept assignment rows whose ROWID_USER is null.
         */
        private boolean includeUnassigned = false;

        /**
         * No argument is checked; null values are accepted and each field is consulted only by the
         * branch of constructQuery that needs it.
         */
        public QueryCriteriaAssignedTasks(String taskRowId, String userRowId, HashSet<String> userRowIdsForRole,
                        boolean canBeAssignedToUser, boolean includeUnassigned)
        {
                this.taskRowId = taskRowId;
                this.userRowId = userRowId;
                this.userRowIdsForRole = userRowIdsForRole;
                this.canBeAssignedToUser = canBeAssignedToUser;
                this.includeUnassigned = includeUnassigned;
        }

        @Override
        public void constructQuery(SelectStatementBuilder selectStatementToModify)
        {
                //inner select
                SelectStatementBuilder innerSelectFromUnion = selectStatementToModify.createNewInstance();

                //get condition status for include unassigned need
                if (StringUtil.isEmpty(taskRowId) && canBeAssignedToUser)
                {
                        //select from C_REPOS_TASK_ASSIGNMENT joined with C_REPOS_TASK_ASSIGNMENT_CONF for assigned tasks
                        SimpleColumn taRowidUserColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT", "ROWID_USER");
                        // Both joined tables have a ROWID_USER column, so every column in the join
                        // condition is qualified with its table name.
                        SimpleColumn tacRowidUserColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "ROWID_USER");

                        //empty from list of the inner select and create modified one
                        innerSelectFromUnion.clearFromList();
                        //new C_REPOS_TASK_ASSIGNMENT join on C_REPOS_TASK_ASSIGNMENT_CONF
                        Join join = new Join(JoinType.INNER, new Table("C_REPOS_TASK_ASSIGNMENT"), new Table(
                                        "C_REPOS_TASK_ASSIGNMENT_CONF"), null, null);
                        //add condition
                        SimpleColumn taRowidSAColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT", "ROWID_SUBJECT_AREA");
                        SimpleColumn tacRowidSAColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "ROWID_SUBJECT_AREA");
                        SimpleColumn taTaskTypeColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT", "TASK_TYPE");
                        SimpleColumn tacTaskTypeColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "TASK_TYPE");
                        SimpleColumn tacRowidRoleColumn = new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "ROWID_ROLE");

                        // Subquery listing the roles held by userRowId, used only when
                        // includeUnassigned adds the role-based alternative.
                        SelectStatementBuilder roleSubQuery = selectStatementToModify.createNewInstance();
                        roleSubQuery.addToFromList("C_REPOS_SAM_ROLE_USER_REL");
                        roleSubQuery.addToSelectList(new SimpleColumn("ROWID_SAM_ROLE"));
                        roleSubQuery.getWhereClause().addStringComparison(new SimpleColumn("ROWID_USER"),
                                        ComparisonOperator.EQUALS, userRowId);

                        // The join is created with null column pairs; its ON condition comes only
                        // from the ConditionClause attached below.
                        join.setUseComplexCondition(true);
                        ConditionClause condition = new ConditionClause(innerSelectFromUnion.getWhereClause()
                                        .getBuilderHelper());
                        condition.addStringComparison(taRowidSAColumn, ComparisonOperator.EQUALS, tacRowidSAColumn);
                        condition.addLogicalOperator(LogicalOperator.AND);
                        condition.addStringComparison(taTaskTypeColumn, ComparisonOperator.EQUALS, tacTaskTypeColumn);
                        condition.addLogicalOperator(LogicalOperator.AND);
                        // This bracket wraps the user match and its OR alternative so the OR
                        // cannot escape the two preceding AND conditions.
                        condition.addOpenBracket();
                        condition.addStringComparison(taRowidUserColumn, ComparisonOperator.EQUALS, userRowId);
                        // Example: for userRowId U1 with includeUnassigned, a row whose ROWID_USER
                        // is null still joins when the matching configuration row names U1, or
                        // names a role that U1 holds in C_REPOS_SAM_ROLE_USER_REL.
                        if (includeUnassigned)
                        {
                                condition.addLogicalOperator(LogicalOperator.OR);
                                condition.addOpenBracket();
                                condition.addIsNull(taRowidUserColumn);
                                condition.addLogicalOperator(LogicalOperator.AND);
                                condition.addOpenBracket();
                                condition.addStringComparison(tacRowidUserColumn, ComparisonOperator.EQUALS, userRowId);
                                condition.addLogicalOperator(LogicalOperator.OR);
                                condition.addStringSubQueryInComparison(tacRowidRoleColumn, roleSubQuery);
                                condition.addCloseBracket();
                                condition.addCloseBracket();
                        }
                        condition.addCloseBracket();
                        join.setComplexCondition(condition);
                        innerSelectFromUnion.addJoin(join);
                }
                else
                {
                        //select from never assigned and current assigned
                        innerSelectFromUnion.addToFromList("C_REPOS_TASK_ASSIGNMENT");

                        //select from historical task table
                        SelectStatementBuilder innerSelectFromTaskAssignmentHist = selectStatementToModify.createNewInstance();
                        // The history select has a single table, so its columns are left
                        // unqualified (null alias).
                        innerSelectFromTaskAssignmentHist.addToFromList("C_REPOS_TASK_ASSIGNMENT_HIST");
                        QueryCriteriaTaskLineageByWorkflowId
                                        .populateSelectList(innerSelectFromTaskAssignmentHist, null);

                        // Only this branch reads history; the join branch covers current
                        // assignments alone.
                        innerSelectFromUnion.addUnion(innerSelectFromTaskAssignmentHist);
                }

                // In the join branch, one assignment row can match several configuration rows (for
                // example a user row and a role row), and DISTINCT lists it once.
                innerSelectFromUnion.selectDistinct();
                // Qualifying with C_REPOS_TASK_ASSIGNMENT resolves the duplicated column names in
                // the join branch and keeps the column order equal to the history select, which a
                // UNION needs.
                QueryCriteriaTaskLineageByWorkflowId
                                .populateSelectList(innerSelectFromUnion, "C_REPOS_TASK_ASSIGNMENT");

                //modify the outer select
                selectStatementToModify.clearFromList();
                // Wrapping the combined rows as a derived table lets the outer filters below use
                // bare column names whichever branch built it.
                selectStatementToModify.addToFromList(innerSelectFromUnion, "inner_select");
                // An empty string is not null, so populateSelect takes its alias branch here.
                QueryCriteriaTaskLineageByWorkflowId.populateSelectList(selectStatementToModify, "");

                log.debug("Statement From GetTasks before addition of criteria: " + selectStatementToModify.getSqlStatement());

                WhereClause whereClause = selectStatementToModify.getWhereClause();
                boolean addEmptyCondition = true;
                // Only one filter is applied, in priority order: task id first, then direct user,
                // then the role user set; with none of these, the filter is 1 = 1.
                if (!StringUtil.isEmpty(taskRowId))
                {
                        whereClause.addStringComparison(new SimpleColumn("ROWID_TASK"), ComparisonOperator.EQUALS,
                                        StringUtil.padRowid(taskRowId));
                        addEmptyCondition = false;
                }
                else if (userRowId != null && !canBeAssignedToUser)
                {
                        // Skipped when canBeAssignedToUser, because the join condition has already
                        // applied userRowId in that case.
                        whereClause.addStringComparison(new SimpleColumn("ROWID_USER"), ComparisonOperator.EQUALS, userRowId);
                        if (includeUnassigned)
                        {
                                whereClause.addLogicalOperator(LogicalOperator.OR);
                                whereClause.addIsNull("ROWID_USER");
                        }
                        addEmptyCondition = false;
                }
                else if (userRowIdsForRole != null && !userRowIdsForRole.isEmpty())
                {
                        // The set becomes an array for the IN list; HashSet order does not matter
                        // to an IN comparison.
                        whereClause.addInComparison(new SimpleColumn("ROWID_USER"), userRowIdsForRole
                                        .toArray(new String[userRowIdsForRole.size()]));
                        addEmptyCondition = false;
                }

                if (addEmptyCondition)
                {
                        // Keeps the WHERE clause non-empty when no filter applies, so the builder
                        // still emits a valid condition.
                        whereClause.addStringComparison("1", ComparisonOperator.EQUALS, "1");
                }

                log.debug("Statement From GetTasks after addition of criteria: " + selectStatementToModify.getSqlStatement());
        }

        @Override
        public void constructQuery(WhereClause whereClause)
        {
                // Only the full-statement form is supported, since this criteria rewrites the FROM
                // list and select list, not just conditions.
                throw new UnsupportedOperationException("WHERE clause building is not supported.");
        }
}
