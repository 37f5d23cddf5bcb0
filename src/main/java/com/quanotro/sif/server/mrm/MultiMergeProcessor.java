package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.valmeto.mdm.api.multimerge.MultiMerge;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.ValidationUtility;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Handles the passing of data from the MultiMergeRequest to the merge implementation.
 *
 *  <h6>Prerequisites:</h6>none<br>
 *
 *  <h6>Details:</h6>
 *     <ul><li>
 *  builds execution object passing in the table rowid,<br>
 *     the surviving record key, the record keys to be merge and the<br>
 *     data required by the merge</li><li>
 *  runs the Java <code>MultiMerge</code> implementation with the execution object
 *     and builds the response.
 *</li></ul>
 *
 */
public class MultiMergeProcessor extends RequestProcessorAdaptor {

    private final static Logger log = Logger.getLogger(MultiMergeProcessor.class);

    public static final String MULTIMERGE_REQUEST = "MULTIMERGE";

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.MultiMerge");

    private MultiMergeRequest multiMergeRequest;
    /**
     * The response object is a field, so one processor instance builds a single response across
     * calls to process.
     */
    private MultiMergeResponse multiMergeResponse = new MultiMergeResponse();

    /* (non-Javadoc)
     * Required security level for this request.
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.MERGE;
    }

    void databaseMerge(ExecutionObjectMultiMerge proc, MultiMergeRequest request, MultiMergeResponse response)
            throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
        dataAccessManager.execute(proc);
    }

    void javaMerge(ExecutionObjectMultiMerge proc, MultiMergeRequest request, MultiMergeResponse response)
            throws DataAccessException, ReposException {
        MultiMerge merge = new MultiMerge(getConnectionData());
        merge.execute(proc, request, response);
    }

    /**
     *
     *  Acts as the delegate for the processing based on the appropriate data
     *   structures needed by the merge.
     *
     * @param request the incoming <code>MultiMergeRequest</code>
     * @return a <code>MultiMergeResponse</code> message;<br>
     * otherwise, throws a <code>SipRuntimeException</code>
     *
     */
    @Override
    public QuanotroResponse process(
        QuanotroRequest request) {

        perfLog.start();

        // Rejects any other request type before the cast on the next line can fail.
        if (!(request instanceof MultiMergeRequest)) {
            throw new SipRuntimeException("SIP-14123", MULTIMERGE_REQUEST, null, null);
        }

        multiMergeRequest = (MultiMergeRequest) request;
        ExecutionObjectMultiMerge multiMerge = null;

        // The connection is closed when the block exits, on success and on every exception path.
        try (Connection conn = connectionData.getDatabaseConnection()) {
            ValidationUtility.validateRequest(multiMergeRequest.getRecord(), table());

            // Resolved before the execution object is built because the same value is both set on
            // it and written back into the request.
            String matchRuleId = getMatchRuleRowId(multiMergeRequest.getMatchRuleUid());

            // Convert the record keys to rowids for passing to the table.
            String[] rowids = getRowids();
            String[] columnDatas = getDataList();

            // Create the execution object holding the merge parameters.
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            multiMerge = (ExecutionObjectMultiMerge) dataAccessManager.createExecutionObject(
                ExecutionObjectType.MULTI_MERGE);

            multiMerge.setRowidTable(table().baseObject().getPrimaryKey());
            multiMerge.setSurvivingRowid(rowids[0]);
            // A request with only the surviving key yields an empty member string, which is passed
            // on as null rather than "".
            if ((rowids[1] == null) || (rowids[1].length() == 0)) {
                multiMerge.setMemberRowIdList(null);
            } else {
                multiMerge.setMemberRowIdList(rowids[1]);
            }

            multiMerge.setColList(columnDatas[0]);
            multiMerge.setValList(columnDatas[1]);
            multiMerge.setMatchRule(matchRuleId);
            multiMerge.setUsername(getUsername());

            // Only a resolved value overwrites the request's match rule UID; a null result leaves
            // the caller's value as sent.
            if (matchRuleId != null) {
                // Update match rule UID (in case if it was specified by rule Id).
                multiMergeRequest.setMatchRuleUid(matchRuleId);
            }

            // A blank or all-space interaction id is skipped; any other text must parse as a long
            // or a NumberFormatException escapes uncaught.
            if ((multiMergeRequest.getInteractionId() != null) &&
                    !multiMergeRequest.getInteractionId().trim().equals("")) {
                multiMerge.setInteractionId(new Long(multiMergeRequest.getInteractionId()));
            }
            multiMerge.setTaskId(multiMergeRequest.getTaskId());

            perfLog.debugLapTime("Validation");
            perfLog.start();

            // The merge runs through the Java implementation; databaseMerge is not called from
            // this method.
            javaMerge( multiMerge, multiMergeRequest, multiMergeResponse );


            perfLog.debugLapTime("Data");
            // Runs only after a merge that did not throw, on the same connection that is still
            // open here.
            CmxmaBase.resetDbLog(getConnectionData(), conn);

            // Check the return code from the execution object.
            int returnCode = multiMerge.getReturnCode();
            log.debug("Return code: " + returnCode);

            // A non-zero return code does not throw; the response is returned without the success
            // message.
            if (returnCode == 0) { // successful
                multiMergeResponse.setMessage("The " + MULTIMERGE_REQUEST
                        + " was executed successfully");
            }

            perfLog.debugTotalTime();

            return multiMergeResponse;
        } catch (DataAccessException|SQLException e) {
            String eStr = e.toString();

            String msg = "Data access failure when trying to execute " + MULTIMERGE_REQUEST + " - " + eStr;
            // The message is set on the response, but the exception thrown next means that
            // response is not returned.
            multiMergeResponse.setMessage(msg);
            if (eStr.indexOf("integrity constraint") >= 0) {
                throw new SipRuntimeException("SIP-14262", "MultiMerge", null, e);
            } else if (eStr.indexOf("no data found") >= 0) {
                throw new SipRuntimeException("SIP-14263", "MultiMerge", null, e);
            } else {
                throw new SipRuntimeException("SIP-14264", "MultiMerge", null, e);
            }
        } catch (ReposException e) {
            String msg = "Data access failure when trying to execute " + MULTIMERGE_REQUEST;
            throw new SipRuntimeException("SIP-14264", "MultiMerge", msg, e);
        }
    }

