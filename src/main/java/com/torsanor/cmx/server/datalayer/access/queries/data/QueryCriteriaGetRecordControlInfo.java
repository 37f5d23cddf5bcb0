/*
 * Builds a select on a table's control table that returns, for one record, ROWID_OBJECT and four
 * tracking columns for each given column name. The row id goes straight into the WHERE clause
 * through addStringPrimaryKeyComparison, so nothing is bound afterwards. The entry point that
 * builds only a WHERE clause throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaGetRecordControlInfo extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase{
    private ReposTableDataObject baseObject;
    private String[] baseObjectColumnNames;
    private String rowIdOfRecord;

    public QueryCriteriaGetRecordControlInfo(ReposTableDataObject baseObject, String[] baseObjectColumnNames, String rowIdOfRecord) {
        this.baseObject = baseObject;
        this.rowIdOfRecord = rowIdOfRecord;
        // The names are copied into a new array, so later changes to the caller's array do not
        // change the query. A null array fails here with NullPointerException.
        this.baseObjectColumnNames = new String[baseObjectColumnNames.length];
        System.arraycopy( baseObjectColumnNames, 0, this.baseObjectColumnNames, 0, baseObjectColumnNames.length);
    }
    
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.addToSelectList("ROWID_OBJECT");
        // Each name X adds X_LUD, X_LRS, X_SRX and X_OTS, and X_SRX is cast to CHAR(36) under its
        // own name. An empty array selects only ROWID_OBJECT.
        for ( int i=0; i < baseObjectColumnNames.length; i++ ) {
            String columnName = baseObjectColumnNames[i];
            selectStatementToModify.addToSelectList(columnName + "_LUD");
            selectStatementToModify.addToSelectList(columnName + "_LRS");
            selectStatementToModify.addToSelectList(new CastColumn( columnName + "_SRX", "CHAR(36)", columnName + "_SRX" ));
            selectStatementToModify.addToSelectList(columnName + "_OTS");
        }
        
        // The table name comes from getTableName with the CONTROL table suffix appended.
        selectStatementToModify.addToFromList(baseObject.getTableName() + TableType.CONTROL.getTableSuffix());
        selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, rowIdOfRecord);
    }

    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
