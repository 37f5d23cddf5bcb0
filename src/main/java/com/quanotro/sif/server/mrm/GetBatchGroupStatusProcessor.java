/*
 * Reports the status of one run of a batch job group as a single job group control row. process
 * finds that row either directly by its rowid or, failing that, by resolving the batch group uid
 * to a group name, looking up the group rowid and loading a control row for that group sorted on
 * START_RUN_DATE. It then copies the run's dates and status into the response, using name to turn
 * the group rowid back into a uid and getStatusMessage to choose the status text. Every failure,
 * including the not-found errors raised inside process, is caught and rethrown as a
 * non-externalized SipRuntimeException with the API name.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaOrderBy;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobGroup;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetBatchGroupStatusRequest;
import com.quanotro.sif.message.mrm.GetBatchGroupStatusResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.RequestRegistration;

import java.util.List;

/**
 * GetBatchGroupStatus Request tells current status of Jobs in a Batch Job Group
 * during its execution.
 */
public class GetBatchGroupStatusProcessor extends RequestProcessorAdaptor {
    public static final String API_NAME = "GetBatchGroupStatus";
    public static final String OP_NAME = "getBatchGroupStatus";

    /**
     * Returns the GetBatchGroupStatus request.
     * 
     * @return a RequestRegistration instance for the GetBatchGroupStatus request.
     */
    public static RequestRegistration createRequestRegistration() {
        // Binds the API and operation names to the request, response and processor classes.
        return new RequestRegistration(API_NAME, OP_NAME, GetBatchGroupStatusRequest.class,
                GetBatchGroupStatusResponse.class, GetBatchGroupStatusProcessor.class,
                1);
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Gets the resourceUid - masquerades the requested resources to allow batch
     * groups.
     * 
     * @return resourceList - list containing the resource uid for Batch Group
     */
    @Override
    @SuppressWarnings("rawtypes")
    protected List getRequestedResourceList(QuanotroRequest request) {

        // The privilege check uses one fixed batch-group resource uid for every request, whatever
        // group the request names.
        String resourceUid = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");

        @SuppressWarnings("unchecked")
        List resourceList = super.getRequestedResourceList(resourceUid);

        return resourceList;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest sipRequest) {

        GetBatchGroupStatusRequest request = (GetBatchGroupStatusRequest) sipRequest;

        try {
            DataAccessManager dam = new DataAccessManager(getConnectionData());
            ReposJobGroupControlDataAccessObject control;

            // A supplied rowid takes precedence, and batchGroupUid is then ignored.
            if (request.getRowidBatchGroupLog() != null) {
                // RowidBatchGroupLog is provided in the request, get the entry.
                control = ((ReposJobGroupControlDataAccessObject) dam.loadDataObject(
                        DataObjectType.JOB_GROUP_CONTROL, new QueryCriteriaSimple(
                                "ROWID_JOB_GROUP_CONTROL",
                                ComparisonOperator.EQUALS, request.getRowidBatchGroupLog())));

                // A null result means no control row has that rowid.
                if (control == null) {
                    throw SipRuntimeException.createNotExternalized(
                            "No record found for given ROWID_JOB_GROUP_CONTROL.", request.getRowidBatchGroupLog(),
                            null);
                }
            } else {
                // RowidBatchGroupLog is missing in the request, check if get by batchGroupUid(name)
                if (request.getBatchGroupUid() == null) {
                    // Reached only when neither the rowid nor the batch group uid is given.
                    throw SipRuntimeException
                            .createNotExternalized(
                                    "Required field is missing, either batchGroupUid or RowidBatchGroupControl",
                                    request, null);
                }
                // get the rowidGroup for name
                String groupName = QuanotroObjectType.getQuanotroObjectName(request.getBatchGroupUid(),
                        QuanotroObjectType.BATCH_GROUP);
                ReposJobGroup group = new ReposJobGroup();
                String rowidBatchGroup = group.getJobGroupRowidByName(getConnectionData(), groupName);

                if (rowidBatchGroup == null) {
                    throw SipRuntimeException.createNotExternalized("No record found for given batchGroupUid.",
                            request.getBatchGroupUid(), null);
                }

                // A group can have several control rows, so this query filters by group rowid,
                // sorts on START_RUN_DATE and keeps the one row loadDataObject returns.
                control = ((ReposJobGroupControlDataAccessObject) dam.loadDataObject(
                        DataObjectType.JOB_GROUP_CONTROL,
                        new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[] {
                                new QueryCriteriaSimple("ROWID_JOB_GROUP",
                                        ComparisonOperator.EQUALS, rowidBatchGroup),
                                new QueryCriteriaOrderBy("START_RUN_DATE", false) })));

                if (control == null) {
                    throw SipRuntimeException.createNotExternalized("No record found for given batchGroupUid.",
                            request.getBatchGroupUid(), null);
                }

            }

            GetBatchGroupStatusResponse response = new GetBatchGroupStatusResponse();

            response.setRowidBatchGroupLog(control.getRowid());

            // The uid is rebuilt from the group's stored name, so the response carries a group uid
            // even when the request gave only a control rowid.
            response.setBatchGroupUid(QuanotroObjectType.BATCH_GROUP.makeUid(name(dam, control.getRowidJobGroup())));

            response.setStartRunDate(control.getStartRunDate());
            response.setEndRunDate(control.getEndRunDate());
            response.setRunStatus(control.getRunStatus());
            response.setStatusMessage(getStatusMessage(control));
            response.setInteractionId(request.getInteractionId());
            return response;
        } catch (Exception e) {
            // Also catches the SipRuntimeExceptions thrown above, so callers see them wrapped with
            // the API name.
            throw SipRuntimeException.createNotExternalized("API: " + "GetBatchGroupStatus", sipRequest, e);
        }
    }

    /**
     * Returns the run status name, or the stored status message for a restarted or status-less run.
     * 
     * @param control
     *            the job group control entry.
     * @return the status message.
     */
    private String getStatusMessage(ReposJobGroupControlDataAccessObject control) {
        // For example, a non-null status that is not RESTART gives the status name from
        // mapFromStatusId, while RESTART or a null status gives the stored status message.
        if (control.getRunStatus() != null && JobRunStatus.RESTART.getId() != control.getRunStatus().intValue()) {
            return JobRunStatus.mapFromStatusId(control.getRunStatus()).toString();
        }
        return control.getStatusMessage();
    }

    /**
     * Looks up the name of the job group with the given rowid.
     * 
     * @param dam
     *            the data access manager.
     * @param rowidJobGroup
     *            the rowid of the job group.
     * @return the job group name.
     * @throws DataAccessException
     */
    private String name(DataAccessManager dam, String rowidJobGroup) throws DataAccessException {
        // Throws when no job group row matches, so the response never carries a uid built from a
        // null name.
        ReposJobGroupDataAccessObject object = dam.loadDataObject(DataObjectType.JOB_GROUP, new QueryCriteriaSimple(
                "ROWID_JOB_GROUP", ComparisonOperator.EQUALS, rowidJobGroup));
        if (object == null) {
            throw SipRuntimeException.createNotExternalized("No record found for given ROWID_JOB_GROUP.", rowidJobGroup,
                    null);
        }
        return object.getName();
    }

}
