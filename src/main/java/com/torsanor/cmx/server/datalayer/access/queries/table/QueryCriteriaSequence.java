/*
 * Builds the filter that selects the key sequence row for one numeric key type as a single
 * KEY_TYPE equality; the builder form applies the same WHERE clause and adds no ordering or
 * columns.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * QueryCriteriaSequence builds a query for the key sequence of a given
 * key type.
 */
public class QueryCriteriaSequence
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    //  MEMBERS

    private int keyType;

    //  PUBLIC METHODS

    public
    QueryCriteriaSequence(
        int keyType)
    {
        // Any int is accepted, and a key type with no matching row simply yields an empty result.
        this.keyType = keyType;
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void
    constructQuery(
        WhereClause whereClause)
    {
        // Compared as a number and written into the clause directly, so this criterion has no
        // bound parameter.
        whereClause.addNumericComparison(
            new SimpleColumn("KEY_TYPE"),
            ComparisonOperator.EQUALS,
            keyType);
    }
}
