/*
 * Keeps rows whose ROLE_NAME equals the given name. Building a full statement only delegates to
 * the WHERE form and adds no columns, tables or ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaRoleRecord
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      name;

    public
            QueryCriteriaRoleRecord(
                    String  name
            )
    {
        // Stored as given; any case or whitespace differences reach the comparison unchanged.
        this.name = name;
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
        // A plain string comparison is used because ROLE_NAME is a name, not a rowid, so the
        // primary-key comparison helper is not involved.
        whereClause.addStringComparison(
                new SimpleColumn(
                        "ROLE_NAME"
                ),
                ComparisonOperator.EQUALS,
                this.name
        );
    }
}
