package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Iterator;
import java.util.List;

/**
 * Retrieve the unmerged records from the specified base object via its package and optionally use paging.
 */
public class QueryCriteriaUnmergedRecordsViaPackage extends QueryCriteriaAdapter implements
        QueryCriteriaBuilderForDatabase {

    private static final String PKG_ALIAS = "p";
    private static final String BO_ALIAS = "b";
    private static final String ASSIGNMENTS_ALIAS = "a";
    
    private ReposTable packageForBaseObject;
    private ReposColumn packagePrimaryKey;
    private ReposTable baseObject;

    private String sortColumnName = null;
    private boolean sortAscending;

    // the consolidation ids to filter on
    private ConsolidationId[] consolidationIds;

    // the number of records to retrieve
    private int numberOfRecordsToRetrieve = -1;

    // the user row id of the user to which the records should belong
    private String userRowId = null;

    // the name of the index on ROWID_OBJECT column.
    private String rowidObjectIndexName = null;
    
    private List columns;

    /**
     *  Constructor for this query
     * 
     * @param consolidationIds Filter on this set of consolidation ids.
     * @param baseObject The data definition for the base object for which unmerged records are to be retrieved.
     * @param packageForBaseObject The data definition for the business data package for the base object.
     * @param packagePrimaryKey The primary key of the business data package.
     * @param sortColumnName The name of the column in the business data package to sort on. May be null for no sorting.
     * @param sortAscending If true sort ascending otherwise sort descending.
     * @param columns - the columns to select
     * @throws DataAccessException Thrown if a specified consolidation id is invalid.
     */
    public QueryCriteriaUnmergedRecordsViaPackage(ConsolidationId[] consolidationIds,
            ReposTable baseObject, ReposTable packageForBaseObject, ReposColumn packagePrimaryKey,
            String sortColumnName, boolean sortAscending, List columns) throws DataAccessException {

        // Validate the consolidation id
        for (int i = 0; i < consolidationIds.length; i++) {
            if (consolidationIds[i] != ConsolidationId.UNMERGED
                    && consolidationIds[i] != ConsolidationId.ON_HOLD
                    && consolidationIds[i] != ConsolidationId.NEWLY_LOADED) {
                throw new DataAccessException("Invalid ConsolidationId specified: "
                        + consolidationIds[i].toString());
            }
        }

        this.consolidationIds = consolidationIds;
        this.baseObject = baseObject;
        this.packageForBaseObject = packageForBaseObject;
        this.packagePrimaryKey = packagePrimaryKey;
        this.sortColumnName = sortColumnName;
        this.sortAscending = sortAscending;
        this.columns = columns;
    }

    public QueryCriteriaUnmergedRecordsViaPackage(ConsolidationId[] consolidationIds,
            ReposTable baseObject, ReposTable packageForBaseObject, ReposColumn packagePrimaryKey,
            String sortColumnName, boolean sortAscending, int numberOfRecordsToRetrieve, List columns) throws DataAccessException {
        this(consolidationIds, baseObject, packageForBaseObject, packagePrimaryKey, sortColumnName, sortAscending, columns);
        this.numberOfRecordsToRetrieve = numberOfRecordsToRetrieve;
    }

    /**
     * @param consolidationIds Filter on this set of consolidation ids.
     * @param baseObject The data definition for the base object for which unmerged records are to be retrieved.
     * @param packageForBaseObject The data definition for the business data package for the base object.
     * @param packagePrimaryKey The primary key of the business data package.
     * @param sortColumnName The name of the column in the business data package to sort on. May be null for no sorting.
     * @param sortAscending If true sort ascending otherwise sort descending.
     * @param numberOfRecordsToRetrieve The number of records to retrieve.
     * @param userRowId : all the passed records should be allocated to the user identified by the specified rowId.
     * @param columns the columns to select
     * @throws DataAccessException Thrown if a specified consolidation id is invalid.
     */
    public QueryCriteriaUnmergedRecordsViaPackage(ConsolidationId[] consolidationIds,
            ReposTable baseObject, ReposTable packageForBaseObject, ReposColumn packagePrimaryKey,
            String sortColumnName, boolean sortAscending, int numberOfRecordsToRetrieve,
            String userRowId, List columns) throws DataAccessException {
        this(consolidationIds, baseObject, packageForBaseObject, packagePrimaryKey, sortColumnName, sortAscending, columns);
        this.numberOfRecordsToRetrieve = numberOfRecordsToRetrieve;
        this.userRowId = userRowId;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        // What is the column number to order on (1-based)
        int sortColumn = -1;
        // The column position counts only the package columns added to the select list, so the
        // ORDER BY ordinal is the sort column's position in the select list.
        int thisColumn = 1;

        for (Iterator iter = packageForBaseObject.getColumns().iterator(); iter.hasNext();) {
            ReposColumn column = (ReposColumn) iter.next();
            String name = column.getPhysicalName();
            // A null columns list selects every column of the package.
            if (columns == null || columns.contains(name)) {
                // Add all those columns to the select list
                selectStatementToModify.addToSelectList(new SimpleColumn(PKG_ALIAS, column
                        .getPhysicalName()));
                // The sort column is looked up by physical name among the selected columns. If
                // none matches, sortColumn stays -1 and no ORDER BY is added.
                if (name.equals(sortColumnName)) {
                    sortColumn = thisColumn;
                }
                thisColumn++;
            }
        }

        // Add the table to the from list
        selectStatementToModify.addToFromList(new Table(packageForBaseObject.getMetaData().getTableName(),
                PKG_ALIAS));
        // The package and base object are cross-listed in FROM and joined by the package primary
        // key = b.ROWID_OBJECT condition added below.
        selectStatementToModify.addToFromList(new Table(baseObject.getMetaData().getTableName(),
                BO_ALIAS));

        // Set the primary key for paging
        setPrimaryKeyColumnForPaging(new SimpleColumn(PKG_ALIAS, packagePrimaryKey.getMetaData()
                .getColumnName()));

        if (rowidObjectIndexName != null) {
            DatabaseType databaseType = selectStatementToModify.getDatabaseType();
            // The hint is emitted only on Oracle, and it names alias "a", the assignments table,
            // which is present only when a user row id is given.
            if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
                selectStatementToModify.setHints("INDEX (a " + rowidObjectIndexName
                        + ")");
            }
        }

        // Only active records when state management is enabled
        if (baseObject instanceof ReposBaseObject) {
        	ReposBaseObject reposBO = (ReposBaseObject) baseObject;
        	if (reposBO.isStateManagementEnabled()) {
        	    // The AND is placed after the state condition because the consolidation conditions
        	    // always follow it.
        	    selectStatementToModify.getWhereClause().addNumericComparison(
                        new SimpleColumn(BO_ALIAS, "HUB_STATE_IND"), ComparisonOperator.EQUALS,
                        Integer.valueOf(HubStateIndicator.ACTIVE.getValue()));
        	    selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        	}
        }

        // Bracketing the OR chain keeps the HUB_STATE_IND condition before it and the ANDs after
        // it applying to every id. For example, HUB_STATE_IND = 1 AND (b.CONSOLIDATION_IND = 1 OR
        // b.CONSOLIDATION_IND = 4) AND ...
        if (consolidationIds.length > 1) {
            selectStatementToModify.getWhereClause().addOpenBracket();
        }

        //Add the consolidation indicator comparison to the where clause
        for (int i = 0; i < consolidationIds.length; i++) {
            if (i > 0) {
                selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.OR);
            }

            selectStatementToModify.getWhereClause().addNumericComparison(
                    new SimpleColumn(BO_ALIAS, "CONSOLIDATION_IND"), ComparisonOperator.EQUALS,
                    Integer.valueOf(consolidationIds[i].getId()));
        }

        if (consolidationIds.length > 1) {
            selectStatementToModify.getWhereClause().addCloseBracket();
        }
        
        // This AND assumes at least one consolidation id was given. With an empty array it follows
        // either nothing or the AND left after HUB_STATE_IND.
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
                new SimpleColumn(PKG_ALIAS, packagePrimaryKey.getMetaData().getColumnName()), 
                ComparisonOperator.EQUALS, 
                new SimpleColumn(BO_ALIAS, "ROWID_OBJECT"));

        // A negative count, the default being -1, leaves the number of rows unlimited.
        if (numberOfRecordsToRetrieve > -1) {
            selectStatementToModify.setNumOfRecordsToReturn(numberOfRecordsToRetrieve);
        }
        
        // Apply order by for paging
        if (sortColumnName != null && sortColumn != -1) {
            if (sortAscending) {
                // The ORDER BY uses the 1-based column ordinal rather than the column name. For
                // example, sorting on the third package column produces ORDER BY 3.
                selectStatementToModify.addOrderByAscending(new LiteralColumn(sortColumn)); 
            } else {
                selectStatementToModify.addOrderByDescending(new LiteralColumn(sortColumn)); 
            }
        }

        // Restrict to records allocated to the specified user if a user is specified 
        if (userRowId != null) {
            // Assignments are joined on the package primary key, which is already equated to
            // b.ROWID_OBJECT above.
            selectStatementToModify.addToFromList(new Table("C_REPOS_USER_MERGE_ASSIGNMENTS", ASSIGNMENTS_ALIAS));
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn(ASSIGNMENTS_ALIAS, "ROWID_USER"), ComparisonOperator.EQUALS, userRowId);
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn(ASSIGNMENTS_ALIAS, "ROWID_TABLE"), ComparisonOperator.EQUALS,
                    baseObject.getMetaData().getRowId());
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn(PKG_ALIAS, packagePrimaryKey.getMetaData().getColumnName()), 
                    ComparisonOperator.EQUALS, 
                    new SimpleColumn(ASSIGNMENTS_ALIAS, "ROWID_OBJECT"));
        }

    }

    // Constructing only the where clause is not supported
    @Override
    public void constructQuery(WhereClause whereClause) {

        // A full select statement is required because the FROM list uses the package, base object
        // and assignment aliases.
        throw new UnsupportedOperationException(
                "Constructing just the WHERE clause is not supported.");
    }


    public void setRowidObjectIndexName(String rowidObjectIndexName) {
        this.rowidObjectIndexName = rowidObjectIndexName;
    }

}
