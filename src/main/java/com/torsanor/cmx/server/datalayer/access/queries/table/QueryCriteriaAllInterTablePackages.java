/*
 * Adds package-selection criteria to a query's WHERE clause: the row's TYPE_IND must equal the
 * package table-type id, and its TABLE_NAME must match a LIKE pattern ending in ITML. The builder
 * overload only forwards the builder's WHERE clause to the clause overload, so both paths give the
 * same filter and neither adds tables or ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Class that retrieves all inter-table packages (packages whose table name ends in _ITML).
 */
public class QueryCriteriaAllInterTablePackages extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {


    public QueryCriteriaAllInterTablePackages() { }


    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), ComparisonOperator.EQUALS, TableType.PACKAGE.getId());
        // A plain AND rather than the conditional form works here because the type comparison just
        // above is always added before it.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringComparison(new SimpleColumn("TABLE_NAME"), ComparisonOperator.LIKE, "%_ITML");
    }

}
