/*
 * Registers a custom index on a repository table for a SIF client, and needs EXECUTE privilege.
 * process checks the request type and refuses three reserved repository tables. It then builds a
 * new JDBC connection from the processor's own connection details, looks the table up in the
 * metadata repository and runs the RegisterCustomIndex batch job on it. Any exception from the
 * lookup or the job is wrapped again as SIP-14503, with the verb and a summary of the input. On
 * success the response carries a null message and return code 0.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.valmeto.mdm.batch.registercustomindex.RegisterCustomIndex;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.message.mrm.RegisterCustomIndexRequest;
import com.quanotro.sif.message.mrm.RegisterCustomIndexResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

/**
 * Processes RegisterCustomIndex requests from SIF clients.
 *
 */
public class RegisterCustomIndexProcessor extends RequestProcessorAdaptor {
    /**
     * This field initializer calls getJobUri while the object is being built; that works because
     * getJobUri returns a constant and reads no instance state.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(getJobUri());
    /**
     * These names are compared exactly and with case in process; a request naming any of them is
     * refused with SIP-14514.
     */
    private static final String C_RBO_BO_CLASS = "C_RBO_BO_CLASS";
    private static final String C_RBO_REL_TYPE = "C_RBO_REL_TYPE";
    private static final String C_RBO_HIERARCHY = "C_RBO_HIERARCHY";

    public SifPerformanceLogger getPerfLog() {
        return perfLog;
    }
        
    private String getJobUri() {
        return "quanotro.performance.sif.RegisterCustomIndex";
    }

    private String getJobVerb() {
        return "REGISTERCUSTOMINDEX";
    }
    
    private boolean checkRequest(QuanotroRequest request) {
        return request instanceof RegisterCustomIndexRequest;        
    }
        
    private ExecuteBatchResponse getResponse() {
        // The concrete response is returned as ExecuteBatchResponse, so process can set the
        // message and return code without knowing the subtype.
        return (ExecuteBatchResponse) new RegisterCustomIndexResponse();
    }

    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }
        
    public QuanotroResponse process(QuanotroRequest request) {
        final String msg = null;
        final int ret = 0;
        
        String inputParamDescr = null;
        ExecuteBatchResponse response = getResponse();

    	getPerfLog().start();
        
        // The type check must come before the cast below; without it, a wrong request type would
        // surface as ClassCastException rather than SIP-14123.
        if (! checkRequest(request)) {  
            throw new SipRuntimeException("SIP-14123", getJobVerb(), null, null);
        }
        RegisterCustomIndexRequest jobrequest = (RegisterCustomIndexRequest) request;
        // This summary of table name, rowid columns and index type is used only in the error
        // messages below.
        inputParamDescr = "tableName:" + jobrequest.getTableName() +
                          " rowidColList:" + jobrequest.getRowidColList() +
            			  " indexType:" + jobrequest.getIndexType();
        
        // custom indexes are not allowed on these repository tables
        if (jobrequest.getTableName().equals(C_RBO_BO_CLASS) || 
            jobrequest.getTableName().equals(C_RBO_HIERARCHY) || 
            jobrequest.getTableName().equals(C_RBO_REL_TYPE)) {  
            throw new SipRuntimeException("SIP-14514");
        }
        
    	getPerfLog().debugLapTime("Validation");
    	getPerfLog().start();

    	// This lap is logged right after start, so the job run that follows counts only toward the
    	// total time.
    	getPerfLog().debugLapTime("RegisterCustomIndex");
        // process the request
        AbstractConnectionData ds_abs = (AbstractConnectionData)getConnectionData();
        // Copies the type, host, server, database name, port, URL, properties, credentials and DDM
        // URL of the current connection into a new one, then copies the connected user too. The
        // casts need the current connection data to be both AbstractConnectionData and
        // ConnectionDataDetails.
        ConnectionData tmp_ds_abs = JdbcConnectionData.createConnection(ds_abs.getDatabaseType(),
        															    ds_abs.getDatabaseType().
        															       getHostFromConnectionUrl(ds_abs.getConnectionUrl()),
        															    ds_abs.getDatabaseServerName(),
        															    ds_abs.getDatabaseName(),
        															    ds_abs.getConnectionPort(),
        															    ds_abs.getConnectionUrl(),
        															    ds_abs.isSidConnectionType(),
        															    ds_abs.getConnectionProperties(),
        															    ((ConnectionDataDetails)ds_abs).getDatabaseUserName(),
        															    ((ConnectionDataDetails)ds_abs).getDatabasePassword(),
        															    ds_abs.getDdmConnectionUrl());
        ((AbstractConnectionData)tmp_ds_abs).setConnectedUser(ds_abs.getConnectedUser());
        try {
            MrmRepository mrmRep = MetaDataUtils.getMrmRepository(tmp_ds_abs);
            MrmTable mrmTable = mrmRep.findTableByName(jobrequest.getTableName());
            // A table name the repository does not know is raised here, but the catch below wraps
            // it again, so the caller sees SIP-14503 with SIP-14502 as its cause.
            if (mrmTable == null) {
            	throw new SipRuntimeException("SIP-14502",new String[]{getJobVerb(), inputParamDescr,jobrequest.getTableName()}, null, null);
            }
            RegisterCustomIndex customReindex = new RegisterCustomIndex();          
            // The index columns and index type are passed on unchanged from the request.
            customReindex.execute(mrmTable,tmp_ds_abs,jobrequest.getRowidColList(), jobrequest.getIndexType());
        } catch (Exception e) {
        	throw new SipRuntimeException("SIP-14503",new String[]{getJobVerb(), inputParamDescr}, null, e);
        }

    	// msg and ret are fixed at null and 0, so every successful call returns that pair.
    	response.setMessage(msg);
    	response.setRetCode(ret);
                
        getPerfLog().debugTotalTime();
		return response;
    }
}
