/*
 * Keeps rows whose ROWID_SAM_PROVIDER equals the given provider rowid. Building a full statement
 * only delegates to the WHERE form and adds no columns, tables or ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaSamProviderProperties
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      providerRowId;

    public
            QueryCriteriaSamProviderProperties(
                    String  providerRowId
            )
    {
        // Stored without checks; a null value would reach the comparison below as it is.
        this.providerRowId = providerRowId;
    }

    // CONSTRUCT
    //
    public void constructQuery(
            SelectStatementBuilder  selectStatementToModify
    )
    {
        this.constructQuery(
                selectStatementToModify.getWhereClause()
        );
    }

    // CONSTRUCT
    //
    public void constructQuery(
            WhereClause whereClause
    )
    {
        // The column is unqualified and compared through the primary-key string comparison, so the
        // query must list only one table with a ROWID_SAM_PROVIDER column, or the name becomes
        // ambiguous.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(
                        "ROWID_SAM_PROVIDER"
                ),
                ComparisonOperator.EQUALS,
                this.providerRowId
        );
    }
}
