package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetOrsListRequest;
import com.quanotro.sif.message.mrm.GetOrsListResponse;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;

/**
 * Request Processor for listing the ORSes. Validates the request, reads the
 * ORS list, and puts the results in a GetOrsListResponse message with the
 * appropriate details. Reports start/stop time for the request. Message success
 * & details in the response instance.
 *
 */
public class GetOrsListProcessor extends RequestProcessorAdaptor {
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetOrsList");
	
    public static final String GETORSLIST_REQUEST = "GetOrsList";
    
    @Override
    protected PrivilegeType getPrivilegeType() {
        // Listing ORSes needs no privilege, since a caller has to see the list before picking a
        // database to act on.
        return PrivilegeType.NONE;
    }

    
    public QuanotroResponse process( QuanotroRequest request) {
    	perfLog.start();
    	
        ConnectionData connectionData = getConnectionData();
        ArrayList resultList = new ArrayList();
        GetOrsListResponse response = new GetOrsListResponse();
        
        // The type check runs before any timing lap, so a wrong request type fails without logging
        // a "Validation" lap.
        if ( !(request instanceof GetOrsListRequest) )
        {
            throw new SipRuntimeException( "SIP-14123", "GetOrsList", null, null);
        }
        
        perfLog.debugLapTime("Validation");        
        perfLog.start();

        // go get the OrsList
        resultList = MetaDataFactory.createMetaDataOrsList( connectionData );
        
        perfLog.debugLapTime("Data");
        
        response.setMessage("Successfully retrieved list of ORSes.");
        response.setOrsList( resultList );
        
        perfLog.debugTotalTime();
        
        return response;
    }

}
