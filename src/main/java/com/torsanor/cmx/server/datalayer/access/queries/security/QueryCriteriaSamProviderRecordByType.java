/*
 * Keeps provider rows whose SAM_PROVIDER_TYPE_CODE equals the given code. Full statements are also
 * sorted by SEQ ascending, after the filter is added.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaSamProviderRecordByType
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      typeCode;

    public
            QueryCriteriaSamProviderRecordByType(
                    String  typeCode
            )
    {
        // A code value, compared as a plain string and not as a rowid.
        this.typeCode = typeCode;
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
        // The ordering is added only on the full-statement path; callers that use the WHERE form
        // get the filter alone.
        selectStatementToModify.addOrderByAscending(
                "SEQ"
        );
    }

    // CONSTRUCT
    //
    public void constructQuery(
            WhereClause whereClause
    )
    {
        // The column is spelled with its C_REPOS_SAM_PROVIDER table prefix inside one SimpleColumn
        // name, so the filter refers to that table even when the statement joins others.
        whereClause.addStringComparison(
                new SimpleColumn(
                        "C_REPOS_SAM_PROVIDER.SAM_PROVIDER_TYPE_CODE"
                ),
                ComparisonOperator.EQUALS,
                this.typeCode
        );
    }
}
