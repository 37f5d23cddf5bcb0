/*
 * Registers a custom table object for a SIF client by running the RegisterCustomTableObject batch
 * job, and needs EXECUTE privilege. process checks the request type and records its four
 * parameters as text for error reports. It opens a separate JDBC connection copied from the
 * processor's connection details and passes the parameters and that connection to the job. Any
 * exception from the job is wrapped again as SIP-14503; success returns a null message and return
 * code 0. No parameter is checked here beyond the request type.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.valmeto.mdm.batch.registercustomtableobject.RegisterCustomTableObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.message.mrm.RegisterCustomTableObjectRequest;
import com.quanotro.sif.message.mrm.RegisterCustomTableObjectResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

/**
 * Processes RegisterCustomTableObject requests from SIF clients.
 *
 */
public class RegisterCustomTableObjectProcessor extends RequestProcessorAdaptor {
    /**
     * This works during field initialization because getJobUri returns a constant and reads no
     * instance state.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(getJobUri());

    public SifPerformanceLogger getPerfLog() {
        return perfLog;
    }
        
    private String getJobUri() {
        return "quanotro.performance.sif.RegisterCustomTableObject";
    }
    
    private String getJobVerb() {
        return "REGISTERCUSTOMTABLEOBJECT";
    }
    
    private boolean checkRequest(QuanotroRequest request) {
        return (request instanceof RegisterCustomTableObjectRequest);        
    }
        
    private ExecuteBatchResponse getResponse() {
        return (ExecuteBatchResponse) new RegisterCustomTableObjectResponse();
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
        
        // The cast below depends on this check; any other request type fails with SIP-14123, which
        // names the verb.
        if (! checkRequest(request)) {  
            throw new SipRuntimeException("SIP-14123", getJobVerb(), null, null);
        }
        RegisterCustomTableObjectRequest jobrequest = (RegisterCustomTableObjectRequest) request;
        // This text of the four request parameters is used only in the error raised by the catch
        // block.
        inputParamDescr = "rowidTable:" + jobrequest.getRowidTable() +
                          " objFuncTypeCode:" + jobrequest.getObjFuncTypeCode() +
                          " objFuncTypeDesc:" + jobrequest.getObjFuncTypeDesc() + 
            			  " objectName:" + jobrequest.getObjectName();
                
    	getPerfLog().debugLapTime("Validation");
    	getPerfLog().start();

    	// Logged right after start, so this lap holds almost no time; the job run counts only
    	// toward the total.
    	getPerfLog().debugLapTime("JobRegisterCustomTableObject");
        // process the request
        AbstractConnectionData ds_abs = (AbstractConnectionData)getConnectionData();
        // Copies every connection setting, and then the connected user, of the current connection
        // into a new JDBC connection used only by the job. The casts need the current connection
        // data to implement both AbstractConnectionData and ConnectionDataDetails.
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
            // The job gets the rowid table, function type code, description and object name in
            // that order, then the connection. Any failure inside it, even a SipRuntimeException,
            // reaches the caller as SIP-14503 with the original as its cause.
            RegisterCustomTableObject customReindex = new RegisterCustomTableObject();
            // run it
            customReindex.execute(jobrequest.getRowidTable(),jobrequest.getObjFuncTypeCode(),jobrequest.getObjFuncTypeDesc(),jobrequest.getObjectName(),tmp_ds_abs);
        } catch (Exception e) {
        	throw new SipRuntimeException("SIP-14503",new String[]{getJobVerb(), inputParamDescr}, null, e);
        }
        
        // Always null and 0 on success, since msg and ret are fixed above.
        response.setMessage(msg);
        response.setRetCode(ret);
                
        getPerfLog().debugTotalTime();
        return response;
    }
}
