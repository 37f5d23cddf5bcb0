/*
 * Selects the single match-table row for one pair of records. The base table name plus the MATCHED
 * suffix is added to FROM under the alias MATCHED_TABLE. The filter is ROWID_OBJECT equal to the
 * unmerged id AND ROWID_OBJECT_MATCHED equal to the matched id. Both ids are required when the
 * object is created, so every built query carries both conditions. Building only a WHERE clause is
 * rejected.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMatchRecord extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private ReposTableDataObject baseObject;
    private String unmergedRecordRowId;
    private String matchedRecordRowId;

    /**
     * CONSTRUCTOR
     */
    public QueryCriteriaMatchRecord(
            ReposTableDataObject baseObject,
            String unmergedRecordRowId,
            String matchedRecordRowId)
    {
        this.baseObject = baseObject;
        this.unmergedRecordRowId = unmergedRecordRowId;
        this.matchedRecordRowId = matchedRecordRowId;

        // A null id throws before the constructor returns, so a usable instance always has both
        // ids.
        if(unmergedRecordRowId == null) {
            throw new IllegalArgumentException("Unmerged record id cannot be null");
        }

        if(matchedRecordRowId == null) {
            throw new IllegalArgumentException("Matched record id cannot be null");
        }
    }

    @Override
    public void constructQuery(SelectStatementBuilder statement) {
        String matchedTableName = baseObject.getTableName() + TableType.MATCHED.getTableSuffix();
        // The alias lets the statement refer to the match table by a fixed name whatever the base
        // object is called.
        Table matchedTable = new Table(matchedTableName, "MATCHED_TABLE");

        // Add table to FROM
        statement.addToFromList(matchedTable);

        // Filter on same table as fetching data from
        WhereClause whereClause = statement.getWhereClause();
        // The unqualified columns below resolve against the match table added to FROM.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("ROWID_OBJECT"),
                ComparisonOperator.EQUALS,
                unmergedRecordRowId);

        // A condition was just added, so this places AND between the two id filters.
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("ROWID_OBJECT_MATCHED"),
                ComparisonOperator.EQUALS,
                matchedRecordRowId);
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        // Callers must use the SelectStatementBuilder form, which also adds the match table to
        // FROM.
        throw new UnsupportedOperationException(
                "Constructing just the WHERE clause is not supported.");
    }
}
