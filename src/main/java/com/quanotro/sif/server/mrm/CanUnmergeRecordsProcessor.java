/*
 * Answers the canUnmergeRecords request by turning a cross-reference key (source key plus system
 * name) into base-object and xref row ids, then asking the merge layer whether that xref could be
 * unmerged from its base object record. The caller needs READ privilege on the package's base
 * object and on its xref before processing starts. process runs a lookup query, then the merge
 * check, then takes a named lock that the finally block releases, timing each phase on its own
 * performance logger.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectAndRowIdXrefFromXref;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsRequest;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Processor of the canUnmergeRecords API.
 */
public class CanUnmergeRecordsProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(CanUnmergeRecordsProcessor.class);
    public static final String CAN_UNMERGE_RECORDS_REQUEST = "canUnmergeRecords";
    /**
     * Started at the top of process, lapped as "Validation" after the lookup, restarted, lapped as
     * "Data" after the merge check, then totalled.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.CanUnmergeRecords");

    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // The inherited list is extended in place, so whatever resources the parent class requires
        // are still checked alongside the two added here.
        List resourceList = super.getRequestedResourceList(request);

        // add the base object
        ReposBaseObject baseObject = table().baseObject();
        String baseObjectName = baseObject.getPhysicalName();
        String baseObjectUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName));
        SecureResource resource = new SecureResource(baseObjectUid, null);
        resourceList.add(resource);

        // add the base object's xref
        String uid = makeResourceUid(QuanotroObjectType.XREF.makeUid(baseObjectName));
        // The xref resource names the base object uid as its parent, tying its authorization to
        // the base object entry added just above.
        resource = new SecureResource(uid, baseObjectUid);
        resourceList.add(resource);
        return resourceList;
    }

    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        
        CanUnmergeRecordsRequest unmergeRequest = (CanUnmergeRecordsRequest) request;
        // The package's base object selects both the xref table that is searched and the record
        // set the unmerge check runs against.
        ReposBaseObject packageParent = table().baseObject();
        
        // Get rowid_object and rowid_xref based on the packageParent, sourceKey and systemRowid
        QueryCriteria criteria = new QueryCriteriaGetRowIdObjectAndRowIdXrefFromXref(
                unmergeRequest.getXrefKey().getSourceKey(),
                packageParent.getPhysicalName(),
                getSystemRowid(unmergeRequest.getXrefKey().getSystemName()),
                "S");
        
        try {
            DataAccessManager dam = new DataAccessManager(getConnectionData());
            ObjectDataObject objectData = dam.loadDataObject(DataObjectType.OBJECT, criteria);

            // No matching row means the key names nothing in this base object; this is reported as
            // SIP-14137, with the query criteria as context.
            if (objectData == null) {
                throw new SipRuntimeException("SIP-14137", new String[] {"rowid_object and xref_rowid for", "XREF"},
                        criteria, null);
            }

            String boRecordRowid = (String)objectData.getColumnObject("ROWID_OBJECT");
            String xrefRecordRowid = (String)objectData.getColumnObject("ROWID_XREF");
            // Only the xref row id is trimmed of surrounding whitespace before the merge check;
            // the object row id is passed as read.
            if (xrefRecordRowid != null) {
                xrefRecordRowid = xrefRecordRowid.trim();
            }

            perfLog.debugLapTime("Validation");
            perfLog.start();
        
            // The request's tree-unmerge flag is passed through unchanged, so the answer depends
            // on the unmerge mode the caller asks about.
            Boolean canUnmerge = Merge.canUnmergeData(getConnectionData(), packageParent, boRecordRowid, xrefRecordRowid,
                    unmergeRequest.getTreeUnmerge());
            
            perfLog.debugLapTime("Data");
    
            // The lock is taken only after the merge check has run, and the finally block releases
            // it whether this method returns or throws.
            acquireLock(packageParent.getPrimaryKey(), CAN_UNMERGE_RECORDS_REQUEST, request.getInteractionId());
    
            CanUnmergeRecordsResponse response = new CanUnmergeRecordsResponse();
            response.setCanUnmerge(canUnmerge.booleanValue());
            
            perfLog.debugTotalTime();
            return response;
        } catch (DataAccessException e) {
            // Any data access failure, from the lookup or from the merge check, is rethrown as a
            // runtime error with "Merge.canUnmergeData" appended as context.
            throw SipRuntimeException.appendContext("Merge.canUnmergeData", e);
        } finally {
            releaseLock();
        }
    }
}
