package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A query criteria requesting the CM_DIRTY_IND meta
 * data stored in the base object table
 */
public class QueryCriteriaMetaDataDirtyFromXref extends QueryCriteriaAdapter 
                                             implements QueryCriteriaBuilderForDatabase, 
                                                        QueryCriteriaBoundParameters {
    private String keyType;
    private String instanceKey;
    private String systemRowId;
    private String tablePhysicalName;
    private SelectStatementBuilder subquery;

    /**
     * Constructs a new QueryCriteriaMetaDataDirtyFromXref object.
     * @param instanceKey The source key of the INSTANCEKEY
     * @param tablePhysicalName The phyical name of the table.
     * @param systemRowId The row id of the system to retrieve the meta data from.
     * @param keyType The type of key passed in the first parameter.
     */
    public QueryCriteriaMetaDataDirtyFromXref(String instanceKey, String tablePhysicalName, 
                                              String systemRowId, String keyType) {
        this.instanceKey = instanceKey;
        this.tablePhysicalName = tablePhysicalName;
        this.systemRowId = systemRowId;
        this.keyType = keyType;
        
    }    
    
    /**
     * {@inheritDoc}
     */        
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {    
        // The outer query reads ROWID_OBJECT and CM_DIRTY_IND from the base object table for rows
        // whose rowid appears in the xref subquery.
        selectStatementToModify.addToFromList(tablePhysicalName);
        selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
        selectStatementToModify.addToSelectList(new SimpleColumn("CM_DIRTY_IND"));
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        //sub query
        subquery = SqlBuilderFactory.createInstance(selectStatementToModify.getDatabaseType())
            .createSelectStatementBuilder();
        whereClause.addNonStringSubQueryInComparison(new SimpleColumn("ROWID_OBJECT"), subquery);
        subquery.setHints("index(" + tablePhysicalName + TableType.XREF.getTableSuffix() + ")");
        subquery.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
        subquery.addToFromList(tablePhysicalName + TableType.XREF.getTableSuffix());
        WhereClause subqueryWhereClause = subquery.getWhereClause();
        //set up the where clause.
        if(!keyType.equals("R")){            
            subqueryWhereClause.addBoundComparison(new SimpleColumn("PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS); //first param                      
            subqueryWhereClause.addLogicalOperator(LogicalOperator.AND);                        
            subqueryWhereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);   //second param
            subqueryWhereClause.encloseWithBrackets();            
        }
        // For "B", the source key match and the rowid match are alternatives: (PKEY_SRC_OBJECT = ?
        // AND ROWID_SYSTEM = ?) OR ROWID_OBJECT = ?.
        if(keyType.equals("B")){
            subqueryWhereClause.addLogicalOperator(LogicalOperator.OR);
        }
        // For any key type other than "S", the instance key is also matched as a base object
        // rowid.
        if(!keyType.equals("S")){
            subqueryWhereClause.addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS); //third param
            //depending on the usage of the instance key parameter
        }        
    }
    /**
     * {@inheritDoc}
     */        
    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }
    
    /**
     * {@inheritDoc}
     */    
    @Override
    public void bindParameters (PreparedStatement ps) throws SQLException {
        // Binding follows the same key type branches as constructQuery. For example, "B" binds
        // three parameters: the raw instance key, the padded system rowid, and then the padded
        // instance key.
        int index = 1;        
        if(!keyType.equals("R")){
            ps.setString(index++, instanceKey);        
            ps.setString(index++, StringUtil.padRowid(systemRowId));
        }
        if (!keyType.equals("S")){
            ps.setString(index++, StringUtil.padRowid(instanceKey));            
        }
    }

    
}
