package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Helper class to manipulate the tree of the BO.
 */
class TreeHelper {

	private static final Logger LOGGER = Logger.getLogger(TreeHelper.class);

	private TreeHelper() {
	}

	/**
	 * Counts tree nodes for the candidate xrefs, but the loop stops as soon as the count passes 1,
	 * so callers may only rely on "0", "1" or "more than 1". With countEditXrefs true, every
	 * candidate counts, console edits included.
	 */
	public static int getTreeNodeCount(Collection<XrefRow> candidateList, boolean countEditXrefs) {
		if (countEditXrefs)
			return candidateList.size();
		else {
			// Candidate Xrefs contains internal console edits
			int i = 0;
			for (XrefRow xr : candidateList) {
				if (!xr.isFromConsoleEdit())
					++i;
				// Early exit: once two non-console-edit xrefs are seen, the exact total no longer
				// matters.
				if (i > 1) {
					return i;
				}
			}
			return i;
		}
	}

	/**
	 * Create a new BO from a node/list of nodes of the existing tree and remove
	 * the nodes from the tree.
	 */
	public static List<TreeBo> extractNodes(TreeBo existedTree, List<XrefRow> xrefRows)
			throws DataAccessException, SQLException {
		// Sized one above the xref count, although each xref adds at most one new tree.
		List<TreeBo> newBoTrees = new ArrayList<TreeBo>(xrefRows.size() + 1);
		// After the first successful extraction, extractNode skips its per-node rebuild and
		// returns null instead of throwing when no replacement root exists.
		boolean multipleXrefsExtracted = false;
		for (XrefRow xrefRow : xrefRows) {
			TreeBo newBoTree = extractNode(existedTree, xrefRow, multipleXrefsExtracted);
			if (newBoTree != null) {
				newBoTrees.add(newBoTree);
				multipleXrefsExtracted = true;
			}
		}
		// A single rebuild covers every extraction that ran with multipleXrefsExtracted set, since
		// those skipped their own rebuild.
		existedTree.reBuildTree(0);
		return newBoTrees;
	}

	/**
	 * Create a new BO from a single node of the existing tree and remove the
	 * nodes from it.
	 */
	private static TreeBo extractNode(TreeBo existedTree, XrefRow xrefRow, boolean multipleXrefsExtracted)
			throws DataAccessException {
		Map<String, TreeNode> treeNodeMap = existedTree.getTreeNodeMap();
		// Assumes the xref's original object is a node of this tree; a missing key gives null and
		// fails on the next line.
		TreeNode newBoRoot = treeNodeMap.get(xrefRow.getOrigRowidObject());
		if (newBoRoot.getParent() != null) {
			TreeNode parent = newBoRoot.getParent();
			// With HSI on, a node paired with its parent is not extracted on its own; the parent
			// is taken out in its place.
			if (existedTree.isHsiEnabled() && parent.isPaired(newBoRoot.getPkeySrcObject(), newBoRoot.getRowidSystem())) {
				newBoRoot = newBoRoot.getParent();
			}
		}
		TreeNode selectedRoot = null;
		boolean isOdlRootOut = false;
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Extracting node :  " + newBoRoot.getOrigRowidObject() + "("
					+ newBoRoot.getTreeNodeXrefs().getRowidXrefsAsString() + ")");

		// If the node leaving is the root, a replacement must be picked before the subtree is
		// copied.
		if (existedTree.getRoot().equals(newBoRoot)) {
			// Remove the root node
			selectedRoot = existedTree.selectNewRoot();
			isOdlRootOut = true;
		}

		// No replacement root means the whole BO would go. That is an error for the first xref and
		// a skip for later ones.
		if (isOdlRootOut && selectedRoot == null) {
			if (multipleXrefsExtracted)
				return null;
			// no more trees to extract
			BaseObjectRow boRow = existedTree.getBo();
			throw new DataAccessException("SIP-22270", // @formatter:off
	 				new Object[] { newBoRoot.getTreeNodeXrefs().getRowidXrefsAsString(),
	 				boRow.getRowidObject().toString().trim() }, null, null); // @formatter:on
		}

		// The new BO holds only this node, not its subtree. When the old root leaves, buildNewTree
		// keeps the state of its BO row.
		TreeBo treeNewBo = buildNewTree(existedTree, newBoRoot, false, isOdlRootOut);

		// The root changes only after the copy, so the new tree is built from the old root.
		if (isOdlRootOut) {
			// Switch to the newly selected root node
			existedTree.changeRoot(selectedRoot);
		}

		// Remove nodes
		for (Iterator<TreeNode> itr = treeNewBo.getTreeNodeMap().values().iterator(); itr.hasNext();) {
			TreeNode node = itr.next();
			existedTree.removeNode(node);
		}

		// Later extractions in a batch leave the rebuild to extractNodes unless the root moved.
		if (isOdlRootOut || !multipleXrefsExtracted) {
			existedTree.reBuildTree(0);
		}
		// The surviving tree now carries a different root object, so its BO row is marked NEW.
		if (isOdlRootOut) {
			// new root
			existedTree.getBo().setState(Row.STATE.NEW);
		}
		return treeNewBo;
	}

