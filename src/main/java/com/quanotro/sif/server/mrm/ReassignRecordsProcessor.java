/*
 * Reassigns a set of base-object records to one named database user for a SIF client, and needs
 * UPDATE privilege. process checks the request, then turns each record key into a rowid through
 * the inherited table lookup. It then finds the target user's rowid by scanning the repository
 * user list without regard to case. Only after both lookups succeed does it lock the base object's
 * primary key and pass the rowids, the user rowid and the lock group to the merge layer. The
 * finally block releases the lock, and each failure is raised as a SipRuntimeException with its
 * own code.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataAccessObject;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.ReassignRecordsRequest;
import com.quanotro.sif.message.mrm.ReassignRecordsResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.Iterator;
import java.util.List;

/**
 * Processes reassign records requests from SIF clients.
 */
public class ReassignRecordsProcessor
        extends RecordRequestProcessorAdaptor {
    /**
     * Timer shared by all the steps of process; each start begins a lap that the next debugLapTime
     * reports.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.ReassignRecords");
    
    /**
     * Verb passed into every error raised here, and used as the operation name when taking the
     * lock.
     */
    public static final String REASSIGN_RECORDS = "reassignRecords";

    public ReassignRecordsProcessor() {
    }

    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    public QuanotroResponse process(QuanotroRequest _request) {
    	perfLog.start();    	
        ReassignRecordsRequest request = (ReassignRecordsRequest)_request;
        ReassignRecordsResponse response = new ReassignRecordsResponse();

        // A missing user is rejected before any repository access; the key list is checked next,
        // so an empty list fails with a different code.
        String user = request.getUserUid();
        if (user == null) {            
            throw new SipRuntimeException("SIP-14210", REASSIGN_RECORDS, null, null);
        }

        List recordKeys = request.getRecordKeys();
        if (recordKeys.isEmpty()) {            
            throw new SipRuntimeException("SIP-14209", REASSIGN_RECORDS, null, null);
        }
        try {
            ReposTable basobj = table().baseObject();
    
            String[] rowids = new String[recordKeys.size()];
            // Keeps the order of the request's key list, so rowids[i] always belongs to the i-th
            // key.
            for (int i = 0; i < recordKeys.size(); i++) {
                RecordKey key = (RecordKey)recordKeys.get(i);
                rowids[i] = getRowid(basobj, key);
            }
            
            // Replaces the raw uid with the plain object name, which is the form compared against
            // database user names below.
            user = QuanotroObjectType.getQuanotroObjectName(request.getUserUid(), QuanotroObjectType.USER);
            List dbUsers = ReposFactory.getUsers(getConnectionData());
            if (dbUsers.isEmpty()) {            
                throw new SipRuntimeException("SIP-14211", REASSIGN_RECORDS, null, null);
            }
    
            ReposUserInDatabaseDataAccessObject dbUser = null;
            String rowidUser = null;
            Iterator itrDbUsers = dbUsers.iterator();
            while (itrDbUsers.hasNext()) {
                dbUser = (ReposUserInDatabaseDataAccessObject)itrDbUsers.next();
                // Matching ignores case, so "Admin" and "ADMIN" find the same user; the first
                // match in list order wins.
                if (dbUser.getUserName().equalsIgnoreCase(user)) {
                    rowidUser = dbUser.getRowId();
                    break;
                }
            }
            if (rowidUser == null) {            
                throw new SipRuntimeException("SIP-14211", REASSIGN_RECORDS, null, null);
            }
    	    perfLog.debugLapTime("Validation");
			String lockGroup = acquireLock(basobj.getPrimaryKey(), REASSIGN_RECORDS, _request.getInteractionId(), true);
    		// Restarts the timer after the lock is taken, so the "Data" lap times only the merge
    		// call.
    		perfLog.start();
            // A null interaction id is passed as -1; a non-numeric one makes parseLong throw
            // NumberFormatException, which the SipException catch below does not wrap.
            Merge.reassignRecords(getConnectionData(),
                                  basobj.getPrimaryKey(),
                                  basobj.getPhysicalName(),
                                  rowids,
                                  rowidUser,
                                  lockGroup,
                                  _request.getInteractionId() != null ? Long.parseLong(_request.getInteractionId()) : -1);            
            perfLog.debugLapTime("Data");
            response.setMessage("The specified records have been reassigned to user: " + user);
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(null, e);
        } finally {
            // Runs on every path out of the try, including the user-lookup failures raised inside
            // it before the lock is taken.
            releaseLock(true);
        }
        perfLog.debugTotalTime();
        return response;
    }
}
