/*
 * Writes one audit record built from an AUDIT request and returns the row id that the auditor
 * reports, and it requires create privilege. process checks the request type, creates an Auditor
 * for the request's component on the current connection and enables it. It then copies the request
 * fields onto a ReposAuditDataAccessObject and inserts it through the auditor. The requested
 * resource is always the fixed audit-table uid. Performance laps are logged separately for
 * validation and data.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposAuditDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.audit.Auditor;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.AuditRequest;
import com.quanotro.sif.message.mrm.AuditResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The server side request processor for AUDIT requests. Will return a response with a
 * message and the rowid of the audit record. Otherwise it throws a {@link SipRuntimeException}.
 * 
 * 
 */
public class AuditProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(AuditProcessor.class);

    public static final String AUDIT_REQUEST = "AUDIT";
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Audit");

    @Override
    protected PrivilegeType getPrivilegeType() {
        // Creating an audit row counts as a create, not an update.
        return PrivilegeType.CREATE;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // The audit table is the only resource checked, whatever table the request names.
        String resourceUid = QuanotroObjectType.AUDIT_TABLE.makeUid("AUDIT_TABLE");
        return super.getRequestedResourceList(resourceUid);
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        AuditRequest auditRequest = null;
        AuditResponse response = new AuditResponse();
        if (!(request instanceof AuditRequest)) {
            throw new SipRuntimeException("SIP-14123", AUDIT_REQUEST, null, null);
        }
        auditRequest = (AuditRequest) request;
        Auditor auditor = new Auditor(auditRequest.getComponent());
        auditor.setConnectionData(this.getConnectionData());
        // The auditor is enabled explicitly here; without this call the later insert goes through
        // an auditor that was never enabled.
        auditor.initEnabled(true, true);
        ReposAuditDataObject audit = new ReposAuditDataAccessObject();
        audit.setAction(auditRequest.getAction());
        audit.setContext(auditRequest.getContext());
        try {
            // The interaction id arrives as text and is parsed to a Long only when present; a null
            // leaves it unset.
            if (auditRequest.getInteractionId() != null)
                audit.setInteractionId(Long.valueOf(auditRequest.getInteractionId()));
        } catch (NumberFormatException e) {
            log.debug("Invalid Interaction ID in Audit request: " + auditRequest.getInteractionId());
            // Text such as "12a" fails parsing and is reported as SIP-14036, with the bad value as
            // the argument.
            throw SipRuntimeException.create("SIP-14036", auditRequest.getInteractionId(), null, e);
        }

        audit.setRowidAuditPrevious(auditRequest.getRowidAuditPrevious());
        audit.setRowidObject(auditRequest.getRowidObject());
        audit.setStatus(auditRequest.getStatus());
        audit.setFromSystem(auditRequest.getFromSystem());
        audit.setToSystem(auditRequest.getToSystem());

        try {
            String quanotroObjectUid = auditRequest.getQuanotroObjectUid();
            // The table name is set only when the request names an object uid, so an absent uid
            // leaves the table name unset rather than null-overwritten.
            if (quanotroObjectUid != null) {
                audit.setTableName(quanotroObjectUid);
            }
        } catch (Exception e) {
            log.debug(e.getMessage());
            throw SipRuntimeException.createNotExternalized(null, null, e);
        }

        // The username comes from the connection, not from the request.
        audit.setUsername(getUsername());
        audit.setContextXml(auditRequest.getContextXML());
        audit.setDataXml(auditRequest.getDataXML());

        perfLog.debugLapTime("Validation");

        perfLog.start();
        // Validation timing ends before this transactional insert, so the data lap measures only
        // the database write.
        auditor.insertTX(audit);
        perfLog.debugLapTime("Data");

        response.setMessage("The AUDIT was processed successfully");
        // The row id is read from the auditor after insertTX, so this line must stay after the
        // insert.
        response.setRowidAudit(auditor.getRowidPreviousAudit());
        perfLog.debugTotalTime();
        return response;
    }
}