	/**
	 * Create a new BO from a subtree of the existing tree and remove the sub
	 * tree from it.
	 */
	public static TreeBo extractSubTree(TreeBo existedTree, XrefRow xrefRow) throws DataAccessException, SQLException {
		Map<String, TreeNode> treeNodeMap = existedTree.getTreeNodeMap();
		TreeNode newBoRoot = treeNodeMap.get(xrefRow.getOrigRowidObject());
		if (existedTree.getRoot().equals(newBoRoot)) {
			// cannot create a new BO from the whole tree.
			throw new DataAccessException("SIP-22257", new Object[] { // @formatter:off
	 				newBoRoot.getOrigRowidObject().trim() }, null, null); /* @formatter:on */
		}
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Extracting subtree :  " + newBoRoot.getOrigRowidObject() + "("
					+ newBoRoot.getTreeNodeXrefs().getRowidXrefsAsString() + ")");
		TreeBo treeNewBo = buildNewTree(existedTree, newBoRoot, true, false);
		// Remove sub tree
		for (Iterator<String> itr = treeNewBo.getTreeNodeMap().keySet().iterator(); itr.hasNext();) {
			existedTree.removeNode(existedTree.getTreeNodeMap().get(itr.next()));
		}
		// Rebuild mode 1 is the one also used for trees built with copySubTree set.
		existedTree.reBuildTree(1);
		return treeNewBo;
	}

	/**
	 * The whole BO has to be disassembled.
	 */
	public static List<TreeBo> disassembleTree(TreeBo existedTree) throws DataAccessException, SQLException {
		BaseObjectRow boRow = existedTree.getBo();
		LOGGER.info("Disassemble the BO :  " + boRow.getRowidObject());
		Map<String, TreeNode> treeNodeMap = existedTree.getTreeNodeMap();
		// A tree with only its root has nothing to split off.
		if (treeNodeMap.size() == 1) {
			// cannot create a new BO from the whole tree.
			throw new DataAccessException("SIP-22272",
					new Object[] { boRow.getRowidObject().toString().trim() }, null, null /* alert */); 
		}
		List<TreeBo> newTrees = new ArrayList<TreeBo>(treeNodeMap.size());
		TreeNode root = existedTree.getRoot();
		Set<String> nodesKeyToRemove = new HashSet<String>();
		// build new trees for every non-root node not already taken into a new tree
		for (Iterator<Map.Entry<String, TreeNode>> itr = existedTree.getTreeNodeMap().entrySet().iterator(); itr.hasNext();) {
			Map.Entry<String, TreeNode> entry = itr.next();
			// Skips nodes already placed into an earlier new tree.
			if (!nodesKeyToRemove.contains(entry.getKey())) {
				TreeNode node = entry.getValue();
				if (!node.equals(root)) {
					TreeBo treeNewBo = buildNewTree(existedTree, node, false, false);
					nodesKeyToRemove.addAll(treeNewBo.getTreeNodeMap().keySet());
					newTrees.add(treeNewBo);
				}
			}
		}
		// Nodes are removed only after the loop over the map ends, so the map is not changed while
		// it is being iterated.
		for (Iterator<String> itr = nodesKeyToRemove.iterator(); itr.hasNext();) {
			// Remove all nodes
			existedTree.removeNode(existedTree.getTreeNodeMap().get(itr.next()));
		}
		existedTree.reBuildTree(0);
		// treeNodeMap is the live map of the existing tree, so this reads its size after the
		// removals.
		if (treeNodeMap.size() == 0) {
			throw new DataAccessException("SIP-22272",
					new Object[] { boRow.getRowidObject().toString().trim() }, null, null); 
		}
		return newTrees;

	}

	/**
	 * Copies a node, or with copySubTree its subtree, into a new TreeBo and rejects copies that
	 * would take every node. The source tree is not changed here; callers remove the copied nodes.
	 */
	private static TreeBo buildNewTree(TreeBo existedTree, TreeNode node, boolean copySubTree, boolean isOldRootOut)
			throws DataAccessException {
		BaseObjectRow boRow = existedTree.getBo();
		Map<String, TreeNode> treeNodeMap = existedTree.getTreeNodeMap();
		// Create a new BO from the node
		TreeBo treeNewBo = new TreeBo(existedTree, node, copySubTree, isOldRootOut);
		if (LOGGER.isTraceEnabled())
			for (Iterator<TreeNode> itrNew = treeNewBo.getTreeNodeMap().values().iterator(); itrNew.hasNext();) {
				TreeNode newNode = itrNew.next();
				LOGGER.trace("New BO nodes :  " + newNode.getOrigRowidObject() + "("
						+ newNode.getTreeNodeXrefs().getRowidXrefsAsString() + ")");
			}
		// Equal sizes mean the copy took the whole tree, which would leave the source BO empty.
		if (treeNodeMap.size() == treeNewBo.getTreeNodeMap().size()) {
			// Copy of whole object
			throw new DataAccessException("SIP-22270", // @formatter:off
					new Object[] { treeNewBo.getRoot().getTreeNodeXrefs().getRowidXrefsAsString(),
							boRow.getRowidObject().toString().trim() }, null, null); // @formatter:on
		}
		treeNewBo.reBuildTree(copySubTree ? 1 : 0);
		// A plain node copy becomes a new BO. Subtree copies and old-root moves keep the state of
		// the BO row.
		if (!isOldRootOut && !copySubTree) {
			treeNewBo.getBo().setState(Row.STATE.NEW);
		}

		if (treeNodeMap.size() == 0) {
			throw new DataAccessException("SIP-22270", // @formatter:off
					new Object[] { treeNewBo.getRoot().getTreeNodeXrefs().getRowidXrefsAsString(),
							boRow.getRowidObject().toString().trim() }, null, null); // @formatter:on
		}

		return treeNewBo;
	}

}
