/*
 * Builds the task history of one workflow process. It clears the caller's statement and rebuilds
 * it to select from a derived table SELECT_UNION, which is current assignments UNION historical
 * assignments. The derived table is filtered on ROWID_WORKFLOW_PROCESS and ordered by CREATE_DATE,
 * with an optional extra sort. The static populateSelectList defines the column list shared by
 * every select here and by QueryCriteriaAssignedTasks; a UNION pairs columns by position, so that
 * list must stay identical for both sides.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import org.apache.log4j.Logger;

public class QueryCriteriaTaskLineageByWorkflowId extends QueryCriteriaAdapter implements
                QueryCriteriaBuilderForDatabase
{
        public static final Logger log = Logger.getLogger(QueryCriteriaTaskLineageByWorkflowId.class);
        private String workflowProcessId;
        private String sortCriteria;

        public QueryCriteriaTaskLineageByWorkflowId(String workflowProcessId, String sortCriteria)
        {
                this.workflowProcessId = workflowProcessId;
                this.sortCriteria = sortCriteria;
        }

        @Override
        public void constructQuery(SelectStatementBuilder selectStatementToModify)
        {
                //RESET USELESS PARTS OF THE SQL
                selectStatementToModify.clearSelectList();
                // Select, FROM, join, union, order-by and group-by parts are cleared; the WHERE
                // clause is left as it is, and the workflow filter is added to it below.
                selectStatementToModify.clearFromList();

                selectStatementToModify.clearJoins();
                selectStatementToModify.clearUnions();
                selectStatementToModify.clearOrderBy();
                selectStatementToModify.clearGroupBy();

                //inner select
                SelectStatementBuilder innerSelectFromUnion = selectStatementToModify.createNewInstance();
                //select from never assigned and current assigned
                innerSelectFromUnion.addToFromList("C_REPOS_TASK_ASSIGNMENT");
                // Each union side reads one table, so its columns are left unqualified (null
                // alias).
                populateSelectList(innerSelectFromUnion, null);

                //select from historical task table
                SelectStatementBuilder innerSelectFromTaskAssignmentHist = selectStatementToModify.createNewInstance();
                innerSelectFromTaskAssignmentHist.addToFromList("C_REPOS_TASK_ASSIGNMENT_HIST");
                populateSelectList(innerSelectFromTaskAssignmentHist, null);

                //join as union
                innerSelectFromUnion.addUnion(innerSelectFromTaskAssignmentHist);

                //modify the outer select
                selectStatementToModify.addToFromList(innerSelectFromUnion, "SELECT_UNION");
                // The empty alias is not null, so the outer columns are built through the alias
                // branch of populateSelect.
                populateSelectList(selectStatementToModify, "");

                //complete sql
                WhereClause whereClause = selectStatementToModify.getWhereClause();
                // The filter applies to the combined rows, so it matches a workflow in either the
                // current table or the history table.
                whereClause.addStringComparison(new SimpleColumn("ROWID_WORKFLOW_PROCESS"),
                                ComparisonOperator.EQUALS, workflowProcessId);

                // Ascending CREATE_DATE puts the lineage in creation order.
                selectStatementToModify.addOrderByAscending(new SimpleColumn("SELECT_UNION", "CREATE_DATE"));

                // The criteria is appended as raw text after the CREATE_DATE ordering, so it only
                // breaks ties; for example, PRIORITY DESC becomes ORDER BY
                // SELECT_UNION.CREATE_DATE, PRIORITY DESC.
                if (!StringUtil.isEmpty(sortCriteria))
                        selectStatementToModify.addOrderByClause(", " + sortCriteria);

                log.debug("get lineage sql: " + selectStatementToModify.getSqlStatement());
        }

        /**
         * Clears the select list, then adds 17 columns in a fixed order; adding, removing or
         * reordering one changes every union side and derived table that uses it.
         */
        static void populateSelectList(SelectStatementBuilder statement, String alias)
        {
                statement.clearSelectList();

                populateSelect(statement, alias, "ROWID_WORKFLOW_PROCESS");
                populateSelect(statement, alias, "ROWID_TASK");
                populateSelect(statement, alias, "INTERACTION_ID");
                populateSelect(statement, alias, "ROWID_USER");
                populateSelect(statement, alias, "ROWID_SUBJECT_AREA");
                populateSelect(statement, alias, "TASK_TYPE");
                populateSelect(statement, alias, "TASK_COMMENT");
                populateSelect(statement, alias, "ROWID_PREVIOUS_USER");
                populateSelect(statement, alias, "DUE_DATE");
                populateSelect(statement, alias, "PRIORITY");
                populateSelect(statement, alias, "CREATE_DATE");
                populateSelect(statement, alias, "LAST_UPDATE_DATE");
                populateSelect(statement, alias, "CREATOR");
                populateSelect(statement, alias, "UPDATED_BY");
                populateSelect(statement, alias, "STATUS");
                populateSelect(statement, alias, "TITLE");
                populateSelect(statement, alias, "ROWID_PREVIOUS_TASK");
        }

        static void populateSelect(SelectStatementBuilder statement, String alias, String columnName)
        {
                // A null alias gives a bare column name; any other alias, including an empty
                // string, builds the two-part column.
                SimpleColumn column = (alias != null) ? new SimpleColumn(alias, columnName) : new SimpleColumn(
                                columnName);
                statement.addToSelectList(column);
        }

        @Override
        public void constructQuery(WhereClause whereClause)
        {
                // Only the full-statement form is supported, since this criteria replaces the FROM
                // list with the union.
                throw new UnsupportedOperationException("WHERE clause building is not supported.");
        }
}
