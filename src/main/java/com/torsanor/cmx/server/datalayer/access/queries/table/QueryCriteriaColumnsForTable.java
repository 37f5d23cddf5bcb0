/*
 * Limits a query to rows whose ROWID_TABLE equals the primary key of the given table object, by
 * forwarding the builder's WHERE clause to the clause overload.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Class that retrieves the columns belonging to the given table.
 */
public class QueryCriteriaColumnsForTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private ReposTableDataObject table;


    public QueryCriteriaColumnsForTable(ReposTableDataObject table) {
        this.table = table;
    }


    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        // The key is read when the query is built, not at construction, so a null table fails only
        // here, with a NullPointerException.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS, table.getPrimaryKey());
    }

}
