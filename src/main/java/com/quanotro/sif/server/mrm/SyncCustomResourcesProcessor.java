/*
 * Makes the custom resources stored under one custom resource set match the uids sent in a
 * SyncCustomResources request. process validates the request and loads the stored resources.
 * Within one metadata transaction it deletes stored resources whose uid was not sent and creates
 * secure resources for sent uids not yet stored. Each uid is recorded in the response as
 * unchanged, deleted or added. The request and response live in instance fields for the call,
 * failures roll the transaction back and surface as SipRuntimeException, and
 * createRequestRegistration ties the API and operation names to these classes.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.MetTransactionContext;
import com.quanotro.mrm.repository.runtime.changes.MetTransactionUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.SyncCustomResourcesRequest;
import com.quanotro.sif.message.mrm.SyncCustomResourcesResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Processor for the SyncCustomResources request.
 */
public class SyncCustomResourcesProcessor extends RequestProcessorAdaptor {
    private static final String API_NAME = "SyncCustomResources";
    private static final String OP_NAME = "syncCustomResources";

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.SyncCustomResources");

    /**
     * Assigned at the start of each process call and used by the rest of that call.
     */
    private SyncCustomResourcesRequest syncRequest = null;
    private SyncCustomResourcesResponse syncResponse = null;

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request){
        // Access is checked against the single metadata SAM resource, not against the individual
        // custom resources being synced.
        String uid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA");
        return getRequestedResourceList(uid);
    }

    @Override
    public QuanotroResponse process( QuanotroRequest request ) {
        perfLog.start();
        if (request instanceof SyncCustomResourcesRequest) {
            this.syncRequest=(SyncCustomResourcesRequest)request;
            // validate runs before any data is loaded, so an invalid request never starts a
            // transaction.
            syncRequest.validate();
            syncResponse = new SyncCustomResourcesResponse();
        } else {
            throw new SipRuntimeException("SIP-14123", API_NAME, (Object)null);
        }
        //Load all existing custom resources that reside within syncRequest.getCustomResourceSetName();
        try {
            List dbRes = ReposSamResource.getCustomResources( getConnectionData(),
                    syncRequest.getCustomResourceSetName() );
            perfLog.debugLapTime("Load Data");
            perfLog.start();
            //Start the metadata transaction for the resource changes.
            MetTransactionContext metTransactionContext = MetTransactionUtil.startMetTransaction(getConnectionData());
            // Errors reported here go straight to the outer catch; the rollback handlers below
            // cover only the steps after this check.
            if ( !metTransactionContext.getExecutionResult().getErrors().isEmpty() ) {
                throw new ReposException( "Error comitting SamResource:\n"
                        + MessageUtil.getAllChangeErrorMessages( metTransactionContext.getExecutionResult() ) );
            }

            // Copying the uids into a HashSet removes duplicates and lets each matched uid be
            // crossed off. Example: stored B and C with requested A and B leaves B unchanged,
            // deletes C and adds A.
            Set uids = new HashSet(syncRequest.getUids());
            try {
              //Update the loaded resources
            for (Iterator resIt = dbRes.iterator(); resIt.hasNext(); ) {
                ReposSamResource curRes=(ReposSamResource)resIt.next();
                //Did you receive this resource in the request?
                if (uids.remove(curRes.getUid())) {
                    //No Change.
                    syncResponse.storeUnchangedCustomResource(curRes.getUid());
                } else {
                    //Not in the request: delete this resource.
                     curRes.delete(getConnectionData(), metTransactionContext.getSourceRepository());
                     syncResponse.storeDeletedCustomResource(curRes.getUid());
                }
            }
            //remaining uids are ones YOU WANT to add in this request.
            for (Iterator uidIt = uids.iterator(); uidIt.hasNext(); ) {
                String uid=(String)uidIt.next();
                String name = QuanotroObjectType.getQuanotroObjectName(uid);
                // Each new resource takes its name from the uid and its type from
                // SAM_CUSTOM_RESOURCE, and is committed on the transaction's source repository
                // like the deletions above.
                ReposSamResource res = ReposSamResource.createResource(name, null);
                res.setUid(uid);
                res.setType(QuanotroObjectType.SAM_CUSTOM_RESOURCE.getTypeName());
                // mark the resource as secure
                res.setStatusSecure();
                res.commit(getConnectionData(), metTransactionContext.getSourceRepository());
                syncResponse.storeAddedCustomResource(uid);
            }
            //Commit this change to SAM_RESOURCE
            MetTransactionUtil.commitMetTransaction(metTransactionContext);
            if ( !metTransactionContext.getExecutionResult().getErrors().isEmpty() ) {
                throw new ReposException( "Error comitting SamResource:\n"
                        + MessageUtil.getAllChangeErrorMessages( metTransactionContext.getExecutionResult() ) );
            }
            } catch (ReposException e) {
                if ( metTransactionContext != null ) {
                    metTransactionContext.rollbackTransaction();
                }
                throw e;
            } catch (RuntimeException e) {
                if ( metTransactionContext != null ) {
                    metTransactionContext.rollbackTransaction();
                }
                throw new ReposException(e, "Couldn't commit SamResource due to unknown error.");
            }
        } catch(ReposException ex) {
            // The ReposException's code and main message are kept, with the API name appended and
            // the full message chain attached.
            throw SipRuntimeException.createAlreadyExternalized(ex.getErrorCode(), ex.getMainMessage() +
                    " for " + API_NAME, SipRuntimeException.getAllMessages(ex), ex);
        }
        syncResponse.setMessage("SyncCustomResources successful");
        perfLog.debugLapTime("Update Data");
        perfLog.debugTotalTime();
        return syncResponse;
    }


      public static RequestRegistration createRequestRegistration() {
          // Binds the API name and operation name to the request, response and processor classes,
          // with 1 as the last argument.
          return new RequestRegistration(API_NAME, OP_NAME, SyncCustomResourcesRequest.class,
                  SyncCustomResourcesResponse.class, SyncCustomResourcesProcessor.class,
                  1);
      }

}
