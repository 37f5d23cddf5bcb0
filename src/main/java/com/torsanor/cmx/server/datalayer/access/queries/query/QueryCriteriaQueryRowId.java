/*
 * Restricts a query to one or more query rowids matched against ROWID_QUERY of the primary table,
 * and orders full select statements by QUERY_NAME. One rowid becomes a single bound comparison
 * whose value bindParameters supplies later. Two or more rowids are passed inline through
 * addPrimaryKeyInComparison, so bindParameters then binds nothing. constructQuery and
 * bindParameters both branch on the array length, so they must be called on the same instance with
 * the array unchanged between them.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaWithRowid;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class
        QueryCriteriaQueryRowId
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase,
        QueryCriteriaBoundParameters,
        QueryCriteriaWithRowid
{
    /**
     * The array must not be null, since both branches read its length; a zero-length array takes
     * the IN branch, not the bound one.
     */
    private String[] queryRowIds;

    public
            QueryCriteriaQueryRowId(
                    String[]    queryRowIds
            )
    {
        this.queryRowIds = queryRowIds;
    }

    // CONSTRUCT
    //
    public void constructQuery(
            SelectStatementBuilder  selectStatementToModify
    )
    {
        // The WHERE form is shared with callers that only have a WhereClause; the QUERY_NAME
        // ordering is added only when a full statement is built.
        this.constructQuery(
                selectStatementToModify.getWhereClause()
        );
        selectStatementToModify.addOrderByAscending(
                "QUERY_NAME"
        );
    }

    // CONSTRUCT
    //
    public void constructQuery(
            WhereClause whereClause
    )
    {
        // This test must stay in step with the one in bindParameters, or the placeholder count and
        // the bound values would disagree.
        if (this.queryRowIds.length == 1)
        {
            whereClause.addBoundComparison(
                    new SimpleColumn(
                            this.getPrimaryTable(),
                            "ROWID_QUERY"
                    ),
                    ComparisonOperator.EQUALS
            );
        }
        else
        {
            whereClause.addPrimaryKeyInComparison(
                    new SimpleColumn(
                            this.getPrimaryTable(),
                            "ROWID_QUERY"
                    ),
                    this.queryRowIds
            );
        }
    }

    // EXECUTE
    //
    public void bindParameters(
            PreparedStatement   ps
    )
    throws SQLException
    {
        // Only parameter index 1 is set, and only in the single-rowid case; for {"a", "b"} the
        // values already sit in the IN list and no placeholder exists to bind.
        if (this.queryRowIds.length == 1)
        {
            ps.setString(
                    1,
                    StringUtil.padRowid(
                            this.queryRowIds[0]
                    )
            );
        }
    }

    public List<String> getRowids()
    {
        // A new list is built on each call, so callers that add to or remove from it never touch
        // the stored array.
        List<String>    rowids = new ArrayList<String>();
        for (String queryRowId : this.queryRowIds)
        {
            rowids.add(
                    queryRowId
            );
        }
        return rowids;
    }
}
