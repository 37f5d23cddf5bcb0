/*
 * Implements a tree node backed by one xref row and the merge-history rows tied to it, and keeps
 * parent, root and child links consistent as nodes move. setParent is where a node changes
 * parents' child lists and where its root is recomputed. makeRoot and reMerge call it, and
 * together with merge and unmerge they re-point the xref's rowid object and write merge history,
 * marking changed rows DIRTY or NEW. Identity and ordering come from the numeric xref rowid read
 * at construction, so equality holds even after the xref is re-pointed.
 */
package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.HmrgRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

class TreeNodeBase implements Comparable<TreeNodeBase>, TreeNode {
	/**
	 * May be null or stale while parent is null, because getRoot then returns this node itself.
	 */
	protected TreeNode root;
	protected TreeNode parent;
	private XrefRow xrefRow;
	protected BaseObjectRow boRow = null;
	/**
	 * Current merge-history row. unmerge reads it whenever the xref points away from its original
	 * object, so it must be set in that case.
	 */
	protected HmrgRow hmrgRow;
	/**
	 * Every history row attached by setHmrgRow or created by merge, in that order; callers get a
	 * read-only view.
	 */
	protected List<HmrgRow> hmrgRows = new ArrayList<HmrgRow>();
	/**
	 * Read once from the xref rowid, which must be a Number, and used by hashCode, equals and
	 * compareTo.
	 */
	private final long rowidXref;
	protected String origRowidObject;
	/**
	 * Created by the first addChild; null means the node has no children.
	 */
	protected List<TreeNode> children = null;
	protected TreeNodeXrefs xrefRows;

	private static final Logger LOGGER = Logger.getLogger(TreeNodeBase.class);

	public TreeNodeBase(TreeNode aParent, XrefRow aXrefRow, HmrgRow aHmrgRow) {
		if (aParent == null) {
			root = null;
		} else {
			root = aParent.getRoot();
		}
		parent = aParent;
		hmrgRow = aHmrgRow;
		xrefRow = aXrefRow;
		// Captured once, so it keeps the original object even after merge or unmerge re-point the
		// xref.
		origRowidObject = xrefRow.getOrigRowidObject().toString();
		xrefRows = new TreeNodeXrefs(aXrefRow);
		rowidXref = ((Number) xrefRow.getRowidXref()).longValue();
	}

	@Override
	public List<TreeNode> getChildren() {
		// The shared empty list is immutable, so callers can only read it.
		if (children == null) {
			return Collections.emptyList();
		}
		return children;
	}

	@Override
	public void addChild(TreeNode child) {
		if (children == null) {
			children = new ArrayList<TreeNode>();
		}
		children.add(child);
	}

	@Override
	public void removeChild(TreeNode child) {
		if (children == null) {
			return;
		}
		children.remove(child);
	}

	@Override
	public void removeChildrenNotInSet(Set<String> nodesToPreserve) {
		if (children == null) {
			return;
		}
		// Children are matched on their original rowid object, so the set must hold those values;
		// removing through the iterator avoids a ConcurrentModificationException.
		for (Iterator<TreeNode> itr = children.iterator(); itr.hasNext();) {
			TreeNode child = itr.next();
			if (!nodesToPreserve.contains(child.getOrigRowidObject())) {
				itr.remove();
			}
		}
	}

