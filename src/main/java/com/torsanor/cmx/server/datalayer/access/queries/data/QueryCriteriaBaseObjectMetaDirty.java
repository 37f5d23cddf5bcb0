/*
 * Reads ROWID_OBJECT and CM_DIRTY_IND for one row of a named table, matching ROWID_OBJECT against
 * a bound parameter. The constructor normalises the rowid with StringUtil.padRowid, and
 * bindParameters binds it at index 1 after constructQuery has added the single placeholder. The
 * table is given by name, so the same criteria work for any table that has these two columns.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Retrieves the CM_DIRTY_IND for a row in a table
 */
public class QueryCriteriaBaseObjectMetaDirty
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
  
    /**
     * Holds the padded value, so callers may pass the rowid in its short form.
     */
    private String rowidObject;
    private String tableName;
    
    /* Creates query criteria for specified table and rowidObject */
    public QueryCriteriaBaseObjectMetaDirty(String tableName, String rowidObject) {
        // Padding happens once here rather than at bind time, so repeated bindings reuse the same
        // value.
        this.rowidObject = StringUtil.padRowid(rowidObject);
        this.tableName = tableName;
    }
    
    /* builds the query
     * SELECT ROWID_OBJECT, CM_DIRTY_IND 
     * FROM <tableName>
     * WHERE ROWID_OBJECT = ?
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The select columns are unqualified, which works because the from list holds only
        // tableName.
        selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
        selectStatementToModify.addToSelectList(new SimpleColumn("CM_DIRTY_IND"));
        selectStatementToModify.addToFromList(tableName);
        constructQuery(selectStatementToModify.getWhereClause());
    }
    
    /* builds just the WHERE clause */
    public void constructQuery(WhereClause whereClause) {
        // The bound comparison is qualified with tableName, matching the name added to the from
        // list, and adds exactly one placeholder.
        whereClause.addBoundComparison(new SimpleColumn(tableName, "ROWID_OBJECT"), 
                                       ComparisonOperator.EQUALS);
    }
    
    /* binds the rowidObject for the PreparedStatement */
    public void bindParameters(PreparedStatement ps) throws SQLException {
        // Index 1 relies on this being the only placeholder in the statement.
        ps.setString(1, rowidObject);
    }
}
