/*
 * Returns records in the unmerged or on-hold state for an object, with process serving the first
 * page and search serving later pages. process checks the request, fetches rows from Merge
 * starting at record 1 and, unless paging is disabled, registers a search state with
 * SearchResultManager to get a token. search expects its stored query to be a '~'-separated state
 * and package name, which is the shape process builds, so the two methods must keep that format in
 * step.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordState;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetAssignedRecordsRequest;
import com.quanotro.sif.message.mrm.GetAssignedRecordsResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;

import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class GetAssignedRecordsProcessor extends SearchProcessorAdaptor {
    private static final Logger log = Logger.getLogger(GetAssignedRecordsProcessor.class);

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetAssignedRecords");

    public static final String GET_ASSIGNED_RECORDS = "GET ASSIGNED RECORDS";
    /**
     * Compared with RecordState.getRecordStateId() in process; any other id is rejected there with
     * SIP-14215.
     */
    private static final int UNMERGED = 2;
    private static final int ON_HOLD = 9;

    @Override
    protected String getRequestName() {
        return GET_ASSIGNED_RECORDS;
    }

    /**
     * Performs the GetAssignedRecords request.
     * 
     * @param request
     *            The instance of a GetAssignedRecordsRequest request.
     * @return	The instance of a GetAssignedRecordsResponse
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();

        GetAssignedRecordsRequest getAssignedRecordsRequest = (GetAssignedRecordsRequest) request;

        ReposTable reposPackage = table().table();
        table().baseObject();

        // Zero or negative page sizes fail with SIP-14163 before any data access.
        int recordCount = getAssignedRecordsRequest.getRecordsToReturn();
        if (recordCount < 1)
            throw new SipRuntimeException("SIP-14163", GET_ASSIGNED_RECORDS, null, null);

        RecordState recordState = getAssignedRecordsRequest.getRecordState();
        if (recordState == null)
            throw new SipRuntimeException("SIP-14214", GET_ASSIGNED_RECORDS, null, null);

        boolean needTotal = getAssignedRecordsRequest.isReturnTotal();

        GetAssignedRecordsResponse response = new GetAssignedRecordsResponse();
        perfLog.debugLapTime("Validation");
        try {
            QueryResult results = null;
            perfLog.start();

            // Restricts the returned columns to those allowed for the package, taking into account
            // whether it is a custom package.
            List columns = getAllowedPackageColumnsList(reposPackage, table().isCustomPackage());
            // if only want the Unmerged records
            if (recordState.getRecordStateId() == UNMERGED) {
                // The first page always starts at record 1, and recordCount caps its size.
                results = Merge.getAssignedUnmergedRecords(getConnectionData(), table(), 1, recordCount, needTotal,
                        columns);
            }
            else if (recordState.getRecordStateId() == ON_HOLD) {
                results = Merge.getOnHoldRecords(getConnectionData(), table(), 1, recordCount, needTotal, columns);
            }
            else
                throw new SipRuntimeException("SIP-14215", GET_ASSIGNED_RECORDS, null, null);

            perfLog.debugLapTime("Data");
            perfLog.start();

            // For example, state UNMERGED and object uid X give "UNMERGED~X", which search splits
            // back into the state and the package name.
            String inputs = recordState.toString() + '~' + getAssignedRecordsRequest.getQuanotroObjectUid();
            log.debug(inputs);

            // With paging disabled no token is set, so the caller cannot ask for later pages.
            if (!getAssignedRecordsRequest.isDisablePaging()) {
                String searchToken = SearchResultManager.getInstance().addStateGetAssignedRecords(getConnectionData(),
                        inputs, getUsername());
                response.setSearchToken(searchToken);
            }

            perfLog.debugLapTime("Status");

            // results is never null here, because each branch above either assigns it or throws.
            addRecordsToResponse(results.getData(), response, getAssignedRecordsRequest.getQuanotroObjectUid());
            if (needTotal) {
                response.setRecordCount(results.getTotalRows());
            }
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(null, e);
        }

        perfLog.debugTotalTime();
        return response;
    }

    @Override
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request,
            RecordsProvider response) {

        this.request = request;
        try {
            // The connection passed in is used only when this processor has none of its own.
            if (getConnectionData() == null) {
                if (connectionData != null) {
                    this.connectionData = (AbstractConnectionData) connectionData;
                }
            }
            int firstRecord = request.getFirstRecord();
            int recordsToReturn = request.getRecordsToReturn();
            
            // override default value for the number of records to return.
            if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit()) {
                recordsToReturn = getSearchLimit();
            }
            // nextToken throws NoSuchElementException if the stored query holds fewer than two
            // '~'-separated parts.
            StringTokenizer stringTokenizer = new StringTokenizer(new String(getDataObject(request).getQuery()), "~");

            String state = stringTokenizer.nextToken();
            String packageName = stringTokenizer.nextToken();

            // Later pages never compute a total row count.
            boolean needTotal = false;

            SifTable table = SifTable.create(connectionData, packageName, supportsRemotePackage());
            QueryResult results = null;

            List columns = getAllowedPackageColumnsList(table.table(), table.isCustomPackage());
            // Any state other than UNMERGED is served as on-hold records.
            if (state.equals(RecordState.UNMERGED.toString())) {
                results = Merge.getAssignedUnmergedRecords(getConnectionData(), table, firstRecord, recordsToReturn,
                        needTotal, columns);
            }
            else {
                results = Merge.getOnHoldRecords(getConnectionData(), table, firstRecord, recordsToReturn, needTotal,
                        columns);
            }
            // Records are tagged with the rebuilt table's full object uid.
            addRecordsToResponse(results.getData(), response, table.fullObjectUid());
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(null, e);
        }

        return response;
    }

}
