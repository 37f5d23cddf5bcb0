/*
 * Runs a named batch group through ReposJobGroup and reports the group log row id and run status.
 * process resolves the group name from the request's batch group uid and looks up its row id. It
 * resets the group unless the request asks to resume, then starts it with this object as the
 * JobGroupAfter callback. afterExecuteJobGroup builds the same kind of response from the control
 * record it receives.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobGroup;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchGroupRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchGroupResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;

import java.util.List;

import javax.naming.InitialContext;

/**
 * Support for running a Batch Group.
 * 
 */
public class ExecuteBatchGroupProcessor extends RequestProcessorAdaptor implements ReposJobGroup.JobGroupAfter {
    public static final String API_NAME = "ExecuteBatchGroup";

    public static final String OP_NAME = "executeBatchGroup";

    public static RequestRegistration createRequestRegistration() {
        return new RequestRegistration(API_NAME, OP_NAME, ExecuteBatchGroupRequest.class,
                ExecuteBatchGroupResponse.class, ExecuteBatchGroupProcessor.class, 1);
    }

    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

    /**
     * Every request maps to the same batch-group resource uid, built from the literal
     * "BATCH_GROUP", whichever group the request names.
     */
    protected List getRequestedResourceList(QuanotroRequest request) {
        String resourceUid = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
        return super.getRequestedResourceList(resourceUid);
    }

    public QuanotroResponse process(QuanotroRequest sipRequest) {
        ExecuteBatchGroupRequest request = (ExecuteBatchGroupRequest) sipRequest;
        try {
            if (request.getBatchGroupUid() == null)
                throw SipRuntimeException.createNotExternalized("Required field batchGroupUid is missing", request,
                        null);
            // Converts the uid into a group name, which is then looked up by name to get the row
            // id that the repository calls need.
            String groupName = QuanotroObjectType.getQuanotroObjectName(request.getBatchGroupUid(),
                    QuanotroObjectType.BATCH_GROUP);

            ReposJobGroup group = new ReposJobGroup();
            String rowidBatchGroup = group.getJobGroupRowidByName(getConnectionData(), groupName);
            if (rowidBatchGroup == null) 
                throw SipRuntimeException.createNotExternalized("No record found for given batchGroupUid.",
                        request.getBatchGroupUid(), null);
            // With resume false the group is reset before running; with resume true the reset is
            // skipped and the group runs against its current state.
            if (false == request.isResume())
                group.resetJobGroup(getConnectionData(), rowidBatchGroup);
            // The asynchronous flag is true only when asynchronous options are present and marked
            // asynchronous; missing options mean false is passed.
            ReposJobGroupControlDataObject control = group.executeJobGroup(getConnectionData(), rowidBatchGroup, sipRequest
                    .getAsynchronousOptions() != null
                    && sipRequest.getAsynchronousOptions().getIsAsynchronous(), this);
            ExecuteBatchGroupResponse response = new ExecuteBatchGroupResponse();
            response.setRowidBatchGroupLog(control.getRowid());
            // The message is the name of the JobRunStatus mapped from the run status id when one
            // is set, otherwise the control record's status message.
            response.setMessage(control.getRunStatus() != null ? JobRunStatus.mapFromStatusId(control.getRunStatus())
                    .toString() : control.getStatusMessage());
            response.setInteractionId(request.getInteractionId());
            return response;            
        } catch (Exception e) {
            // Exceptions from the steps above are rewrapped with the API name and the request as
            // context.
            throw SipRuntimeException.createNotExternalized("API: " 
                    + ExecuteBatchGroupProcessor.API_NAME, sipRequest, e);
        }
    }

    public void afterExecuteJobGroup(ReposJobGroupControlDataObject control) {
        // Builds the response the same way process does, from the control record passed to this
        // callback.
        ExecuteBatchGroupResponse response = new ExecuteBatchGroupResponse();
        response.setRowidBatchGroupLog(control.getRowid());
        response.setMessage(control.getRunStatus() != null ? JobRunStatus.mapFromStatusId(control.getRunStatus())
                .toString() : control.getStatusMessage());
        response.setInteractionId(request.getInteractionId());
        if (request.getAsynchronousOptions().getJmsReplyTo() != null) {
            InitialContext context = null;
            // A failure while creating the naming context is rethrown with the JMS reply-to
            // destination as context, and the finally block passes the context to
            // DBUtil.closeQuietly on both paths.
            try {
                context = new InitialContext();
            } catch(Exception e) {
                throw SipRuntimeException.appendContext("Failed sending JmsReplyTo:"
                        + request.getAsynchronousOptions().getJmsReplyTo(), e);
            } finally {
                DBUtil.closeQuietly(context);
            }
            throw new UnsupportedOperationException("TODO EJB3");
        }
    }
}
