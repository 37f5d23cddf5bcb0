/*
 * Restricts a select on C_REPOS_HM_REL_OBJECT_FKS to the rows of one relationship object and sorts
 * them by SEQ in ascending order. It adds no table to the FROM list, so the statement given must
 * already select from that table.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query hierarchy relationship foreign keys by sequence number.
 */
public class QueryCriteriaHmFksOrderBySequence
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private static final String HM_FKS = "C_REPOS_HM_REL_OBJECT_FKS";
    private static final String RRO = "ROWID_RELATIONSHIP_OBJECT";
    private static final String SEQ = "SEQ";

    private String relObjectRowid;

    public QueryCriteriaHmFksOrderBySequence(String relObjectRowid)
    {
        this.relObjectRowid = relObjectRowid;
    }

    /**
     * This adds one string comparison with no leading AND, so the statement's WHERE clause must
     * not already end in a condition that lacks a trailing logical operator.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // only select records for the specified relationship object
        selectStatementToModify.getWhereClause().addStringComparison(
            new SimpleColumn(HM_FKS, RRO),
            ComparisonOperator.EQUALS,
            relObjectRowid);

        // order by sequence
        selectStatementToModify.addOrderByAscending(new SimpleColumn(HM_FKS, SEQ));
    }

    /**
     * This always throws; only the SelectStatementBuilder overload is supported.
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
