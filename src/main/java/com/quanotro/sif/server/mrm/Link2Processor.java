package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.sequence.SequenceManager;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.Link2Request;
import com.quanotro.sif.message.mrm.Link2Response;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Receives a LINK2 message, links/re-links the
 * record keys.
 * 
 */
public class Link2Processor extends RequestProcessorAdaptor {

	/**
	 * Assigned anew on every process call, so linkRequestCore and getGroupId work only after
	 * process has set it for the current connection.
	 */
	Deala m_deala;
	private static final Logger LOG = Logger.getLogger(Link2Processor.class);
	/** The performance logger for this class */
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Link2");
	/** The type of request this processor handles. */
	public static final String LINK_REQUEST = "LINK2";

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
	 * Invoke lower level routine listing all top level steps for linking records.
	 * Return groupId of new/existing group.
	 * @param conn
	 *            database connection
	 * @param databaseId
	 *            name of the database e.g. cmcl_cmcl001
	 * @param tableName
	 *            String containing the name of the table to process
	 * @param rowidTable
	 *            String containing the rowid_table of the Base Object name of
	 *            the Base Object table Primary Key
	 * @param memberRowidList
	 *            List containing the rowid_objects of records to be linked
	 * @param groupReason
	 *            String containing reason for linking
	 * @param interactionId
	 *            String A user -supplied unique key identifying this
	 *            transaction.
	 * @param userName
	 *            name of user performing the match
	 * @throws SQLException
	 */
	public String linkRequestCore(Connection conn, String databaseId, String tableName, String rowidTable,
			List<String> memberRowidList, String groupReason, String interactionId, String userName)
			 throws SQLException {
		
		// The first member is linked with each of the remaining members in turn
		
		String outGroupId = null;
		
		long outGroupIdInt = 0;
		long fromGroupId = 0;
		long toGroupId = 0;
		long newGroupId = 0;
		int newReverseInd = 0;
		long smallerGroupId = 0;
		long biggerGroupId = 0;
		String bridgeRowid = null; // either fromRowId or toRowId
		String bridgeDestinationRowid = null;
		String newDestinationRowid = null;
		String newRowId = null;
		// The first key is the anchor that every later key is linked to. This mutates the caller's
		// list by removing it. An empty list throws IndexOutOfBoundsException before anything is
		// written.
		String fromRowId = memberRowidList.get(0); // Always the first member of the
												// list
		memberRowidList.remove(0);
		for (String toRowId : memberRowidList) {
			// Does from or to group already exist ?
			fromGroupId = getGroupId(conn, tableName, fromRowId);
			toGroupId = getGroupId(conn, tableName, toRowId);

			// When both records already have an active group, the two groups are merged and the
			// lower group id survives. When only one does, the other record joins it. When neither
			// does, a new group is created.
			if (fromGroupId != 0 && toGroupId != 0) { // Case 1: record X is member of
											// group A already and record Y is
											// in group B already!
				if (fromGroupId == toGroupId) {
					LOG.debug(" members are already linked in the same group ");
					// Records that are already in the same group change nothing but still count as
					// the reported group.
					outGroupIdInt = fromGroupId;
					continue; // there is nothing to do
				} else { // if both exist already and are in different groups then we
							// "bridge"
							// AND change all the records from one group->other group in
							// LINK table
							// and collapse them to one group -> the lowest group id
							// number takes precedence!
					if (fromGroupId < toGroupId) { // determine lowest group
													// number
						smallerGroupId = fromGroupId;
						biggerGroupId = toGroupId;
						bridgeRowid = toRowId;
						bridgeDestinationRowid = fromRowId;
					} else {
						smallerGroupId = toGroupId;
						biggerGroupId = fromGroupId;
						bridgeRowid = fromRowId;
						bridgeDestinationRowid = toRowId;
					}
					LOG.debug(" linking old group - ".concat(Long.toString(biggerGroupId)).concat(
							" to new group -").concat(Long.toString(smallerGroupId)));
					// 1. update all LINK table entries from old group to new group
					String dml = "";
					// All active members of the bigger group are moved, so after this statement
					// only the smaller group id remains for both sets of records.
					dml = "update "
							.concat(tableName.concat("_LINK"))
							.concat(" set group_id = ?, updated_by = ?, last_update_date = systimestamp ")
							.concat(" where group_id = ? and unlink_ind = 0 ");
					LOG.debug(dml);
					// Group ids are bound as text right-padded to 14 characters, for example 7000
					// becomes "7000" plus ten spaces. This matches how getGroupId reads them back,
					// so the width must stay the same across every statement.
					int rowsUpdated = m_deala.executeUpdate(dml, padRight(Long.toString(smallerGroupId), 14),
							userName, padRight(Long.toString(biggerGroupId), 14));
					LOG.debug(" updated ".concat(Integer.toString(rowsUpdated)).concat(
							" members of old group to new group - ").concat(Long.toString(smallerGroupId)));
					// 2. bridge the groups
					LOG.debug(" bridging groups via connecting member -  ".concat(bridgeRowid).concat("  to -  ")
							.concat(bridgeDestinationRowid));
					// add to LMH table
					dml = "";
					// The history row records the merge from the bigger group to the smaller one.
					// It always stores the anchor and current record with reverse indicator 0,
					// whichever side survived.
					dml = "insert into "
							.concat(tableName.concat("_LMH"))
							.concat(" (rowid_object, orig_rowid_object_matched, match_reverse_ind, rowid_match_rule, ")
							.concat(" group_id_to, group_id_from, create_date, creator ) ")
							.concat(" values (?, ?, ?, ?,").concat(" ?, ?, systimestamp , ?) ");
					LOG.debug(dml);
					m_deala.executeUpdate(dml, fromRowId, toRowId, 0, groupReason,
							padRight(Long.toString(smallerGroupId), 14), padRight(Long
									.toString(biggerGroupId), 14), userName);
					outGroupIdInt = smallerGroupId;
				}
			} else { // Case 2 : if one or both records are not previously in LINK
						// table then
						// add the new members one by one
				if (fromGroupId != 0) {
					newGroupId = fromGroupId;
					newRowId = toRowId;
					newDestinationRowid = fromRowId;
					// The new record points back to the anchor, so the reverse indicator is 1. In
					// the next branch the anchor itself is the new member, so it is 0.
					newReverseInd = 1;
				} else if (toGroupId != 0) {
					newGroupId = toGroupId;
					newRowId = fromRowId;
					newDestinationRowid = toRowId;
					newReverseInd = 0;
				} else {
					// A new group id is the next value of the table's _LMQ sequence times 1000, so
					// sequence value 7 gives group 7000. The id is a long, as the 14-character
					// GROUP_ID column holds ids past the int range.
					newGroupId = 1000 * SequenceManager.getNextSequence(databaseId, tableName.concat("_LMQ"));
					LOG.debug("new group_id generated - ".concat(Long.toString(newGroupId)));
					newRowId = null;
				}

				String dml = "";
				dml = "insert into "
						.concat(tableName.concat("_LINK"))
						.concat(
								" (rowid_object,orig_rowid_object_matched,match_reverse_ind,group_id,rowid_match_rule,creator,create_date,updated_by,last_update_date) ")
						.concat(" values (?, ?, ?, ?, ?, ?, systimestamp, ?, systimestamp) ");

				// A null newRowId marks the branch where neither record had a group.
				if (newRowId == null) { // create a new group - BOTH records
										// inserted
										// into the LINK table
					LOG.debug(" creating 2 link records for new group - ".concat(Long.toString(newGroupId)));
					LOG.debug(dml);
					// A new group gets a row for each direction: anchor to member with indicator
					// 0, and member to anchor with indicator 1.
					m_deala.executeUpdate(dml, fromRowId, toRowId, 0, padRight(Long.toString(newGroupId), 14),
							groupReason, userName, userName);
					m_deala.executeUpdate(dml, toRowId, fromRowId, 1, padRight(Long.toString(newGroupId), 14),
							groupReason, userName, userName);
					LOG.debug(" created link records for linking -  ".concat(fromRowId).concat(" and - ").concat(
							toRowId).concat(" in new group -  ").concat(Long.toString(newGroupId)));
				} else { // add the new member to existing group
					LOG.debug(dml);
					LOG.debug("  creating link record for new member -   ".concat(newRowId).concat("  of group -  ")
							.concat(Long.toString(newGroupId)));
					m_deala.executeUpdate(dml, newRowId, newDestinationRowid, newReverseInd, padRight(Long
							.toString(newGroupId), 14), groupReason, userName, userName);
					LOG.debug(" created link record for linking -  ".concat(newRowId).concat(" and - ").concat(
							newDestinationRowid).concat(" in group - ").concat(Long.toString(newGroupId)));
				}
				outGroupIdInt = newGroupId;
			}
		}

		// The result is the group of the last key processed, padded to 14 characters. A single-key
		// list returns "0" padded.
		outGroupId = padRight(Long.toString(outGroupIdInt), 14);
		return outGroupId;
	}

