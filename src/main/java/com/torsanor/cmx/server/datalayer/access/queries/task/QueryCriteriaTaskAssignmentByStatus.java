/*
 * Adds a STATUS filter, using equality for one value and IN for several, to a WHERE clause. STATUS
 * is left unqualified, so it binds to whichever table or derived table the statement reads.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 *  Query Criteria that works on both Union queries or directly on C_REPOS_TASK_ASSIGNMENT/ History table.
 */
public class QueryCriteriaTaskAssignmentByStatus extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String[] taskStatus = null;

    public QueryCriteriaTaskAssignmentByStatus(String status)
    {
        if (status == null)
            throw new IllegalArgumentException("The status passed cannot be null");
        
        taskStatus = new String[] { status };
    }

    public QueryCriteriaTaskAssignmentByStatus(String[] status)
    {
        if (status == null)
            throw new IllegalArgumentException("The status array cannot be null");
        
        taskStatus = new String[status.length];
        // The array is copied, so later changes to the caller's array do not change the filter.
        System.arraycopy(status, 0, taskStatus, 0, status.length);
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The statement form only adds conditions, so it delegates to the WHERE clause form.
        constructQuery(selectStatementToModify.getWhereClause());
    }
    
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // An array of length 1 uses equality; any other length, including an empty array, takes
        // the IN branch.
        if (taskStatus.length == 1)
            whereClause.addStringComparison(new SimpleColumn("STATUS"), ComparisonOperator.EQUALS, taskStatus[0]);
        else
            whereClause.addInComparison(new SimpleColumn("STATUS"), taskStatus);
    }
}
