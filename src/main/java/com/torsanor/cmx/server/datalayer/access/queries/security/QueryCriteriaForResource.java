/*
 * Builds a query that reads the given columns from the given table. When a table type is supplied,
 * it adds a raw filter on TYPE_IND and requires SYS_IND to be 0. The WHERE-only form adds nothing,
 * so only full statements carry any of this.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaForResource
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      tableName;
    private String[]    columnNames;
    /**
     * -1 means no type filter. The initializer is always overwritten by the constructor, so
     * callers pass -1 explicitly to skip the filter.
     */
    private int         tableType = -1;

    public
            QueryCriteriaForResource(
                    String      tableName,
                    String[]    columnNames,
                    int         tableType
            )
    {
        this.tableName = tableName;
        this.columnNames = columnNames;
        this.tableType = tableType;
    }

    // CONSTRUCT
    //
    public void constructQuery(
            SelectStatementBuilder  selectStatementToModify
    )
    {
        selectStatementToModify.addToFromList(
                this.tableName
        );
        // The columns are qualified with the same table name that was just added to the FROM list.
        selectStatementToModify.addToSelectList(
                this.tableName,
                this.columnNames
        );
        if (this.tableType != -1)
        {
            // The condition is concatenated as raw text rather than bound. For example, a
            // tableType of 3 yields "TYPE_IND = 3 AND SYS_IND = 0", and the int needs no quoting.
            selectStatementToModify.getWhereClause().addToClause(
                    "TYPE_IND = " + tableType + " AND SYS_IND = 0"
            );
        }
    }

    // CONSTRUCT
    //
    public void constructQuery(
            WhereClause whereClause
    )
    {
    }
}