    /**
     *  Converts a list of record keys into rowids. It makes the keys of all of
     *   the records to be merged delimited by a '~'.
     *
     *
     * @return Array of size 2 containing:<br>
     * [0]: get key of the surviving record,<br>
     * [1]: the keys of the members to be merged delimited by '~'.
     *
     */
    protected String[] getRowids () {
        // Slot 1 stays "" rather than null when there is only one key.
        String[] rowids = new String[2];
        StringBuffer rowidStr = new StringBuffer();
        String rowid;
        RecordKey recordKey;

        // The first key is the survivor; every later key is appended with a trailing '~', so two
        // members "X" and "Y" give "X~Y~". An empty key list leaves rowids[0] null.
        for (int i = 0; i < multiMergeRequest.getRecordKeyList().size(); i++) {
            recordKey = multiMergeRequest.getRecordKeyList().get(i);
            rowid = getRowid(table().baseObject(), recordKey);
            if (i > 0) {
                rowidStr.append(rowid).append("~");
            } else {
                rowids[0] = rowid;
            }
        }

        rowids[1] = rowidStr.toString();
        return rowids;
    }


    /**
     *  Parses the incoming message for each field in the record and
     *   builds strings delimited by '~'.
     *
     *  <br><br><b>Data Structure <br>
     *   <dd>Array[0]</b><br>
     *   The set of columns,<br>
     *    each followed by a '~'.<br><br>
     *  <b>Array[1]</b><br>
     *   The set of values,<br>
     *    each followed by a '~'.
     *
     * @return - parsed and delimited strings of columns and values (see description).
     *
     */
    protected String[] getDataList() {
        String[] result = {"", ""};
        ReposColumn reposColumn;
        String columnName;
        String columnValue;

        // get the record being used for the update
        // pass the values into the merge; a request without a record has none
        if (multiMergeRequest.getRecord() == null) {
            return result;
        }
        Collection<Field> dataColumns = multiMergeRequest.getRecord().getFields();
        Iterator<Field> it = dataColumns.iterator();
        while (it.hasNext()) {
            Field field = it.next();
            columnName = field.getName();
            // The lookup result is used without a null check, so a field name that is not a
            // physical column of the base object fails with a NullPointerException.
            reposColumn = table().baseObject().getColumnByPhysicalName(columnName);
            columnName = reposColumn.getPrimaryKey();
            columnValue = ValidationUtility.getDataValue(field.getValue());
            // Columns and values are appended in the same order, so the nth entry of each list
            // belongs together; fields "A"=1 and "B"=null give "a~b~" and "1~~".
            result[0] = result[0] + columnName + "~";
            // A null value becomes an empty entry so the value list keeps one slot per column.
            if (columnValue == null) {
                columnValue = "";
            }
            result[1] = result[1] + columnValue + "~";
        }
        return result;
    }
}
