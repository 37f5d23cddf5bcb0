/*
 * Keeps rows whose ROWID_SESSION equals the given session rowid. Building a full statement only
 * delegates to the WHERE form and adds no columns, tables or ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaLoginSession
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      sessionRowId;

    public
            QueryCriteriaLoginSession(
                    String  sessionRowId
            )
    {
        // Stored as given; this class does not check for null and does not pad the value.
        this.sessionRowId = sessionRowId;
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
        // The column is unqualified and is compared through the primary-key string comparison
        // helper, so the value passes through that helper's handling and is not used as raw text.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(
                        "ROWID_SESSION"
                ),
                ComparisonOperator.EQUALS,
                this.sessionRowId
        );
    }
}
