package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Selects a single record of a table by its primary key. Optionally the key
 * is also matched as PKEY_SRC_OBJECT of a given system in the related XREF
 * table, joined back to the table by ROWID_OBJECT.
 */
public class QueryCriteriaRecordFromTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String tableNameForQuery;
    private String tablePrimaryKeyColumnName;
    private String rowIdOfRecord;

    private boolean checkForRowidAsPkeySource = false;
    private String systemRowId = null;
    private String xrefTableName = null;


    public QueryCriteriaRecordFromTable(
            ReposTableDataObject tableForQuery,
            ReposColumnDataObject tablePrimaryKeyColumn,
            String rowIdOfRecord ) {
        this.tableNameForQuery = tableForQuery.getTableName();
        this.tablePrimaryKeyColumnName = tablePrimaryKeyColumn.getColumnName();
        this.rowIdOfRecord = rowIdOfRecord;
    }

    public QueryCriteriaRecordFromTable(
            String tableNameForQuery,
            ReposColumnDataObject tablePrimaryKeyColumn,
            String rowIdOfRecord) {
        this.tableNameForQuery = tableNameForQuery;
        this.tablePrimaryKeyColumnName = tablePrimaryKeyColumn.getColumnName();
        this.rowIdOfRecord = rowIdOfRecord;
    }

    public QueryCriteriaRecordFromTable(
            String tableNameForQuery,
            String tablePrimaryKeyColumnName,
            String rowIdOfRecord) {
        this.tableNameForQuery = tableNameForQuery;
        this.tablePrimaryKeyColumnName = tablePrimaryKeyColumnName;
        this.rowIdOfRecord = rowIdOfRecord;
    }


    /**
     * Adds the table reference and then builds the WHERE clause via
     * {@link #constructQuery(WhereClause)}.
     */
    @Override
    public void constructQuery( SelectStatementBuilder selectStatementToModify ) {
        // With no table name, no FROM entry is added and the key column is later built with an
        // empty table reference.
        if( tableNameForQuery != null ) {
            selectStatementToModify.addToFromList( tableNameForQuery );

            // The select list is reset to only the base table's columns; the XREF table is read in
            // a subquery of the WHERE clause.
            if( checkForRowidAsPkeySource ) {
                // An XREF table name set by the two-argument setter is kept; otherwise it is
                // derived from the queried table's name.
                if( xrefTableName == null ){
                    this.xrefTableName = tableNameForQuery + TableType.XREF.getTableSuffix();
                }

                selectStatementToModify.clearSelectList();
                selectStatementToModify.addToSelectList(
                        new SimpleColumn( tableNameForQuery, "*") );
            }
        }

        constructQuery( selectStatementToModify.getWhereClause() );
    }

    @Override
    public void constructQuery(WhereClause whereClause) {

        // The primary key column is reused below for the join back to the XREF table's
        // ROWID_OBJECT.
        SimpleColumn queryTablePrimaryKeyColumn =
                new SimpleColumn(
                    (tableNameForQuery==null ? "" : tableNameForQuery),
                    tablePrimaryKeyColumnName );

        whereClause.addStringPrimaryKeyComparison(
                queryTablePrimaryKeyColumn,
                ComparisonOperator.EQUALS,
                rowIdOfRecord);

        // Adds "OR EXISTS ( SELECT xref.ROWID_OBJECT FROM xref WHERE xref.PKEY_SRC_OBJECT = key AND
        // xref.ROWID_SYSTEM = system AND table.pk = xref.ROWID_OBJECT )", so the key matches either
        // the row id or a source key of that system, and each record is read once.
        if( checkForRowidAsPkeySource ) {
            whereClause.addLogicalOperator( LogicalOperator.OR );
            new SimpleColumn( xrefTableName, "PKEY_SRC_OBJECT" );

            SelectStatementBuilder xrefQuery = whereClause.createSelectStatementBuilder();
            xrefQuery.addToSelectList( new SimpleColumn( xrefTableName, "ROWID_OBJECT" ) );
            xrefQuery.addToFromList( xrefTableName );
            WhereClause xrefWhereClause = xrefQuery.getWhereClause();
            xrefWhereClause.addStringPrimaryKeyComparison(
                    new SimpleColumn(xrefTableName, "PKEY_SRC_OBJECT"),
                    ComparisonOperator.EQUALS,
                    rowIdOfRecord );
            xrefWhereClause.addLogicalOperator( LogicalOperator.AND );
            xrefWhereClause.addStringPrimaryKeyComparison(
                    new SimpleColumn(xrefTableName, "ROWID_SYSTEM"),
                    ComparisonOperator.EQUALS,
                    systemRowId );
            xrefWhereClause.addLogicalOperator( LogicalOperator.AND );
            xrefWhereClause.addColumnComparison(
                    queryTablePrimaryKeyColumn,
                    ComparisonOperator.EQUALS,
                    new SimpleColumn(xrefTableName, "ROWID_OBJECT" ));
            whereClause.addExists( xrefQuery );
        }
    }

    /**
     * Turns on the source key check; the XREF table name is then derived from the queried table
     * when the query is built.
     */
    public void setCheckForRowidAsPkeySource(String systemRowId) {
        this.systemRowId = systemRowId;
        this.checkForRowidAsPkeySource = true;
    }

    /**
     * Names the base object whose XREF table is joined, in case it differs from the queried table
     * name.
     */
    public void setCheckForRowidAsPkeySource(
            String systemRowId,
            String baseObjectTableName) {
        setCheckForRowidAsPkeySource( systemRowId );
        this.xrefTableName = baseObjectTableName + TableType.XREF.getTableSuffix();
    }

}
