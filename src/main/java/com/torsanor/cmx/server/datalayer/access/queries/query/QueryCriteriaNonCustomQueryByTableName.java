package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all Non-Custom Queries matching a given TABLE_NAME.
 *
 */
public class QueryCriteriaNonCustomQueryByTableName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String tableName;
    
    public QueryCriteriaNonCustomQueryByTableName(String tableName)
    {
        super();
        this.tableName = tableName;
    }

    /**
     * This matches the custom variant except that CUSTOM_IND is 0.
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Sub-select of the rowids of queries whose SQL text mentions the table name
        SelectStatementBuilder subSelect = selectStatementToModify.createNewInstance();
        // The clears keep the outer statement's lists out of the sub-select.
        subSelect.clearSelectList();
        subSelect.clearFromList();
        subSelect.clearJoins();
        subSelect.clearUnions();
        subSelect.clearOrderBy();
        subSelect.addToFromList(new Table("C_REPOS_QUERY_SQL", "S"));
        subSelect.addToSelectList(new SimpleColumn("S", "ROWID_QUERY"));
        // The match is case-insensitive and anywhere in the text, so partial table names match
        // too.
        subSelect.getWhereClause().addCaseInsensitiveComparison(new SimpleColumn("S", "SQL_DETAIL"), ComparisonOperator.LIKE_ANYWHERE, tableName);

        // Rowids from the sub-select are joined by AND to the non-custom flag.
        selectStatementToModify.getWhereClause().addStringPrimaryKeySubQueryInComparison(new SimpleColumn("C_REPOS_QUERY", "ROWID_QUERY"), subSelect);
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn("CUSTOM_IND"), ComparisonOperator.EQUALS, "0");
        selectStatementToModify.addOrderByAscending("QUERY_NAME");
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // The sub-select needs a statement builder, so a WHERE clause alone is not enough.
        throw new UnsupportedOperationException("This query cannot be used to build a WHERE clause.");
    }

}
