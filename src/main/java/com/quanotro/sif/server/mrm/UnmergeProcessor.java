/*
 * Handles an UNMERGE request. If the request's xref key carries a rowid_xref but lacks the source
 * key or the system name, it reads that xref row from the base object's _XREF table and fills both
 * values into the request. It then builds an UNMERGE execution object from the key and passes it,
 * with the request and response, to Unmerge.execute, which carries out the unmerge and fills the
 * response. The packageParent field is set at the start of process and read by setupUnmerge, so
 * that order is required. The two inner query criteria classes build bound SELECT statements
 * against the _XREF table for lookups by object rowid or xref rowid.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectUnmerge;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromXrefTable;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.api.unmerge.Unmerge;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.message.mrm.UnmergeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *  UnmergeProcessor
 */
public class UnmergeProcessor extends RequestProcessorAdaptor {
	
    /**
     * Started at the top of process and restarted before the unmerge runs, so the "Validation" lap
     * is separate from the unmerge time.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Unmerge");
    
    public static final String UNMERGE_REQUEST             = "UNMERGE";  
    /**
     * Reset to the configured table's base object on every process call. setupUnmerge reads its
     * primary key as the table rowid.
     */
    ReposBaseObject packageParent;	
    
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.MERGE;
    }
    
    /**
     * Completes the xref key when needed, builds the execution object, sets the interaction id and
     * delegates to javaUnmerge. A SipException raised on the way is rethrown as a
     * SipRuntimeException.
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
    	
    	perfLog.start();

        UnmergeRequest unmergeRequest = (UnmergeRequest) request;    
        UnmergeResponse response = new UnmergeResponse();
        String jobControlId = null;
        ExecutionObjectUnmerge unmergeProcess = null;             
                
        packageParent = table().baseObject();   
        
        Connection conn = null;
        try {  
                      
            DataAccessManager dam = new DataAccessManager(getConnectionData());              
            // The lookup runs when rowid_xref is present and either the source key or the system
            // name is null. For example, a key with a system name but no source key triggers it,
            // and both values are then overwritten from the xref row.
            if (unmergeRequest.getXrefKey().getRowidXref() != null && 
            		 (unmergeRequest.getXrefKey().getSourceKey() == null || unmergeRequest.getXrefKey().getSystemName() == null)) {               
            	
    			QueryCriteriaRecordFromXrefTable queryCriteriaXref = 
    				new QueryCriteriaRecordFromXrefTable(packageParent.getPhysicalName() + "_XREF",
    				 unmergeRequest.getXrefKey().getRowidXref());

    			// Loads the single _XREF row whose rowid_xref matches. No row fails with
    			// SIP-10228.
    			ObjectDataObject data = dam.loadDataObject(DataObjectType.OBJECT, queryCriteriaXref);
    			if (data == null)
    			    throw new DataAccessException("SIP-10228", new Object[] {}, null, null);
    			
    			String rowidSystem = (String) data.getColumnObject("ROWID_SYSTEM");
    			String pkeySource = (String) data.getColumnObject("PKEY_SRC_OBJECT");        		    			                
            		    					
	           // The system name is resolved from the row's ROWID_SYSTEM. The request's xref key
	           // is changed in place, so setupUnmerge reads the filled values.
	           ReposSystem system = ReposSystem.getSystemViaRowId(connectionData, rowidSystem);
	           unmergeRequest.getXrefKey().setSystemName(system.getName());
	           unmergeRequest.getXrefKey().setSourceKey(pkeySource);            		                     
             }            
                        
            // Must run after the key completion above, because it reads the key's system name and
            // source key.
            unmergeProcess = setupUnmerge(unmergeRequest, jobControlId, dam);            
            
            // Only null is skipped here, unlike the blank check in UNLINK. An empty or non-numeric
            // id makes new Long throw NumberFormatException.
            if (unmergeRequest.getInteractionId() != null) {
                unmergeProcess.setInteractionId(new Long(unmergeRequest.getInteractionId())); 
            } 
            
            perfLog.debugLapTime("Validation");
            perfLog.start();
    			
            // run the Java unmerge implementation and fill the response
            javaUnmerge(unmergeProcess, unmergeRequest, response); 
           
        } catch (SipException e){
			// Wraps the checked exception via appendContext so it leaves process as a runtime
			// exception.
			throw SipRuntimeException.appendContext(null, e);			
		} finally {                  
            getConnectionData().endDatabaseConnectionQuietly(conn);
        }

        perfLog.debugTotalTime();
        
        return response;        
    }

    /**
     * Runs the unmerge through Unmerge.execute, which is given the prepared execution object, the
     * request and the response to fill.
     */
    private void javaUnmerge(ExecutionObjectUnmerge unmergeProcess, UnmergeRequest unmergeRequest,	UnmergeResponse response) throws DataAccessException {    	
    	Unmerge.execute(getConnectionData(), unmergeProcess, unmergeRequest, response);            	    	    	
    }
    
    /**
     * Creates the UNMERGE execution object and fills in the table key from packageParent, the
     * connected user's name, the system rowid resolved from the key's system name, the source key,
     * and the tree indicator (1 for a tree unmerge, else 0). jobControlId is passed through
     * unchanged.
     */
    private ExecutionObjectUnmerge setupUnmerge(UnmergeRequest unmergeRequest,
            String jobControlId, DataAccessManager dataAccessManager) throws DataAccessException {
    	
        ExecutionObjectUnmerge unmergeProcess = (ExecutionObjectUnmerge) dataAccessManager
                .createExecutionObject(ExecutionObjectType.UNMERGE);
        unmergeProcess.setTableRowId(packageParent.getPrimaryKey());
        unmergeProcess.setUsername(getConnectionData().getConnectedUser().getUserName());
        		unmergeProcess.setSystemRowId(getSystemRowid(unmergeRequest.getXrefKey()
                .getSystemName()));
        unmergeProcess.setSourceObjectPkey(unmergeRequest.getXrefKey().getSourceKey());
        unmergeProcess.setTreeUnmergeIndicator(unmergeRequest.isTreeUnmerge() ? 1 : 0);
        unmergeProcess.setJobControlRowId(jobControlId);
        return unmergeProcess;
    }
 
    /**
     * Builds a SELECT of ROWID_XREF, cast to CHAR(36), from <table>_XREF where ROWID_OBJECT equals
     * the one bound parameter. The object rowid is padded by StringUtil.padRowid in the
     * constructor, before binding.
     */
    public class QueryCriteriaGetXrefIds extends QueryCriteriaAdapter implements 
            QueryCriteriaBoundParameters, QueryCriteriaBuilderForDatabase {

        private String rowid;
        private String tableName;
        
        public QueryCriteriaGetXrefIds(String rowid, String tablePhysicalName) {
            this.rowid = StringUtil.padRowid(rowid);
            // The _XREF suffix is appended here, at construction, so constructQuery uses tableName
            // as is.
            this.tableName = tablePhysicalName + TableType.XREF.getTableSuffix();
        }
     
        @Override
        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            selectStatementToModify.addToSelectList(new CastColumn("ROWID_XREF", "CHAR(36)", "ROWID_XREF"));
            selectStatementToModify.addToFromList(tableName);

            // This single bound comparison pairs with the single setString in bindParameters.
            selectStatementToModify.getWhereClause().addBoundComparison(
                    new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS);
        }

        @Override
        public void bindParameters(PreparedStatement ps) throws SQLException {
            int index = 1;
            ps.setString(index++, this.rowid);
        }
        
        @Override
        public void constructQuery(WhereClause whereClause) {
            // Only a full SELECT can be built; asking for a WHERE clause alone always throws.
            throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
        }

    } 

    /**
     * Builds a SELECT of ROWID_OBJECT from <table>_XREF where ROWID_XREF equals the first
     * parameter and ROWID_OBJECT differs from the second. It finds the object that owns an xref
     * when that object is not the given rowid. setRowidXref must be called before binding, or the
     * first parameter is bound from a null field.
     */
    public class QueryCriteriaGetXrefRowid extends QueryCriteriaAdapter implements 
            QueryCriteriaBoundParameters, QueryCriteriaBuilderForDatabase {

        private String tableName;
        private String rowidXref;
        private String rowid;
            
        public QueryCriteriaGetXrefRowid(String tablePhysicalName, String rowid) {
            // The name is stored without a suffix; constructQuery appends the _XREF suffix.
            this.tableName = tablePhysicalName;
            this.rowid = StringUtil.padRowid(rowid);
        }


        public void setRowidXref(String rowidXref) {
            this.rowidXref = rowidXref;
        }

        @Override
        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
            selectStatementToModify.addToFromList(tableName + TableType.XREF.getTableSuffix());

            // Placeholder order is ROWID_XREF first and ROWID_OBJECT second, which matches the
            // order of the setString calls in bindParameters.
            selectStatementToModify.getWhereClause().addBoundComparison(
                    new SimpleColumn("ROWID_XREF"), ComparisonOperator.EQUALS);           
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStatementToModify.getWhereClause().addBoundComparison(
                    new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.NOT_EQUALS);
        }

        @Override
        public void bindParameters(PreparedStatement ps) throws SQLException {
            int index = 1;
            ps.setString(index++, this.rowidXref);
            ps.setString(index++,this.rowid);
        }
        
        /**
         * Only a full SELECT can be built; asking for a WHERE clause alone always throws.
         */
        @Override
        public void constructQuery(WhereClause whereClause) {
            throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
        }

    }    
}
