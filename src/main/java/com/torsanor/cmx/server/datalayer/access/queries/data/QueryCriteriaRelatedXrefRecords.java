package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

/**
 * Builds the query that returns the XREF records related to a base object
 * record. Besides the given xref columns it selects the system name from
 * C_REPOS_SYSTEM, the XREF bookkeeping columns, the ROWID_XREF and the system
 * columns of the XREF table that have a parent column in the table. Unless
 * pending records are requested, only ACTIVE and DELETED records are returned.
 */
public class QueryCriteriaRelatedXrefRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String baseObjectPhysicalName;
    private String instanceKey;
    private Column[] xrefColumns;
    private ReposCrossReferenceTable xrefTable;

    private boolean fetchPendingRecords = false;

    public QueryCriteriaRelatedXrefRecords(
            String baseObjectPhysicalName,
            String instanceKey,
            Column[] xrefColumns,
            ReposCrossReferenceTable xrefTable,
            boolean fetchPendingRecords) {
        this.baseObjectPhysicalName = baseObjectPhysicalName;
        this.instanceKey = instanceKey;
        this.xrefColumns = xrefColumns;
        this.xrefTable = xrefTable;
        this.fetchPendingRecords = fetchPendingRecords;

       // Paging uses ROWID_XREF, which is also the alias of the cast key column selected below.
       setPrimaryKeyColumnForPaging( "ROWID_XREF" );
    }


    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        String baseObjectXrefTable = baseObjectPhysicalName + TableType.XREF.getTableSuffix();

        /*
         * SYSTEM_NAME is the first column in the XREF section
         */
        selectStatementToModify.addToSelectList(
                new SimpleColumn("C_REPOS_SYSTEM", "SYSTEM_NAME" ) );

        selectStatementToModify.addToSelectList(
                new SimpleColumn(baseObjectXrefTable, "PKEY_SRC_OBJECT" ));

        selectStatementToModify.addToSelectList(
                new SimpleColumn(baseObjectXrefTable, "LAST_UPDATE_DATE" ));

        selectStatementToModify.addToSelectList(
                new SimpleColumn(baseObjectXrefTable, "SRC_LUD" ));

        selectStatementToModify.addToSelectList(
                new SimpleColumn(baseObjectXrefTable, "ORIG_ROWID_OBJECT" ));

        selectStatementToModify.addToSelectList(
                new SimpleColumn(baseObjectXrefTable, "STG_ROWID_TABLE" ));

        for( Column column : xrefColumns ) {

            //Simple columns are added only if not already selected, all others always
            if( column instanceof SimpleColumn ) {
                SimpleColumn simpleColumn  = (SimpleColumn)column;

                // The check is a substring search on the SELECT text as "table.column", so it only
                // finds columns written with this same qualified form.
                String columnName = simpleColumn.getTableReference() +
                        "." + simpleColumn.getColumnName();

                if(! selectStatementToModify.getSelectPartOfStatement().contains(columnName) ) {
                    selectStatementToModify.addToSelectList( column );
                }
            }
            else {
                selectStatementToModify.addToSelectList( column );
            }
        }

        //XREF primary key as a string
        selectStatementToModify.addToSelectList(
                new CastColumn(
                    new SimpleColumn(baseObjectXrefTable, "ROWID_XREF"), "CHAR( 36 )", "ROWID_XREF") );

        //System columns whose parent column is defined in the table
        for( ReposColumn column : xrefTable.getSystemColumns() ) {
            String columnId = column.getParentColumnId();

            // A system column is selected only when its parent column id resolves to a column of
            // this XREF table.
            if( columnId != null && xrefTable.getColumnByRowId( columnId ) != null ) {
                selectStatementToModify.addToSelectList(
                        new SimpleColumn(baseObjectXrefTable, column.getPhysicalName() ) );
            }
        }

        /*
         * If not already selected by the xref columns, then select the system
         * and hub state columns
         */
        if(! selectStatementToModify.getSelectPartOfStatement().contains("ROWID_SYSTEM" ) ) {
            selectStatementToModify.addToSelectList(
                new SimpleColumn(baseObjectXrefTable, "ROWID_SYSTEM") );
        }

        // HUB_STATE_IND is aliased to HUB_STATE_IND_XREF so it does not clash with a hub state
        // column taken from another table.
        if(! selectStatementToModify.getSelectPartOfStatement().contains("HUB_STATE_IND" ) ) {
            selectStatementToModify.addToSelectList(
                new SimpleColumn(baseObjectXrefTable, "HUB_STATE_IND", "HUB_STATE_IND_XREF") );
        }

        /*
         * Where clause is
         * WHERE [XREF_TABLE].ROWID_OBJECT = instanceKey AND
         *       C_REPOS_SYSTEM.ROWID_SYSTEM = [XREF_TABLE].ROWID_SYSTEM
         *       [AND HUB_STATE_IND IN ( ACTIVE, DELETED )]
         */
        WhereClause whereClause = selectStatementToModify.getWhereClause();

        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(baseObjectXrefTable, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS,
                instanceKey );

        whereClause.addLogicalOperator( LogicalOperator.AND );

        /*
         * Join with the system table in the WHERE clause
         */
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("C_REPOS_SYSTEM", "ROWID_SYSTEM" ),
                ComparisonOperator.EQUALS,
                new SimpleColumn(baseObjectXrefTable, "ROWID_SYSTEM" ) );

        /*
         * Unless pending records are requested, only ACTIVE and DELETED
         * xref rows are returned.
         */
        if( !fetchPendingRecords ) {
            whereClause.addLogicalOperator( LogicalOperator.AND );
            // The IN column is unqualified, which works only while no other FROM table has a
            // HUB_STATE_IND column.
            whereClause.addInComparison(
                    "HUB_STATE_IND",
                    new int[] {
                        HubStateIndicator.ACTIVE.getValue(),
                        HubStateIndicator.DELETED.getValue() } );
        }

        selectStatementToModify.addToFromList( baseObjectXrefTable );
        selectStatementToModify.addToFromList( "C_REPOS_SYSTEM" );

        /*
         * Order by system, source key and descending hub state
         */
        selectStatementToModify.addOrderByAscending(
                new SimpleColumn( baseObjectXrefTable, "ROWID_SYSTEM" ) );

        selectStatementToModify.addOrderByAscending(
                new SimpleColumn( baseObjectXrefTable, "PKEY_SRC_OBJECT" ) );

        // Within one system and source key, rows are sorted by hub state in descending order, so a
        // higher indicator value comes first.
        selectStatementToModify.addOrderByDescending(
                new SimpleColumn( baseObjectXrefTable, "HUB_STATE_IND" ) );
    }

    /**
     * Only the full statement form is supported, because the XREF table and C_REPOS_SYSTEM must be
     * added to the FROM list.
     */
    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException(
                "This QueryCriteria cannot be used to build just WHERE clauses." );
    }
}
