package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountRequest;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

/**
 * This requestProcessor is responsible for processing GetUnmergedRecordCount request and returns
 * GetUnmergedRecordCountResponse containing the number of records in the merge queue of the Base Object.
 */
public class GetUnmergedRecordCountProcessor extends RecordRequestProcessorAdaptor {
  private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetUnmergedRecordCount");

  protected PrivilegeType getPrivilegeType() {
    return PrivilegeType.READ;
  }

  public static final String GET_UNMERGED_RECORD_COUNT_API = "getUnmergedRecordCount";

  /**
   * takes GetUnmergedRecordCountRequest.If Assigned attribute is true, this method is responsible
   * for returning the assigned records information else it returns the unassigned records information
   * from merge queue.
   */
  public QuanotroResponse process(QuanotroRequest request) {
    perfLog.start();
    // The cast is unchecked; a request of another type fails with ClassCastException rather than a
    // SIP error.
    GetUnmergedRecordCountRequest getRequest = (GetUnmergedRecordCountRequest)request;
    int recordCount = 0;

    // get the assigned or unassigned record count based on assigned-ness of the request
    try {
      // The validation lap is logged immediately, since no validation is done here; it keeps laps
      // consistent with other processors.
      perfLog.debugLapTime("Validation");
      perfLog.start();
      // Assigned and unassigned counts come from separate merge calls on the same base object.
      if (getRequest.isAssignedRecords()) {
        recordCount = Merge.getAssignedUnmergedRecordCount(getConnectionData(), table().baseObject());
      }
      else {
        recordCount = Merge.getUnassignedUnmergedRecordCount(getConnectionData(), table().baseObject());
      }
      perfLog.debugLapTime("Data");
    }
    catch(MergeException e){
      // Merge errors are rethrown as a runtime exception with no extra context.
      throw SipRuntimeException.appendContext(null, e);
    }

    // set the record count as read from merge queue
    GetUnmergedRecordCountResponse response = new GetUnmergedRecordCountResponse();
    // A count of 0 is returned both for an empty queue and as the initial value before any lookup.
    response.setRecordCount(recordCount);

    perfLog.debugTotalTime();

    return response;
  }
}
