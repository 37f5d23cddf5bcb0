package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Contains the attributes to query the XREF table of a base object for building an unmerge query.
 */
public class QueryCriteriaUnmergeXrefInfo extends QueryCriteriaAdapter implements
        QueryCriteriaBuilderForDatabase {

    // The value of the ROWID_OBJECT column of the matching record in the base object table.
    private String baseObjectRecordRowId;

    // The base object name for which the select statement is to be build
    private String baseObjectName;

    // The primary key of the source record.
    private String sourceRecordPkey;

    /**
     * The Constructor.
     * 
     * @param baseObjectName The name of the base object.
     * @param baseObjectRecordRowId The value of the ROWID_OBJECT column of the matching record in
     *        the base object table.
     * @param sourceRecordPkey The primary key of the source record.
     */
    public QueryCriteriaUnmergeXrefInfo(String baseObjectName, String baseObjectRecordRowId,
            String sourceRecordPkey) {
        this.baseObjectName = baseObjectName;
        this.baseObjectRecordRowId = baseObjectRecordRowId;
        this.sourceRecordPkey = sourceRecordPkey;
    }

    // Builds the select statement which obtains the ROWID_SYSTEM and ROWID_XREF for the specified
    // base object record and source record
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        // Add the columns to the select list
        selectStatementToModify.addToSelectList("ROWID_SYSTEM");
        // ROWID_XREF is cast to VARCHAR(36) and aliased back to its own name, so callers read it
        // as a string under the same column name on every database.
        selectStatementToModify.addToSelectList(new CastColumn("ROWID_XREF", "VARCHAR(36)",
                "ROWID_XREF"));

        // Add the table to the from list
        selectStatementToModify.addToFromList(baseObjectName + TableType.XREF.getTableSuffix());

        // Set the where clause
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // Both conditions compare string primary keys, so the query returns at most the XREF rows
        // of one base object record that came from one source primary key.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"),
                ComparisonOperator.EQUALS, baseObjectRecordRowId);
        // The AND is added explicitly because the two comparisons are appended to a fresh where
        // clause with nothing else between them.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("PKEY_SRC_OBJECT"),
                ComparisonOperator.EQUALS, sourceRecordPkey);
    }

    // Building only the where clause is not supported.
    @Override
    public void constructQuery(WhereClause whereClause) {
        // This criteria needs its own FROM table, so it can only build a full select statement.
        throw new UnsupportedOperationException(
                "This query criteria cannot be used to build a WHERE clause");
    }

}
