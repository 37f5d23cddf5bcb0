/*
 * Restricts a task assignment query to rows where any of the given users is the current or
 * previous owner. It reads the history table or the current table, as chosen at construction. Only
 * the from list is reset, so the caller's select list, joins and ordering are kept.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import org.apache.log4j.Logger;

public class QueryCriteriaTasksByUserId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    public static final Logger log = Logger.getLogger(QueryCriteriaTasksByUserId.class);

    private String[] userIds; // passed in to constructor
    
    private boolean queryHistory;

    public QueryCriteriaTasksByUserId(String[] userIds, boolean queryHistory) {
        // The user ids are stored and compared as given, without the padding other task criteria
        // apply.
        this.userIds = userIds;
        this.queryHistory = queryHistory;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        
        selectStatementToModify.clearFromList();
        if (queryHistory) {
            selectStatementToModify.addToFromList("C_REPOS_TASK_ASSIGNMENT_HIST");
        } else {
            selectStatementToModify.addToFromList("C_REPOS_TASK_ASSIGNMENT");
        }
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        whereClause.addInComparison(new SimpleColumn("ROWID_USER"), userIds);
        // A row matches if either ownership column holds one of the ids; both IN lists use the
        // same array.
        whereClause.addLogicalOperator(LogicalOperator.OR);
        whereClause.addInComparison(new SimpleColumn("ROWID_PREVIOUS_USER"), userIds);

        log.debug(selectStatementToModify.getSqlStatement());

    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
