/*
 * A tree node for unmerging. It stands for one group of cross-reference rows that share an
 * original object rowid, together with that group's merge-history row. unmerge points the group
 * back to its original rowid and stamps the history row with the unmerge date, tree indicator and
 * operation id. merge updates history through updateHmrgForMerge and then points the group at the
 * parent's current rowid. makeRoot detaches the node, unmerges it and gives the base object row
 * the node's own original rowid. reMerge moves a subtree under a new root, calling unmerge and
 * then merge on each node that has to move.
 */
package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.HmrgRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

class TreeNodeVersioning extends TreeNodeBase {

	private static final Logger LOGGER = Logger.getLogger(TreeNodeBase.class);

	public TreeNodeVersioning(TreeNode aParent, XrefRow aXrefRow, HmrgRow aHmrgRow) {
		super(aParent, aXrefRow, aHmrgRow);
		// aParent must be null or a TreeNodeVersioning, or this cast throws ClassCastException. A
		// child inherits its parent's root, so every node built under one parent chain shares the
		// same root; a top node starts with a null root.
		parent = (TreeNodeVersioning) aParent;
		if (aParent == null) {
			this.root = null;
		} else {
			this.root = parent.getRoot();
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash folds the group's original rowid and table name with the prime 31, and uses 0
		// for each term when there is no group.
		result = prime * result + ((xrefRows == null) ? 0 : xrefRows.getOrigRowidObject().hashCode());
		result = prime * result + ((xrefRows == null) ? 0 : xrefRows.getTableName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TreeNodeVersioning other = (TreeNodeVersioning) obj;
		// A node without an xref group is never equal to a different node; only the identity check
		// above can make it equal.
		if (xrefRows == null) {
			return false;
		}
		String otherOrigRowidObject = other.getOrigRowidObject();
		// Both branches return false, so a node with a null original rowid equals only itself.
		if (origRowidObject == null) {
			if (otherOrigRowidObject != null) {
				return false;
			}
			return false;
		}
		return origRowidObject.equals(otherOrigRowidObject);
	}

	@Override
	public int compareTo(TreeNodeBase node) {
		// Nodes are ordered by their original rowid, the same value that equals compares.
		return origRowidObject.compareTo(node.getOrigRowidObject());
	}

	@Override
	public List<XrefRow> getXrefRows() {
		return (xrefRows.getXrefRows());
	}

	@Override
	public boolean isXrefUpdated() {
		// The first row's state stands for the whole group, because TreeNodeXrefs.setState gives
		// every row the same state.
		com.valmeto.mdm.dba.deala.Row.STATE state = xrefRows.getState();
		return (state == Row.STATE.DIRTY) || (state == Row.STATE.NEW);
	}

	@Override
	public String getTargetRowidObject() {
		// While a history row exists and has no unmerge date, the node is still merged and the
		// target comes from history. Otherwise the target is the rowid the xref rows currently
		// carry.
		if (hmrgRow != null && hmrgRow.getUnmergeDate() == null) {
			return hmrgRow.getTargetRowidObject().toString();
		}
		return xrefRows.getRowidObject().toString();
	}

	/**
	 * Get rowidObject from the xref row
	 * It can be dirty
	 * 
	 * @return Object
	 */
	@Override
	public Object getRowidObject() {
		return xrefRows.getRowidObject();
	}

	@Override
	public TreeNodeXrefs getTreeNodeXrefs() {
		return xrefRows;
	}

	@Override
	public Integer getHubStateIndicator() {
		// Reading get(0) is safe here because the TreeNodeXrefs constructor always adds one row.
		// These three getters rely on the first row representing the group.
		return xrefRows.getXrefRows().get(0).getHubStateIndicator();
	}

	@Override
	public String getRowidSystem() {
		return xrefRows.getXrefRows().get(0).getRowidSystem();
	}

	@Override
	public boolean isFromConsoleEdit() {
		return xrefRows.getXrefRows().get(0).isFromConsoleEdit();
	}

	@Override
	public void unmerge(String user, int treeUnmergeInd, Key unmergeOperationId) {

		// Only a group that currently points away from its original rowid is changed. After one
		// call the two values match, so a repeated call does nothing.
		if (!xrefRows.getRowidObject().equals(xrefRows.getOrigRowidObject())) {

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("UnMerge :  " + getOrigRowidObject() + "(" + xrefRows.getRowidXrefsAsString() + ") from " + getTargetRowidObject());
			}

			hmrgRow.setUnmergeDate(new Timestamp(System.currentTimeMillis()));
			hmrgRow.setTreeUnmergeIndicator(treeUnmergeInd);
			hmrgRow.setUnmergeOperationId(unmergeOperationId);
			// A history row in NEW state keeps that state; only rows that already exist are
			// switched to DIRTY.
			if (hmrgRow.getState() != Row.STATE.NEW) {
				hmrgRow.setState(Row.STATE.DIRTY);
			}
			PutUtils.updateSystemFields(hmrgRow, user);

			// The rowid is restored on every row of the group, and each row is marked dirty and
			// stamped with the user.
			xrefRows.setRowidObject(xrefRows.getOrigRowidObject());
			xrefRows.setState(Row.STATE.DIRTY);
			xrefRows.updateSystemFields(user);
		}
	}

	@Override
	public void merge(String user, TreeNode aParent, Timestamp now, Key unmergeOperationId) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Merge :  " + getOrigRowidObject() + "(" + xrefRows.getRowidXrefsAsString() + ") to " + aParent.getOrigRowidObject() + "("
					+ aParent.getTreeNodeXrefs().getRowidXrefsAsString() + ")");
		}

