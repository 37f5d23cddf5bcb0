/*
 * Runs the batch recalculation of a base object directly with BatchRecalculate, without
 * ExecuteBatchProcessor or a repository table object. It checks the request type and requires a
 * table name. It then executes the recalculation synchronously on the request's connection and
 * returns a response with a success message and return code 0. Permission is checked against the
 * base object named by the request's table name.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.valmeto.mdm.batch.recalculate.BatchRecalculate;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRecalculateBoRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRecalculateBoResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;

public class ExecuteBatchRecalculateBoProcessor
        extends RequestProcessorAdaptor {

    /**
     * Built during construction, so getJobUri must stay a plain constant.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(getJobUri());

    public SifPerformanceLogger getPerfLog() {
        return perfLog;
    }

    private String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchRecalculateBo";
    }

    private String getJobVerb() {
        return "EXECUTEBATCHRECALCULATEBO";
    }

    private boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchRecalculateBoRequest;
    }

    private ExecuteBatchResponse getResponse() {
        return new ExecuteBatchRecalculateBoResponse();
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        ExecuteBatchRecalculateBoRequest jobRequest = (ExecuteBatchRecalculateBoRequest) request;
        List resourceList = new ArrayList();
        // Unlike the load and promote paths, there is no repository lookup: the resource is always
        // the base object named by the table name.
        String baseObjectUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(jobRequest.getTableName()));
        SecureResource resource = new SecureResource(baseObjectUid, null);
        resourceList.add(resource);

        return resourceList;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        String paramDesc = null;
        // This default is the message returned. The only other assignment happens just before an
        // exception is thrown.
        String message = JobControl.SUCCEEDED_STATUS;
        int retCode = 0;

        // General response
        ExecuteBatchResponse response = getResponse();

        getPerfLog().start();

        // Rejecting other request types first makes the cast below hold.
        if (!checkRequest(request)) {
            throw new SipRuntimeException("SIP-14123", getJobVerb(), null, null);
        }

        ExecuteBatchRecalculateBoRequest jobRequest = (ExecuteBatchRecalculateBoRequest) request;

        // A missing table name fails here with an unexternalized message, before any connection is
        // built.
        if (jobRequest.getTableName() == null) {
            throw SipRuntimeException.createNotExternalized("Required field TableName is missing", request, null);
        }

        // Get input parameter string
        paramDesc = "tableName:" + jobRequest.getTableName() + ". rowidObjectTable:" + jobRequest.getRowidObjectTable();

        // The first lap covers the validation above.
        getPerfLog().debugLapTime("RecalculateBo");
        getPerfLog().start();

        // Create the connectionData
        getPerfLog().debugLapTime("JobStartRecalculateBo");
        ConnectionData connectionData = ((AbstractConnectionData) getConnectionData());
        // Separate connection with the same settings
        ConnectionData specificConnection = JdbcConnectionData.createConnection(connectionData.getDatabaseType(),
                connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()),
                connectionData.getDatabaseServerName(), connectionData.getDatabaseName(),
                connectionData.getConnectionPort(), connectionData.getConnectionUrl(),
                connectionData.isSidConnectionType(), connectionData.getConnectionProperties(),
                ((ConnectionDataDetails) connectionData).getDatabaseUserName(),
                ((ConnectionDataDetails) connectionData).getDatabasePassword(), null);
        ((AbstractConnectionData) specificConnection).setConnectedUser(connectionData.getConnectedUser());

        try {
            // The table name and the optional rowidObjectTable go to BatchRecalculate unchanged,
            // with the original connection.
            BatchRecalculate recalculate = new BatchRecalculate(connectionData, jobRequest.getTableName(),
                    jobRequest.getRowidObjectTable(), null);
            recalculate.execute();

        } catch (Exception bcre) {
            message = bcre.getLocalizedMessage();
            // Any exception from the recalculation is wrapped as SIP-14503 with the verb and
            // parameter text.
            throw new SipRuntimeException("SIP-14503", new String[]{getJobVerb(), paramDesc}, null, bcre);
        }

        response.setMessage(message);
        // retCode is never changed, so a successful response always carries 0.
        response.setRetCode(retCode);

        // The total time is logged only when the recalculation returns normally.
        getPerfLog().debugTotalTime();

        return response;
    }
}
