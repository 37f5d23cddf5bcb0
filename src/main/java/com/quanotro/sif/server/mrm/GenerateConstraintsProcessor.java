/*
 * Runs a constraint-generation job for the table and scope named in the request. The request type
 * is checked first, and a text description of all its parameters is built for error messages. A
 * second JDBC connection is then created from the current connection's settings, credentials and
 * connected user. Repository metadata is loaded over that connection, the scope text is mapped to
 * a ConstraintScope, and everything is passed to DatabaseConstraintUtils.generateConstraints. The
 * result's message and code become the response's message and retCode.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.util.DatabaseConstraintUtils;
import com.valmeto.mdm.util.DatabaseConstraintUtils.ConstraintScope;
import com.valmeto.mdm.util.DatabaseConstraintUtils.GenerateConstraintsInput;
import com.valmeto.mdm.util.DatabaseConstraintUtils.ProcessResult;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.message.mrm.GenerateConstraintsRequest;
import com.quanotro.sif.message.mrm.GenerateConstraintsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

public class GenerateConstraintsProcessor extends RequestProcessorAdaptor {

    private SifPerformanceLogger perfLog;

    {
        // An instance initializer sets perfLog for every instance. getJobUri returns only a
        // constant, so calling it here does not rely on any other field being set.
        perfLog = new SifPerformanceLogger(getJobUri());
    }

    public SifPerformanceLogger getPerfLog() {
        return perfLog;
    }

    private String getJobUri() {
        return "quanotro.performance.sif.GenerateConstraints";
    }

    private String getJobVerb() {
        return "GENERATECONSTRAINTS";
    }

    /**
     * Only the runtime type is checked. A null request fails instanceof and so ends in the
     * SIP-14123 error.
     */
    private boolean checkRequest(QuanotroRequest request) {
        return (request instanceof GenerateConstraintsRequest);
    }

    private ExecuteBatchResponse getResponse() {
        return new GenerateConstraintsResponse();
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {

        // inputParamDescr is filled before the try block so that the ReposException handler can
        // report the job's parameters.
        String inputParamDescr = null;
        String message = null;
        int retCode = 0;

        // The response is created before validation. It is typed as ExecuteBatchResponse, which is
        // the type that carries the message and retCode set at the end.
        ExecuteBatchResponse response = getResponse();

        getPerfLog().start();

        if (!checkRequest(request)) {
            throw new SipRuntimeException("SIP-14123", getJobVerb(), null, null);
        }

        GenerateConstraintsRequest jobRequest = (GenerateConstraintsRequest) request;

        // Null values are concatenated as the text "null", so this description never fails, even
        // when the scope is null.
        inputParamDescr = "tableName:" + jobRequest.getTableName() + " scope:" + jobRequest.getScope() + " abortOnFail:"
                + jobRequest.isAbortOnFail() + " setFkDisabled:" + jobRequest.isSetFkDisabled() + " analyze:"
                + jobRequest.isAnalyze();

        getPerfLog().debugLapTime("Validation");

        // The timer is restarted after the validation lap, and the JobGenerateConstraints lap is
        // taken straight away, before any database work.
        getPerfLog().start();
        getPerfLog().debugLapTime("JobGenerateConstraints");

        // The connection data must be both an AbstractConnectionData and a ConnectionDataDetails,
        // or these casts throw ClassCastException. Type, host (parsed from the URL), server,
        // database, port, URL, SID flag, properties, user, password and DDM URL are all copied
        // into the new connection, and the connected user is set on it afterwards.
        ConnectionData connectionData = (AbstractConnectionData) getConnectionData();
        ConnectionData specificConnection = JdbcConnectionData.createConnection(connectionData.getDatabaseType(),
                connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()),
                connectionData.getDatabaseServerName(), connectionData.getDatabaseName(),
                connectionData.getConnectionPort(), connectionData.getConnectionUrl(),
                connectionData.isSidConnectionType(), connectionData.getConnectionProperties(),
                ((ConnectionDataDetails) connectionData).getDatabaseUserName(),
                ((ConnectionDataDetails) connectionData).getDatabasePassword(), connectionData.getDdmConnectionUrl());
        ((AbstractConnectionData) specificConnection).setConnectedUser(connectionData.getConnectedUser());

        try {
            MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(specificConnection);

            // The scope is trimmed and compared case-sensitively against FK, NI, PK, UI, UK, NP,
            // NF and ALL. For example, " PK " becomes PK and maps to ConstraintScope.PK, while
            // "pk" matches nothing and yields null. A null scope cannot be trimmed, so the scope
            // must be non-null.
            ConstraintScope eScope = "FK".equals(jobRequest.getScope().trim()) ? ConstraintScope.FK
                    : "NI".equals(jobRequest.getScope().trim()) ? ConstraintScope.NI
                            : "PK".equals(jobRequest.getScope().trim()) ? ConstraintScope.PK
                                    : "UI".equals(jobRequest.getScope().trim()) ? ConstraintScope.UI
                                            : "UK".equals(jobRequest.getScope().trim()) ? ConstraintScope.UK
                                                    : "NP".equals(jobRequest.getScope().trim()) ? ConstraintScope.NP
                                                            : "NF".equals(jobRequest.getScope().trim())
                                                                    ? ConstraintScope.NF
                                                                    : "ALL".equals(jobRequest.getScope().trim())
                                                                            ? ConstraintScope.ALL
                                                                            : null;

            // The unknown-scope error carries a plain message instead of a SIP code. Only
            // ReposException is caught below, so this error leaves the method unchanged.
            if (eScope == null) {
                throw new SipRuntimeException(
                        "Unknown scope of Generate Constraint Call : " + jobRequest.getScope().trim());
            }
            ProcessResult result = DatabaseConstraintUtils.generateConstraints(specificConnection, mrmRepository,
                    new GenerateConstraintsInput(jobRequest.getTableName(), eScope, jobRequest.isAbortOnFail(),
                            jobRequest.isSetFkDisabled(), jobRequest.isAnalyze()));

            message = result.getMessage();
            // The code from the result is turned into an Integer by Integer.valueOf and unboxed
            // into the int retCode.
            retCode = Integer.valueOf(result.getCode());
        } catch (ReposException e) {
            // A repository failure, whether during the metadata load or the generation, is
            // reported with the job verb and the parameter description as message arguments.
            throw new SipRuntimeException("SIP-14503", new String[] { getJobVerb(), inputParamDescr }, null, e);
        }

        response.setMessage(message);
        response.setRetCode(retCode);

        getPerfLog().debugTotalTime();

        return response;
    }
}
