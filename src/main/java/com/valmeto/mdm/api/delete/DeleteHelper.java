/*
 * Deletes XREF rows of one base object row and, for pending records, the pending child XREF rows
 * that point at them. doDelete wraps the arguments in a DeleteInput, builds a DeleteWorkspace from
 * it, lets DeleteCore process it, flushes the Deala and returns the workspace's current BO row.
 * doDeleteWithPendingChildren first checks that every given XREF is pending, deletes them with
 * cascading on, then queries each child foreign key for child XREFs with HUB_STATE_IND = 0 linked
 * to those parent XREFs. It groups them by ROWID_OBJECT and hands them to deleteChildren, which
 * calls doDelete once per child BO.
 */
package com.valmeto.mdm.api.delete;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Delete helper utility class.
 */
public class DeleteHelper {

	/**
	 * Delete BO Row request.
	 */
	public static BaseObjectRow doDelete(Deala deala, DeleteMetaData metaData, BaseObjectRow boRow,
			List<XrefRow> xrefsToDelete, String username, Long interactionId,
			boolean isRecalculateBvt, boolean isCascading) throws SQLException {

		// Override and purge of history are fixed to false here; only cascading and BVT
		// recalculation come from the caller.
		DeleteInput input = new DeleteInput(boRow, xrefsToDelete, username, interactionId,
				isCascading, false/*override*/, false/*purge*/, isRecalculateBvt);
		DeleteWorkspace ws = DeleteWorkspaceBuilder.buildWorkspace(deala, metaData, input);
		DeleteCore.process(deala, input, metaData, ws);
		// Flushing comes after DeleteCore has finished, so the work it handed to the Deala is
		// pushed out before the caller gets the BO row back.
		deala.flush();

		return ws.currentBo;

	}

	/**
	 * Delete BO Row request with Pending children.
	 */
	public static BaseObjectRow doDeleteWithPendingChildren(Deala deala, DeleteMetaData metaData, BaseObjectRow boRow,
			List<XrefRow> xrefsToDelete, String username, Long interactionId,
			boolean isRecalculateBvt) throws SQLException {

		// collect rowids of input rows to delete
		Object[] xrefRowids = new Object[xrefsToDelete.size()];
		// The check runs over the whole list before anything is deleted, so one non-pending XREF
		// aborts the request with SIP-14513, carrying that XREF's rowid and its state.
		int i = 0;
		for (XrefRow xref : xrefsToDelete) {
			if (xref.getHubStateIndicator().intValue() != HubStateIndicator.PENDING.getValue()) {
				throw new SipRuntimeException("SIP-14513",
						(Object) new Object[] { xref.getRowidXref(),
								HubStateIndicator.getState(xref.getHubStateIndicator()) }, (Object) null);
			}
			// The array is filled in list order and later bound, position by position, to the
			// placeholders of the IN list.
			xrefRowids[i++] = xref.getRowidXrefAsLong();
		}

		// delete rows as cascading
		BaseObjectRow baseObjectRow = doDelete(deala, metaData, boRow, xrefsToDelete, username, interactionId, isRecalculateBvt, true);

		// One placeholder per parent XREF, matching the length of xrefRowids; three XREFs give
		// "?,?,?".
		String xrefPlaceholder = generateParams(xrefsToDelete.size());

		for (ForeignKey fk : metaData.childrenForeignKeys) {
			String childTableName = fk.getChildBoTableName();
			String childXrefTableName = childTableName + TableType.XREF.getTableSuffix();

			// select rowids of descendant rows to delete
			String sql = String.format(
					"SELECT DISTINCT C.ROWID_OBJECT, C.ROWID_XREF FROM %s p, %s C WHERE p.%s=c.%s " +
							"AND C.HUB_STATE_IND = 0 AND p.ROWID_XREF IN (%s)",
					metaData.m_xrefName, childXrefTableName, fk.getParentXrefColumnName(), fk.getChildColumnName(), xrefPlaceholder);
			List<Row> childRowids = deala.query(null, sql, xrefRowids);

			if (!childRowids.isEmpty()) {

				// build map of rowids
				Map<String, Set<Long>> childRowidMap = new HashMap<>();
				// Rows are grouped by child ROWID_OBJECT so each child BO is loaded and deleted
				// once; the Set also drops repeated XREF rowids.
				for (Row childRowid : childRowids) {
					Long childRowidXref = childRowid.getLong("ROWID_XREF");
					String childRowidObject = childRowid.getString("ROWID_OBJECT");
					Set<Long> childXrefRowidSet = childRowidMap.get(childRowidObject);
					if (childXrefRowidSet == null) {
						childXrefRowidSet = new HashSet<>();
						childRowidMap.put(childRowidObject, childXrefRowidSet);
					}
					childXrefRowidSet.add(childRowidXref);
				}

				// delete children
				DeleteMetaData childMetadata = new DeleteMetaData(
						metaData.m_repos, metaData.m_repos.findBaseObjectByName(childTableName));
				// The child metadata is built from the repository by the child table name, and the
				// parent's user and interaction id are passed on.
				deleteChildren(deala, childMetadata, childRowidMap, username,
						interactionId);
			}
		}

		// The parent result from doDelete is returned; the child deletes do not change it.
		return baseObjectRow;
	}

	/**
	 * Deletes the given child XREF rows, grouped by their base object rowid.
	 */
	private static void deleteChildren(Deala deala, DeleteMetaData metaData,
			Map<String, Set<Long>> childRowidMap, String username, Long interactionId)
			throws SQLException {

		for (Map.Entry<String, Set<Long>> rowidEntry : childRowidMap.entrySet()) {
			String rowidObject = rowidEntry.getKey();
			// A child BO that is not found is skipped without error.
			BaseObjectRow boRow = BaseObjectQueries.findBaseObjectByRowid(null, deala, metaData.m_tableName, rowidObject);

			if (boRow != null) {
				Set<Long> xrefRowids = rowidEntry.getValue();
				List<XrefRow> xrefsToDelete = new ArrayList<>();
				for (XrefRow xref : boRow.getXrefRows()) {
					// Only the XREFs of the loaded BO whose rowid was returned by the child query
					// are deleted; if none match, doDelete is not called.
					if (xrefRowids.contains(xref.getRowidXrefAsLong())) {
						xrefsToDelete.add(xref);
					}
				}
				if (!xrefsToDelete.isEmpty()) {
					// Child deletes always recalculate BVT and never cascade further.
					doDelete(deala, metaData, boRow, xrefsToDelete, username, interactionId, true, false);
				}
			}
		}
	}

	/**
	 * Generates list of placeholders for SQL commands
	 */
	public static String generateParams(int count) {
		// Repeats "?," and drops the trailing comma: count 2 gives "?,?," and then "?,?".
		return StringUtils.chop(StringUtils.repeat("?,", count));
	}

}
