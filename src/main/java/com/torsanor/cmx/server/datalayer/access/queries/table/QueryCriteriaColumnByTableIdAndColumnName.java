/*
 * Restricts a C_REPOS_COLUMN query to the row with the given ROWID_TABLE and COLUMN_NAME, both
 * compared as plain strings and joined by AND. The builder overload just forwards its WHERE
 * clause, so it adds no tables or ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Class that retrieves a C_REPOS_COLUMN row by its owning table's Row Id and its column name.
 */
public class QueryCriteriaColumnByTableIdAndColumnName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase{

    private String tableRowId;
    private String columnName;
    
    public QueryCriteriaColumnByTableIdAndColumnName(String tableRowId, String columnName) {
        this.tableRowId = tableRowId;
        this.columnName = columnName;
    }

    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        // No leading operator is added, so this expects an empty clause; a null tableRowId or
        // columnName is passed straight to the comparison.
        whereClause.addStringComparison(new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS, tableRowId);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringComparison(new SimpleColumn("COLUMN_NAME"), ComparisonOperator.EQUALS, columnName);
    }
}