	/**
	 * Gets the group Id associated with a given record key, when the record
	 * is not a member of a group 0 (ZERO) is returned
	 * 
	 * @param con
	 *            database connection
	 * @param tableName
	 *            String containing the name of the table to process
	 * @param rowIdObject
	 *            String containing the Row Object Id of the record key
	 */

	public long getGroupId(java.sql.Connection con, String tableName, String rowIdObject) {
		long groupID = 0;
		String linkTableName = tableName.concat("_LINK");
		String query = " select group_id from ".concat(linkTableName).concat(
				" where rowid_object = ? and unlink_ind = 0 ");
		String result = "";
		try {
			// The rowid is padded to 14 characters to match the stored width. A null result means
			// the record has no active group and yields 0. More than one active row, or a
			// non-numeric value, is not handled here.
			result = m_deala.queryString(query, padRight(rowIdObject, 14));
			if (result != null)
				groupID = Long.parseLong(result.trim());
			return groupID;
		} catch (SQLException e) {

			LOG.warn("Retriving group id from Database failed: ", e);
			// Database failures are turned into an unchecked SIP-40200 that carries the table and
			// rowid.
			throw new SipRuntimeException("SIP-40200", linkTableName, rowIdObject, null);
		}
	}

	/**
	 * Process the LINK2 Request
	 * 
	 * @param request
	 *            a LINK2 Request
	 * @return a Link2Response with the result of performing the link
	 */
	@Override
	public QuanotroResponse process(QuanotroRequest request) {
		perfLog.start();
		if (!(request instanceof Link2Request)) {
			throw new SipRuntimeException("SIP-14123", LINK_REQUEST, null, null);
		}
		Link2Request linkRequest = (Link2Request) request;
		Link2Response response = new Link2Response();
		BaseObjectRow existedBO = null; // a base object record for one of the
										// records being linked

		try {
			// If the connection fails, the message is set and the request is aborted.
			m_deala = new Deala(connectionData.getDatabaseConnection());
		} catch (DataAccessException ex) {
			LOG.error(ex.getMessage());
			ex.printStackTrace();
			String eStr = ex.toString();
			String msg = "Data access failure when trying to execute LINK2"
					+ " - Deala Connection not obtained" + eStr;
			response.setMessage(msg);
			throw new SipRuntimeException("SIP-14264", "Link2", null, ex);
		}
		// First convert all the Record Keys into Rowids
		List<String> rowidList = new ArrayList<String>();
		String databaseId = linkRequest.getOrsId();
		// The table name is the part of the object uid after the first dot. A uid without a dot is
		// used whole.
		String tableName = linkRequest.getQuanotroObjectUid().substring(
				linkRequest.getQuanotroObjectUid().indexOf(".") + 1);
		for (int i = 0; i < linkRequest.getRecordKeys().size(); i++) {
			RecordKey recordKey = linkRequest.getRecordKeys().get(i);

			// check if base object exists
			try {
				// Every key must resolve to an existing base object row before any link is
				// written. One missing key aborts the whole request with SIP-40200.
				existedBO = BaseObjectQueries.findBaseObjectByRowid(null, // no
																			// connection
																			// needed
						m_deala, linkRequest.getQuanotroObjectUid().substring(
								linkRequest.getQuanotroObjectUid().indexOf(".") + 1), getRowid(table().baseObject(),
								recordKey));
			} catch (SQLException e) {
				throw new SipRuntimeException("SIP-40200", (Object) getRowid(table().baseObject(), recordKey),
						(Object) e);
			}
			if (existedBO == null) {
				throw new SipRuntimeException("SIP-40200", (Object) getRowid(table().baseObject(), recordKey),
						(Object) null);
			}

			rowidList.add(getRowid(table().baseObject(), recordKey));
		}

		ReposTable parentTable = null;
		if (table().isBaseObject()) {
			parentTable = table().baseObject();
		} else {
			parentTable = table().parentTable();
		}

		// Do we have a base object ?
		if (!parentTable.getType().equals(TableType.BASE_OBJECT)) {
			throw new SipRuntimeException("SIP-14199", (Object) new String[] { table().table().getPhysicalName(),
					parentTable.getType().toString() }, (Object) null);
		}

		ReposBaseObject baseObject = (ReposBaseObject) parentTable;

		String interactionId = linkRequest.getInteractionId();
		String errorMessage = null;
		Connection conn = null;
		try {
			conn = connectionData.getDatabaseConnection();
			perfLog.debugLapTime("Validation");

			CmxmaBase.setDebugLogModuleName(
					connectionData, // main db connection

					conn, // dbase connection used in base
					// class
					LINK_REQUEST, // source name
					LINK_REQUEST, // task source name
					'A');

			perfLog.start();

			// The user id parameter is passed but is not used by linkRequestCore.
			response.setGroupId(linkRequestCore(conn, databaseId, tableName,
					baseObject.getPrimaryKey(), rowidList, linkRequest.getGroupReason(),
					interactionId, getUsername()));

			perfLog.debugLapTime("Data");

			CmxmaBase.resetDbLog(connectionData, conn);
			perfLog.debugTotalTime();
			// The connection is closed in the finally block on every path.
			response.setMessage("The LINK2 was executed successfully");
		} catch (DataAccessException | SQLException e) {
			String eStr = e.toString();
			errorMessage = e.getMessage();
			String msg = "Data access failure when trying to execute LINK2" + " - " + eStr;
			response.setMessage(msg);

			// Failures are classified by searching the exception text: constraint violations give
			// SIP-14262, no-data gives SIP-14263, and anything else gives SIP-14264.
			if (eStr.indexOf("integrity constraint") >= 0) {
				errorMessage = eStr;
				throw new SipRuntimeException("SIP-14262", "Link2", null, e);
			}

			if (eStr.indexOf("no data found") >= 0) {
				errorMessage = eStr;
				throw new SipRuntimeException("SIP-14263", "Link2", null, e);
			}

			errorMessage = eStr;
			throw new SipRuntimeException("SIP-14264", "Link2", null, e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					LOG.warn("Closing the LINK2 connection failed: ", e);
				}
			}
		}

		return response;
	}

	/**
	 * Left-justifies s in a field of n characters. Longer strings are returned unchanged, and a
	 * null s becomes "null".
	 */
	public static String padRight(String s, int n) {
		return String.format("%1$-" + n + "s", s);
	}

	public static String padLeft(String s, int n) {
		return String.format("%1$" + n + "s", s);
	}
}
