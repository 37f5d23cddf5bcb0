/*
 * Keeps rows whose ROWID_ROLE equals the rowid passed to the constructor. Building a full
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
        QueryCriteriaPackageRelByUserRowId
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      roleRowId;

    public
            QueryCriteriaPackageRelByUserRowId(
                    String  roleRowId
            )
    {
        // The value is the one compared with ROWID_ROLE in the WHERE clause; it is stored without
        // checks.
        this.roleRowId = roleRowId;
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
        // The column is unqualified and is compared through the primary-key string comparison, the
        // same way the other rowid criteria in this package are.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(
                        "ROWID_ROLE"
                ),
                ComparisonOperator.EQUALS,
                this.roleRowId
        );
    }
}
