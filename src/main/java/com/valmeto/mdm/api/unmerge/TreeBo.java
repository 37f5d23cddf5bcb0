/*
 * Holds one base object (BO) and its cross-reference (xref) rows as a merge tree, so the BO can be
 * unmerged and its values recomputed. The public constructor groups xrefs into nodes keyed by
 * original rowid, picks the node matching the BO's rowid as root, and links each node to its merge
 * target through merge-history (HMRG) rows. A split-off tree is built with the copy constructor.
 * The tree is then reshaped with selectNewRoot, changeRoot and reBuildTree. updateBo recomputes
 * column winners and resolves foreign-key columns to parent BO values, and toDeala queues every
 * changed row. All rows written for one tree share the lazily fixed operation time.
 */
package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.HmrgRow;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefHistoryRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtProcessor;
import com.valmeto.mdm.bvt.DefaultBvtProcessor;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.cs.steps.RequestTS;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class TreeBo {
	/**
	 * Read once when the class loads and defaults to true. When it is false, getBvtProcessor also
	 * passes the columns whose metadata allows a merge to set NULL.
	 */
	private static final boolean OVERRIDE_NULLABLE = AppProperties.getInstance().getBooleanProperty(
			"com.valmeto.mdm.overrideNullable", true);
	private TreeNode root;
	private BaseObjectRow boRow;
	private MrmTable boMetaData;
	private String userName;
	/**
	 * Keys are each node's original ROWID_OBJECT as text. Membership in this map, not reachability
	 * from root, decides which nodes belong to this BO in reBuildTree, calculateHubStateIndicator
	 * and toDeala.
	 */
	private Map<String, TreeNode> treeNodeMap;

	/**
	 * Keyed by column name. It stays null until the first FK lookup and is emptied by reBuildTree.
	 */
	private Map<String, TreeSet<Object>> xrefFkValuesMap;

	/**
	 * Lazily caches, per column, the sorted set of non-null values of that column across all xrefs
	 * of all nodes, as trimmed text: a parent's ROWID_XREF is a number, while a child holds it as
	 * text in its FK column. reBuildTree clears the cache because node membership changes.
	 */
	private void initFkValuesMap(String column) {
		if (xrefFkValuesMap == null) {
			xrefFkValuesMap = new HashMap<>();
		}

		if (!xrefFkValuesMap.containsKey(column)) {
			TreeSet<Object> set = new TreeSet<>();
			for (TreeNode node : treeNodeMap.values()) {
				for (XrefRow xrefRow : node.getXrefRows()) {
					Object fkValue = xrefRow.get(column);
					if (fkValue != null) {
						set.add(fkValue.toString().trim());
					}
				}
			}
			xrefFkValuesMap.put(column, set);
		}
	}

    public boolean isHsiEnabled() {
        return isHsiEnabled;
    }

	public boolean isXrefFkValueExists(String column, Object value) {
		initFkValuesMap(column);
		// The cache is built even for a null value, which always answers false. The value is
		// compared as trimmed text, so a value of 42 matches a stored "42 ".
		return value != null && xrefFkValuesMap.get(column).contains(value.toString().trim());
	}


	public Set<Object> getXrefsFkValues(String column) {
		initFkValuesMap(column);
		// Returns the cached set itself. After reBuildTree clears the cache, a later call builds a
		// new set, and a set returned earlier is no longer updated.
		return xrefFkValuesMap.get(column);
	}

	/**
	 * Null until getOperationTime or setOperationTime first runs. After that it is the single
	 * timestamp stamped on every row this tree writes.
	 */
	private Timestamp operationTime = null;
	/**
	 * Built from the BO table name plus the merge-history suffix. The copy constructor reuses the
	 * same Key, so split-off trees share one unmerge operation id.
	 */
	private Key unmergeOperationId = null;
	private boolean isVersionBo = false;
    private boolean isHsiEnabled = false;

	private static final Logger LOGGER = Logger.getLogger(TreeBo.class);
	/**
	 * Set only by changeRoot.
	 */
	private boolean rootChanged = false;
	// Saved winners from last time we calculated BVT, so we can pass them in
	// for optimized BVT processing if we are doing another one for the same BO
	private List<TrustWinner> lastWinners = new ArrayList<TrustWinner>();
	/**
	 * getWinners keeps lastWinners only while this is the same instance as boRow.
	 */
	private BaseObjectRow lastBo;

	/**
	 * Builds the tree for a node split off from treeBo, copying its metadata, user, operation id
	 * and flags. copySubTree selects whether the whole subtree is taken or only the new root plus
	 * selected direct children. isOldRootOut selects which tree keeps the existing BO row.
	 */
	TreeBo(final TreeBo treeBo, final TreeNode newBoRoot, final boolean copySubTree, final boolean isOldRootOut) {
		this.boMetaData = treeBo.boMetaData;
		this.userName = treeBo.userName;
		this.unmergeOperationId = treeBo.getUnmergeOperationId();// for HMRG
		this.isVersionBo = treeBo.isVersionBo;
		this.isHsiEnabled = treeBo.isHsiEnabled;

		this.root = newBoRoot;
		// The new tree takes over the existing BO row and resets its consolidation indicator to
		// newly loaded. The source tree gets a fresh BO row with the same rowid and the old
		// indicator, set through setNewBoRow, which also hands that row to the source tree's root.
		if (isOldRootOut) { // Tree should be re-built for old BO
			this.boRow = treeBo.getBo();
			BaseObjectRow buffer = createNewBO(boRow.getRowidObject().toString().trim());
			buffer.setConsolidationIndicator(boRow.getConsolidationIndicator());
			this.boRow.setConsolidationIndicator(ConsolidationId.NEWLY_LOADED.getId());
			treeBo.setNewBoRow(buffer);
		} else { // tree should be replaced for existed BO
			// The split-off tree becomes a new BO whose rowid is the new root's original rowid.
			this.boRow = createNewBO(newBoRoot.getOrigRowidObject());
		}
		root.setBoRow(this.boRow);
		// copy XREF
		treeNodeMap = new HashMap<>();
		// Without copySubTree, grandchildren are never added. A direct child joins only if it came
		// from a console edit or, with HSI enabled, is paired with the new root's source key and
		// system.
		if (copySubTree) {
			treeBo.getChildrenMap(newBoRoot, treeNodeMap);
		} else {
			treeNodeMap.put(root.getOrigRowidObject(), root);
			for (TreeNode child : newBoRoot.getChildren()) {
				if (child.isFromConsoleEdit() ||
                    (isHsiEnabled && child.isPaired(newBoRoot.getPkeySrcObject(), newBoRoot.getRowidSystem()))) {
					treeNodeMap.put(child.getOrigRowidObject(), child);
				}

			}
		}
	}

	/**
	 * Versioned BOs get TreeNodeVersioning nodes. All other BOs get TreeNodeBase nodes.
	 */
	private TreeNode createTreeNode(TreeNodeBase aParent, XrefRow aXrefRow, HmrgRow aHmrgRow) {
		if(isVersionBo) {
			return new TreeNodeVersioning(aParent, aXrefRow, aHmrgRow);
		}else {
			return new TreeNodeBase(aParent, aXrefRow, aHmrgRow);
		}
	}

	/**
	 * Builds no tree, so root and treeNodeMap stay null and getTreeNodeMap returns an empty map.
	 */
	TreeBo(BaseObjectRow aBoRow, MrmTable metaData, String user) {
		boMetaData = metaData;
		userName = user;
		boRow = aBoRow;
		unmergeOperationId = new Key(metaData.getName() + TableType.MERGE_HISTORY.getTableSuffix());
		isVersionBo = BooleanUtil.isTrue(boMetaData.getTable().getVersioningInd());
        isHsiEnabled = BooleanUtil.isTrue(boMetaData.getTable().getStateManagementIndicator());
    }

    public TreeBo(BaseObjectRow aBoRow, List<HmrgRow> rows, MrmTable metaData, String user) throws DataAccessException {
		boolean found = false;
		boMetaData = metaData;
		userName = user;
		boRow = aBoRow;
		unmergeOperationId = new Key(metaData.getName() + TableType.MERGE_HISTORY.getTableSuffix());
		isVersionBo = BooleanUtil.isTrue(boMetaData.getTable().getVersioningInd());
        isHsiEnabled = BooleanUtil.isTrue(boMetaData.getTable().getStateManagementIndicator());
        // building tree
		treeNodeMap = new HashMap<String, TreeNode>(boRow.getXrefRows().size());
		// First add the xrefs into our tree in HSI order
		List<XrefRow> xrefList = boRow.getXrefRows();
		// Sorts by hub state indicator from highest to lowest, so values 0, 1, -1 become 1, 0, -1.
		// For each original rowid, the xref with the highest indicator creates the node, and later
		// xrefs are appended to it.
		Collections.sort(xrefList, new Comparator<XrefRow>() {
			@Override
			public int compare(XrefRow lhs, XrefRow rhs) {
				return lhs.getHubStateIndicator().intValue() > rhs.getHubStateIndicator().intValue() ? -1
						: (lhs.getHubStateIndicator().intValue() < rhs.getHubStateIndicator().intValue()) ? 1 : 0;
			}
		});
		for (XrefRow xrefRow : xrefList) {
			String key = xrefRow.getOrigRowidObject().toString();
			TreeNode treeNode = treeNodeMap.get(key);
			if (treeNode == null) {
				treeNode = createTreeNode(null, xrefRow, null);
				treeNodeMap.put(key, treeNode);
			} else {
				treeNode.getTreeNodeXrefs().addXrefRow(xrefRow);
			}
			// The root is fixed at the first match only. If no xref's original rowid equals the BO
			// rowid, root stays null.
			if (root == null) { // root is the node whose orig rowid matches the BO
				if (treeNode.getOrigRowidObject().equals(boRow.getRowidObject().toString())) {
					root = treeNode;
					// the root node carries the BO row
					root.setBoRow(boRow);
				}
			}
		}
		// add tree links to HMRG rows;
		// NB. tree should be rebuilt for new root
		for (HmrgRow hmrgRow : rows) {
			// A LEVEL 1 row with no unmerge date marks a merge that is still active. Without at
			// least one such row, the constructor throws SIP-22251 after linking all rows.
			if (hmrgRow.getInteger("LEVEL") == 1) {// IS ROOT
				if (hmrgRow.getUnmergeDate() == null) {
					found = true;
				}
			}
			// A row with no table name defaults to this BO's merge-history table.
			if (hmrgRow.getTableName() == null) {
				hmrgRow.setTableName(boRow.getChildTableName(TableType.MERGE_HISTORY));
			}
			TreeNode node = treeNodeMap.get(hmrgRow.getSourceRowidObject().toString());
			// Every HMRG source rowid must already be a node. Otherwise the constructor fails with
			// SIP-22269, naming the BO, source, target and both table names.
			if (node == null) {
				throw new DataAccessException("SIP-22269",
						new Object[] { boRow.getRowidObject().toString().trim(),
								hmrgRow.getSourceRowidObject().toString().trim(),
								hmrgRow.getTargetRowidObject().toString().trim(), hmrgRow.getTableName(),
								boRow.getXrefRows().get(0).getTableName() }, null, null);
			}
			// LEVEL is only needed for the root check above, so it is dropped before the row is
			// attached to the node.
			hmrgRow.unset("LEVEL");
			node.setHmrgRow(hmrgRow);

			// The parent is the node for the HMRG target rowid. A target that is not in the map
			// gives a null parent.
			node.setParent(treeNodeMap.get(hmrgRow.getTargetRowidObject().toString()));
		}
		if (!found) {
			throw new DataAccessException("SIP-22251", new Object[] { boMetaData.getName() }, null, null);
		}
	}

	/**
	 * Depth-first, pre-order: the parent's xrefs come first, then each child's subtree, appended
	 * to the caller's list. A null parent adds nothing.
	 */
	public void getXrefs(TreeNode parent, List<XrefRow> list) {
		if (parent != null) {
			list.addAll(parent.getXrefRows());
			for (TreeNode child : parent.getChildren()) {
				getXrefs(child, list);
			}
		}
	}

	public TreeNode getRoot() {
		return root;
	}

	/**
	 * Returns the node's first xref, or null when no node has that original rowid.
	 */
	public XrefRow getXref(String origRowIdObject) {
		TreeNode node = treeNodeMap.get(origRowIdObject);
		if (node == null) {
			return null;
		} else {
			return treeNodeMap.get(origRowIdObject).getXrefRows().get(0);
		}
	}

	/**
	 * Adds the parent itself before its descendants, so the parent must not be null.
	 */
	public void getChildrenList(TreeNode parent, List<TreeNode> list) {
		list.add(parent);
		for (TreeNode child : parent.getChildren()) {
			getChildrenList(child, list);
		}
	}

	public void getChildrenMap(TreeNode parent, Map<String, TreeNode> map) {
		map.put(parent.getOrigRowidObject(), parent);
		for (TreeNode child : parent.getChildren()) {
			getChildrenMap(child, map);
		}
	}

	/**
	 * Drops from this node's children every child whose original rowid is no longer in
	 * treeNodeMap.
	 */
	private void reBuildChildrenList(TreeNode node) {
		node.removeChildrenNotInSet(treeNodeMap.keySet());
	}

	/**
	 * makeRoot runs first, so the root is in its new state before other nodes are re-merged into
	 * it. A non-root node is re-merged when its rowid or its target rowid has left the map. If its
	 * parent has also left, it is first re-hung under root. Each node's child list is then pruned,
	 * and each node is added once to its parent's children.
	 */
	void reBuildTree(int treeUnmergeInd) {
		root.makeRoot(userName, boRow, unmergeOperationId, treeUnmergeInd);
		Iterator<TreeNode> itr = treeNodeMap.values().iterator();
		while (itr.hasNext()) {
			TreeNode node = itr.next();
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("Check node :  " + node.getOrigRowidObject().trim() + "("
						+ node.getTreeNodeXrefs().getRowidXrefsAsString() + ") -> to "
						+ node.getTargetRowidObject().trim());
			}
			if (!root.equals(node)) {
				if (!treeNodeMap.containsKey(node.getRowidObject())
						|| !treeNodeMap.containsKey(node.getTargetRowidObject())) {
					if (!treeNodeMap.containsKey(node.getParent().getOrigRowidObject())) {
						node.setParent(root);
					}
					node.reMerge(root, userName, getOperationTime(), unmergeOperationId);
				}
			}
			reBuildChildrenList(node);
			// The contains check keeps a node from appearing twice in its parent's child list.
			if (node.getParent() != null && !node.getParent().getChildren().contains(node)) {
				node.getParent().getChildren().add(node);
			}
		}
		// Membership and xref values may have changed, so FK lookups must rebuild from the current
		// nodes.
		if (xrefFkValuesMap != null) {
			xrefFkValuesMap.clear();
		}
	}

	/**
	 * Picks the node with the latest HMRG merge date, skipping the current root and console-edit
	 * nodes. With dates D1 before D2, the D2 node wins. On equal dates the first node met in
	 * hash-map order stays. The result is null when no candidate exists.
	 */
	TreeNode selectNewRoot() {
		TreeNode newRoot = null;
		String oldRootOrigRowidObject = root.getOrigRowidObject();

		for (TreeNode node : treeNodeMap.values()) {
			//we cannot set root node from another tree
			if(node.isFromConsoleEdit()){
				continue;
			}else if (!node.getOrigRowidObject().equals(oldRootOrigRowidObject)) {
				// Select NewRoot by latest merge date
				if (newRoot == null || newRoot.getHmrgRow().getMergeDate().before(node.getHmrgRow().getMergeDate())) {
					newRoot = node;
				}
			}
		}
		return newRoot;
	}

	void changeRoot(TreeNode selectedRoot) {
		// Compared by identity, so passing the current root leaves rootChanged false.
		rootChanged = selectedRoot != root;
		root = selectedRoot;
	}

	/**
	 * The root node must carry the same BO row, so both are replaced together.
	 */
	void setNewBoRow(BaseObjectRow aBoRow) {
		boRow = aBoRow;
		root.setBoRow(aBoRow);
	}

	void removeNode(TreeNode node) {
		// The node is detached from its parent only when it belongs to this tree's root. It is
		// removed from the map either way.
		if (getRoot().equals(node.getRoot())) {
			TreeNode parent = node.getParent();
			if (parent != null) {
				parent.removeChild(node);
			}
		}
		treeNodeMap.remove(node.getOrigRowidObject());
	}

	/**
	 * Builds an unsaved BO row: the given rowid, system fields stamped for the user, newly loaded
	 * consolidation, state NEW and an active hub state.
	 */
	private BaseObjectRow createNewBO(String rowIdObject) {
		BaseObjectRow newBoRow = new BaseObjectRow(boMetaData.getName());
		newBoRow.setRowidObject(rowIdObject); // because we pass orig rowid
		PutUtils.updateSystemFields(newBoRow, userName);
		newBoRow.setConsolidationIndicator(ConsolidationId.NEWLY_LOADED.getId());
		newBoRow.setState(Row.STATE.NEW);
		newBoRow.setHubStateIndicator(HubStateIndicator.ACTIVE.getValue());
		return newBoRow;
	}

	/**
	 * Returns a read-only view, or an empty map when no tree was built.
	 */
	public Map<String, TreeNode> getTreeNodeMap() {
		if (treeNodeMap == null)
			return Collections.emptyMap();
		return Collections.unmodifiableMap(treeNodeMap);
	}

	/**
	 * After recomputation the BO gets the operation time. A stored row is marked DIRTY, while a
	 * NEW row keeps state NEW so it is still inserted. Exploding a node also resets the
	 * consolidation indicator to newly loaded.
	 */
	public void updateBo(Map<String, TreeBo> loadedBos, UnmergeConfig config, UnmergeWorkspace ws)
			throws ReposException {
		// re-calculate values for current tree
		recalculateBVT(loadedBos, config, ws);
		boRow.setLastUpdateDate(getOperationTime());
		if (!boRow.isNew()) {
			boRow.setState(Row.STATE.DIRTY);
		}
		if (config.isExplodeNode()) {
			boRow.setConsolidationIndicator(ConsolidationId.NEWLY_LOADED.getId());
		}
	}

	private void recalculateBVT(Map<String, TreeBo> loadedBos, UnmergeConfig config, UnmergeWorkspace ws)
			throws ReposException {
		// The BO's xref list is refilled from the current tree so winners and later writes see
		// only the xrefs still reachable from root.
		boRow.getXrefRows().clear();// find rowidsObject
		getXrefs(root, boRow.getXrefRows());// find all ROWID_XREFS for current
											// ROWID_OBJECT
		List<TrustWinner> winners = getWinners(config);
		// apply winners
		applyTrustWinners(winners, userName, loadedBos, config, ws);
		if (config.isStateManagementEnabled()) {
			// The hub state comes from all nodes in treeNodeMap, not only those reachable from
			// root.
			boRow.setHubStateIndicator(calculateHubStateIndicator());
		}
	}

	private void applyTrustWinners(List<TrustWinner> winners, String user, Map<String, TreeBo> loadedBos,
			UnmergeConfig config, UnmergeWorkspace ws) throws ReposException {
		List<MrmValidationRule> validationRules = ((MrmBaseObject) boMetaData).getValidationRules();
		boolean isValidationRuleExists = validationRules != null && validationRules.size() > 0;

		// With no winners, column values stay as they are. Only a missing last source system is
		// filled from the root node.
		if (winners.isEmpty()) {
			if (boRow.getLastRowidSystem() == null) {
				boRow.setLastRowidSystem(root.getRowidSystem());
			}
			return;
		}
		// For trust-enabled tables a CTL row is created, or stamped and marked DIRTY. A CTL row
		// that is still NEW keeps that state so it is inserted rather than updated.
		if (BooleanUtil.isTrue(boMetaData.getTable().getTrustIndicator())) {
			CtlRow rowCtl = boRow.getCtlRow();
			if (rowCtl == null) {
				rowCtl = boRow.createCtlRow();
				rowCtl.setLastUpdateDate(getOperationTime());
				rowCtl.setUpdatedBy(user);
				rowCtl.setCreator(user);
				rowCtl.setCreateDate(getOperationTime());
				rowCtl.setState(Row.STATE.NEW);
				boRow.setCtlRow(rowCtl);
			} else {
				rowCtl.setLastUpdateDate(getOperationTime());
				rowCtl.setUpdatedBy(user);
				if (!Row.STATE.NEW.equals(rowCtl.getState())) {
					rowCtl.setState(Row.STATE.DIRTY);
				}
			}
		}
		CtlRow ctlRow = boRow.getCtlRow();
		for (TrustWinner winner : winners) {
			MrmColumn column = boMetaData.findColumnByName(winner.getColumnName());
			// Per-column trust details (date, system, winning xref, override settings) are written
			// only for trust-enabled columns, and only when a CTL row exists.
			if (ctlRow != null && column.isTrusEnabled()) {
				ctlRow.setLastUpdateDate(winner.getColumnName(), winner.getLastUpdateDate());
				ctlRow.setLastRowidSystem(winner.getColumnName(), winner.getLastRowidSystem());
				ctlRow.setXrefRowid(winner.getColumnName(), winner.getXref().getRowidXref());
				ctlRow.setOverrideTrustSettings(winner.getColumnName(), winner.getOverrideTrustSettings());
			}

			if (isValidationRuleExists && column.isValidationEnabled()) {
				createVctRowForBo(boMetaData, user, boRow, winner);
			}
			// BVT win value
			Object finalValue = winner.getWinValue();

			if (config.getParentFksMap() != null) {
				// FK columns are mapped from the xref-level value to the parent BO's value. For
				// example, a parent's xref id in the child's FK column becomes the matching parent
				// BO column value.
				finalValue = getBoLevelFkWinner(winner, finalValue, loadedBos, config, ws);
			}

			// The column is written only when the value differs by safeEqual.
			if (!UberUtil.safeEqual(boRow.get(winner.getColumnName()), finalValue)) {
				boRow.set(winner.getColumnName(), finalValue);
			}
			// After the loop, the BO's last source system is the system of the last winner
			// processed.
			boRow.setLastRowidSystem(winner.getXref().getRowidSystem());
			// only warn
			if (finalValue == null && !column.isNullable()) {
				LOGGER.warn(boMetaData.getTable().getTableName() + "->" + column.getName() + " is set to NULL!");
			}
		}
	}

	/**
	 * Values for a relation to ROWID_XREF pass through unchanged. Otherwise the lookup tries, in
	 * order: parent trees of this request and cached parent rows, then other loaded trees, then a
	 * database query. It stops at the first non-null result.
	 */
	private Object getBoLevelFkWinnerApiOrBatch(Map<String, TreeBo> loadedBos, TrustWinner winner, Object currentValue,
			UnmergeWorkspace ws, ForeignKey parentFk, UnmergeConfig config) throws ReposException {
		TreeBo existedParentBo = ws.getExistedParentBoTree();
		Object finalValue = null;
		if (parentFk.isRowidXrefRelation()) {
			finalValue = currentValue; // Bos will be linked to Xref
			return finalValue;
		}
		// Parent BO is loaded in the same request;
		finalValue = getDirectParentsBoLevelFk(winner, currentValue, ws, parentFk, config, existedParentBo);

		if (finalValue == null) { // check loaded bos;
			finalValue = getUploadedBoLevelFk(loadedBos, currentValue, parentFk);
		}
		if (finalValue == null) {// not uploaded non loaded; check in db
			finalValue = getNotUploadedBoLevelFk(currentValue, ws, parentFk, config);
		}
		return finalValue;
	}

	private Object getDirectParentsBoLevelFk(TrustWinner winner, Object currentValue, UnmergeWorkspace ws,
			ForeignKey parentFk, UnmergeConfig config, TreeBo existedParentBo) {
		Object finalValue = null;
		// New parent trees are checked first, and the first one whose xrefs hold the value
		// supplies the parent column.
		if (!ws.getNewParentBosTrees().isEmpty()) {// Search in full tree
			for (TreeBo newParentBo : ws.getNewParentBosTrees()) {
				if (newParentBo.isXrefFkValueExists(parentFk.getParentXrefColumnName(), currentValue)) {
					finalValue = newParentBo.getBo().get(parentFk.getParentColumnName());
					break;
				}
			}
		}
		// Search in existing parent BO (Main)
		if (finalValue == null && existedParentBo != null
				&& existedParentBo.isXrefFkValueExists(parentFk.getParentXrefColumnName(), currentValue)) {
			finalValue = existedParentBo.getBo().get(parentFk.getParentColumnName());
		}
		// search in parent bos that were fetched from hm
		if (finalValue == null && currentValue != null && config.getParentBoRowsMap() != null) {
			// Cache key is child BO table, winning column name and trimmed value, separated by
			// colons.
			BaseObjectRow parentBo = config.getParentBoRowsMap().get(parentFk.getChildBoTableName()
					+ ":" + winner.getColumnName() + ":"
					+ currentValue.toString().trim());
			if (parentBo != null) {
				finalValue = parentBo.get(parentFk.getParentColumnName());
			}
		}
		return finalValue;
	}

	private Object getUploadedBoLevelFk(Map<String, TreeBo> loadedBos, Object currentValue, ForeignKey parentFk) {
		Object finalValue = null;
		for (TreeBo treeBo : loadedBos.values()) {
			// Only trees of the parent table are checked, and the first whose xref FK values
			// contain the value wins.
			if (treeBo.getBo().getTableName().equals(parentFk.getParentTableName())
					&& treeBo.isXrefFkValueExists(parentFk.getParentXrefColumnName(), currentValue)) {
				finalValue = treeBo.getBo().get(parentFk.getParentColumnName());
				break;
			}
		}
		return finalValue;
	}

	private Object getNotUploadedBoLevelFk(Object currentValue, UnmergeWorkspace ws, ForeignKey parentFk,
			UnmergeConfig config) throws ReposException {
		Object finalValue = null;
		Object[] values = new Object[1];
		values[0] = currentValue;
		try {
			List<BaseObjectRow> parents = BaseObjectQueries.findBosByFksValues(ws.getStorage(), ws.getDeala(),
					parentFk.getParentBoTableName(), parentFk.getParentXrefColumnName(), values);
			// Only the first BO found is used, and it is cached in the config's parent BO map so
			// later lookups can reuse it without a query.
			if (parents != null && parents.size() > 0) {
				BaseObjectRow parent = parents.get(0);
				if (config.getParentBoRowsMap() == null) {
					config.setParentBoRowsMap(new HashMap<>());
				}
				config.getParentBoRowsMap()
						.put(parentFk.getChildBoTableName() + ":" + parentFk.getChildColumnName()
								+ ":" + currentValue.toString().trim(), parent);
				finalValue = parent.get(parentFk.getParentColumnName());
			}
		} catch (SQLException e) {
			LOGGER.error(e.getLocalizedMessage(), e);
			throw new ReposException(e, currentValue.toString());
		}
		return finalValue;
	}

	/**
	 * Looks up the FK definition under "TABLE:COLUMN", for example "C_ORDER:PARTY_FK". A null
	 * value stays null. Without a matching FK, cascade mode may still map the value through a
	 * parent that is not being unmerged, first via cached parent rows, then via loaded trees.
	 * Without either, the value is returned unchanged.
	 */
	private Object getBoLevelFkWinner(TrustWinner winner, Object xrefLevelFkWinner, Map<String, TreeBo> loadedBos,
			UnmergeConfig config, UnmergeWorkspace ws) throws ReposException {
		if (config.getParentFksMap() == null) {
			return xrefLevelFkWinner;
		}
		if (xrefLevelFkWinner == null) {
			return null;
		}
		Object finalValue = xrefLevelFkWinner;
		String key = getBo().getTableName() + ":" + winner.getColumnName();
		ForeignKey parentFk = config.getParentFksMap().get(key);
		if (parentFk == null) {
			if (config.isCascade() && config.getNotUnmergedParentFksMap() != null) {
				ForeignKey notUnmergedParentFk = config.getNotUnmergedParentFksMap().get(key);
				if (notUnmergedParentFk != null && config.getNotUnmergedParentBoRowsMap() != null) {
					BaseObjectRow parentBo = config.getNotUnmergedParentBoRowsMap()
							.get(notUnmergedParentFk.getChildBoTableName()
									+ ":" + winner.getColumnName()
									+ ":" + finalValue.toString().trim());

					if (parentBo != null) {
						finalValue = parentBo.get(notUnmergedParentFk.getParentColumnName());
					} else {// get bo-level from loaded bos
						if (finalValue.toString().equals(xrefLevelFkWinner.toString())) {// if xref level for FK not have changed 
							finalValue = getFromLoadedBos(loadedBos, notUnmergedParentFk, finalValue);
						}
					}
				}
			}
		}
		return (parentFk != null) ? getBoLevelFkWinnerApiOrBatch(loadedBos, winner, finalValue, ws, parentFk, config)
				: finalValue;
	}

	/**
	 * Searches loaded trees of the parent table for a BO xref whose ROWID_XREF text equals the
	 * value, and returns that BO's parent column. When none matches, the input value is returned
	 * unchanged.
	 */
	private Object getFromLoadedBos(Map<String, TreeBo> loadedBos, ForeignKey notUnmergedParentFk, Object finalValue) {
		for (Map.Entry<String, TreeBo> entry : loadedBos.entrySet()) {
			if (notUnmergedParentFk.getParentBoTableName().equals(entry.getValue().getBo().getTableName())) {
				for (XrefRow xref : entry.getValue().getBo().getXrefRows()) {
					if (xref.getRowidXref().toString().equals(finalValue.toString())) {
						return entry.getValue().getBo().get(notUnmergedParentFk.getParentColumnName());
					}
				}
			}
		}
		return finalValue;
	}

	public BaseObjectRow getBo() {
		return boRow;
	}

	public String getTreeBoKey() {
		return getTreeBoKey(boRow);
	}

	/**
	 * Yields "TABLE:ROWID" from trimmed parts, or null when the row has no ROWID_OBJECT. This
	 * overload keeps the table name's case.
	 */
	public static String getTreeBoKey(Row row) {
		Object rowidObject = row.get("ROWID_OBJECT");
		if (rowidObject == null) {
			return null;
		}
		return row.getTableName().trim() + ':' + rowidObject.toString().trim();
	}

	/**
	 * Unlike the row overload, this one upper-cases the table name.
	 */
	public static String getTreeBoKey(String boTableName, String rowIdObject) {
		return boTableName.trim().toUpperCase() + ':' + rowIdObject.trim();
	}

	/**
	 * Starts at DELETED and keeps the highest numeric indicator among nodes, ignoring nulls. If
	 * every node is null or DELETED, the result is DELETED.
	 */
	private int calculateHubStateIndicator() {
		int res = HubStateIndicator.DELETED.getValue();
		for (TreeNode node : treeNodeMap.values()) {
			if (node.getHubStateIndicator() != null && node.getHubStateIndicator().intValue() > res) {
				res = node.getHubStateIndicator();
			}
		}
		return res;
	}

	/**
	 * Collects the non-system columns whose metadata allows a merge to update them to NULL, and
	 * hands them to the processor with the BO's current xref rows.
	 */
	private void updateNullUpdatableColumns(DefaultBvtProcessor bvtProcessor) {
		Set<String> nullUpdatableColumnList = new HashSet<String>();
		List<MrmColumn> userColumns = boMetaData.getNonSystemColumns();
		for (MrmColumn mrmColumn : userColumns) {
			if (BooleanUtil.isTrue(mrmColumn.getColumn().getMergeUpdateNullAllowIndicator())) {
				nullUpdatableColumnList.add(mrmColumn.getName());
			}
		}
		bvtProcessor.setNullUpdatableColumns(nullUpdatableColumnList, this.boRow.getXrefRows());
	}

	private BvtProcessor getBvtProcessor(UnmergeConfig config, List<XrefRow> xrefRows) throws ReposException {
		// A new processor is built on every call from the trust settings, the BO metadata and the
		// BO's xref table metadata.
		DefaultBvtProcessor bvtProcessor = new DefaultBvtProcessor(config.getMrmTrustSettings(), boMetaData,
				config.getMrmRepository().findTableByName(boMetaData.getName() + TableType.XREF.getTableSuffix()));
		if (!OVERRIDE_NULLABLE) {
			updateNullUpdatableColumns(bvtProcessor);
		}
		return bvtProcessor;
	}

	/*
	 ** Create (or Update) VCT row for Consolidated/Master row.
	 ** This method will be used only in case of Validation Rules.
	 */
	private void createVctRowForBo(MrmTable table, String user, BaseObjectRow rowBo, TrustWinner winner) {
		// The VCT row is created and stamped with system fields only on first use. Later winners
		// update the same row.
		VctRow vctRow = rowBo.getVctRow();
		if (vctRow == null) {
			vctRow = rowBo.createVctRow();
			rowBo.setVctRow(vctRow);
			PutUtils.updateSystemFields(vctRow, user);
		}
		updateVctRow(vctRow, winner);
	}

	/*
	 ** for Validation Rules.
	 */
	private void updateVctRow(VctRow vctRow, TrustWinner winner) {
		// Copies the three validation columns of the winning column from the winning xref's VXR
		// row. For column NAME, these are NAME_VOK, NAME_VPC and NAME_RMT.
		String columnName = winner.getColumnName();
		String vok = columnName + "_VOK";
		String vpc = columnName + "_VPC";
		String rmt = columnName + "_RMT";

		VxrRow vxrRow = winner.getXref().getVxrRow();

		vctRow.set(vok, vxrRow.get(vok));
		vctRow.set(vpc, vxrRow.get(vpc));
		vctRow.set(rmt, vxrRow.get(rmt));
	}

	protected List<TrustWinner> getWinners(UnmergeConfig config) throws ReposException {

		List<XrefRow> xrefRows = new ArrayList<XrefRow>();
		getXrefs(root, xrefRows);

		BvtProcessor bvtProcessor = getBvtProcessor(config, xrefRows);

		List<TrustWinner> winners = null;

		// See if the last BO we calculated for is this one, then, we can pass the savedWinners
		if (lastBo == null || lastBo != boRow) {
			lastWinners.clear();
		}
		if (lastWinners.isEmpty()) {
			winners = bvtProcessor.calculateTrustWinners(xrefRows,null);
		} else {
			// Each saved winner's xref is added once to the current xrefs, so the processor weighs
			// them against the current candidates.
			List<XrefRow> possibleWinningXrefs = new ArrayList<XrefRow>();
			possibleWinningXrefs.addAll(xrefRows);
			// We're going to add the last winners in order to "beat" them
			for (TrustWinner tw : lastWinners) {
				// Make sure it's not in there already cause we don't want a duplicate
				if (!possibleWinningXrefs.contains(tw.getXref()))
					possibleWinningXrefs.add(tw.getXref());
			}
			winners = bvtProcessor.calculateTrustWinners(possibleWinningXrefs,null);
		}
		// The new winners replace the saved ones for the next call.
		lastWinners.clear();
		lastWinners.addAll(winners);
		return winners;
	}


	/**
	 * A missing row counts as unchanged, and only NEW or DIRTY rows count as changed.
	 */
	private boolean rowIsNewOrModified(Row row) {
		if (row == null) {
			return false;
		}
		return row.isNew() || row.isDirty();
	}

	// HIST_CREATE_DATE is set on copy
	private void addToDeala(Deala deala, Row historyRow, Row sourceRow) {
		if (sourceRow != null) {
			sourceRow.copyFields(historyRow);
		}
		// Every history row gets the shared operation time as its creation date, set after the
		// copy step.
		historyRow.set("HIST_CREATE_DATE",getOperationTime());
		addToDeala(deala, historyRow);
	}

	private void addToDeala(Deala deala, Row row) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(row.toString());
		}
		// Every row is handed to deala.toUpdate, whatever its state. Trace logging is skipped
		// unless debug is on.
		deala.toUpdate(row);
	}

	/**
	 * Each xref is stamped with the operation time and queued, followed by a history copy when
	 * history is enabled. HMRG rows are queued only when the node reports its HMRG rows as
	 * updated.
	 */
	private void xrefsToDeala(TreeNode node, Deala deala, boolean isHistoryEnabled) {
		for (XrefRow row : node.getXrefRows()) {
			row.setLastUpdateDate(getOperationTime());
			addToDeala(deala, row);
			if (isHistoryEnabled) {
				XrefHistoryRow rowHistory = new XrefHistoryRow();
				rowHistory.setTableName(row.getChildTableName(TableType.XREF_HISTORY));
				addToDeala(deala, rowHistory, row);
			}
		}
		// *_HMRG rows have to be updated regardless of root
		if (node.isHmrgUpdated()) {
			for (HmrgRow hmrgRow : node.getHmrgRows()) {
				// Skips an HMRG row that is new, not dirty, and whose merge and unmerge operation
				// ids are equal.
				if (!Row.STATE.DIRTY.equals(hmrgRow.getState()) && hmrgRow.isNew()
						&& hmrgRow.getMergeOperationId().equals(hmrgRow.getUnmergeOperationId())) {
					continue;
				}
				addToDeala(deala, hmrgRow);
			}
		}
	}

	/**
	 * Queues rows in this order: xrefs of nodes with updated xrefs, then the BO row, then BO
	 * history, then any VCT row. After that come the CTL row and its history when the CTL row is
	 * new or modified. The BO row is queued on every call.
	 */
	public void toDeala(Deala deala, boolean isHistoryEnabled) {
		for (TreeNode node : treeNodeMap.values()) {
			if (node.isXrefUpdated()) {
				xrefsToDeala(node, deala, isHistoryEnabled);
			}
		}
		addToDeala(deala, boRow);
		if (isHistoryEnabled) {
			BaseObjectHistoryRow rowBOHistory = new BaseObjectHistoryRow();
			rowBOHistory.setTableName(boRow.getChildTableName(TableType.HISTORY));
			addToDeala(deala, rowBOHistory, boRow);
		}
		VctRow vctRow = boRow.getVctRow();
		if (vctRow != null) {
			addToDeala(deala, vctRow);
		}
		// determine CTL row
		CtlRow ctlRow = boRow.getCtlRow();
		if (rowIsNewOrModified(ctlRow)) {
			addToDeala(deala, ctlRow);
		}
		if (isHistoryEnabled && rowIsNewOrModified(ctlRow)) {
			addToDeala(deala, ctlRow.createHistoryRow(), null);
		}
	}

	/**
	 * Fixed on first use from the request timestamp, so all rows of this tree share one time
	 * unless setOperationTime replaces it.
	 */
	private Timestamp getOperationTime() {
		if (operationTime == null) {
			operationTime = new Timestamp(RequestTS.get());
		}
		return operationTime;
	}

	/**
	 * Lets a caller give several trees the same timestamp. Passing null makes the next read fetch
	 * the request time again.
	 */
	public void setOperationTime(Timestamp aOperationTime) {
		operationTime = aOperationTime;
	}

	private Key getUnmergeOperationId() {
		return unmergeOperationId;
	}

	public boolean isRootChanged() {
		return rootChanged;
	}

}
