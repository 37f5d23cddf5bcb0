package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieve the unmerged records from the specified base object and optionally restrict them to a
 * user.
 */
public class QueryCriteriaUnmergedRecords extends QueryCriteriaAdapter implements
        QueryCriteriaBuilderForDatabase {

    // the base object
    private ReposTableDataObject baseObject;

    // the consolidation ids to filter on
    private ConsolidationId[] consolidationIds;

    // the user row id of the user to which the records should belong
    private String userRowId = null;

    // the name of the index on consolidation ind column.
    private String consolidationIndicatorIndexName = null;

    // the name of the index on ROWID_OBJECT column.
    private String rowidObjectIndexName = null;

    /**
     * The Constructor.
     * @param consolidationIds The consolidation ids to filter on.
     * @param baseObject The meta-data info pertaining to the base object for which unmerged
     *        records are to be retrieved.
     * @throws DataAccessException Thrown if a specified consolidation id is invalid.
     */
    public QueryCriteriaUnmergedRecords(ConsolidationId[] consolidationIds,
            ReposTableDataObject baseObject) throws DataAccessException {

        // Validate the consolidation id
        for (int i = 0; i < consolidationIds.length; i++) {
            // Only UNMERGED, ON_HOLD and NEWLY_LOADED are accepted. A null element throws
            // NullPointerException while building the message. An empty array passes validation
            // but produces no consolidation condition.
            if (consolidationIds[i] != ConsolidationId.UNMERGED
                    && consolidationIds[i] != ConsolidationId.ON_HOLD
                    && consolidationIds[i] != ConsolidationId.NEWLY_LOADED) {
                throw new DataAccessException("Invalid ConsolidationId specified: "
                        + consolidationIds[i].toString());
            }
        }

        this.consolidationIds = consolidationIds;
        this.baseObject = baseObject;
    }

    /**
     * The Constructor.
     * @param consolidationIds The consolidation ids to filter on.
     * @param baseObject The meta-data info pertaining to the base object for which unmerged
     *        records are to be retrieved.
     * @param userRowId Retrieve only records that match this user.
     * @throws DataAccessException Thrown if a specified consolidation id is invalid.
     */
    public QueryCriteriaUnmergedRecords(ConsolidationId[] consolidationIds,
            ReposTableDataObject baseObject, String userRowId) throws DataAccessException {
        this(consolidationIds, baseObject);
        this.userRowId = userRowId;
    }

    // Builds the select statement to get the unmerged records
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        // Add all the columns to the select list
        selectStatementToModify.addToSelectList(new SimpleColumn("b", "*"));

        // Add the table to the from list
        selectStatementToModify.addToFromList(new Table(baseObject.getTableName(), "b"));

        // With several ids the OR chain is bracketed so that the user-assignment ANDs added later
        // apply to the whole chain. For example, (b.CONSOLIDATION_IND = 1 OR b.CONSOLIDATION_IND =
        // 4) AND a.ROWID_USER = ...
        if (consolidationIds.length > 1) {
            selectStatementToModify.getWhereClause().addOpenBracket();
        }

        //Add the consolidation indicator comparison to the where clause
        for (int i = 0; i < consolidationIds.length; i++) {
            // OR is placed before every id except the first, so n ids produce n - 1 ORs.
            if (i > 0) {
                selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.OR);
            }

            selectStatementToModify.getWhereClause().addNumericComparison(
                    new SimpleColumn("b", "CONSOLIDATION_IND"), ComparisonOperator.EQUALS,
                    Integer.valueOf(consolidationIds[i].getId()));
        }

        if (consolidationIds.length > 1) {
            selectStatementToModify.getWhereClause().addCloseBracket();
        }

        // Restrict to records allocated to the specified user if a user is specified 
        if (userRowId != null) {
            // The assignments table is added as a second FROM entry, so the last comparison acts
            // as the join condition that links each base object row to its assignment row.
            selectStatementToModify.addToFromList(new Table("C_REPOS_USER_MERGE_ASSIGNMENTS", "a"));
            // This AND assumes a consolidation condition precedes it, which means consolidationIds
            // must not be empty when a user is given.
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn("a", "ROWID_USER"), ComparisonOperator.EQUALS, userRowId);
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn("a", "ROWID_TABLE"), ComparisonOperator.EQUALS,
                    baseObject.getRowId());
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn("b", "ROWID_OBJECT"), ComparisonOperator.EQUALS,
                    new SimpleColumn("a", "ROWID_OBJECT"));
        }

    }

    /**
     * Constructs the resultant where clause (this method won't be used).
     * @param whereClause The where clause to be modified.
     */
    @Override
    public void constructQuery(WhereClause whereClause) {
        // A full select statement is required because the FROM list uses the "b" and "a" aliases.
        throw new UnsupportedOperationException(
                "Constructing just the WHERE clause is not supported.");
    }

    public void setRowidObjectIndexName(String rowidObjectIndexName) {
        this.rowidObjectIndexName = rowidObjectIndexName;
    }

    /**
     * @param consolidationIndicatorIndexName The consolidationIndicatorIndexName to set.
     */
    public void setConsolidationIndicatorIndexName(String consolidationIndicatorIndexName) {
        this.consolidationIndicatorIndexName = consolidationIndicatorIndexName;
    }

}
