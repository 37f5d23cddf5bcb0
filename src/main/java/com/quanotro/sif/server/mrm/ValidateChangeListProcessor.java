/*
 * Handles a validate-change-list request. It loads the repository through the processor's
 * connection data and parses the request's change-list XML. ChangeListRunner then validates those
 * changes against the loaded repository, with data-integrity checks when the request asks for
 * them. Each error from the run becomes a ChangeListMessage holding the action id, error id and
 * formatted text, and the response also records the run's success flag. A SipException is rethrown
 * with its own code, and any other exception is wrapped under SIP-14020.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.ChangeListMessage;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ValidateChangeListRequest;
import com.quanotro.sif.message.mrm.ValidateChangeListResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.List;

/**
 * The request processor for the validate change list request
 */

public class ValidateChangeListProcessor extends RequestProcessorAdaptor  {
    /**
     * Request name passed as the message argument of the SIP-14123 wrong-type error.
     */
    public static final String VALIDATE_CHANGE_LIST_REQUEST = "VALIDATE CHANGE LIST";
    
    /** requires read */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }
    
    public QuanotroResponse process(QuanotroRequest request) {
        // Guards the cast below, so a request of any other type fails with SIP-14123 rather than a
        // ClassCastException.
        if (!(request instanceof ValidateChangeListRequest)) {
            throw new SipRuntimeException("SIP-14123", VALIDATE_CHANGE_LIST_REQUEST, null, null);
        }

        ValidateChangeListRequest metRequest = (ValidateChangeListRequest) request;
        ValidateChangeListResponse response = new ValidateChangeListResponse();
        
        try {
            ConnectionData connectionData = getConnectionData();       
            RepositoryLoader loader = new RepositoryLoader();
            
            MrmRepository repository = loader.loadRepository(connectionData);
            
            String changeListXml = metRequest.getChangeListXml();
            ChangeList changeList = MetManagerXmlUtil.toChangeList(changeListXml);
            ChangeListRunner runner = new ChangeListRunner();
            // The owner password is written into the connection properties before
            // validateChangeList is called, because that call receives the same connection data
            // object.
            connectionData.getConnectionProperties().setProperty("ownerPassword", metRequest.getOwnerPassword());
            ExecutionResult result = runner.validateChangeList((AbstractConnectionData) connectionData, repository, changeList.getChanges(), 
                metRequest.isValidateDataIntegrity());

            // The array is sized to the error count, so a run with no errors gives an empty array
            // rather than null. For example, three errors fill indices 0 to 2 in the runner's
            // order.
            ChangeListMessage[] errors = new ChangeListMessage[result.getErrors().size()];
            for (int i = 0; i < errors.length; i++) {
                ChangeError error = result.getErrors().get(i);
                errors[i] = new ChangeListMessage();
                errors[i].setChangeId(error.getActionId());
                errors[i].setErrorId(error.getErrorId());
                errors[i].setText(MessageUtil.getChangeMessage(error));
            }
            response.setErrors(errors);
            response.setSuccess(result.isSuccess());
        } catch (SipException x) {
            // Keeps the original error code and message, and the null argument attaches no request
            // to the runtime exception.
            throw SipRuntimeException.createAlreadyExternalized(x.getErrorCode(), x.getMessage(), null, x);
        } catch (Exception x) {
            // Any other exception from the steps above is reported under the generic SIP-14020
            // code with the cause's message.
            throw SipRuntimeException.createAlreadyExternalized("SIP-14020", x.getMessage(), null, x);
        }

        return response;
    }
    
    /**
     * gets the requested resources
     * The resource of ValidateChangeList will always be METADATA_MANAGER
     * @param request the request
     * @return
     */
    protected List getRequestedResourceList(QuanotroRequest request) {
        if (!(request instanceof ValidateChangeListRequest)) {
            throw new SipRuntimeException("SIP-14123", VALIDATE_CHANGE_LIST_REQUEST, null, null);
        }

        // The uid is built from a fixed name, so every validate-change-list request resolves to
        // the same resource list through the superclass helper.
        String resourceUid = QuanotroObjectType.METADATA_MANAGER.makeUid("METADATA_MANAGER");
        return super.getRequestedResourceList(resourceUid);
    }
}
