/*
 * Resets match data for one named table by calling a remote cleanse/match service. process checks
 * the request type and builds a second connection from the current connection settings. It then
 * looks the table up in the repository and passes that table's rowid to the service's reset-match
 * call. A true result gives a success message. A missing table gives SIP-14502. A false result, an
 * exception from the call or a repository error gives SIP-14503. Access is checked as the EXECUTE
 * privilege on the base object named by the table name.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResetMatchTableRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResetMatchTableResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;

public class ExecuteBatchResetMatchTableProcessor extends RequestProcessorAdaptor {

    /**
     * One timer per processor instance, keyed by getJobUri and shared by every call to process.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(getJobUri());

    public SifPerformanceLogger getPerfLog() {
        return perfLog;
    }

    private String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchResetMatchTable";
    }

    private String getJobVerb() {
        return "EXECUTEBATCHRESETMATCHTABLE";
    }

    private boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchResetMatchTableRequest;
    }

    private ExecuteBatchResponse getResponse() {
        return new ExecuteBatchResetMatchTableResponse();
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List getRequestedResourceList(QuanotroRequest request) {
        // Cast without a type check; the secured resource is the base object uid derived from the
        // table name.
        ExecuteBatchResetMatchTableRequest jobRequest = (ExecuteBatchResetMatchTableRequest)request;
        List<Object> resourceList = new ArrayList<Object>();
        resourceList.add(makeSecureResource(QuanotroObjectType.BASE_OBJECT.makeUid(jobRequest.getTableName())));
        return resourceList;
    }

    @Override
    @SuppressWarnings("unused")
    public QuanotroResponse process(QuanotroRequest request) {
        String inputParamDescr = null;
        // Stays null unless the reset call returns true; failures leave by exception before the
        // response is filled.
        String message = null;
        int retCode = 0;
        MrmRepository mrmRepository = null;

        ExecuteBatchResponse response = getResponse();

        getPerfLog().start();

        // Rejects other request types with SIP-14123 before the cast below.
        if (!checkRequest(request)) {
            throw new SipRuntimeException("SIP-14123", getJobVerb(), null,
                    null);
        }

        ExecuteBatchResetMatchTableRequest jobRequest = (ExecuteBatchResetMatchTableRequest)request;
        // The table name is not checked for null; a null name yields "tableName:null" here and a
        // failed lookup below.
        inputParamDescr = "tableName:" + jobRequest.getTableName();

        // Laps the validation time, then restarts the timer so the next lap is measured from the
        // job start.
        getPerfLog().debugLapTime("Validation");
        getPerfLog().start();
        getPerfLog().debugLapTime("JobStartCleanse");

        // The connection data must also implement ConnectionDataDetails, because the credentials
        // below are read through that cast.
        ConnectionData connectionData = (AbstractConnectionData) getConnectionData();

        // prepare connection object
        ConnectionData specificConnection =
            JdbcConnectionData.createConnection(
                connectionData.getDatabaseType(),
                connectionData.getDatabaseType().getHostFromConnectionUrl(
                        connectionData.getConnectionUrl()), connectionData.getDatabaseServerName(),
                connectionData.getDatabaseName(), connectionData.getConnectionPort(),
                connectionData.getConnectionUrl(), connectionData.isSidConnectionType(),
                connectionData.getConnectionProperties(),
                ((ConnectionDataDetails) connectionData).getDatabaseUserName(),
                ((ConnectionDataDetails) connectionData).getDatabasePassword(),
                null);
        ((AbstractConnectionData) specificConnection).setConnectedUser(connectionData.getConnectedUser());

        try {
            // Repository lookups can throw ReposException, which the outer catch turns into
            // SIP-14503.
            mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
            MrmTable mrmTable = mrmRepository.findTableByName(jobRequest.getTableName());

            // The SIP-14502 error is unchecked and is not a ReposException, so it passes out of
            // the outer catch without being rewrapped.
            if (mrmTable == null) {
                throw new SipRuntimeException("SIP-14502", new String[] {
                        getJobVerb(), inputParamDescr, jobRequest.getTableName() },
                        null, null);
            }
            
            // The table's rowid, not its name, is the key the reset call receives.
            String primaryKey = mrmTable.getRowid();
            // The service URL is derived from the new connection rather than from the original
            // connection data.
            String url = ServerUtil.getCleanseMatchUrl(specificConnection, true, true);
            InteractCleanseClient interactCleanse = new InteractCleanseClient(url);
            try {
                // Any exception from building the call or running it is caught below and wrapped
                // with the same SIP-14503 code.
                boolean result = interactCleanse.executeResetMatch(specificConnection, primaryKey);
                // When the call returns false the job is reported as failed.
                if (result) {
                    message = "Reset Match completed successfully for " + inputParamDescr;
                } else {
                    // Thrown inside the try, so the catch below wraps this SIP-14503 again, and
                    // the caller sees it as the cause.
                    throw new SipRuntimeException("SIP-14503", new String[] { getJobVerb(),
                            inputParamDescr }, null, null);
                }
            } catch (Exception e) {
                throw new SipRuntimeException("SIP-14503", new String[] { getJobVerb(),
                        inputParamDescr }, null, e);
            }
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14503", new String[] { getJobVerb(),
                    inputParamDescr }, null, e);
        }

        // For table T1 the message reads "Reset Match completed successfully for tableName:T1",
        // and the return code stays 0.
        response.setMessage(message);
        response.setRetCode(retCode);
        getPerfLog().debugTotalTime();

        return response;
    }

}
