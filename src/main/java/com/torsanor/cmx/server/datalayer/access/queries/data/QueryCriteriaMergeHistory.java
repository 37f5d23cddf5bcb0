package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Selects rows from the base object's merge history table. No select list is added here, so the
 * caller's builder decides which columns are returned.
 */
public class QueryCriteriaMergeHistory extends	QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String baseObjectNameForQuery;
    private String rowIdOfMergedRecord;

    /**
     * This class selects merge history records based on records that were targets in the merge.
     * @param baseObjectMetaData The base object for which to get merge history.
     */
    public QueryCriteriaMergeHistory(ReposTableDataObject baseObjectMetaData, String rowIdOfMergedRecord) {
	this.baseObjectNameForQuery = baseObjectMetaData.getTableName();
	this.rowIdOfMergedRecord = rowIdOfMergedRecord;
    }

    /**
     * Uses the base object table name directly instead of table metadata.
     */
    public QueryCriteriaMergeHistory(String baseObjectNameForQuery, String rowIdOfMergedRecord) {
	this.baseObjectNameForQuery = baseObjectNameForQuery;
	this.rowIdOfMergedRecord = rowIdOfMergedRecord;
    }

    
    public void  constructQuery(SelectStatementBuilder selectStatementToModify) {
	selectStatementToModify.addToFromList(this.baseObjectNameForQuery + TableType.MERGE_HISTORY.getTableSuffix());
	WhereClause mainWhereClause = selectStatementToModify.getWhereClause();
	// Filters on TGT_ROWID_OBJECT, so only merges into this record are returned and not those from
	// it.
	mainWhereClause.addStringPrimaryKeyComparison(new SimpleColumn("TGT_ROWID_OBJECT"), ComparisonOperator.EQUALS,  this.rowIdOfMergedRecord);
    }

    public void constructQuery(WhereClause whereClause) {
	throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
