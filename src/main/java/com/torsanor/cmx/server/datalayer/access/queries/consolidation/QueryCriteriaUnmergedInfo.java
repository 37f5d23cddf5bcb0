package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Iterator;

/**
 * Retrieve the unmerged records from the specified base object.
 */
public class QueryCriteriaUnmergedInfo extends QueryCriteriaAdapter implements
        QueryCriteriaBuilderForDatabase {

    /*
     * This class is used for two queries:
     *   - Find the unmerged records of the base object (CONSOLIDATION_IND = 1),
     *     optionally restricted to a number of records.
     *
     *   - Select the unmerged records to be inserted into C_REPOS_USER_MERGE_ASSIGNMENTS
     *     (table row id, user row id, ROWID_OBJECT, creator, updated by).
     */
    // Whether to build a query for assigning the identified records
    private boolean buildForInsertIntoAssignmentTable = false;

    // If this is set then this class builds a query for assigning records to the specified user
    private ReposUserDataObject userMetaData = null;

    // If this is set then we are only building a query to identified the specified number of records
    private int numberOfUnmergedRecordsToIdentify = -1;

    // The name of the index on consolidation ind column.
    private String consolidationIndicatorIndexName = null;

    // The meta-data of the base object
    private ReposTableDataObject baseObjectMetaData;

    private ReposTableDataObject packageMetaData;

    private ReposColumnDataObject packagePrimaryKeyMetaData;

    private String baseObjectTableName = null;

    private SelectStatementBuilder recordsToAssignQuery = null;

    // Whether to exclude the records that are already in C_REPOS_USER_MERGE_ASSIGNMENTS
    private boolean excludeAssignedMatches = false;

    /**
     * The Constructor.
     * 
     * @param baseObjectMetaData The meta-data info pertaining to the base object.
     */
    public QueryCriteriaUnmergedInfo(ReposTableDataObject baseObjectMetaData) {
        this.baseObjectMetaData = baseObjectMetaData;
    }

    // Builds the select statement to get the Unmerged info
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        // The table name is cached here because the where-clause overload qualifies
        // CONSOLIDATION_IND and ROWID_OBJECT with it; calling that overload directly first would
        // leave it null.
        baseObjectTableName = this.baseObjectMetaData.getTableName();

        // Add the table to the from list
        if (recordsToAssignQuery == null || recordsToAssignQuery.getJoins() == null || recordsToAssignQuery.getJoins().size() <= 0) {
            // Without a records-to-assign query that has joins, the base object table alone is the
            // source.
            selectStatementToModify.addToFromList(new Table(baseObjectMetaData.getTableName()));
        } else {
            // With joins, the existing FROM list is cleared and replaced by the joins of the
            // records-to-assign query, so the base object table must be one of those joined
            // tables.
            selectStatementToModify.clearFromList();
            for (Iterator iter = recordsToAssignQuery.getJoins().iterator(); iter.hasNext();) {
                selectStatementToModify.addJoin((Join) iter.next());
            }
        }
        
        if (recordsToAssignQuery != null) {
            // The where clause of the records-to-assign query is adopted before the consolidation
            // filter is added, so that filter is ANDed onto it rather than replacing it.
            selectStatementToModify.setWhereClause(recordsToAssignQuery.getWhereClause());
        }

        // Set the where clause
        constructQuery(selectStatementToModify.getWhereClause());

        // Restrict the number of identified unmerged records if a number was specified
        if (numberOfUnmergedRecordsToIdentify > -1) {

            // Only return the specified number of records - add numOfRecordReturned and
            // numOfRowToFetch according to the specified database.
            selectStatementToModify.setNumOfRecordsToReturn(numberOfUnmergedRecordsToIdentify);

            // Add the column to the select list
            selectStatementToModify.addToSelectList("ROWID_OBJECT");
        }

        // Create the query to build an insert into with the values being the
        // matching records based on unassigned records.
        if (buildForInsertIntoAssignmentTable) {

            //Clear the select list
            selectStatementToModify.clearSelectList();

            // Columns for the insert into the assignment table
            selectStatementToModify.addToSelectList(new LiteralColumn(this.baseObjectMetaData.getPrimaryKey().trim()));        // ROWID_TABLE
            // The select list order must match the column order of the insert into
            // C_REPOS_USER_MERGE_ASSIGNMENTS: table row id, user row id, ROWID_OBJECT, creator,
            // updated by.
            selectStatementToModify.addToSelectList(new LiteralColumn(this.userMetaData.getPrimaryKey().trim()));            // ROWID_USER
            // ROWID_OBJECT is qualified with the base object table name because joins may bring in
            // other tables that also have ROWID_OBJECT.
            selectStatementToModify.addToSelectList(new SimpleColumn(this.baseObjectTableName, "ROWID_OBJECT"));       // ROWID_OBJECT
            selectStatementToModify.addToSelectList(new LiteralColumn(userMetaData.getUserName()));         // CREATOR
            selectStatementToModify.addToSelectList(new LiteralColumn(userMetaData.getUserName()));         // UPDATED_BY
        }

    }

    // Constructs the resultant where clause
    @Override
    public void constructQuery(WhereClause whereClause) {

        // Enclose the where clause with brackets
        whereClause.encloseWithBracketsConditionally();

        // Add the AND operator 
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);

        //Add the consolidation indicator comparison to the where clause
        whereClause.addNumericComparison(new SimpleColumn(this.baseObjectTableName, "CONSOLIDATION_IND"), ComparisonOperator.EQUALS,
                Integer.valueOf(ConsolidationId.UNMERGED.getId()));

        // The existing conditions are bracketed before the NOT EXISTS is ANDed on, so an OR inside
        // them cannot bind looser than the exclusion.
        if (excludeAssignedMatches) {
            // Enclose the where clause with brackets so that the next one can be added with an AND
            // operator
            // Where clause: (A and not exists (select 1 from C_REPOS_USER_MERGE_ASSIGNMENTS a where ROWID_TABLE
            // = input and <base object>.ROWID_OBJECT = a.ROWID_OBJECT))
            SelectStatementBuilder assignmentsSubQuery = whereClause.createSelectStatementBuilder();
            // The subquery selects the constant 1 because NOT EXISTS tests only whether a row
            // exists.
            assignmentsSubQuery.addToSelectList(new LiteralColumn(1));
            assignmentsSubQuery.addToFromList(new Table("C_REPOS_USER_MERGE_ASSIGNMENTS", "a"));
            assignmentsSubQuery.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS,
                    baseObjectMetaData.getRowId());
            assignmentsSubQuery.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            // This correlates the subquery with the outer base object row; without it, any
            // assignment for the table would exclude every record.
            assignmentsSubQuery.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn(this.baseObjectTableName, "ROWID_OBJECT"), ComparisonOperator.EQUALS,
                    new SimpleColumn("a", "ROWID_OBJECT"));

            whereClause.encloseWithBracketsConditionally();
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addNotExists(assignmentsSubQuery);
        }
    }

    /**
     * @param numberOfUnmergedRecordsToIdentify The numberOfUnmergedRecordsToIdentify to set.
     */
    public void setNumberOfUnmergedRecordsToIdentify(int numberOfUnmergedRecordsToIdentify) {
        // A negative value, the default being -1, means no row limit. Zero is passed on as a limit
        // of zero.
        this.numberOfUnmergedRecordsToIdentify = numberOfUnmergedRecordsToIdentify;
    }

    /**
     * This method will exclude the records that have already been assigned
     *
     */
    public void excludeAssignedRecords() {
        this.excludeAssignedMatches = true;
    }
    
    /**
     * @param consolidationIndicatorIndexName The consolidationIndicatorIndexName to set.
     */
    public void setConsolidationIndicatorIndexName(String consolidationIndicatorIndexName) {
        this.consolidationIndicatorIndexName = consolidationIndicatorIndexName;
    }

    /**
     * Set to build the select for an insert into C_REPOS_USER_MERGE_ASSIGNMENTS, assigning the
     * identified records to the specified user.
     */
    public void setToBuildForInsertIntoAssignmentTable(ReposUserDataObject userMetaData) {
        // This switches the select list to the five assignment-table columns. userMetaData must
        // not be null here, since constructQuery dereferences it.
        this.buildForInsertIntoAssignmentTable = true;
        this.userMetaData = userMetaData;
    }
    
    /**
     * Only the joins and the where clause of recordsToAssignQuery are used; its select list is
     * ignored.
     */
    public void setRecordsToAssignQuery(ReposTableDataObject packageMetaData, ReposColumnDataObject packagePrimaryKeyMetaData, SelectStatementBuilder recordsToAssignQuery) {
        this.packageMetaData = packageMetaData;
        this.packagePrimaryKeyMetaData = packagePrimaryKeyMetaData;
        this.recordsToAssignQuery = recordsToAssignQuery;
    }
}
