/*
 * Answers a lookup-value request by resolving each requested lookup field to its repository
 * column, fetching the matching lookup row and collecting the results into one Record.
 * getRequestedResourceList builds the secure resources that access checks need, one per field,
 * while process does the lookups. Both methods cast the incoming request and store it in the
 * shared getLookupValueRequest field. If any field has no column, no row or no display name, the
 * whole request fails, so no partial record is returned.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.LookupField;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetLookupValueRequest;
import com.quanotro.sif.message.mrm.GetLookupValueResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * GetLookupValue request processor
 *
 */
public class GetLookupValueProcessor extends RequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(GetLookupValueProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetLookupValue");

    /**
     * Set from the incoming request by both getRequestedResourceList and process, so it holds the
     * last request this instance saw.
     */
    private GetLookupValueRequest getLookupValueRequest = null;
    /**
     * Label passed into every SipRuntimeException thrown here and into the success message.
     */
    public static final String GET_LOOKUP_VALUE_REQUEST = "GET LOOKUP VALUE";


    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Determine list of resource required by this message. 
     * 
     * @param request the request
     * 
     * @return all QuanotroResources required to service this message. 
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // Builds one resource per lookup field, in field order; an empty field list yields an
        // empty list.
        ArrayList resourceList = new ArrayList();
        getLookupValueRequest = (GetLookupValueRequest) request;
        Iterator it = getLookupValueRequest.getLookupFields().iterator();
        while (it.hasNext()) {
            LookupField lookupField = (LookupField) it.next();
            String columnName = QuanotroObjectType.getQuanotroObjectName(lookupField.getUid(), QuanotroObjectType.COLUMN);
            String columnUid = QuanotroObjectType.COLUMN.makeUid(columnName);
            // The owner uid of the column decides how the resource is built below.
            String tableUid = getOwnerUid(columnUid);
            SecureResource resource;
            // When the owner is a package, the column is found by the second name segment (index
            // 1) of its uid, and security is checked against its ultimate parent column. Otherwise
            // the column uid is paired with its owning table uid.
            if (QuanotroObjectType.getQuanotroObjectType(
                    SAManager.SamUtilities.getQuanotroObjectUid(tableUid)).equals(
                    QuanotroObjectType.PACKAGE)) {
                ReposPackage reposPackage = getPackage(SAManager.SamUtilities
                        .getQuanotroObjectUid(tableUid));
                String columnNameSegment = QuanotroObjectType.getQuanotroObjectNameSegment(columnUid, 1);
                ReposColumn column = reposPackage.getColumnByPhysicalName(columnNameSegment);
                resource = super.getUltimateParentColumnSecureResource(column);
            } else {
                resource = new SecureResource(makeResourceUid(columnUid), tableUid);
            }
            resourceList.add(resource);
        }
        return resourceList;
    }

    /**
     * Get the lookup values of the requested lookup fields
     *  
     * @return the message which contains the lookup values
     * 
     * @throws SipRuntimeException : the exception if there is anything wrong during
     *             the process
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        // Timing starts here and restarts before each lookup call. The total time is logged only
        // when every field succeeds, because each failure path throws first.
        perfLog.start();
        // A request of any other type is rejected with SIP-14123 before any lookup is done.
        if (!(request instanceof GetLookupValueRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_LOOKUP_VALUE_REQUEST, null, null);
        }
        getLookupValueRequest = (GetLookupValueRequest) request;
        GetLookupValueResponse response = new GetLookupValueResponse();
        Record record = new Record();
        try {
            Iterator it = getLookupValueRequest.getLookupFields().iterator();
            while (it.hasNext()) {                
                LookupField lookupField = (LookupField) it.next(); 
                String columnUid =
                    QuanotroObjectType.getQuanotroObjectName(
                            lookupField.getUid(), QuanotroObjectType.COLUMN);
                ReposColumn reposColumn = ReposFactory.createReposColumn(getConnectionData(), columnUid);
                // An unknown column stops the request with SIP-14129; fields already resolved are
                // discarded.
                if ( reposColumn == null ) {
                    throw new SipRuntimeException("SIP-14129", GET_LOOKUP_VALUE_REQUEST, null, null);
                }
                log.debug(reposColumn);
                perfLog.debugLapTime("Validation");
                perfLog.start();
                ObjectDataObject obj = Data.getColumnLookupValue(getConnectionData(), reposColumn, lookupField.getValue(), getUsername());
                perfLog.debugLapTime("Data");
                // A row counts as a hit only when its LU_DISPLAY_NAME column is non-null; a
                // missing row or display name raises SIP-14130.
                if (obj != null && obj.getColumnObject("LU_DISPLAY_NAME") != null) {
                    record.setField(newLookupField(obj));
                } else {
                    throw new SipRuntimeException("SIP-14130", GET_LOOKUP_VALUE_REQUEST, null, null);
                }
            }            
        } catch (DataAccessException dae) {
            // Data-layer failures reuse the SIP-14130 code and keep the original exception as the
            // cause.
            throw new SipRuntimeException("SIP-14130", GET_LOOKUP_VALUE_REQUEST, null, dae);
        }
        // The record holds one field for each lookup field, set in request order.
        response.setRecord(record);
        response.setMessage("The " + GET_LOOKUP_VALUE_REQUEST + " was processed successfully");
        perfLog.debugTotalTime();
        return response;        
    }
}
