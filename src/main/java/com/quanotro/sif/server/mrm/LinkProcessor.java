/*
 * Handles a LINK request by turning each record key, and the group record key, into base object
 * rowids, checking that the target table resolves to a base object, and passing the work to an
 * MLINK execution object run through a DataAccessManager. The match rule uid is resolved to its
 * rowid first. Debug logging is tagged with the LINK source name on one connection before
 * execution and reset on another afterwards. Data access and SQL failures are mapped to SIP error
 * codes by searching the exception text.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMLink;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.LinkRequest;
import com.quanotro.sif.message.mrm.LinkResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>
 * Receives a LINK message; links the given list of records with the given
 * group record, using the given match rule
 * </p>
 * 
 */
public class LinkProcessor extends RequestProcessorAdaptor {

	private static final Logger LOG = Logger.getLogger(LinkProcessor.class);
	/** The performance logger for this class */
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Link");
	/** The type of request this processor handles. */
	public static final String LINK_REQUEST = "LINK";

	/**
	 * Returns PrivilegeType.MERGE
	 * 
	 * @return PrivilegeType.MERGE
	 */
	@Override
	public PrivilegeType getPrivilegeType() {
		return PrivilegeType.MERGE;
	}

	/**
	 * Process the LINK Request
	 * 
	 * @param request
	 *            a LINK Request
	 * @return a LinkResponse
	 */
	@Override
	public QuanotroResponse process(QuanotroRequest request) {
		perfLog.start();
		if (!(request instanceof LinkRequest)) {
			throw new SipRuntimeException("SIP-14123", LINK_REQUEST, null, null);
		}

		LinkRequest linkRequest = (LinkRequest) request;
		LinkResponse response = new LinkResponse();

		// First convert all the Record Keys into Rowids
		String rowidListString = "";
		for (int i = 0; i < linkRequest.getRecordKeys().size(); i++) {
			RecordKey recordKey = linkRequest.getRecordKeys().get(i);
			// Each rowid is followed by a tilde, so keys for rowids A and B give "A~B~" with a
			// trailing separator; an empty key list leaves the string empty.
			rowidListString = rowidListString + getRowid(table().baseObject(), recordKey);
			rowidListString = rowidListString + "~";
		}
		RecordKey groupRecordKey = linkRequest.getGroupRecordKey();
		String groupRowid = getRowid(table().baseObject(), groupRecordKey);

		ReposTable parentTable = null;
		if (table().isBaseObject()) {
			parentTable = table().baseObject();
		} else {
			parentTable = table().parentTable();
		}

		// Do we have a base object ?
		if (!parentTable.getType().equals(TableType.BASE_OBJECT)) {
			// Only a base object, or a table whose parent is a base object, can be linked;
			// otherwise the physical table name and the parent's type go into the error.
			throw new SipRuntimeException("SIP-14199", (Object) new String[] { table().table().getPhysicalName(),
					parentTable.getType().toString() }, (Object) null);
		}

		String matchRuleId = getMatchRuleRowId(linkRequest.getMatchRuleUid());

		ReposBaseObject baseObject = (ReposBaseObject) parentTable;

		String interactionId = linkRequest.getInteractionId();
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
			ExecutionObjectMLink link = (ExecutionObjectMLink) dataAccessManager.createExecutionObject(ExecutionObjectType.MLINK);
			link.setRowidTable(baseObject.getPrimaryKey());
			link.setGroupRowId(groupRowid);
			link.setRecordRowIdList(rowidListString);
			link.setUsername(getUsername());
			link.setMatchRule(matchRuleId);

			// A null or whitespace-only interaction id is skipped; a non-numeric one makes new
			// Long throw NumberFormatException, which the catch below does not handle.
			if (interactionId != null && !interactionId.trim().equals("")) {
				link.setInteractionId(new Long(interactionId));
			}

			perfLog.debugLapTime("Validation");

			// Try-with-resources closes this connection as soon as the module name is set, so
			// execute and the later reset each work apart from it.
			try (Connection con = getConnectionData().getDatabaseConnection()) {
				CmxmaBase.setDebugLogModuleName(
						getConnectionData(), // main db connection
						con, // dbase connection used in base class
						LINK_REQUEST, // source name
						LINK_REQUEST, // task source name
						'A');
			}

			// The timer restarts here so the "Data" lap measures only the execute call.
			perfLog.start();
			dataAccessManager.execute(link);
			perfLog.debugLapTime("Data");

			// This reset is reached only when execute returns; an exception from execute skips it.
			try (Connection con = getConnectionData().getDatabaseConnection()) {
				CmxmaBase.resetDbLog(
						getConnectionData(), // main db connection
						con);
			}
			int returnCode = link.getReturnCode();
			LOG.debug("Return code: " + returnCode);
			// A nonzero return code raises no error and leaves the response message unset.
			if (returnCode == 0) {
				response.setMessage("The LINK was executed successfully");
			}
			perfLog.debugTotalTime();
		} catch (DataAccessException | SQLException e) {
			String eStr = e.toString();
			String msg = "Data access failure when trying to execute LINK" + " - " + eStr;
			// The message is set on the response before each throw below, though this path does
			// not return the response.
			response.setMessage(msg);

			// Matching is by substring of the exception text, in order: "integrity constraint"
			// gives SIP-14262, "no data found" gives SIP-14263, and any other failure gives
			// SIP-14264.
			if (eStr.indexOf("integrity constraint") >= 0) {
				throw new SipRuntimeException("SIP-14262", "Link", null, e);
			}

			if (eStr.indexOf("no data found") >= 0) {
				throw new SipRuntimeException("SIP-14263", "Link", null, e);
			}

			throw new SipRuntimeException("SIP-14264", "Link", null, e);
		}

		return response;
	}
}
