/*
 * Answers a lookup-values request by returning, for each requested column, a record that holds the
 * lookup values read for it. getRequestedResourceList turns each requested column UID into a
 * secure resource for authorization. process resolves the same UIDs to repository columns, fetches
 * values for all columns in one data call and builds one record per column. Both methods store the
 * request in the shared getLookupValuesRequest field. process pairs results with request columns
 * by position, so the order of the returned array must follow the order of the column array.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetLookupValuesRequest;
import com.quanotro.sif.message.mrm.GetLookupValuesResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * MRM Quanotro Interface Processor for returning a list of lookup values of a list of columns. <br>
 * The names of the columns the lookup values are for will be returned with the values.
 * 
 * @see com.torsanor.cmx.server.admin.QueryResult
 * @see com.torsanor.cmx.server.datalayer.repository.table.ReposColumn
 */
public class GetLookupValuesProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(GetLookupValuesProcessor.class);

    /**
     * Timing works by calling start and then debugLapTime, so each lap measures only the work done
     * since the last start.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetLookupValues");

    /**
     * Both methods overwrite this with the current request, which makes the processor instance
     * hold state for each request.
     */
    private GetLookupValuesRequest getLookupValuesRequest = null;

    public static final String GET_LOOKUP_VALUES_REQUEST = "GET LOOKUP VALUES";

    /**
     * Gets the required database privileges for this request.
     * 
     * @return the required database privileges for this request.
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        List resourceList;
        resourceList = new ArrayList();
        getLookupValuesRequest = (GetLookupValuesRequest) request;

        // iterating over all columns
        for (Iterator it = getLookupValuesRequest.getColumnUids().iterator(); it.hasNext();) {
            String columnUid = (String) it.next();
            // Reducing the UID to a column name and rebuilding it with the COLUMN type gives every
            // entry the same form, whether the caller sent a bare name or a full UID.
            columnUid = QuanotroObjectType.getQuanotroObjectName(columnUid, QuanotroObjectType.COLUMN);
            columnUid = QuanotroObjectType.COLUMN.makeUid(columnUid);
            // The owner is the table or package that contains the column, and it becomes the
            // parent of the secure resource.
            String tableUid = getOwnerUid(columnUid);
            SecureResource resource;
            String m_tableName = SAManager.SamUtilities.getQuanotroObjectUid(tableUid);

            // For a package column, the column is found by the second name segment (index 1) of
            // its UID, and access is checked against its ultimate parent column instead of the
            // package column.
            if (QuanotroObjectType.getQuanotroObjectType(m_tableName).equals(QuanotroObjectType.PACKAGE)) {
                ReposPackage reposPackage = getPackage(SAManager.SamUtilities.getQuanotroObjectUid(tableUid));
                String columnNameSegment = QuanotroObjectType.getQuanotroObjectNameSegment(columnUid, 1);
                ReposColumn column = reposPackage.getColumnByPhysicalName(columnNameSegment);
                resource = getUltimateParentColumnSecureResource(column);
            } else {
                // For an ordinary table column, the resource is keyed by the column's resource UID
                // under its owning table.
                resource = new SecureResource(makeResourceUid(columnUid), tableUid);
            } // else

            resourceList.add(resource);
        } // for

        return resourceList;
    } // getRequestedResourceList

    /**
     * Processes the request.
     * 
     * @param request
     *        the request to process
     * 
     * @return the response
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();

        // Verify that the request is a GetLookupValuesRequest request.
        if (!(request instanceof GetLookupValuesRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_LOOKUP_VALUES_REQUEST, null, null);
        }

        getLookupValuesRequest = (GetLookupValuesRequest) request;

        GetLookupValuesResponse response = new GetLookupValuesResponse();
        // A requested count of zero or less, or one above the search limit, falls back to the
        // limit; with a limit of 100, a request of 0 or 500 becomes 100 and a request of 50 stays
        // 50.
        int recordsToReturn = getLookupValuesRequest.getValuesToReturn();

        try {
            // The array is sized to the number of requested columns and filled in request order,
            // so index i matches the i-th column UID.
            ReposColumn[] columns = new ReposColumn[getLookupValuesRequest.getColumnUids().size()];
            int count = 0;

            if ((recordsToReturn <= 0) || (recordsToReturn > getSearchLimit())) {
                recordsToReturn = getSearchLimit();

            } // if

            // iterating over all columns
            for (Iterator it = getLookupValuesRequest.getColumnUids().iterator(); it.hasNext();) {
                String columnUid = (String) it.next();
                columnUid = QuanotroObjectType.getQuanotroObjectName(columnUid, QuanotroObjectType.COLUMN);

                // check if column exists.
                ReposColumn reposColumn = ReposFactory.createReposColumn(getConnectionData(), columnUid);

                // One unknown column fails the whole request before any values are read.
                if (reposColumn == null) {
                    throw new SipRuntimeException("SIP-14129", GET_LOOKUP_VALUES_REQUEST, null, null);
                }
                // if

                log.debug(reposColumn);

                // adding the column to the array of columns.
                columns[count] = reposColumn;
                count++;
            } // for

            perfLog.debugLapTime("Validation");

            // Restarting the timer here makes the "Data" lap cover only the value fetch.
            perfLog.start();
            QueryResult[] array =
                    Data.getColumnLookupValues(getConnectionData(), columns, recordsToReturn, getUsername());
            perfLog.debugLapTime("Data");
            // array[i] is paired with the i-th requested UID, which relies on the data call
            // returning one result per column in the order the columns were passed.
            for (int i = 0; i < array.length; i++) {
                List list = array[i].getData();

                Record record = new Record();
                // The record carries the column UID exactly as the caller sent it, not the
                // normalized form.
                record.setQuanotroObjectUid(getLookupValuesRequest.getColumnUids().get(i).toString());

                for (Iterator it = list.iterator(); it.hasNext();) {
                    ObjectDataObject obj = (ObjectDataObject) it.next();

                    // query a field with name from request and "select value" from the matching column
                    record.setField(newLookupField(obj));
                } // for

                response.addRecord(record);
            } // for
        } catch (DataAccessException dae) {
            // Data access and repository failures are both reported under the same SIP-14129 code,
            // with the cause attached.
            throw new SipRuntimeException("SIP-14129", GET_LOOKUP_VALUES_REQUEST, null, dae);
        } catch (ReposException dae) {
            throw new SipRuntimeException("SIP-14129", GET_LOOKUP_VALUES_REQUEST, null, dae);
        }

        response.setMessage("The " + GET_LOOKUP_VALUES_REQUEST + " was processed successfully");
        perfLog.debugTotalTime();

        return response;

    } // process

} // GetLookupValuesProcessor
