/*
 * Keeps rows whose ROWID_DB_ROLE equals the given role rowid. The select-statement form only
 * delegates to the WHERE form, adding no columns, tables or ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaDatabaseSecurityByRoleRowId
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    /**
     * Compared through the primary-key string comparison, not through a plain string comparison.
     */
    private String      globalRoleRowId;

    public
            QueryCriteriaDatabaseSecurityByRoleRowId(
                    String  globalRoleRowId
            )
    {
        this.globalRoleRowId = globalRoleRowId;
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
        // The column is unqualified, so it resolves against whatever tables the statement already
        // lists; an ambiguous column name in a join would have to be qualified here.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(
                        "ROWID_DB_ROLE"
                ),
                ComparisonOperator.EQUALS,
                this.globalRoleRowId
        );
    }
}
