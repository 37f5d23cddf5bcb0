/*
 * Recalculates the best version of one record of a named base object and reports a fixed success
 * status. process checks the request type and both required fields, then builds a second JDBC
 * connection from the current connection settings. On that connection it runs Recalculate through
 * a StreamDeala, then flushes and commits. Exceptions raised while recalculating roll back the
 * deala if it was created, and are rethrown as SIP-14503 with the job verb and a table/rowid
 * description. Access is checked as the EXECUTE privilege on the base object named by the
 * request's table name.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.valmeto.mdm.api.recalculate.Recalculate;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRecalculateBvtRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRecalculateBvtResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExecuteBatchRecalculateBvtProcessor
    extends RequestProcessorAdaptor {

    /**
     * Built once per processor instance from getJobUri, so every call to process on the same
     * instance restarts and laps this same timer.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            getJobUri());

    public SifPerformanceLogger getPerfLog() {
        return perfLog;
    }

    private String getJobUri() {
        return "quanotro.performance.sif.ExecuteBatchRecalculateBVT";
    }

    private String getJobVerb() {
        return "EXECUTEBATCHRECALCULATEBVT";
    }

    private boolean checkRequest(QuanotroRequest request) {
        return request instanceof ExecuteBatchRecalculateBvtRequest;
    }

    private ExecuteBatchResponse getResponse() {
        return new ExecuteBatchRecalculateBvtResponse();
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List getRequestedResourceList(QuanotroRequest incomeRequest) {
        // Casts without the instanceof test that process performs, so a request of another type
        // fails here with ClassCastException.
        ExecuteBatchRecalculateBvtRequest request = (ExecuteBatchRecalculateBvtRequest)
                incomeRequest;
        List<Object> resourceList = new ArrayList<Object>();
        // The only secured resource is the base object uid made from the table name, checked
        // against the EXECUTE privilege returned by getPrivilegeType.
        resourceList.add(makeSecureResource(QuanotroObjectType.BASE_OBJECT.
                makeUid(request.getTableName())));
        return resourceList;
    }

    @Override
    @SuppressWarnings("unused")
    public QuanotroResponse process(QuanotroRequest incomeRequest) {
        String paramDesc = null;
        // Starts as the succeeded status; the response is only returned on the success path, so
        // this is the message the caller sees.
        String message = JobControl.SUCCEEDED_STATUS;
        int retCode = 0;

        ExecuteBatchResponse response = getResponse();

        getPerfLog().start();

        // The type check must come before the cast below; a wrong request type ends here with
        // SIP-14123 and the job verb.
        if (!checkRequest(incomeRequest)) {
            throw new SipRuntimeException("SIP-14123", getJobVerb(), null,
                    null);
        }

        ExecuteBatchRecalculateBvtRequest request = (ExecuteBatchRecalculateBvtRequest)
                incomeRequest;

        // Both fields are checked before any connection is opened, so a missing value costs no
        // database work.
        if (request.getTableName() == null) {
            throw SipRuntimeException.createNotExternalized(
                    "Required field TableName is missing", request, null);
        }

        if (request.getRowidObject() == null) {
            throw SipRuntimeException.createNotExternalized(
                    "Required field RowidObject is missing", request, null);
        }

        // For table T1 and rowid 42 this gives "tableName:T1. rowidObject:42", which is passed
        // into every SIP-14503 error.
        paramDesc = "tableName:" + request.getTableName() +
                ". rowidObject:" + request.getRowidObject();

        // Records the validation lap, then restarts the timer so the next lap is measured from the
        // job start.
        getPerfLog().debugLapTime("RecalculateBvt");
        getPerfLog().start();
        getPerfLog().debugLapTime("JobStartRecalculateBvt");

        // The connection data must also implement ConnectionDataDetails, because the user name and
        // password are read through that cast.
        ConnectionData connectionData = getConnectionData();

        // prepare connection object
        ConnectionData specificConnection = JdbcConnectionData.createConnection(
                connectionData.getDatabaseType(),
                connectionData.getDatabaseType().getHostFromConnectionUrl(
                        connectionData.getConnectionUrl()), connectionData.getDatabaseServerName(),
                connectionData.getDatabaseName(), connectionData.getConnectionPort(),
                connectionData.getConnectionUrl(), connectionData.isSidConnectionType(),
                connectionData.getConnectionProperties(),
                ((ConnectionDataDetails) connectionData).getDatabaseUserName(),
                ((ConnectionDataDetails) connectionData).getDatabasePassword(),
                null);
        // Copies the calling user onto the new connection so work done through it runs under the
        // same identity.
        specificConnection.setConnectedUser(connectionData.getConnectedUser());

        // Declared outside the inner try so its catch can roll back; it stays null if the
        // repository lookup fails before the deala is built.
        StreamDeala deala = null;
        // try-with-resources closes the JDBC connection after the commit or the rollback has run.
        try(Connection c = specificConnection.getDatabaseConnection()) {
            try {
                MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
                deala = new StreamDeala(c, mrmRepository);
                String user = connectionData.getConnectedUser().getName();
                final MrmBaseObject mrmBo = mrmRepository.findBaseObjectByName(
                        request.getTableName());

                Recalculate recalculate = new Recalculate(deala, mrmRepository,
                        mrmBo, user);
                // Only the single record identified by the request's rowid is recalculated.
                recalculate.execute(request.getRowidObject());

                // Flushes buffered writes before the commit so they are part of the committed
                // transaction.
                deala.flush();
                deala.commit();
            } catch (Exception e) {
                message = e.getLocalizedMessage();
                if (deala != null) {
                    try {
                        // If the rollback itself fails, the SQLException is dropped and the
                        // original exception is kept as the cause.
                        deala.rollback();
                    } catch (SQLException ex) {
                        throw new SipRuntimeException(
                                "SIP-14503", new String[]{ getJobVerb(), paramDesc },null, e);
                    }
                }
                throw new SipRuntimeException(
                        "SIP-14503", new String[]{ getJobVerb(), paramDesc },null, e);
            }
        } catch (SQLException | DataAccessException ex) {
            throw new SipRuntimeException(
                    "SIP-14503", new String[]{ getJobVerb(), paramDesc },null, ex);
        }

        // Reached only when the recalculation committed, so the return code is always 0 here.
        response.setMessage(message);
        response.setRetCode(retCode);
        getPerfLog().debugTotalTime();

        return response;
    }

}
