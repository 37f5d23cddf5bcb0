package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 *  Callback interface for allowing customized queries to be constructed.
 *  This creates a database-specific query.
 *
 */

public interface QueryCriteriaBuilderForDatabase
{

    /**
     * This is called when the query is being constructed in the driver.  This allows
     * the criteria-specific data to be put in the query.
     * This should NOT have logic such as where clauses, but rather just requests that
     * can be extensions to any WHERE clause provided by the verbs.
     *
     * @param ssb The SelectStatementBuilder representing the query.  The columns
     *             are fixed to what the verb desires, but the db-specific query
     *             elements can be requested.
     *             This statement should not be executed.
     */
    public void constructQuery( SelectStatementBuilder ssb);

    /**
     * This is called when the query is being constructed in the driver.  This allows
     * the criteria-specific data to be put in the query.
     * This is the query WHERE clause, which gets AND-ed into the query.
     * This can include logic.
     *
     * @param wc The WhereClause representing the query.  This is an "AND"
     *          expression and should be appended to the query.
     */
    public void constructQuery( WhereClause wc);
}
