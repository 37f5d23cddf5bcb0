/*
 * Runs one batch job by finding the table's repository table object, filling its input properties
 * and executing it on a separate JDBC connection. It turns the object's output properties into an
 * ExecuteBatchResponse. Subclasses supply the verb, the performance key, the request type check,
 * the parameter text, the property values, the response type and the object key. process calls
 * them in a fixed order: getResponse, checkRequest, describeParameters, getTabeleObjectID,
 * setProperties. Permission is checked against a single secure resource built in
 * getRequestedResourceList.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class ExecuteBatchProcessor
        extends RequestProcessorAdaptor {

    private static final Logger LOG = Logger.getLogger(ExecuteBatchProcessor.class);

    abstract protected String getJobUri();

    abstract protected String getJobVerb();

    abstract protected boolean checkRequest(QuanotroRequest request);

    abstract protected String describeParameters(ExecuteBatchRequest baseRequest);

    /**
     * The default map key is the function code plus rowid, e.g. "M" and rowid X give "MX". The
     * load subclass overrides this.
     */
    protected String getTabeleObjectID(MrmTable mrmTable) {
        return getObjectFunction() + mrmTable.getRowid();
    }

    abstract protected void setProperties(ReposTableObject tableObject, ExecuteBatchRequest baseRequest);

    abstract protected ExecuteBatchResponse getResponse();

    abstract protected String getObjectFunction();

    /*
     * getJobUri() is called while the object is being constructed,
     * so subclasses return a simple constant.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(getJobUri());

    public SifPerformanceLogger getPerfLog() {
        return perfLog;
    }

    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // The cast assumes the request is an ExecuteBatchRequest, because this runs apart from
        // process's checkRequest guard.
        ExecuteBatchRequest jobRequest = (ExecuteBatchRequest) request;
        List resourceList = new ArrayList();

        String baseObjectUid = null;
        // For load, stage and promote, the resource is the parent object of the named table, found
        // through the repository. Every other verb uses a base object UID made from the table name
        // itself.
        if (getJobVerb().equals("EXECUTEBATCHLOAD") || getJobVerb().equals("EXECUTEBATCHSTAGE") ||
                getJobVerb().equals("EXECUTEBATCHPROMOTE")) {
            try {
                MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(this.connectionData);
                MrmTable mrmTable = mrmRepository.findTableByName(jobRequest.getTableName());
                baseObjectUid = makeResourceUid(mrmTable.getParentQuanotroObjectUid(mrmRepository));
            } catch (ReposException re) {
                // Repository failures surface as SIP-14503 with the verb and table name.
                throw new SipRuntimeException("SIP-14503", new String[]{getJobVerb(), jobRequest.getTableName()},
                        null, re);
            }
        } else {
            baseObjectUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(jobRequest.getTableName()));
        }
        SecureResource resource = new SecureResource(baseObjectUid, null);
        resourceList.add(resource);

        return resourceList;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        String inputParamDescr = null;
        String message = null;
        int retCode = 0;
        int jobRunStatus = 0;
        ReposTableObject tableObject = null;
        Map tableObjects = null;
        MrmRepository mrmRepository = null;

        // General response
        ExecuteBatchResponse response = getResponse();

        // Timing starts before validation so the first lap covers the request check and parameter
        // description.
        getPerfLog().start();

        // This guard makes the cast below, and the subclass casts in describeParameters and
        // setProperties, hold for the matching request type.
        if (!checkRequest(request)) {
            throw new SipRuntimeException("SIP-14123", getJobVerb(), null, null);
        }

        ExecuteBatchRequest jobRequest = (ExecuteBatchRequest) request;

        // For example, a load of table T gives "tableName:T forceUpdateInd:false". This text goes
        // into errors and the default success message.
        inputParamDescr = "tableName:" + jobRequest.getTableName() + describeParameters(jobRequest);

        getPerfLog().debugLapTime("Validation");
        getPerfLog().start();

        // Create the connectionData
        getPerfLog().debugLapTime("JobStartCleanse");
        // The second connection copies every setting of the current one, including user, password
        // and connected user. Only the procedure runs on it.
        ConnectionData connectionData = ((AbstractConnectionData) getConnectionData());
        // Separate connection with the same settings, used to run the procedure
        ConnectionData specificConnection = JdbcConnectionData.createConnection(connectionData.getDatabaseType(),
                connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()),
                connectionData.getDatabaseServerName(), connectionData.getDatabaseName(),
                connectionData.getConnectionPort(), connectionData.getConnectionUrl(),
                connectionData.isSidConnectionType(), connectionData.getConnectionProperties(),
                ((ConnectionDataDetails) connectionData).getDatabaseUserName(),
                ((ConnectionDataDetails) connectionData).getDatabasePassword(), null);
        ((AbstractConnectionData) specificConnection).setConnectedUser(connectionData.getConnectedUser());
        try {

            // Public table objects are read through the separate connection, and the map is
            // queried with the key from getTabeleObjectID.
            tableObjects = ReposUtil.convertReposObjectListToMap(
                    ReposTableObject.getPublicTableObjectsWithOwningTables(specificConnection));

            // Metadata is read through the original connection, not specificConnection.
            mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
            MrmTable mrmTable = mrmRepository.findTableByName(jobRequest.getTableName());
            // An unknown table name stops here with SIP-14502, before any procedure runs.
            if (mrmTable == null) {
                LOG.error(String.format("MrmTable object hasn't been obtained. Table name %s might incorrect",
                        jobRequest.getTableName()));
                throw new SipRuntimeException("SIP-14502", new String[]{getJobVerb(), inputParamDescr,
                        jobRequest.getTableName()}, null, null);
            }

            // A table without a matching repository object for this job's key fails with
            // SIP-14516.
            tableObject = (ReposTableObject) tableObjects.get(getTabeleObjectID(mrmTable));
            if (tableObject == null) {
                LOG.error(String.format(
                        "ReposTableObject object hasn't been obtained. Table name %s might incorrect.",
                        jobRequest.getTableName()));
                throw new SipRuntimeException("SIP-14516", new String[]{getJobVerb(), jobRequest.getTableName()},
                        null, null);
            }

            // Properties must be set before executeAsync so that the procedure sees this request's
            // parameters.
            setProperties(tableObject, jobRequest);

            // Although execution is asynchronous, the caller blocks until the thread finishes. An
            // interrupt is only logged, and the status checks below decide the outcome.
            ReposTableObject.TableObjectExecutionThread thread = tableObject.executeAsync(specificConnection);

            try {
                thread.waitUntilFinished();
            } catch (InterruptedException e) {
                LOG.warn("Main thread has been interrupted.");
            }

            // Either an unfinished procedure or a procedure exception counts as failure.
            if (!thread.isProcedureFinished() || thread.didProcedureExceptionOccur()) {
                if (!thread.isProcedureFinished()) {
                    LOG.error("Main thread is back but not 'thread.isProcedureFinished'.");
                } else {
                    LOG.error("Procedure exception occurred while executing procedure");
                }

                // A SIP exception captured by the thread is rethrown in preference to the generic
                // SIP-14503.
                if (thread.getSipException() != null) {
                    throw SipRuntimeException.appendContext(null, thread.getSipException());
                }

                throw new SipRuntimeException("SIP-14503", new String[]{getJobVerb(), inputParamDescr}, null, null);
            }
            LOG.debug("Procedure successfully completed");
        } catch (ReposException re) {
            // Repository errors from the lookups or the execution share the generic SIP-14503
            // error with the parameter text.
            throw new SipRuntimeException("SIP-14503", new String[]{getJobVerb(), inputParamDescr}, null, re);
        }

        // Get return code and message from properties returned as a class properties
        String retMess = tableObject.getProperty("ERR_MSG");
        // The output properties are read only after a successful run. A missing RETURN_CODE leaves
        // retCode at 0, and a non-numeric one throws NumberFormatException.
        String retCodeStr = tableObject.getProperty("RETURN_CODE");

        if (retCodeStr != null) {
            retCode = new Integer(retCodeStr).intValue();
        }

        // ERR_MSG wins when present. Otherwise the text says "was processed" only when
        // asynchronous options exist and are not asynchronous; absent options give "started
        // asynchronously", e.g. "Batch SIF Call EXECUTEBATCHMATCH started asynchronously
        // successfully for input parameters.tableName:T matchSetName:S …".
        message = retMess != null ? retMess : "Batch SIF Call " + getJobVerb() +
                ((jobRequest.getAsynchronousOptions() != null && !jobRequest.getAsynchronousOptions()
                        .getIsAsynchronous()) ? " was processed" : " started asynchronously") +
                " successfully for input parameters." + inputParamDescr;

        response.setMessage(message);
        response.setRetCode(retCode);

        // A missing JOB_RUN_STATUS reports 0. As with RETURN_CODE, a non-numeric value throws.
        String jobRunStatusStr = tableObject.getProperty("JOB_RUN_STATUS");

        if (jobRunStatusStr != null) {
            jobRunStatus = new Integer(jobRunStatusStr).intValue();
        }

        response.setJobRunStatus(jobRunStatus);

        // The total time is logged only on success, since every failure path throws earlier.
        getPerfLog().debugTotalTime();

        return response;
    }
}
