/*
 * Selects base-object rows flagged for match: TYPE_IND must equal the base-object table-type id
 * and MATCHED_IND must equal 1. The builder overload adds this filter and then an ascending
 * DISPLAY_NAME sort, while the WHERE clause overload adds only the filter.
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
 * Class that retrieves Base Objects from the database that ARE enabled for Match.
 */
public class QueryCriteriaMatchEnabledBaseObjects extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {


    public QueryCriteriaMatchEnabledBaseObjects() { }


    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), ComparisonOperator.EQUALS, TableType.BASE_OBJECT.getId());
        // A plain AND is enough because the type comparison is always added just before it; rows
        // with any MATCHED_IND other than 1 are left out.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addNumericComparison(new SimpleColumn("MATCHED_IND"), ComparisonOperator.EQUALS, 1);
    }

}
