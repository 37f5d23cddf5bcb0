/*
 * Builds a complete query that lists column metadata for one named table, reached through the
 * given database link. Both branches select COLUMN_NAME, DATA_TYPE and then length, precision,
 * scale and nullability. The SQL Server branch reads INFORMATION_SCHEMA.COLUMNS and aliases its
 * columns to the names the other branch uses. Any other database type reads USER_TAB_COLUMNS. Both
 * branches then filter on TABLE_NAME. Only a full statement can be built, so the WHERE-only form
 * throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.remote;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaRemoteTableColumnInfo
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      databaseLinkName;
    private String      tableName;

    public
            QueryCriteriaRemoteTableColumnInfo(
                    String  databaseLinkName,
                    String  tableName
            )
    {
        this.databaseLinkName = databaseLinkName;
        this.tableName = tableName;
    }

    // CONSTRUCT
    //
    public void constructQuery(
            SelectStatementBuilder  selectStatementToModify
    )
    {
        // The link name is set on the builder before any columns or tables are added.
        selectStatementToModify.setDatabaseLinkName(
                this.databaseLinkName
        );
        selectStatementToModify.addToSelectList(
                "COLUMN_NAME"
        );
        selectStatementToModify.addToSelectList(
                "DATA_TYPE"
        );
        // Only SQL Server takes this branch; every other database type falls through to the
        // USER_TAB_COLUMNS branch.
        if (selectStatementToModify.getDatabaseType().isSameDatabase(
                DatabaseType.SQLSERVER
        ))
        {
            // SQL Server
            //

            selectStatementToModify.addToSelectList(
                    new SimpleColumn(
                            "",
                            "CHARACTER_MAXIMUM_LENGTH",
                            "DATA_LENGTH"
                    )
            );
            // Each SQL Server column carries an alias that matches the plain name selected in the
            // other branch, for example NUMERIC_PRECISION AS DATA_PRECISION. Code that reads the
            // results by label therefore works with either database.
            selectStatementToModify.addToSelectList(
                    new SimpleColumn(
                            "",
                            "NUMERIC_PRECISION",
                            "DATA_PRECISION"
                    )
            );
            selectStatementToModify.addToSelectList(
                    new SimpleColumn(
                            "",
                            "NUMERIC_SCALE",
                            "DATA_SCALE"
                    )
            );
            selectStatementToModify.addToSelectList(
                    new SimpleColumn(
                            "",
                            "IS_NULLABLE",
                            "NULLABLE"
                    )
            );

            // Only this branch orders the columns, by their position in the table; the other
            // branch adds no ORDER BY.
            selectStatementToModify.addOrderByAscending(
                    "ORDINAL_POSITION"
            );

            // The schema-qualified view is wrapped in a Table object, whereas the other branch
            // passes a plain table name string.
            selectStatementToModify.addToFromList(
                    new Table(
                            "INFORMATION_SCHEMA.COLUMNS"
                    )
            );
        }
        else
        {
            // Oracle
            //

            selectStatementToModify.addToSelectList(
                    "DATA_LENGTH"
            );
            selectStatementToModify.addToSelectList(
                    "DATA_PRECISION"
            );
            selectStatementToModify.addToSelectList(
                    "DATA_SCALE"
            );
            selectStatementToModify.addToSelectList(
                    "NULLABLE"
            );

            selectStatementToModify.addToFromList(
                    "USER_TAB_COLUMNS"
            );
        }
        // This filter is added after the branch, so it applies to both databases. The column is
        // unqualified and the table name is compared exactly as it was passed in.
        selectStatementToModify.getWhereClause().addStringComparison(
                new SimpleColumn(
                        "TABLE_NAME"
                ),
                ComparisonOperator.EQUALS,
                this.tableName
        );
    }

    // CONSTRUCT
    //
    public void constructQuery(
            WhereClause whereClause
    )
    {
        // The criteria needs its own select list and FROM list, so a bare WHERE clause cannot
        // express it.
        throw
                new UnsupportedOperationException(
                        "This query criteria cannot be used to build"
                        + " just WHERE clauses."
                )
                ;
    }
}
