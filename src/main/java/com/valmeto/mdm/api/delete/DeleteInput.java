/*
 * Holds one delete request for DeleteCore: the BO row, the XREFs to delete, the user and the
 * interaction id, with the four delete flags packed into a DeleteParameters. toString prints these
 * for logging, showing at most ten XREF rowids.
 */
package com.valmeto.mdm.api.delete;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;

import java.util.List;

/**
 * Container for a single BO Row and list of XREF Rows to be deleted.
 * Internal use for {@link DeleteCore}.
 */
public class DeleteInput {
	public BaseObjectRow bo;
	public List<XrefRow> deleteList;
	public String user;
	public Long interactionId;
	public DeleteParameters options;

	public DeleteInput(BaseObjectRow aBo, List<XrefRow> aDeleteList, String anUser, Long anInteractionId,
			boolean isCascading,
			boolean isOverrideHistory, boolean isPurgeHistory,
			boolean isRecalculateBvt) {
		bo = aBo;
		deleteList = aDeleteList;
		user = anUser;
		interactionId = anInteractionId;

		// Argument order matches the DeleteParameters constructor: cascading, override history,
		// purge history, recalculate BVT.
		options = new DeleteParameters(isCascading, isOverrideHistory, isPurgeHistory, isRecalculateBvt);
	}

	@Override
	public String toString() {
		int i = 0;
		StringBuilder xrefsList = new StringBuilder("[");
		for ( ; i<deleteList.size(); ++i) {
			if (i > 0) {
				xrefsList.append(',');
			}
			// The separator is written before the limit check, so twelve XREFs print as
			// "[r0,...,r9,...]" and ten print in full.
			if (i >= 10) {
				xrefsList.append("...");
				break;
			}
			xrefsList.append(deleteList.get(i).getRowidXrefAsLong());
		}
		xrefsList.append("]");
		return String.format(
				"DeleteInput: %s ROWID_OBJECT=[%s], user=[%s], interactionId=[%d], %s, xref rowids to delete: %s",
				bo.getTableName(), bo.getRowidObject(), user, interactionId, options, xrefsList);
	}
}
