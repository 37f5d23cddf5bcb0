/*
 * Makes the compound criteria from the simple package available under the security package with
 * the same three-argument constructor, adding no behaviour of its own.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.LogicalOperator;

public class
        QueryCriteriaCompound
extends
        com.torsanor.cmx.server.datalayer.access.queries.simple
                .QueryCriteriaCompound
{
    public
            QueryCriteriaCompound(
                    LogicalOperator                     op,
                    QueryCriteriaBuilderForDatabase     left,
                    QueryCriteriaBuilderForDatabase     right
            )
    {
        // The operator and both operands go unchanged to the superclass, which does all the
        // combining; the left and right order is preserved.
        super(
                op,
                left,
                right
        );
    }
}
