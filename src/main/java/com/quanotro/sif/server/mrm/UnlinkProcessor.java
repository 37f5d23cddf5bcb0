/*
 * Handles an UNLINK request by delegating the whole unlink to the data layer's MUNLINK execution
 * object. The requested record rowids are joined into one "~"-terminated string, and the group
 * rowid and the base object table are resolved. The execution object is given the table key, group
 * rowid, rowid list, user name and an optional interaction id, and is then executed. Data-access
 * failures are mapped to SIP error codes by their message text. Unlike UNLINK2, this path does not
 * check here that the rowids exist.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMUnlink;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.UnlinkRequest;
import com.quanotro.sif.message.mrm.UnlinkResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 *  UnlinkProcessor
 *  Processes UNLINK requests through the MUNLINK execution object.
 */
public class UnlinkProcessor extends RequestProcessorAdaptor {
	
	private static final Logger  log = Logger.getLogger(UnlinkProcessor.class); // Log4j logger

	/**
	 * Started at the top of process and restarted before the execution, so the "Validation" and
	 * "Data" laps are taken around separate phases.
	 */
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Unlink");
	
    /**
     * Used as the error context for a wrong request type and as the debug log module name.
     */
    public static final String UNLINK_REQUEST             = "UNLINK";

    /**
     * returns PrivilegeType.MERGE 
     */	
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.MERGE;
    }

    /**
     * Get the unlink info from the request and execute the unlink process and return the response 
     * 
     * @param request 
     */	
	@Override
    public QuanotroResponse process(QuanotroRequest request) {
    	perfLog.start();
        
        if (!(request instanceof UnlinkRequest)) {
            throw new SipRuntimeException("SIP-14123", UNLINK_REQUEST, null, null);
        }

        UnlinkRequest unlinkRequest = (UnlinkRequest) request;
        UnlinkResponse response = new UnlinkResponse();
        
        // build the "~"-separated rowid list
        StringBuffer rowidListString = new StringBuffer();
        // A key that is null, or whose own rowid is null or empty, is skipped without error. The
        // value appended is the one from getRowid. For example, rowids A and B give "A~B~", and if
        // every key is skipped the list is "".
        for (int i = 0; i < unlinkRequest.getRecordKeys().size(); i++) {
            RecordKey recordKey = unlinkRequest.getRecordKeys().get(i);
            if (recordKey != null && recordKey.getRowid() != null 
                    && recordKey.getRowid().length() > 0) {
                rowidListString.append(getRowid(table().baseObject(), recordKey));
                rowidListString.append("~"); // always append even if last one
            }
        }

        // extract to the individual component information
        RecordKey groupRecordKey = unlinkRequest.getGroupRecordKey();
        // The group key goes through the same getRowid conversion as the member keys. It is not
        // checked for null here.
        String groupRowid = getRowid(table().baseObject(), groupRecordKey);

        // exceute the request 
        ReposTable parentTable = null;
        // The parent table is the base object itself when the configured table is one, and
        // otherwise its parent table. Only a base object parent is accepted.
        if (table().isBaseObject()) {
            parentTable = table().baseObject();
        } else {
            parentTable = table().parentTable();
        }
        
        if (!parentTable.getType().equals(TableType.BASE_OBJECT)) {
            throw new SipRuntimeException("SIP-14199", (Object) new String[] {
                    table().table().getPhysicalName(), parentTable.getType().toString() }, (Object) null);
        }
        ReposBaseObject baseObject = (ReposBaseObject) parentTable;

        String interactionId = unlinkRequest.getInteractionId();

        // execute the unlink request
        ExecutionObjectMUnlink unlink = null;
        
         // This connection is used only to set and reset the debug log module name. The execution
         // object runs through a DataAccessManager built from the same connection data.
         try (Connection conn = getConnectionData().getDatabaseConnection()) {
                DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
                unlink = (ExecutionObjectMUnlink) dataAccessManager.createExecutionObject(ExecutionObjectType.MUNLINK);
                
                // setup the unlink request

                unlink.setRowidTable(baseObject.getPrimaryKey());
                // The group rowid and rowid list must be set before execute, which reads them from
                // the execution object.
                unlink.setGroupRowId(groupRowid);
                unlink.setRecordRowIdList(rowidListString.toString());
                unlink.setUsername(getConnectionData().getConnectedUser().getUserName());
                // The interaction id is set only when it is non-blank. Text that is not a number
                // makes new Long throw NumberFormatException, which is not one of the exception
                // types caught below.
                if (interactionId != null && !interactionId.trim().equals("")) {
                    unlink.setInteractionId(new Long(interactionId));
                }
                perfLog.debugLapTime("Validation");
               
                CmxmaBase.setDebugLogModuleName(getConnectionData(), conn, UNLINK_REQUEST, UNLINK_REQUEST, 'A');
                perfLog.start();
                dataAccessManager.execute(unlink);
                perfLog.debugLapTime("Data");
                
                CmxmaBase.resetDbLog(getConnectionData(), conn);

                // The return code only chooses the message. 0 sets the success text; any other
                // value still returns the response, with no message set.
                int returnCode = unlink.getReturnCode();
                log.debug("Return code: " + returnCode);
                if (returnCode == 0) {
                    response.setMessage("The UNLINK was executed successfully");
                }    
                perfLog.debugTotalTime();
                
                return response;
            } catch (DataAccessException | SQLException e) {
                String eStr = e.toString();
                String msg = "Data access failure when trying to execute UNLINK - "
                        + eStr;
                response.setMessage(msg);
                if (eStr.indexOf("integrity constraint") >= 0) {
                    throw new SipRuntimeException("SIP-14262", "Unlink", null, e);
                } else if (eStr.indexOf("no data found") >= 0) {
                    throw new SipRuntimeException("SIP-14263", "Unlink", null, e);
                } else {
                    throw new SipRuntimeException("SIP-14264", "Unlink", null, e);
                }
            }
        
    }

}
