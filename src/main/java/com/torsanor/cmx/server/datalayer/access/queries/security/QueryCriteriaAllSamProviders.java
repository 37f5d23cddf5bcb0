/*
 * Extends the all-rows criteria with an ascending ORDER BY on SEQ for full statements. Any
 * filtering is left to the inherited WHERE-clause form, which is called afterwards.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;

public class
        QueryCriteriaAllSamProviders
extends
        QueryCriteriaAllRows
implements
        QueryCriteriaBuilderForDatabase
{
    // CONSTRUCT
    //
    public void constructQuery(
            SelectStatementBuilder  selectStatementToModify
    )
    {
        // An explicit OrderBy object on an unqualified SEQ column is used here rather than the
        // addOrderByAscending shortcut.
        selectStatementToModify.addOrderBy(
                new OrderBy(
                        new SimpleColumn(
                                "SEQ"
                        ),
                        OrderByDirection.ASCENDING
                )
        );
        // Whatever the inherited WHERE form adds is applied after the ordering; this class
        // contributes no condition of its own.
        this.constructQuery(
                selectStatementToModify.getWhereClause()
        );
    }
}