		updateHmrgForMerge(user, aParent, now, unmergeOperationId);

		// The group takes the parent's current rowid, which may itself have been changed earlier
		// in the same operation.
		xrefRows.setRowidObject(aParent.getRowidObject());
		xrefRows.setState(Row.STATE.DIRTY);
		xrefRows.updateSystemFields(user);
	}

	/**
	 * This node is set as the new root.
	 * 
	 * @param user
	 */
	@Override
	public void makeRoot(String user, BaseObjectRow row, Key unmergeOperationId, int treeUnmergeInd) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Set as the ROOT the node :  " + getOrigRowidObject() + "(" + xrefRows.getRowidXrefsAsString() + ")");
		}

		// The parent is cleared before unmerge runs. Afterwards the base object row is re-keyed
		// when it differs: a row with rowid 100 taken by a node whose original rowid is 205
		// becomes rowid 205 in state NEW.
		setParent(null);
		unmerge(user, treeUnmergeInd, unmergeOperationId);

		boRow = row;
		if (!(boRow.getRowidObject().equals(getOrigRowidObject()))){
			boRow.setRowidObject(getOrigRowidObject());
			boRow.setState(Row.STATE.NEW);
		}
	}

	/**
	 * We must remerge this node to the new root
	 * 
	 * @param aRoot
	 */
	@Override
	public void reMerge(TreeNode aRoot, String user, Timestamp now, Key unmergeOperationId) {
		root = (TreeNodeVersioning) aRoot;
		parent.setRoot(root);
		setParent(parent);

		if (!xrefRows.getRowidObject().equals(root.getBoRow().getRowidObject())) {
			// The group is pointed at the new root's base object rowid first. For this reason,
			// when there is no active history row, the target check below compares that root rowid
			// with the parent's original rowid.
			xrefRows.setRowidObject(root.getBoRow().getRowidObject());
			xrefRows.setState(Row.STATE.DIRTY);
		}

		// If the target is not the parent's original rowid, the node is moved directly under the
		// root: it is unmerged with indicator 0 and then merged to the root. Only in this case are
		// its children remerged recursively to the same root.
		if (!getTargetRowidObject().equals(parent.getOrigRowidObject())) {
			setParent(root);
			unmerge(user, 0, unmergeOperationId);
			merge(user, root, now, unmergeOperationId);

			Iterator<TreeNode> itr = getChildren().iterator();
			while (itr.hasNext()) {
				TreeNode child = itr.next();
				child.reMerge(root, user, now, unmergeOperationId);
			}
		}
	}
}
