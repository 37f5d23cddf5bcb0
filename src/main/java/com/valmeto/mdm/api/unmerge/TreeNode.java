/*
 * Declares a node in a tree of cross-reference rows that belong to one base object. Each node
 * links to its root, parent and children, and carries its xref and merge-history rows. A node can
 * be unmerged, merged under a parent, made the root, or re-merged after the tree changes, and the
 * unmerge tree helper walks and reshapes trees through this contract.
 */
package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.HmrgRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Key;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

interface TreeNode {

	public static final String ADMIN_SYSTEM_ROWID = "SYS0";
	/**
	 * Stored as the match rule id on merge-history rows that a node creates when it is merged
	 * under a new parent during an unmerge.
	 */
	public static final String UNMERGE = "UNMERGE";

	public TreeNode getRoot();

	public TreeNode getParent();

	public List<TreeNode> getChildren();

	public void addChild(TreeNode child);

	public void removeChild(TreeNode child);

	public void removeChildrenNotInSet(Set<String> nodesToPreserve);

	public void setRoot(TreeNode aRoot);

	public void setBoRow(BaseObjectRow boRow);

	public void setHmrgRow(HmrgRow hmrgRow);

	public void unmerge(String user, int treeUnmergeInd, Key unmergeOperationId);

	public void merge(String user, TreeNode aParent, Timestamp now, Key unmergeOperationId);

	public void setParent(TreeNode aParent);

	public void makeRoot(String user, BaseObjectRow row, Key unmergeOperationId, int treeUnmergeInd);

	public void reMerge(TreeNode root, String user, Timestamp now, Key unmergeOperationId);

	public List<XrefRow> getXrefRows();

	public boolean isXrefUpdated();

	public String getTargetRowidObject();

	public Object getRowidObject();

	public TreeNodeXrefs getTreeNodeXrefs();

	public Integer getHubStateIndicator();

	public String getRowidSystem();

	public boolean isFromConsoleEdit();

	public String getOrigRowidObject();

	public BaseObjectRow getBoRow();

	public HmrgRow getHmrgRow();

	public List<HmrgRow> getHmrgRows();

	public String getPkeySrcObject();

	public boolean isHmrgUpdated();

	/**
	 * The tree helper calls this on a node's parent with the node's source key and system; when it
	 * returns true, extraction starts from the parent instead of the node.
	 */
	public boolean isPaired(String pkeySrcObject, String rowidSystem);

}
