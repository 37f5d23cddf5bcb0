/*
 * Builds a complete query that lists table names through the given database link. For SQL Server
 * it reads INFORMATION_SCHEMA.TABLES, skips the INFORMATION_SCHEMA schema itself, and sorts by
 * TABLE_NAME and then TABLE_TYPE. For any other database it reads USER_TABLES and unions in
 * VIEW_NAME from USER_VIEWS, so views appear in the same single column. Only a full statement can
 * be built, so the WHERE-only form throws.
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
        QueryCriteriaRemoteTableNames
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      databaseLinkName;

    public
            QueryCriteriaRemoteTableNames(
                    String  databaseLinkName
            )
    {
        this.databaseLinkName = databaseLinkName;
    }

    // CONSTRUCT
    //
    public void constructQuery(
            SelectStatementBuilder  selectStatementToModify
    )
    {
        selectStatementToModify.setDatabaseLinkName(
                this.databaseLinkName
        );
        // TABLE_NAME is the only selected column in both branches, which keeps the union in the
        // other branch to one matching column on each side.
        selectStatementToModify.addToSelectList(
                "TABLE_NAME"
        );
        if (selectStatementToModify.getDatabaseType().isSameDatabase(
                DatabaseType.SQLSERVER
        ))
        {
            // SQL Server
            //

            selectStatementToModify.addOrderByAscending(
                    "TABLE_NAME"
            );
            // TABLE_TYPE is a secondary sort key, so it orders only rows that share a TABLE_NAME.
            selectStatementToModify.addOrderByAscending(
                    "TABLE_TYPE"
            );

            selectStatementToModify.addToFromList(
                    new Table(
                            "INFORMATION_SCHEMA.TABLES"
                    )
            );
            // The NOT_EQUALS test drops the metadata views themselves from the list.
            selectStatementToModify.getWhereClause().addStringComparison(
                    new SimpleColumn(
                            "TABLE_SCHEMA"
                    ),
                    ComparisonOperator.NOT_EQUALS,
                    "INFORMATION_SCHEMA"
            );
        }
        else
        {
            // Oracle
            //

            selectStatementToModify.addToFromList(
                    "USER_TABLES"
            );
            // The view query is derived from the main builder after USER_TABLES has been added.
            // Its FROM and select lists are then cleared so that it does not repeat USER_TABLES or
            // TABLE_NAME.
            SelectStatementBuilder  viewStatement =
                    SelectStatementBuilder.newBuilder(selectStatementToModify)
                    ;
            viewStatement.clearFromList();
            viewStatement.clearSelectList();
            viewStatement.addToSelectList(
                    "VIEW_NAME"
            );
            viewStatement.addToFromList(
                    "USER_VIEWS"
            );
            // The union has no ORDER BY in this branch, so the row order is left to the database.
            selectStatementToModify.addUnion(
                    viewStatement
            );
        }
    }

    // CONSTRUCT
    //
    public void constructQuery(
            WhereClause whereClause
    )
    {
        // The union and the FROM choices need the whole statement, so a WHERE-only build is
        // rejected.
        throw
                new UnsupportedOperationException(
                        "This query criteria cannot be used to build"
                        + " just WHERE clauses."
                )
                ;
    }
}
