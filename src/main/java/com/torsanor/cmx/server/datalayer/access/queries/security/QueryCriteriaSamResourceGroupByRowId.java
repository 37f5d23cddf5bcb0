/*
 * Keeps rows whose ROWID_SAM_RESOURCE_GROUP equals the given resource-group rowid. Building a full
 * statement only delegates to the WHERE form and adds no columns, tables or ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaSamResourceGroupByRowId
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      samResourceGroupRowId;

    public
            QueryCriteriaSamResourceGroupByRowId(
                    String  samResourceGroupRowId
            )
    {
        // Stored as given; this class does no null or blank check before the value is used in the
        // comparison.
        this.samResourceGroupRowId = samResourceGroupRowId;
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
        // The column is unqualified and compared through the primary-key string comparison helper,
        // the same way the other rowid criteria in this package compare their values.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(
                        "ROWID_SAM_RESOURCE_GROUP"
                ),
                ComparisonOperator.EQUALS,
                this.samResourceGroupRowId
        );
    }
}
