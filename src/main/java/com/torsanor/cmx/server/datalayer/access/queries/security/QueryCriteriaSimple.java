/*
 * Gives the shared simple criteria a name in this package. Each constructor passes its arguments
 * unchanged to the matching constructor of the simple-package QueryCriteriaSimple.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ComparisonRepresentation;

public class QueryCriteriaSimple extends com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple {

    public QueryCriteriaSimple(final String columnName, final ComparisonOperator op, final String value) {
        super(columnName, op, value);
    }

    public QueryCriteriaSimple(final String columnName, final ComparisonOperator op, final int value) {
        super(columnName, op, value);
    }

    public QueryCriteriaSimple(final ComparisonRepresentation comp) {
        super(comp);
    }
}
