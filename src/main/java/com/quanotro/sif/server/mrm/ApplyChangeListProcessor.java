/*
 * Applies an XML change list to the repository and reports per-change errors, and it requires
 * update privilege. process parses the request's XML into a ChangeList and stores the owner
 * password in the connection properties. It then calls the admin repository's applyChangeList as
 * the connected user, with the rollback strategy and data-integrity flag. Each returned
 * ChangeError becomes a ChangeListMessage, and success means the error list was empty. The
 * resource checked for access is always the single metadata-manager uid, whatever the request
 * holds.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.ChangeListMessage;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ApplyChangeListRequest;
import com.quanotro.sif.message.mrm.ApplyChangeListResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.io.StringReader;
import java.util.List;

/**
 * The server side request processor for {@link ApplyChangeListRequest} 
 * requests. 
 * 
 */
public class ApplyChangeListProcessor extends RequestProcessorAdaptor {

    /**
     * Used as the argument of the type-mismatch error, in both process and
     * getRequestedResourceList.
     */
    public static final String APPLY_CHANGE_LIST_REQUEST = "APPLY CHANGE LIST"; //$NON-NLS-1$

    /** {@inheritDoc} */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;

    }
    /** {@inheritDoc} */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        // Rejects any request that is not an ApplyChangeListRequest with SIP-14123, before
        // anything is parsed.
        if ( ! (request instanceof ApplyChangeListRequest) ) {
            throw new SipRuntimeException("SIP-14123",APPLY_CHANGE_LIST_REQUEST,null,null); //$NON-NLS-1$
        }
        ApplyChangeListRequest metRequest = (ApplyChangeListRequest) request;
        ApplyChangeListResponse response = new ApplyChangeListResponse();
        try {
            //unpack input into a ChangeList object
            ConnectionData connectionData = getConnectionData();
            String changeListXml = metRequest.getChangeListXml();
            ChangeList changeList = MetManagerXmlUtil.toChangeList(new StringReader(changeListXml));

            // The strategy enum is passed on as its string form.
            String rollbackStrategy = metRequest.getRollbackStrategy().toString();

            // store the owner password in the connection properties
            connectionData.getConnectionProperties().setProperty("ownerPassword", metRequest.getOwnerPassword());

            // The owner password must already be in the connection properties at this point,
            // because this call receives connectionData rather than the password itself.
            ExecutionResult ret = getAdminRepository().applyChangeList(connectionData.getConnectedUser().getUserName(),
                    connectionData,changeList,
                    rollbackStrategy,metRequest.isValidateDataIntegrity(),
                    null);
            List list = ret.getErrors();
            // The array is sized to the error list, so an empty list gives a zero-length array
            // rather than null.
            ChangeListMessage[] errors = new ChangeListMessage[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ChangeError error = (ChangeError) list.get(i);
                errors[i] = new ChangeListMessage();
                errors[i].setChangeId(error.getActionId());
                errors[i].setErrorId(error.getErrorId());
                errors[i].setText(MessageUtil.getChangeMessage(error));
            }
            // Success is derived only from the error count: for example, two ChangeErrors give
            // success false and two messages, each with the change id, error id and text from
            // MessageUtil.
            response.setSuccess(errors.length == 0);
            response.setErrors(errors);
            return response;
        } catch (SipException x) {
            // A SipException keeps its own error code and becomes the cause.
            throw SipRuntimeException.createAlreadyExternalized(x.getErrorCode(), 
                    x.getMessage(),null, x);
        } catch (Exception x) {
            // Any other failure, such as bad XML or a missing rollback strategy, is reported under
            // SIP-14020 with the original exception attached.
            throw SipRuntimeException.createAlreadyExternalized("SIP-14020", x.getMessage(),
                    null, x);
        }
    }
    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {

        if ( ! (request instanceof ApplyChangeListRequest) ) {
            throw new SipRuntimeException("SIP-14123",APPLY_CHANGE_LIST_REQUEST,null,null); //$NON-NLS-1$
        }

        // Access control is checked against the fixed metadata-manager resource, not against
        // anything named in the change list.
        String resourceUid = QuanotroObjectType.METADATA_MANAGER.makeUid("METADATA_MANAGER"); //$NON-NLS-1$
        return super.getRequestedResourceList(resourceUid);
    }
}
