/*
 * Builds criteria over a base object's match table, whose name is the base table name plus the
 * MATCHED suffix. It can filter on the unmerged and matched record ids and on the last source
 * system of the base records. It can also drop match rows already assigned in
 * C_REPOS_USER_MERGE_ASSIGNMENTS for this base object. Setters must run before constructQuery,
 * because the fields are read only while the clause is built. The WHERE-only form applies the id
 * and system filters but adds neither the FROM entry nor the assignment exclusion.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposMergeSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query builder class for retrieving records from a base object's match table.
 */
public class QueryCriteriaMatchInfo extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Supplies the table name, used for the match table and the base-table subquery, and the row
     * id that the assignment subquery filters on.
     */
    private ReposTableDataObject baseObjectMetaData;
    /**
     * A null id means that column is not filtered, and the one-argument constructor leaves both
     * ids null.
     */
    private String unmergedRecordRowId;
    private String matchedRecordRowId;
    /**
     * Only excludeAssignedRecords sets this flag, and nothing in this class resets it to false.
     */
    private boolean excludeAssignedMatches = false;
    /**
     * A null value means no system filter is added.
     */
    private ReposMergeSystemDataObject system = null;
    private String consolidationIndicatorIndexName = null;

    public QueryCriteriaMatchInfo(ReposTableDataObject baseObjectMetaData) {
        this.baseObjectMetaData = baseObjectMetaData;
        this.unmergedRecordRowId = null;
        this.matchedRecordRowId = null;
    }

    public QueryCriteriaMatchInfo(
            ReposTableDataObject baseObjectMetaData,
            String unmergedRecordRowId,
            String matchedRecordRowId)
    {
        // Chains to the one-argument constructor so the metadata is stored first, then replaces
        // the null ids with the given ones.
        this(baseObjectMetaData);
        this.unmergedRecordRowId = unmergedRecordRowId;
        this.matchedRecordRowId = matchedRecordRowId;
    }

    /**
     * Construct first class query.
     * @param selectStatementToModify - SelectStatement builder to be manipulated
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Add match table to FROM
        selectStatementToModify.addToFromList(
                baseObjectMetaData.getTableName() +
                TableType.MATCHED.getTableSuffix());

        // Construct the WHERE clause
        this.constructQuery(selectStatementToModify.getWhereClause());

        // Remove match records that are assigned (if necessary)
        if(excludeAssignedMatches) {
            // The subquery lists the ROWID_OBJECT values of assignment rows whose ROWID_TABLE is
            // this base object's row id.
            SelectStatementBuilder assignmentsSubQuery =
                selectStatementToModify.createNewInstance();
            assignmentsSubQuery.addToSelectList("ROWID_OBJECT");
            assignmentsSubQuery.addToFromList("C_REPOS_USER_MERGE_ASSIGNMENTS");
            assignmentsSubQuery.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn("ROWID_TABLE"),
                    ComparisonOperator.EQUALS,
                    baseObjectMetaData.getRowId());

            // Bracketing the earlier conditions makes the following AND apply to all of them.
            // Without it, a clause like a OR b would become a OR (b AND NOT IN).
            selectStatementToModify.getWhereClause().encloseWithBracketsConditionally();
            selectStatementToModify.getWhereClause().addLogicalOperatorConditionally(
                    LogicalOperator.AND);
            selectStatementToModify.getWhereClause().
                addStringPrimaryKeySubQueryNotInComparison(
                    "ROWID_OBJECT",
                    assignmentsSubQuery);
        }
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // ROWID_OBJECT filter
        if(unmergedRecordRowId != null) {
            whereClause.addStringPrimaryKeyComparison(
                    new SimpleColumn("ROWID_OBJECT"),
                    ComparisonOperator.EQUALS,
                    unmergedRecordRowId);
        }

        // ROWID_OBJECT_MATCHED filter
        if(matchedRecordRowId != null) {
            // The conditional AND matters here because nothing precedes this condition when
            // unmergedRecordRowId is null.
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(
                    new SimpleColumn("ROWID_OBJECT_MATCHED"),
                    ComparisonOperator.EQUALS,
                    matchedRecordRowId);
        }

        // Keeps only match rows whose ROWID_OBJECT belongs to a base record whose
        // LAST_ROWID_SYSTEM equals the system's primary key.
        if(system != null) {
            // The subquery builder is taken from the WHERE clause, because this form has no
            // statement builder to ask.
            SelectStatementBuilder baseObjectSubQuery = whereClause.createSelectStatementBuilder();
            baseObjectSubQuery.selectDistinct();
            baseObjectSubQuery.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
            // The base table is aliased "b" so it stays distinct from the match table in the outer
            // query.
            baseObjectSubQuery.addToFromList(new Table(baseObjectMetaData.getTableName(), "b"));

            if(system != null) {
                baseObjectSubQuery.getWhereClause().addStringPrimaryKeyComparison(
                        new SimpleColumn("LAST_ROWID_SYSTEM"),
                        ComparisonOperator.EQUALS,
                        system.getPrimaryKey());
            }

            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            // IN keeps rows whose ROWID_OBJECT appears in the distinct set from the base table.
            whereClause.addStringPrimaryKeySubQueryInComparison(
                    new SimpleColumn("ROWID_OBJECT"),
                    baseObjectSubQuery);
        }
    }

    /**
     * Match records pulled by this query do not include any that have been assigned
     * to tasks.
     */
    public void excludeAssignedRecords() {
        excludeAssignedMatches = true;
    }

    /**
     * Passing null removes the system filter for later builds.
     */
    public void setMergeSystemForWhichToQuery(ReposMergeSystemDataObject system) {
        this.system = system;
    }

    public void setConsolidationIndicatorIndexName(String consolidationIndicatorIndexName) {
        this.consolidationIndicatorIndexName = consolidationIndicatorIndexName;
    }
}
