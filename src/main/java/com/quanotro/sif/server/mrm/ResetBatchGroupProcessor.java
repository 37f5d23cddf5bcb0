/*
 * Resets the run of one batch group, identified by a uid in the request, and reports the resulting
 * control row. The registration ties the API and operation names to the request, response and
 * processor classes. Access needs the UPDATE privilege on a fixed BATCH_GROUP resource. The
 * process method turns the uid into a group name, looks up the group's rowid, resets it and fills
 * the response from the returned control object. Any failure inside process is rethrown with the
 * API name as context.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobGroup;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ResetBatchGroupRequest;
import com.quanotro.sif.message.mrm.ResetBatchGroupResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;

import java.util.List;

public class ResetBatchGroupProcessor extends RequestProcessorAdaptor {

    public static final String API_NAME = "ResetBatchGroup";
    public static final String OP_NAME = "resetBatchGroup";

    /**
     * Creates the request registration for this processor.
     */
    public static RequestRegistration createRequestRegistration() {
        // Binds ResetBatchGroup and resetBatchGroup to this processor and to its request and
        // response classes.
        return new RequestRegistration(ResetBatchGroupProcessor.API_NAME,
                ResetBatchGroupProcessor.OP_NAME, ResetBatchGroupRequest.class,
                ResetBatchGroupResponse.class, ResetBatchGroupProcessor.class,
                1);
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // The resource uid is built from a constant, so the privilege check covers the batch group
        // resource type whichever group the request names.
        String resourceUid = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
        return super.getRequestedResourceList(resourceUid);
    }

    @Override
    public QuanotroResponse process(QuanotroRequest sipRequest) {
        ResetBatchGroupRequest request = (ResetBatchGroupRequest) sipRequest;
        try {
            // A missing uid is rejected before any repository lookup.
            if (request.getBatchGroupUid() == null) {
                throw SipRuntimeException.createNotExternalized(
                        "Required field batchGroupUid is missing", request, null);
            }
            String groupName = QuanotroObjectType.getQuanotroObjectName(request.getBatchGroupUid(),
                    QuanotroObjectType.BATCH_GROUP);

            ReposJobGroup group = new ReposJobGroup();
            String rowidBatchGroup = group.getJobGroupRowidByName(getConnectionData(), groupName);
            // A name with no matching group stops the call here, before the reset.
            if (rowidBatchGroup == null) {
                throw SipRuntimeException.createNotExternalized(
                        "No record found for given batchGroupUid.", request.getBatchGroupUid(), null);
            }

            ReposJobGroupControlDataObject control = group.resetJobGroup(getConnectionData(),
                    rowidBatchGroup);

            ResetBatchGroupResponse response = new ResetBatchGroupResponse();
            response.setRowidBatchGroupLog(control.getRowid());
            response.setMessage(getStatusMessage(control));
            response.setInteractionId(request.getInteractionId());
            return response;
        } catch (Exception e) {
            throw SipRuntimeException.createNotExternalized("API: " + ResetBatchGroupProcessor.API_NAME,
                    sipRequest, e);
        }
    }

    /**
     * Returns the run status name, or the stored status message when the run status is
     * missing or RESTART.
     */
    static String getStatusMessage(ReposJobGroupControlDataObject control) {
        // A null run status, or one equal to the RESTART id, returns the stored status message.
        // Any other id is mapped to its JobRunStatus and returned as that constant's string form.
        if (control.getRunStatus() == null
                || JobRunStatus.RESTART.getId() == control.getRunStatus().intValue()) {
            return control.getStatusMessage();
        } else {
            return JobRunStatus.mapFromStatusId(control.getRunStatus()).toString();
        }
    }
}
