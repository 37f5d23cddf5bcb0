/*
 * Selects repository table rows by physical TABLE_NAME, for one name or several, and can also
 * select the parent of each matched table. A single name becomes a bound placeholder that
 * bindParameters fills, while several names are written into an IN list. With parent inclusion on,
 * the builder form appends an OR with a subquery that reads ROWID_PARENT for the same names.
 * setIncludeParentTables must be called before both constructQuery and bindParameters, so the
 * placeholders and the bound values agree.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Generate a query to select table objects using the table name (for the
 * specified table(s)).
 */
public class QueryCriteriaTable
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    //  MEMBERS

    private String[] tablePhysicalNames;
    /**
     * Set only by setIncludeParentTables, and nothing turns it off again.
     */
    private boolean includeParentTables = false;

    //  PUBLIC METHODS

    public
    QueryCriteriaTable(
        String tablePhysicalName)
    {
        // Wrapped in a one-element array, so the single-name path with its bound placeholder is
        // chosen later.
        tablePhysicalNames = new String[]{tablePhysicalName};
    }

    public
    QueryCriteriaTable(
        String[] tablePhysicalNames)
    {
        // The array is kept as given, not copied, so changes the caller makes before the query is
        // built show up in it.
        this.tablePhysicalNames = tablePhysicalNames;
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());

        if (includeParentTables)
        {
            SelectStatementBuilder subQuery =
                selectStatementToModify.createNewInstance();

            subQuery.addToSelectList("ROWID_PARENT");
            // The subquery reads from whatever table getPrimaryTable returns.
            subQuery.addToFromList(getPrimaryTable());

            // Reuses the same name filter, so with one name this adds a second placeholder that
            // bindParameters fills as index 2.
            constructQuery(subQuery.getWhereClause());

            // OR rather than AND keeps a row if it is a named table itself or the parent of one,
            // e.g. TABLE_NAME = ? OR ROWID_TABLE IN (SELECT ROWID_PARENT ... WHERE TABLE_NAME =
            // ?).
            selectStatementToModify.getWhereClause().addLogicalOperator(
                LogicalOperator.OR);
            selectStatementToModify.getWhereClause().
                addStringPrimaryKeySubQueryInComparison(
                    new SimpleColumn("ROWID_TABLE"),
                    subQuery);
        }
    }

    @Override
    public void
    constructQuery(
        WhereClause whereClause)
    {
        // Exactly one name uses a placeholder; zero or several names take the IN list with the
        // values inlined.
        if (tablePhysicalNames.length == 1)
        {
            whereClause.addBoundComparison(
                new SimpleColumn("TABLE_NAME"),
                ComparisonOperator.EQUALS);
        }
        else
        {
            whereClause.addInComparison(
                new SimpleColumn("TABLE_NAME"),
                tablePhysicalNames);
        }
    }

    public void
    setIncludeParentTables()
    {
        includeParentTables = true;
    }

    @Override
    public void
    bindParameters(
        PreparedStatement ps)
        throws SQLException
    {
        // Only the one-name case has placeholders, because with several names the IN list already
        // holds the values and nothing is bound.
        if (tablePhysicalNames.length == 1)
        {
            ps.setString(1, tablePhysicalNames[0]);

            // Both placeholders take the same name, so their order in the SQL text does not
            // matter.
            if (includeParentTables)
                ps.setString(2, tablePhysicalNames[0]);
        }
    }
}
