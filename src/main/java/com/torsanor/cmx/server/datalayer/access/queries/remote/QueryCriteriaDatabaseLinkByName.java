/*
 * Keeps only primary-table rows whose DBLINK_NAME equals the given link name. The select-statement
 * form delegates to the WHERE form and adds no columns, tables or ordering, so both entry points
 * produce the same filter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.remote;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaDatabaseLinkByName
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      databaseLinkName;

    public
            QueryCriteriaDatabaseLinkByName(
                    String  databaseLinkName
            )
    {
        // Stored as given; this class does no null or blank check.
        this.databaseLinkName = databaseLinkName;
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
        // A plain string comparison is used here, unlike the primary-key comparisons used for
        // rowid columns elsewhere, and the column is qualified with the primary table.
        whereClause.addStringComparison(
                new SimpleColumn(
                        this.getPrimaryTable(),
                        "DBLINK_NAME"
                ),
                ComparisonOperator.EQUALS,
                databaseLinkName
        );
    }
}
