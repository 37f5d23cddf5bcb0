/*
 * Handles the request that accepts a base object's unmatched records as unique, and it requires
 * update privilege. process checks the request type and resolves the base object from the
 * inherited table state. It then runs the AcceptUnmatchedRecordsAsUnique API with the request's
 * assigned-only flag and puts the returned count into the response. Any failure during lookup or
 * processing is logged and rethrown as a SipRuntimeException that carries only the original
 * message.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.valmeto.mdm.api.acceptunmatchedrecordsasunique.AcceptUnmatchedRecordsAsUnique;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.AcceptUnmatchedRecordsAsUniqueRequest;
import com.quanotro.sif.message.mrm.AcceptUnmatchedRecordsAsUniqueResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

/**
 * The server side request processor for acceptUnmatchedRecordsAsUnique
 *  requests. 
 * 
 */
public class AcceptUnmatchedRecordsAsUniqueProcessor extends RecordRequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(AcceptUnmatchedRecordsAsUniqueProcessor.class);

    public static final String ACCEPT_UNMATCHED_RECORDS_AS_UNIQUE_API = "acceptUnmatchedRecordsAsUnique";
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.AcceptUnmatchedRecordsAsUnique");
    /**
     * {@inheritDoc}
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        AcceptUnmatchedRecordsAsUniqueRequest acceptRequest = null;
        AcceptUnmatchedRecordsAsUniqueResponse response = new AcceptUnmatchedRecordsAsUniqueResponse();

        // Any other request class is rejected with SIP-14123 before any work starts, with this
        // API's name as the error argument.
        if (!( request instanceof AcceptUnmatchedRecordsAsUniqueRequest) ) {
            throw new SipRuntimeException("SIP-14123",ACCEPT_UNMATCHED_RECORDS_AS_UNIQUE_API,null,null);
        } else {
            acceptRequest = (AcceptUnmatchedRecordsAsUniqueRequest) request;
        }

        try{
            // table() supplies both the table and the full object uid, and the API name is passed
            // along as the third argument.
            ReposBaseObject baseObject = getReposBaseObjectFromTableOrPackage(table().table(), table().fullObjectUid(), ACCEPT_UNMATCHED_RECORDS_AS_UNIQUE_API);
            perfLog.debugLapTime("Validation");

            perfLog.start();
            AcceptUnmatchedRecordsAsUnique api = new AcceptUnmatchedRecordsAsUnique(getConnectionData(),
                    baseObject);
            // The returned int is stored in the response as the accept count, and the
            // assigned-only flag comes straight from the request.
            int acceptCount = api.process(acceptRequest.isAssignedOnly());
            response.setAcceptCount(acceptCount);
            perfLog.debugLapTime("Data");

        } catch (Exception e) {
            log.error("Error processing acceptUnmatchedRecordsAsUnique", e);
            // The error code is left empty and the cause is not attached, so callers see only the
            // original message text.
            throw SipRuntimeException.createAlreadyExternalized("", e.getMessage(),
                    null, null);
        }
    
        // Reached only when the try block finished without an exception, so the success message
        // never goes out with a failed count.
        response.setMessage("Successfully accepted unmatched records as unique for " + acceptRequest.getQuanotroObjectUid());
        perfLog.debugTotalTime();
        return response;
    }
}
