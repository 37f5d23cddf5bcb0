/*
 * Groups cross-reference rows that share one original object rowid and applies rowid, state and
 * system-field changes to all of them at once. Single values such as rowid, table, state and
 * pairing are read from the first row. The constructor fixes the original rowid from the seed row,
 * so the group is never empty. addXrefRow accepts only rows with that same original rowid.
 */
package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class TreeNodeXrefs {

	private List<XrefRow> xrefRows = new ArrayList<XrefRow>();
	private String origRowidObject;

	public TreeNodeXrefs(XrefRow xrefRow) {
		xrefRows.add(xrefRow);
		this.origRowidObject = xrefRow.getOrigRowidObject().toString();
	}

	public void addXrefRow(XrefRow xrefRow) throws DataAccessException {
		// A row with a different original rowid is rejected with a DataAccessException that
		// carries that row's original rowid.
		if (xrefRow.getOrigRowidObject().toString().equals(origRowidObject)) {
			xrefRows.add(xrefRow);
		} else
			throw new DataAccessException(null, null, xrefRow.getOrigRowidObject().toString(), null);
	}

	public String getOrigRowidObject() {
		return origRowidObject;
	}

	public List<XrefRow> getXrefRows() {
		// Callers get a read-only view, so only addXrefRow can grow the group.
		return Collections.unmodifiableList(xrefRows);
	}

	public Object getRowidObject() {
		return xrefRows.get(0).getRowidObject();
	}

	public String getTableName() {
		return xrefRows.get(0).getTableName();
	}

	public String getRowidXrefsAsString() {

		StringBuilder builder = null;

		Iterator<XrefRow> iter = xrefRows.iterator();
		XrefRow xrefRow;

		builder = new StringBuilder();
		while (iter.hasNext()) {
			xrefRow = iter.next();
			builder.append(xrefRow.getRowidXref().toString()).append(",");
		}
		// Each rowid is followed by a comma and the last comma is cut off, so rows 11 and 12 give
		// "11,12". This works because the group always holds at least one row.
		return builder.substring(0, builder.length() - 1);
	}

	public void setRowidObject(Object rowidObject) {
		Iterator<XrefRow> iter = xrefRows.iterator();
		XrefRow xrefRow;

		while (iter.hasNext()) {
			xrefRow = iter.next();
			xrefRow.setRowidObject(rowidObject);
		}
	}

	public void setState(Row.STATE state) {
		Iterator<XrefRow> iter = xrefRows.iterator();
		XrefRow xrefRow;

		while (iter.hasNext()) {
			xrefRow = iter.next();
			xrefRow.setState(state);
		}
	}

	public Row.STATE getState() {
		return xrefRows.get(0).getState();
	}

	public void updateSystemFields(String user) {
		Iterator<XrefRow> iter = xrefRows.iterator();
		XrefRow xrefRow;

		while (iter.hasNext()) {
			xrefRow = iter.next();
			PutUtils.updateSystemFields(xrefRow, user);
		}
	}

	public boolean isPaired(String pkeySrcObject, String rowidSystem) {
		// Pairing is tested on the first row only; both the source key and the system must match.
		XrefRow xrefRow = xrefRows.get(0);

		return xrefRow.getSourceKey().toString().equals(pkeySrcObject) && xrefRow.getRowidSystem().equals(rowidSystem);
	}
}
