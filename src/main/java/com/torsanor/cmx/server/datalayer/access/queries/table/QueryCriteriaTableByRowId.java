/*
 * Selects repository table rows by their own row ids, and can also select rows whose parent is one
 * of those ids. One id becomes a bound placeholder that is padded at bind time, while several ids
 * are formatted in the constructor and inlined into IN lists. setLoadRelatedTables must be called
 * before constructQuery and bindParameters, so both see the same number of placeholders. getRowids
 * exposes the stored ids through the rowid criteria interface.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaWithRowid;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Generate a query to select table object(s) using just its row id.
 */
public class QueryCriteriaTableByRowId
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters,
               QueryCriteriaWithRowid
{
    //  MEMBERS

    private String[] tableRowIds;
    /**
     * Set only by setLoadRelatedTables and never reset.
     */
    private boolean loadRelatedTables = false;

    //  PUBLIC METHODS

    public
    QueryCriteriaTableByRowId(
        String tableRowId)
    {
        // Stored raw; this path formats the id later with StringUtil.padRowid in bindParameters
        // instead of MetaDataUtils here.
        tableRowIds = new String[]{tableRowId};
    }

    public
    QueryCriteriaTableByRowId(
        String[] tableRowIds)
    {
        // Formatted now because the array path inlines the ids into IN lists and binds nothing.
        this.tableRowIds = MetaDataUtils.getFormattedRowIds(tableRowIds);
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void
    constructQuery(
        WhereClause whereClause)
    {
        // One id uses a placeholder, and zero or several ids use an IN list.
        if (tableRowIds.length == 1)
        {
            whereClause.addBoundComparison(
                new SimpleColumn("ROWID_TABLE"),
                ComparisonOperator.EQUALS);
        }
        else
        {
            whereClause.addPrimaryKeyInComparison(
                new SimpleColumn("ROWID_TABLE"),
                tableRowIds);
        }

        if (loadRelatedTables)
        {
            // OR widens the match, so a row qualifies as one of the ids or as a child of one, e.g.
            // ROWID_TABLE = ? OR ROWID_PARENT = ? for a single id.
            whereClause.addLogicalOperator(LogicalOperator.OR);

            if (tableRowIds.length == 1)
            {
                whereClause.addBoundComparison(
                    new SimpleColumn("ROWID_PARENT"),
                    ComparisonOperator.EQUALS);
            }
            else
            {
                whereClause.addPrimaryKeyInComparison(
                    new SimpleColumn("ROWID_PARENT"),
                    tableRowIds);
            }
        }
    }

    public void
    setLoadRelatedTables()
    {
        loadRelatedTables = true;
    }

    @Override
    public void
    bindParameters(
        PreparedStatement ps)
        throws SQLException
    {
        if (tableRowIds.length == 1)
        {
            // Padded once and reused, so both placeholders carry the identical value.
            String rowid = StringUtil.padRowid(tableRowIds[0]);

            ps.setString(1, rowid);

            if (loadRelatedTables)
                ps.setString(2, rowid);
        }
    }

    @Override
    public List<String>
    getRowids()
    {
        List<String> result = new ArrayList<String>();

        // A new list on each call, so callers can change it without touching tableRowIds; the ids
        // are as stored, raw from the single-id constructor and formatted from the array one.
        for (String rowid : tableRowIds)
            result.add(rowid);

        return result;
    }
}
