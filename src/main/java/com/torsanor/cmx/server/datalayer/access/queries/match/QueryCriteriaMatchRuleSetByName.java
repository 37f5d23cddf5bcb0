/*
 * Selects match set rows by combined names of the form TABLE_NAME|MATCH_SET_NAME. It joins
 * C_REPOS_TABLE to C_REPOS_MATCH_SET on ROWID_TABLE and tests the concatenation of table name, a
 * literal pipe and match set name against an IN list. Only the builder overload does this work;
 * the WhereClause overload adds nothing.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConcatColumn;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Collection;

/**
 * Criteria for use in finding MATCH RULE SET objects by names of the
 *   form TABLE_NAME|MATCH_SET_NAME.
 */
public class QueryCriteriaMatchRuleSetByName extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Holds the names as they were when the object was constructed.
     */
    private String[] inList = null;

    public QueryCriteriaMatchRuleSetByName(Collection<String> names)
    {
        // toArray creates a new array, so later changes to the collection are not seen; a null
        // collection throws NullPointerException.
        this.inList = names.toArray(new String[0]);
    }

    @Override
    public void constructQuery(SelectStatementBuilder selStmt)
    {
        // Only C_REPOS_TABLE is added, so the statement must already reference C_REPOS_MATCH_SET,
        // whose qualified columns are used below.
        selStmt.addToFromList("C_REPOS_TABLE");
        WhereClause wc = selStmt.getWhereClause();
        wc.addColumnComparison(
            new SimpleColumn("C_REPOS_TABLE", "ROWID_TABLE"),
            ComparisonOperator.EQUALS,
            new SimpleColumn("C_REPOS_MATCH_SET", "ROWID_TABLE"));
        // This AND joins the table link to the name test that follows.
        wc.addLogicalOperator(LogicalOperator.AND);

        Column colTabName = new SimpleColumn("C_REPOS_TABLE", "TABLE_NAME");
        Column colPipe = new LiteralColumn("|");
        Column colMsName = new SimpleColumn("C_REPOS_MATCH_SET", "MATCH_SET_NAME");
        // For example, table CUSTOMER with match set DEFAULT yields "CUSTOMER|DEFAULT", and that
        // exact string must appear in inList.
        Column col = new ConcatColumn(new Column[] { colTabName, colPipe, colMsName });
        wc.addInComparison(
            col,
            this.inList);
    }

    /**
     * Left empty, because the join and concatenation need the FROM list that only the builder
     * overload can change.
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
    }
}
