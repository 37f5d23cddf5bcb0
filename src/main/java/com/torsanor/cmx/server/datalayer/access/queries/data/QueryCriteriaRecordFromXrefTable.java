/*
 * Builds a select of one XREF row by its ROWID_XREF. The statement gets every column of the XREF
 * table plus the row id cast to a 36-character string under the alias ROWID_XREF_STRING, and a
 * WHERE clause that compares ROWID_XREF to the given key as a GUID. Only the
 * SelectStatementBuilder form is supported.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Used to query an XREF table by ROWID_XREF.
 */
public class QueryCriteriaRecordFromXrefTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String xrefTableName;
    private String xrefRecordRowId;


    public QueryCriteriaRecordFromXrefTable(
            ReposTableDataObject xrefTableForQuery,
            String xrefRecordRowId ) {
        this.xrefTableName = xrefTableForQuery.getTableName();
        this.xrefRecordRowId = xrefRecordRowId;
    }

    public QueryCriteriaRecordFromXrefTable(
            String xrefTableName,
            String xrefRecordRowId ) {
        this.xrefTableName = xrefTableName;
        this.xrefRecordRowId = xrefRecordRowId;
    }


    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The cast gives callers the row id as text beside the raw columns; its alias
        // ROWID_XREF_STRING keeps it apart from ROWID_XREF, which the "*" below also selects.
        selectStatementToModify.addToSelectList( new CastColumn(
                new SimpleColumn( xrefTableName, "ROWID_XREF"), "CHAR( 36 )", "ROWID_XREF_STRING" ) );
        selectStatementToModify.addToSelectList( new SimpleColumn( xrefTableName, "*"));
        selectStatementToModify.addToFromList( xrefTableName );

        WhereClause whereClause = selectStatementToModify.getWhereClause();

        whereClause.addGuidComparison(
                new SimpleColumn( "ROWID_XREF" ),
                ComparisonOperator.EQUALS,
                xrefRecordRowId );
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        // Always throws, so a caller holding only a WhereClause cannot use this criteria.
        throw new UnsupportedOperationException( "WHERE clause building is not supported." );
    }
}
