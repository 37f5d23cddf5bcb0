/*
 * Handles the cleanTable API, which needs DELETE privilege. It checks that the request is a
 * clean-table request and hands it, with the connection data, to the CleanTable routine, which
 * fills in the response passed to it.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.misc.CleanTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CleanTableRequest;
import com.quanotro.sif.message.mrm.CleanTableResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

/**
 * Processor for Table functions: "cleanTable".
 *
 */
public class CleanTableProcessor extends RecordRequestProcessorAdaptor {

    private SifPerformanceLogger perfLog = new SifPerformanceLogger(UberUtil.getThisClass().getName());
    
    public static final String CLEAN_TABLE_API = "cleanTable";

    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.DELETE;
    }

    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        perfLog.debug(UberUtil.getThisClass().getSimpleName());
        
        CleanTableRequest cleanRequest = null;
        CleanTableResponse response = new CleanTableResponse();

        // Any other request type is rejected with SIP-14123, naming the API, before any data
        // access takes place.
        if (request instanceof CleanTableRequest) {
            cleanRequest = (CleanTableRequest) request;
        } else {
                throw new SipRuntimeException("SIP-14123", CLEAN_TABLE_API, null, null);
        }

        try {
            // The response is created before this call and populated by it; a data access failure
            // becomes SIP-14417, carrying the request's object uid.
            CleanTable.execute(getConnectionData(), cleanRequest, response);
        } catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-14417", cleanRequest.getQuanotroObjectUid(), request, e);
        }
        
        perfLog.debugTotalTime();
        return response;
    }
}
