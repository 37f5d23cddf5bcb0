/*
 * Builds a distinct join of data security filter rows with their subject areas, keeping only
 * subject areas whose DSI name equals the given value. The name goes into the clause as a string
 * comparison value, not as a bound placeholder. The WHERE-only path throws, so this criteria works
 * only through the full-statement builder.
 */
package com.torsanor.cmx.server.datalayer.access.queries.idd;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Get all the Data Security filters for a DSI name.
 * 
 */
public class QueryCriteriaDataSecurityFiltersForDsiName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    String dsiName;

    public QueryCriteriaDataSecurityFiltersForDsiName(String dsiName) {
        super();
        this.dsiName = dsiName;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        // The select list is not set here, so the columns returned are whatever the passed builder
        // already holds.
        selectStatementToModify.selectDistinct();
        selectStatementToModify.addToFromList("C_REPOS_DATA_SECURITY_FILTER");
        selectStatementToModify.addToFromList("C_REPOS_SUBJECT_AREA");

        WhereClause whereClause = selectStatementToModify.getWhereClause();

        // Joins the two tables on subject area rowid, using full table names because no aliases
        // are declared.
        whereClause.addColumnComparison(new SimpleColumn("C_REPOS_DATA_SECURITY_FILTER.ROWID_SUBJECT_AREA"), ComparisonOperator.EQUALS, new SimpleColumn(
                "C_REPOS_SUBJECT_AREA.ROWID_SUBJECT_AREA"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringComparison(new SimpleColumn("C_REPOS_SUBJECT_AREA.DSI_NAME"), ComparisonOperator.EQUALS, dsiName);
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        // The join and the table list need the full statement builder, so a bare where clause
        // cannot carry this query.
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");

    }

}
