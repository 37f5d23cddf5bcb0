/*
 * Lists every query, custom or not, whose stored SQL text contains a given table name, sorted by
 * QUERY_NAME. A sub-select over C_REPOS_QUERY_SQL picks the ROWID_QUERY values whose SQL_DETAIL
 * contains the name, ignoring case. The outer where clause then keeps the C_REPOS_QUERY rows in
 * that set. Only the builder overload works; the where-clause overload throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all Queries matching a given TABLE_NAME
 */
public class QueryCriteriaQueryByTableName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

    private String tableName;
    
    public QueryCriteriaQueryByTableName(String tableName)
    {
        super();
        this.tableName = tableName;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Sub-select of the rowids of queries whose SQL text mentions the table name
        SelectStatementBuilder subSelect = selectStatementToModify.createNewInstance();
        // Emptying the select list, from list, joins, unions and ordering makes the sub-select
        // hold only what is added below, whatever the new instance starts with.
        subSelect.clearSelectList();
        subSelect.clearFromList();
        subSelect.clearJoins();
        subSelect.clearUnions();
        subSelect.clearOrderBy();
        subSelect.addToFromList(new Table("C_REPOS_QUERY_SQL", "S"));
        subSelect.addToSelectList(new SimpleColumn("S", "ROWID_QUERY"));
        // LIKE_ANYWHERE matches the name at any position, so "ORDERS" also matches SQL that
        // mentions "C_ORDERS".
        subSelect.getWhereClause().addCaseInsensitiveComparison(new SimpleColumn("S", "SQL_DETAIL"), ComparisonOperator.LIKE_ANYWHERE, tableName);

        // This is the only outer condition. No CUSTOM_IND test follows, so no AND is added.
        selectStatementToModify.getWhereClause().addStringPrimaryKeySubQueryInComparison(new SimpleColumn("C_REPOS_QUERY", "ROWID_QUERY"), subSelect);
        
        selectStatementToModify.addOrderByAscending("QUERY_NAME");    
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // This criteria needs a builder to create its sub-select, so a bare where clause is
        // refused.
        throw new UnsupportedOperationException("This query cannot be used to build a WHERE clause.");
    }

}