	@Override
	public TreeNode getRoot() {
		if (isRoot()) {
			return this;
		}
		return root;
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public void unmerge(String user, int treeUnmergeInd, Key unmergeOperationId) {
		// Only an xref that points at another object is changed. For example, with rowid object B
		// and original A, the history row gets an unmerge date, indicator and operation id, and
		// the xref is pointed back to A.
		if (!xrefRow.getRowidObject().equals(xrefRow.getOrigRowidObject())) {
			LOGGER.debug("UnMerge :  " + getOrigRowidObject() + "(" + xrefRow.getRowidXref() + ") from "
					+ getTargetRowidObject());
			hmrgRow.setUnmergeDate(new Timestamp(System.currentTimeMillis()));
			hmrgRow.setTreeUnmergeIndicator(treeUnmergeInd);
			hmrgRow.setUnmergeOperationId(unmergeOperationId);
			// A NEW history row stays NEW so that it is still inserted rather than updated.
			if (hmrgRow.getState() != Row.STATE.NEW) {
				hmrgRow.setState(Row.STATE.DIRTY);
			}
			PutUtils.updateSystemFields(hmrgRow, user);

			xrefRow.setRowidObject(xrefRow.getOrigRowidObject());
			xrefRow.setState(Row.STATE.DIRTY);
			PutUtils.updateSystemFields(xrefRow, user);
		}
	}

	protected void updateHmrgForMerge(String user, TreeNode aParent, Timestamp now, Key unmergeOperationId) {
		// The root's base object row builds and names the history row, so root must be set and
		// must hold a base object row.
		HmrgRow newHmrgRow = root.getBoRow().createHmrgRow();
		newHmrgRow.setTableName(root.getBoRow().getChildTableName(TableType.MERGE_HISTORY));
		newHmrgRow.setHistCreateDate(now);
		newHmrgRow.setSourceRowidObject(getOrigRowidObject());
		newHmrgRow.setTargetRowidObject(aParent.getOrigRowidObject());
		newHmrgRow.setAutomergeIndicator(1L);
		newHmrgRow.setRowidMatchRule(UNMERGE);
		newHmrgRow.setCreator(user);
		newHmrgRow.setMergeDate(now);
		newHmrgRow.setMergeViaUnmergeIndicator(1L);
		newHmrgRow.setMergeOperationId(unmergeOperationId);
		newHmrgRow.setState(Row.STATE.NEW);
		PutUtils.updateSystemFields(newHmrgRow, user);
		// The new row becomes current, so getTargetRowidObject now reports the parent's original
		// rowid until an unmerge date is set.
		hmrgRows.add(newHmrgRow);
		hmrgRow = newHmrgRow;
	}

	@Override
	public void merge(String user, TreeNode aParent, Timestamp now, Key unmergeOperationId) {
		LOGGER.debug("Merge :  " + getOrigRowidObject() + "(" + xrefRow.getRowidXref() + ") to "
				+ aParent.getOrigRowidObject() + "(" + aParent.getTreeNodeXrefs().getRowidXrefsAsString() + ")");

		updateHmrgForMerge(user, aParent, now, unmergeOperationId);
		// The xref takes the parent's current rowid object, which can differ from the parent's
		// original one.
		xrefRow.setRowidObject(aParent.getRowidObject());
		xrefRow.setState(Row.STATE.DIRTY);
		PutUtils.updateSystemFields(xrefRow, user);
	}

	@Override
	public void setParent(TreeNode aParent) {

		// The root is refreshed from the new parent even when the parent is unchanged; reMerge
		// relies on this after it updates the root.
		if (aParent != null) {
			root = aParent.getRoot();
			if (aParent.equals(parent)) {
				return;
			}
		}

		// The node leaves the old parent's child list before it joins the new one, so it is never
		// listed under two parents.
		if (parent != null) {
			parent.removeChild(this);
		}
		parent = aParent;
		if (aParent != null) {
			aParent.addChild(this);
		} else {
			root = this;
		}
	}

	@Override
	public void setRoot(TreeNode aRoot) {
		root = aRoot;
	}

	@Override
	public void makeRoot(String user, BaseObjectRow row, Key unmergeOperationId, int treeUnmergeInd) {
		LOGGER.debug("Set as the ROOT the node :  " + getOrigRowidObject() + "(" + xrefRows.getRowidXrefsAsString()
				+ ")");
		// Detaching first makes isRoot and getRoot treat this node as the root for the steps
		// below.
		setParent(null);
		// To Unmerge XREF from previous ODL node
		unmerge(user, treeUnmergeInd, unmergeOperationId);
		boRow = row;
		// A row that belongs to another object is re-keyed to this node's original rowid and
		// marked NEW, so a separate base object results.
		if (!boRow.getRowidObject().equals(getOrigRowidObject())) {
			boRow.setRowidObject(getOrigRowidObject());
			boRow.setState(Row.STATE.NEW);
		}
	}

	@Override
	public void reMerge(TreeNode aRoot, String user, Timestamp now, Key unmergeOperationId) {
		// Needs a non-null parent. The node is re-attached under its parent with the new root,
		// then its xref is pointed at the root's base object.
		root = aRoot;
		parent.setRoot(root);
		setParent(parent);
		if (!xrefRow.getRowidObject().equals(root.getBoRow().getRowidObject())) {
			xrefRow.setRowidObject(root.getBoRow().getRowidObject());
			xrefRow.setState(Row.STATE.DIRTY);
		}
		// When the history target differs from the parent's original rowid, the node moves
		// directly under the root and gets an unmerge followed by a merge to the root. Its
		// children are then handled the same way. When the target matches, the children are not
		// visited.
		if (!getTargetRowidObject().equals(parent.getOrigRowidObject())) {
			setParent(root);
			unmerge(user, 0, unmergeOperationId);
			merge(user, root, now, unmergeOperationId);
			for (Iterator<TreeNode> itr = getChildren().iterator(); itr.hasNext();) {
				TreeNode child = itr.next();
				child.reMerge(root, user, now, unmergeOperationId);
			}
		}
	}

	@Override
	public void setHmrgRow(HmrgRow aHmrgRow) {
		hmrgRow = aHmrgRow;
		hmrgRows.add(hmrgRow);
	}

	public boolean isRoot() {
		return parent == null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the numeric xref rowid captured at construction. The hash mixes in the table
		// name, but equals compares rowids only.
		result = prime * result + ((xrefRow == null) ? 0 : (int) (rowidXref ^ (rowidXref >>> 32)));
		result = prime * result + ((xrefRow == null) ? 0 : xrefRow.getTableName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TreeNodeBase other = (TreeNodeBase) obj;
		if (xrefRow == null) {
			return false;
		}
		// Nodes are equal when their xref rowids match, whatever object each xref currently points
		// at.
		return rowidXref == other.getRowidXref();
	}

	@Override
	public int compareTo(TreeNodeBase arg0) {
		return Long.compare(getRowidXref(), arg0.getRowidXref());
	}

	private long getRowidXref() {
		return rowidXref;
	}

	@Override
	public Object getRowidObject() {
		return xrefRow.getRowidObject();
	}

	@Override
	public String getOrigRowidObject() {
		return origRowidObject;
	}

	@Override
	public List<XrefRow> getXrefRows() {
		// A new one-element list is built on each call, so changing it does not affect the node.
		List<XrefRow> list = new ArrayList<XrefRow>(1);
		list.add(xrefRow);
		return list;
	}

	@Override
	public boolean isHmrgUpdated() {
		return hmrgRow.getState() == Row.STATE.DIRTY || hmrgRow.getState() == Row.STATE.NEW;
	}

	@Override
	public boolean isXrefUpdated() {
		return xrefRow.getState() == Row.STATE.DIRTY || xrefRow.getState() == Row.STATE.NEW;
	}

	@Override
	public HmrgRow getHmrgRow() {
		return hmrgRow;
	}

	@Override
	public List<HmrgRow> getHmrgRows() {
		return Collections.unmodifiableList(hmrgRows);
	}

	@Override
	public BaseObjectRow getBoRow() {
		return boRow;
	}

	@Override
	public void setBoRow(BaseObjectRow aBoRow) {
		boRow = aBoRow;
	}

	@Override
	public String getTargetRowidObject() {
		// While a history row has no unmerge date, its target is the object this node is merged
		// into; otherwise the xref's current rowid object is used.
		if (hmrgRow != null && hmrgRow.getUnmergeDate() == null) {
			return hmrgRow.getTargetRowidObject().toString();
		}
		return xrefRow.getRowidObject().toString();
	}

	@Override
	public TreeNodeXrefs getTreeNodeXrefs() {
		return xrefRows;
	}

	@Override
	public boolean isFromConsoleEdit() {
		return xrefRow.isFromConsoleEdit();
	}

	@Override
	public String getRowidSystem() {
		return xrefRow.getRowidSystem();
	}

	@Override
	public Integer getHubStateIndicator() {
		return xrefRow.getHubStateIndicator();
	}

	@Override
	public boolean isPaired(String pkeySrcObject, String rowidSystem) {
		return xrefRows.isPaired(pkeySrcObject, rowidSystem);
	}

	@Override
	public String getPkeySrcObject() {
		// Reads the source key of the first row in the node's xref group.
		return xrefRows.getXrefRows().get(0).getSourceKey().toString();
	}

}
