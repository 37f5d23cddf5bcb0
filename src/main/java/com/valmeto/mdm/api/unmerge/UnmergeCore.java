package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.UserExitConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.delete.DeleteCore;
import com.valmeto.mdm.api.delete.DeleteInput;
import com.valmeto.mdm.api.delete.DeleteMetaData;
import com.valmeto.mdm.api.delete.DeleteWorkspaceBuilder;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.HmrgRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dirtyobject.DirtyObjectsHandler;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.valmeto.mdm.task.TaskUtils;
import com.valmeto.mdm.userexit.PostUnmergeResponse;
import com.valmeto.mdm.userexit.PostUnmergeUserExit;
import com.valmeto.mdm.userexit.PreUnmergeUserExit;
import com.valmeto.mdm.userexit.UnmergeKey;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.mrm.UnmergeResponse;
import com.quanotro.sif.server.mrm.BVTCacheUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UnmergeCore {
    private static final Logger LOG = Logger.getLogger(UnmergeCore.class);
    private static final int AVG_XREF_PER_BO_COUNT = 10;
    private static final int NUM_IN_PARAM_PRE_UE = 5;
    private static final int NUM_OUT_PARAM_PRE_UE = 6;
    private static final int NUM_IN_PARAM_POST_UE = 4;
    private static final int NUM_OUT_PARAM_POST_UE = 5;
    private UnmergeConfig config;

    private UnmergeInput input;

    private DealaStorage storage;

    private UnmergeWorkspace cascadeWorkspace;

    /* Structure to keep and share all loaded BO graphs  */
    /* Key is: TableBoName:ROWID_OBJECT.  */
    private Map<String, TreeBo> loadedBos = null;

    /* Buffer of XREFs in the processing for Cascade UNMERGE in key as from
     * cascadeUnmerge.getCascadeUnmergedXrefKey(XrefRow)
     */
    private Set<String> xrefsInQueueForUnmerge = null;

    private Deala deala = null;

    private MrmRepository repos;
    private Timestamp operationTime = null;

    private UserExitContext userExitContextPreUnmerge = null;
    private UserExitManager<PreUnmergeUserExit> userExitManagerPreUnmerge = null;
    private UserExitContext userExitContextPostUnmerge = null;
    private UserExitManager<PostUnmergeUserExit> userExitManagerPostUnmerge = null;

    public UnmergeCore(MrmRepository repository, Deala aDeala, boolean aChildCascadeUnmerge) {
        this(repository, null, null, aDeala, aChildCascadeUnmerge);
    }

    /**
     * Constructor.
     * @param repository meta data
     * @param aLoadedBos stores and share all loaded BO graphs.
     * @param aDealaStorage to share DealaStorage with other actions like delete
     * @param aDeala Deala
     * @param aChildCascadeUnmerge flag to indicate that this action is required
     * for cascading of UNMERGE to the child BOs to UNMERGE.
     */
    protected UnmergeCore(MrmRepository repository, Map<String, TreeBo> aLoadedBos,
            DealaStorage aDealaStorage, Deala aDeala, boolean aChildCascadeUnmerge) {
        // A child cascade core gets no storage, cache or queue of its own here; getCascadeUnmerge
        // and constructCascadeUnmerge assign the parent's instances, so the whole cascade shares
        // one DealaStorage, one loaded-BO cache and one XREF queue.
        if (!aChildCascadeUnmerge) {
            this.storage = aDealaStorage == null ? new DealaStorage() : aDealaStorage;
            this.loadedBos = aLoadedBos == null ? new HashMap<String, TreeBo>() : aLoadedBos;
            this.xrefsInQueueForUnmerge = new TreeSet<>();
        }
        this.deala = aDeala;
        this.repos = repository;
    }

    /**Clean up common storages before starting a cascading action.
     * 
     */
    void cleanStorages() {
        this.storage = new DealaStorage();
        // The map is cleared in place rather than replaced because cascade cores hold the same map
        // instance and would otherwise keep a stale copy.
        this.loadedBos.clear();
    }

    void initConfig(MrmRepository repository, boolean batchMode, boolean explodeNode) {
        initConfig(repository, false, null, batchMode, explodeNode);
    }

    /**
     * Creates config for the UNMERGE process.
     * 
     * @param repository MDM Meta Data
     * @param cascade params for cascading of UNMERGE
     * @param aParentFksMap parent FKs map for cascading of UNMERGE
     */
    private void initConfig(MrmRepository repository, boolean cascade,
            Map<String, ForeignKey> aParentFksMap, boolean batchMode, boolean explodeNode) {
        config = new UnmergeConfig();
        config.setCascade(cascade);
        MrmTable bo = repository.findTableById(input.getTableRowId());

        config.setBoMetaData(bo);
        config.setMrmRepository(repository);
        config.setBatchMode(batchMode);
        config.setExplodeNode(explodeNode);

        /* Collecting all external constraints */
        for (ForeignKey fk : MetaDataUtils.collectForeignKeys(repository, bo)) {
            // The key is CHILD_TABLE:CHILD_COLUMN, so two constraints on the same child column
            // collapse to one entry; the last one collected wins.
            config.getFkMap().put(fk.getChildBoTableName() + ":" + fk.getChildColumnName(), fk);
            MrmTable tableChild = repository.findTableById(fk.getChildBoTableRowid());
            config.getChildTableInfo().put(tableChild.getName(), tableChild.isHistoryEnabled());
        }

        MrmBaseObject mrmBaseObject = repository.findBaseObjectByName(config.getTableName());
        if (mrmBaseObject != null) {
            if (mrmBaseObject.getMessageQueueRules() != null) {
                config.setMqTriggers(MetaDataUtils.collectMqTriggers(bo, mrmBaseObject));
            }
            DirtyObjectsHandler dirtyObjectsHandler = new DirtyObjectsHandler(repository,
                    mrmBaseObject);
            config.setDirtyObjectHandler(dirtyObjectsHandler);
        }
        config.setMrmTrustSettings(MetaDataUtils.getTrustSettingsForColumns(repository,
                config.getBoMetaData().getNonSystemColumns()));

        // In a cascade, parent FKs already handled by the parent unmerge are skipped, and only the
        // remaining ones go to the not-unmerged map, whose parents are looked up separately.
        if (config.isCascade()) {
            config.setParentFksMap(aParentFksMap);
            config.setNotUnmergedParentFksMap(new HashMap<String, ForeignKey>());
            for (ForeignKey fk : MetaDataUtils.loadParentBOForeignKeys(repository, bo).values()) {
                String key = fk.getChildBoTableName() + ":" + fk.getChildColumnName();
                if (config.getParentFksMap() != null && config.getParentFksMap().containsKey(key)) {
                    continue;
                }
                config.getNotUnmergedParentFksMap().put(key, fk);
            }
        } else {
            config.setParentFksMap(new HashMap<String, ForeignKey>());
            for (ForeignKey fk : MetaDataUtils.loadParentBOForeignKeys(repository, bo).values()) {
                String key = fk.getChildBoTableName() + ":" + fk.getChildColumnName();
                config.getParentFksMap().put(key, fk);
            }
        }
    }

    /**
     * Create a map of all external constraints.
     * 
     * @throws SQLException
     */
    Map<String, AffectedChild> getMapChildrentToUpdate(BaseObjectRow aBoRow) throws SQLException {
        HashMap<String, AffectedChild> affectedBos = new HashMap<String, AffectedChild>();
        for (ForeignKey fk : config.getFkMap().values()) {
            // Each child sees the cache through a read-only view, so it can read shared BO trees
            // but cannot add to or remove from the map.
            affectedBos.put(fk.getFkRowId(), new AffectedChild(aBoRow, fk, deala, config, input, storage,
                    Collections.unmodifiableMap(loadedBos)));
        }
        return affectedBos;
    }

    /**
     * Find and load all children BO records (level 1) according to given map of children for each table.
     * Note: the same BO can be found in more than one table (for example BASE_PERSON/CHILD_PERSON).
     * 
     * @param childrenToLoad list of child BO required for unmerge
     * @throws DataAccessException
     * @throws SQLException
     */
    private List<UnmergeBO> loadChildrenToUnmerge(
            Map<String, List<ForeignKey>> childrenToLoad, UnmergeWorkspace ws)
                    throws DataAccessException, SQLException {
        List<UnmergeBO> affectedBos = new ArrayList<UnmergeBO>();

        // find bos in cascadeUnmerge tables
        Set<String> keys = new TreeSet<String>(); // to check unique in one table
        for (Map.Entry<String, List<ForeignKey>> entry : childrenToLoad.entrySet()) {
            keys.clear();
            for (ForeignKey fk : entry.getValue()) {
                List<BaseObjectRow> children = BaseObjectQueries
                        .findChildBosByParentXrefRowidObject(
                                storage, deala, fk.getChildBoTableName(), fk.getChildColumnName(),
                                fk.getParentBoTableName(), fk.getParentXrefColumnName(),
                                null, ws.getOriginalBO().getRowidObject().toString());

                // Children already held in the cache are added first, so that fresh query rows for
                // the same ROWID_OBJECT are skipped by the keys check below.
                addChildrenToUnmergeFromCache(fk, ws, affectedBos, keys);

                for (BaseObjectRow row : children) {
                    String key = row.getRowidObject().toString().trim();
                    // to check unique in one table because the same child Person can be a Child for
                    // original Person (by fk_parent_person) and SUSPECT to the original Person (by BO_MATCH).
                    // Second reason is if a system is in ONLINE mode then a record can be changed during Cleanse
                    // and Cascade UPDATE for child_Person can create the same for the original Person.
                    if (!keys.contains(key) && !loadedBos.containsKey(TreeBo.getTreeBoKey(row))) {
                        keys.add(key);
                        affectedBos.add(new UnmergeBO(fk, row));
                    }
                }

                // Any child chosen for cascade unmerge is dropped from the FK-update list, so the
                // same record is not both unmerged and repointed.
                removeUnmergedChildrenFromChildrenToUpdate(fk, keys, ws);
            }
        }

        return affectedBos;
    }

    /**
     * Searches in the loaded BOs cache for bos which were not unmerged and contains selected xrefs
     * for parent BO which were unmerged.
     * 
     * @param fk foreignKey.
     * @param ws workspace for the current parent BO.
     * @param affectedBos list to add bos.
     * @param keys buffer of already added bos to the affectedBos list.
     */
    private void addChildrenToUnmergeFromCache(ForeignKey fk, UnmergeWorkspace ws,
            List<UnmergeBO> affectedBos, Set<String> keys) {
        List<XrefRow> xrefs = new ArrayList<XrefRow>(AVG_XREF_PER_BO_COUNT);
        TreeBo existedBoTree = ws.getExistedBoTree();
        if (existedBoTree != null) {
            existedBoTree.getXrefs(existedBoTree.getRoot(), xrefs);
        }
        for (TreeBo newBoTree : ws.getNewBosTrees()) {
            newBoTree.getXrefs(newBoTree.getRoot(), xrefs);
        }

        for (TreeBo treeBo : loadedBos.values()) {
            BaseObjectRow row = treeBo.getBo();
            if (row.getTableName().equals(fk.getChildBoTableName())) {
                for (XrefRow xrefRow : xrefs) {
                    Object fkValue = xrefRow.get(fk.getChildColumnName());
                    // Only the child FK column of each XREF is compared; a tree counts as affected
                    // as soon as one of its XREFs carries the same FK value.
                    if (treeBo.isXrefFkValueExists(fk.getChildColumnName(), fkValue)) {
                        String key = row.getRowidObject().toString().trim();
                        if (!keys.contains(key)) {
                            keys.add(key);
                            affectedBos.add(new UnmergeBO(fk, row));
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes records which were found in the affected loaded BOs cache from the children to update list
     * for the parent BO which should be unmerged.
     * 
     * @param fk foreignKey.
     * @param keys list buffer.
     * @param ws workspace.
     */
    private void removeUnmergedChildrenFromChildrenToUpdate(ForeignKey fk, Set<String> keys,
            UnmergeWorkspace ws) {
        AffectedChild affectedChild = ws.getChildrenToUpdateMap().get(fk.getFkRowId().trim());
        if (affectedChild == null) {
            return;
        }
        // if child was unmerged then it should not be unmerged once more.
        List<BaseObjectRow> childrenToUpdate = affectedChild.getAffecteBos();
        List<BaseObjectRow> childrenToBeRemovedFromUpdated = new ArrayList<BaseObjectRow>();
        for (BaseObjectRow childToUpdate : childrenToUpdate) {
            if (keys.contains(childToUpdate.getRowidObject().toString().trim())) {
                childrenToBeRemovedFromUpdated.add(childToUpdate);
            }
        }
        childrenToUpdate.removeAll(childrenToBeRemovedFromUpdated);
    }

    /**
     * Fill the list of all Child BOs marked for cascade UNMERGE for given BO and submarriage
     * (in other words all BOs in table with FK to the given BO).
     * 
     * @throws SQLException
     * @throws DataAccessException
     * @throws ReposException
     */
    List<UnmergeCascade> getListChildrentToUnmerge(UnmergeWorkspace ws)
            throws DataAccessException, SQLException, ReposException {
        List<UnmergeCascade> unmerges = new ArrayList<UnmergeCascade>();
        Map<String, List<ForeignKey>> childrenToLoad = new HashMap<String, List<ForeignKey>>();
        for (ForeignKey fk : config.getFkMap().values()) {
            if (!fk.isCascadeUnmerge()) {
                continue;
            }
            if (!childrenToLoad.containsKey(fk.getChildBoTableName())) {
                childrenToLoad.put(fk.getChildBoTableName(), new ArrayList<ForeignKey>());
            }
            childrenToLoad.get(fk.getChildBoTableName()).add(fk);
        }
        List<UnmergeBO> affectedBos = loadChildrenToUnmerge(childrenToLoad, ws);

        affectedBos = sortAffectedBosFromParentToChild(affectedBos);

        for (UnmergeBO bo : affectedBos) {
            UnmergeCascade uc = new UnmergeCascadeImpl(bo, ws, loadedBos, xrefsInQueueForUnmerge);
            unmerges.add(uc);
        }

        return unmerges;
    }

    /**
     * Sorts a list of affected BOs from parent to child.
     * 
     * @param affectedBos to sort.
     * @return sorted list.
     * @precondition: affectedBos does not contain duplicates.
     */
    public List<UnmergeBO> sortAffectedBosFromParentToChild(List<UnmergeBO> affectedBos) {
        // The comparator returns 0 for unrelated BOs, so it is not a strict total order; the
        // result only holds for direct parent/child pairs, and duplicates break the precondition
        // stated above.
        Collections.sort(affectedBos, new Comparator<UnmergeBO>() {

            public int compare(UnmergeBO lhs, UnmergeBO rhs) {
                return isParentOf(lhs, rhs) ? -1 : isParentOf(rhs, lhs) ? 1 : 0;
            }

            /**
             * Checks if the first given BO is parent of the second given BO by checking whether the
             * second given BO has a FK pointing to the first given BO.
             * 
             * @param bo1
             * @param bo2
             * @return true only if bo1 is parent bo2.
             */
            public boolean isParentOf(UnmergeBO bo1, UnmergeBO bo2) {
                MrmTable boTable2 = repos.findTableByName(bo2.getRow().getTableName());

                // Search for a FK to the first given BO.
                List<MrmColumn> boTable2Columns = boTable2.getColumns();
                for (MrmColumn boTable2Column : boTable2Columns) {
                    // Only columns whose FK targets a ROWID_OBJECT are checked; FKs to other
                    // columns never make bo1 a parent here.
                    if (MrmColumn.isFKtoRowidObject(repos, boTable2Column.getRowid())) {
                        // Search in all Constraints towards the ROWID_OBJECT.
                        MrmForeignKey mrmFk = repos.findForeignKeyByConstraintColumnId(
                                boTable2Column.getRowid(), false);
                        if (mrmFk != null && mrmFk.getParentTableRowId().equals(bo1.getTableRowid())) {
                            return true;
                        }
                    }
                }

                return false;
            }

        });
        return affectedBos;
    }

    /**
     * Loads current BO, select XREF for unmerge, checks if it is an whole tree unmerge etc.
     * 
     * @throws SQLException
     * @throws DataAccessException
     * @throws ReposException
     */
    UnmergeWorkspace loadWorkspace(boolean applyChanges) throws DataAccessException, ReposException,
            SQLException {
        List<XrefRow> xrefs = new ArrayList<XrefRow>(AVG_XREF_PER_BO_COUNT);
        // When a ROWID_OBJECT is given and its tree is already cached, the cached tree is reused
        // so that changes made earlier in this operation are not lost by a reload.
        if (StringUtils.isNotBlank(input.getExistedBoRowId())) {
            String fullKey = TreeBo.getTreeBoKey(config.getTableName(), input.getExistedBoRowId());
            TreeBo treeBo = loadedBos.get(fullKey);
            if (treeBo != null) {
                List<XrefRow> xrefsAll = new ArrayList<XrefRow>(AVG_XREF_PER_BO_COUNT);
                treeBo.getXrefs(treeBo.getRoot(), xrefsAll);
                for (XrefRow xref : xrefsAll) {
                    // The input getter is spelled getRowIdXrefsToUnmere; only XREFs whose
                    // ROWID_XREF is in that set are selected.
                    if (input.getRowIdXrefsToUnmere().contains(xref.getRowidXrefAsLong())) {
                        xrefs.add(xref);
                    }
                }
                return loadWorkspace(treeBo, xrefs, applyChanges);
            }
        }
        // Otherwise the cached trees of this table are searched for the XREF matching the input
        // source key and system; the first match ends the search.
        String localKey = config.getTableName() + ':';
        for (TreeBo treeBo : loadedBos.values()) {
            if (treeBo.getTreeBoKey().startsWith(localKey)) {
                treeBo.getXrefs(treeBo.getRoot(), xrefs);
                for (XrefRow xref : xrefs) {
                    if (xref.getSourceKey().equals(input.getPrimaryKey())
                            && xref.getRowidSystem().equals(input.getRowidSystem())) {
                        return loadWorkspace(treeBo, Collections.singletonList(xref), applyChanges);
                    }
                }
                // The buffer is reused for each tree, so it is emptied before the next one is
                // read.
                xrefs.clear();
            }
        }
        // With no cached match, both arguments are null and initWorkspace loads the BO from the
        // database using the input.
        return loadWorkspace(null, null, applyChanges);
    }

    private TreeBo buildTree(BaseObjectRow existedBo) throws SQLException, DataAccessException {
        TreeBo treeBo = buildTree(existedBo, config, input);
        // A shared operation time keeps every tree in one cascade on the same timestamp.
        if (operationTime != null) {
            treeBo.setOperationTime(operationTime);
        }
        return treeBo;
    }

    private TreeBo buildTree(BaseObjectRow existedBo, UnmergeConfig aUnmergeConfig,
            UnmergeInput aUnmergeInput) throws SQLException, DataAccessException {
        TreeBo treeBo;
        treeBo = loadedBos.get(TreeBo.getTreeBoKey(existedBo));
        if (treeBo == null) {
            // In backfill HFKM mode the tree is built without reading merge history rows.
            if (aUnmergeConfig.isBackfillHfkmUpLoad()) {
                treeBo = new TreeBo(existedBo, aUnmergeConfig.getBoMetaData(), aUnmergeInput.getUser());
            } else {
                List<HmrgRow> rows = BaseObjectQueries.queryBOMergeTree(storage, deala,
                        existedBo.getTableName() + TableType.MERGE_HISTORY.getTableSuffix(),
                        existedBo.getRowidObject().toString());

                treeBo = new TreeBo(existedBo, rows, aUnmergeConfig.getBoMetaData(), aUnmergeInput.getUser());
            }
            // The new tree is cached at once, so later lookups in the same operation reuse it and
            // do not run the history query again.
            loadedBos.put(treeBo.getTreeBoKey(), treeBo);
        }
        return treeBo;
    }

    private UnmergeWorkspace initWorkspace(TreeBo existeBoTreeCascade, List<XrefRow> xrefRows)
            throws SQLException, DataAccessException {
        UnmergeWorkspace ws = new UnmergeWorkspace();
        if (existeBoTreeCascade == null) {
            // no tree is given, so the BO is loaded according to the input
            BaseObjectRow existedBO = getExistedBo(ws);
            ws.setExistedBoTree(buildTree(existedBO));
        } else {
            ws.setXrefRowsToUnmerge(xrefRows);
            ws.setExistedBoTree(existeBoTreeCascade);
        }
        // This clears any new trees already in the fresh workspace, so the extract steps below
        // start from an empty list.
        if (ws.getNewBosTrees().size() > 0) {
            ws.getNewBosTrees().clear();
        }

        return ws;
    }

    private BaseObjectRow getExistedBo(UnmergeWorkspace ws) throws SQLException,
            DataAccessException {
        BaseObjectRow existedBO = null;
        String rowIdObject = null;
        String sourceKey = input.getPrimaryKey();
        String rowIdSystem = input.getRowidSystem();
        if (StringUtils.isNotBlank(input.getExistedBoRowId())) {
            List<XrefRow> xrefRows = new ArrayList<XrefRow>();
            rowIdObject = input.getExistedBoRowId();
            // ROWID_OBJECT is set, so just load one BO
            if (config.isBatchMode() && UnmergeHelper.CACHE_BLOCK) {
                existedBO = UnmergeHelper.getBoFromCache(storage, config.getTableName(),
                        rowIdObject);
            } else {
                existedBO = BaseObjectQueries.findBaseObjectByRowid(storage, deala,
                        config.getTableName(), rowIdObject);
            }
            // If no BO is found, the XREF list stays empty but is still set; nothing here throws
            // for a missing rowid.
            if (existedBO != null) {
                for (XrefRow xref : existedBO.getXrefRows()) {
                    if (input.getRowIdXrefsToUnmere().contains(xref.getRowidXrefAsLong())) {
                        xrefRows.add(xref);
                    }
                }
            }

            ws.setXrefRowsToUnmerge(xrefRows);
        } else if (existedBO == null) {
            // we have source keys for XREF so we need to select the xref
            // to get the BO rowIdObject and then Load the BO
            XrefRow rowXref = BaseObjectQueries.findXrefBySourceKeyForUpdate(storage, deala, config
                    .getTableName()
                    + TableType.XREF.getTableSuffix(), sourceKey, rowIdSystem);
            if (rowXref == null) {
                // No XREF for the given source key and system is an error; the message code is
                // SIP-10228.
                throw new DataAccessException("SIP-10228", new Object[] {}, null, null);
            }
            rowIdObject = rowXref.get("ROWID_OBJECT").toString();

            existedBO = BaseObjectQueries.findBaseObjectByRowid(storage, deala,
                    config.getTableName(), rowIdObject);
            if (existedBO != null) {
                for (XrefRow xref : existedBO.getXrefRows()) {
                    if (rowXref.getRowidXrefAsLong().equals(xref.getRowidXrefAsLong())) {
                        ws.setXrefRowsToUnmerge(Collections.singletonList(xref));
                        break;
                    }
                }
            } else
                throw new SipRuntimeException("SIP-40200", (Object) rowIdObject, (Object) null);
        }
        return existedBO;
    }

    private UnmergeWorkspace loadWorkspace(TreeBo existeBoTreeCascade, List<XrefRow> xrefRows,
            boolean applyChanges) throws SQLException, DataAccessException, ReposException {

        UnmergeWorkspace ws = initWorkspace(existeBoTreeCascade, xrefRows);
        BaseObjectRow existedBO = ws.getExistedBoTree().getBo();
        // A single XREF from a console edit is handled by deleting it through DeleteCore instead
        // of splitting the tree; the early return skips parent lookup, task loading and locking.
        if (ws.getXrefRowsToUnmerge().size() == 1
                && ws.getXrefRowsToUnmerge().get(0).isFromConsoleEdit()) {
            // since xrefs is come from Manual Edit at [Core/Team] Cleanse
            // then delete bo operation can be invoked. DeleteCore will be re-used

            ws.setDeleteMetaData(new DeleteMetaData(repos, (MrmBaseObject) config.getBoMetaData()));
            List<XrefRow> listToDelete = new ArrayList<XrefRow>(1);
            listToDelete.add(ws.getXrefRowsToUnmerge().get(0));
            ws.setDeleteInput(new DeleteInput(existedBO, listToDelete, input.getUser(), null,
                    false, true, false, true));
            ws.setDeleteWorkspace(DeleteWorkspaceBuilder.buildWorkspace(deala,
                    ws.getDeleteMetaData(), ws.getDeleteInput()));
            return ws;
        } else {
            /* fill in the root node flag if needed */
            if (!getConfig().isBackfillHfkmUpLoad()) {
                for (XrefRow xref : ws.getXrefRowsToUnmerge()) {
                    // ROWID_OBJECT equal to ORIG_ROWID_OBJECT marks the XREF that started this BO,
                    // so unmerging it means the root is unmerged.
                    if (xref.get("ROWID_OBJECT").equals(xref.get("ORIG_ROWID_OBJECT"))) {
                        ws.setRootUnmerged(true);
                        break;
                    }
                }
            }
            // A field copy of the BO is taken before any tree change, so children can still be
            // found by the pre-unmerge ROWID_OBJECT.
            ws.setOriginalBO(new BaseObjectRow());
            existedBO.copyFields(ws.getOriginalBO());
            ws.getOriginalBO().setTableName(existedBO.getTableName());

            ws.setChildrenToUpdateMap(getMapChildrentToUpdate(existedBO));

            // If Tree UNMERGE works with single selected only
            if (input.isTreeUnmerge() && ws.getXrefRowsToUnmerge().size() > 1) {
                String message = "The number of XREFs to Unmerge is "
                        + ws.getXrefRowsToUnmerge().size()
                        + ", but Tree Unmerge works only with a single unmerged XREF";
                throw new DataAccessException("SIP-22271", new Object[] { message }, null, null);
            }

            if (!getConfig().isBackfillHfkmUpLoad()) {
                if (!input.isExplodeNode()) {
                    if (input.isTreeUnmerge()) {
                        // Index 0 assumes at least one XREF was selected; an empty selection here
                        // would throw IndexOutOfBoundsException.
                        XrefRow xrefToUnmerge = ws.getXrefRowsToUnmerge().get(0);
                        ws.setNewBoTree(Collections.singletonList(TreeHelper.extractSubTree(
                                ws.getExistedBoTree(), xrefToUnmerge)));
                    } else {
                        ws.setNewBoTree(TreeHelper.extractNodes(ws.getExistedBoTree(),
                                ws.getXrefRowsToUnmerge()));
                        if (ws.getExistedBoTree() != null
                                && ws.getExistedBoTree().isRootChanged()) {
                            ws.setRootUnmerged(true);
                        }
                    }
                } else {
                    HashSet<Long> explodedAffectedXrefs = new HashSet<Long>();
                    ws.setNewBoTree(TreeHelper.disassembleTree(ws.getExistedBoTree()));
                    if (!ws.getNewBosTrees().isEmpty()) {
                        Map<TrustWinner, TrustWinner> automergeWinnersMap = new HashMap<TrustWinner, TrustWinner>();
                        for (TreeBo newTree : ws.getNewBosTrees()) {
                            // Each exploded tree root is expected to hold exactly one XREF;
                            // Long.parseLong throws NumberFormatException if the string holds more
                            // than one id.
                            explodedAffectedXrefs.add(Long.parseLong(newTree.getRoot()
                                    .getTreeNodeXrefs().getRowidXrefsAsString()));
                        }
                        // After an explode every resulting root XREF counts as unmerged, so the
                        // input set is replaced and the child update map is rebuilt to match.
                        input.setRowIdXrefsToUnmere(explodedAffectedXrefs);
                        ws.setChildrenToUpdateMap(getMapChildrentToUpdate(existedBO));
                    }
                }
            }
        }
        // The trees are cached before children are searched, so that addChildrenToUnmergeFromCache
        // and child cascades can see these XREFs.
        if (ws.getExistedBoTree() != null) {
            loadedBos.put(ws.getExistedBoTree().getTreeBoKey(), ws.getExistedBoTree());
        }
        if (!ws.getNewBosTrees().isEmpty()) {
            for (TreeBo newTree : ws.getNewBosTrees()) {
                loadedBos.put(newTree.getTreeBoKey(), newTree);
            }
        }

        ws.setChildrenToUnmergeList(getListChildrentToUnmerge(ws));

        // Pending tasks are loaded only for a plain, applied unmerge; process() later closes these
        // same rows.
        if (!input.isTreeUnmerge() && applyChanges && !getConfig().isBackfillHfkmUpLoad()) {
            // load task Assignment rows (tasks in queue)
            Long[] xrefsForTaks = new Long[ws.getXrefRowsToUnmerge().size()];
            int i = 0;
            for (XrefRow xrefRow : ws.getXrefRowsToUnmerge()) {
                xrefsForTaks[i++] = xrefRow.getRowidXrefAsLong();
            }

            List<ReposTaskAssignmentRow> taskRows = BaseObjectQueries.findTaskAssignmentRows(
                    deala, config.getBoMetaData().getTable().getRowId(), xrefsForTaks);
            ws.setTaskRows(taskRows);
        }

        // A top-level unmerge fills the parent map for its own records; a cascade fills only the
        // map for parents that were not unmerged upstream.
        if (!config.isCascade()) {
            // find parent records for UNMERGed records
            config.setParentBoRowsMap(new HashMap<String, BaseObjectRow>());
            fillMapOfRelatedParents(ws, config.getParentBoRowsMap(), config.getParentFksMap());
        } else {
            // find parent records for not UNMERGed records
            config.setNotUnmergedParentBoRowsMap(new HashMap<String, BaseObjectRow>());
            fillMapOfRelatedParents(ws, config.getNotUnmergedParentBoRowsMap(),
                    config.getNotUnmergedParentFksMap());
        }

        // Locks are taken last, once the full set of parents and children is known; lock() itself
        // skips batch mode.
        if (applyChanges) {
            lock(ws);
        }
        return ws;
    }

    /**
     * method to fill the map to restore FKs for back fill HFK Migration.
     * the only reason to separate it from fillMapOfRelatedParents is to prevent change for the
     * implementation of each block, because the process of BF HFKM should be different.
     */
    private void fillMapOfRelatedParentsForBackfillHfkm(UnmergeWorkspace ws,
            Map<String, BaseObjectRow> parentBosMap, Map<String, ForeignKey> fks)
                    throws ReposException, DataAccessException, SQLException {
        BaseObjectRow boRow = ws.getExistedBoTree().getBo();
        Set<Object> searchValues = new TreeSet<Object>();
        for (Map.Entry<String, ForeignKey> entry : fks.entrySet()) {
            ForeignKey fk = entry.getValue();
            for (XrefRow xref : boRow.getXrefRows()) {
                // The TreeSet drops duplicate FK values across XREFs; values that are not mutually
                // Comparable, or null, would make add throw.
                searchValues.add(xref.get(fk.getChildColumnName()));
            }
            List<BaseObjectRow> parentBos = BaseObjectQueries.findBosByFksValuesPre951(storage,
                    deala, fk.getParentBoTableName(), fk.getParentColumnName(),
                    searchValues.toArray());
            if (parentBos != null) {
                for (BaseObjectRow bo : parentBos) {
                    // The key is CHILD_TABLE:CHILD_COLUMN:PARENT_VALUE, the same shape the real
                    // path uses with the XREF FK value.
                    parentBosMap.put(fk.getChildBoTableName() + ":" + fk.getChildColumnName() + ":"
                            + bo.getString(fk.getParentColumnName()), bo);
                }
            }
            searchValues.clear();
        }
    }

    /**
     * method to fill the map of parents FKs.
     */
    private void fillMapOfRelatedParents(UnmergeWorkspace ws,
            Map<String, BaseObjectRow> parentBosMap, Map<String, ForeignKey> fks)
                    throws ReposException, DataAccessException, SQLException {
        if (getConfig().isBackfillHfkmUpLoad()) {
            fillMapOfRelatedParentsForBackfillHfkm(ws, parentBosMap, fks);
        } else {
            fillMapOfRelatedParentsReal(ws, parentBosMap, fks);
        }
    }

    /**
     * Fill map of parent BOs according to given xrefs and FKs.
     * 
     * @param ws - UnmergeWorkspace
     * @param ws.existedBoTree TreeBo for parent with winner values
     * @param ws.newBosTrees list of TreeBo for children
     * @param parentBosMap map to store results
     * @param fks parent FKs
     */
    private void fillMapOfRelatedParentsReal(UnmergeWorkspace ws,
            Map<String, BaseObjectRow> parentBosMap, Map<String, ForeignKey> fks)
                    throws ReposException, DataAccessException, SQLException {
        // Winner values are taken from each tree's trust results, so the FK searched is the one
        // the BO will carry after unmerge.
        List<TrustWinner> existedBoWinners = ws.getExistedBoTree().getWinners(config);
        List<TrustWinner> newBoWinners = null;
        List<Object> searchValues = new ArrayList<Object>(1 + ws.getNewBosTrees().size());
        Object existedBoXrefFk = null;
        Object newBoXrefFk = null;
        for (Map.Entry<String, ForeignKey> entry : fks.entrySet()) {
            ForeignKey fk = entry.getValue();

            // get the FK value from the original BO
            existedBoXrefFk = getXrefSearchValueFromBo(existedBoWinners, fk);
            if (existedBoXrefFk != null) {
                searchValues.add(existedBoXrefFk);
            }

            // Delete workspaces have no new BOs to point at parents, so their trees are not
            // searched.
            if (!ws.getNewBosTrees().isEmpty() && ws.getDeleteWorkspace() == null) {
                for (TreeBo newTree : ws.getNewBosTrees()) {
                    newBoWinners = newTree.getWinners(config);
                    if (newBoWinners != null) {
                        // get the FK value if set in new bo and add it to existedBoXrefFk
                        newBoXrefFk = getXrefSearchValueFromBo(newBoWinners, fk);
                        if (newBoXrefFk != null) {
                            searchValues.add(newBoXrefFk);
                        }
                    }
                }
            }

            // find bo by XREF fk value in all xrefs for all parent BOs. Note that history records
            // are
            // also checked
            // in case if when FK from parent BO was removed and then the relationship was changed.
            if (searchValues.size() > 0) {
                List<BaseObjectRow> parentBos = BaseObjectQueries.findBosByFksValues(storage, deala,
                        fk.getParentBoTableName(), fk.getParentXrefColumnName(),
                        searchValues.toArray());

                // get BO FK value from found BO and matched to the value of FK from child BO
                // existedBoXrefFk
                // search the bo fk value alike for original bo:
                BaseObjectRow bo = getBoFkValueByXrefFkValue(parentBos, existedBoXrefFk,
                        fk.getParentXrefColumnName());
                if (bo != null) {
                    parentBosMap.put(
                            fk.getChildBoTableName() + ":" + fk.getChildColumnName() + ":"
                                    + existedBoXrefFk.toString().trim(),
                            bo);
                }
                // search the bo fk value alike for new bo:
                for (Object newBoXrefFkFromSearchValues : searchValues) {
                    // Values equal to the existing BO's FK are skipped because that parent was
                    // stored just above.
                    if (!newBoXrefFkFromSearchValues.equals(existedBoXrefFk) && newBoWinners != null) {
                        bo = getBoFkValueByXrefFkValue(parentBos, newBoXrefFkFromSearchValues,
                                fk.getParentXrefColumnName());
                        if (bo != null) {
                            parentBosMap.put(fk.getChildBoTableName() + ":" + fk.getChildColumnName()
                                    + ":" + newBoXrefFkFromSearchValues.toString().trim(), bo);
                        }
                    }
                }
            }

            searchValues.clear();
        }
    }

    /**
     * Find TrustWinner with column name equal to fk.getChildColumnName() and get its value.
     * 
     * @return value for FK column in the child BO or null
     */
    private Object getXrefSearchValueFromBo(List<TrustWinner> winners, ForeignKey fk) {
        Object fkValue = null;
        for (TrustWinner winner : winners) {
            if (winner.getColumnName().equals(fk.getChildColumnName())) {
                fkValue = winner.getWinValue();
                break;
            }
        }
        // For ROWID_XREF parents the value is turned into a BigDecimal, for example " 1024 " gives
        // 1024, so it matches the numeric column type returned from the database.
        if (fkValue != null && "ROWID_XREF".equals(fk.getParentXrefColumnName())) {
            return BigDecimal.valueOf(Long.parseLong(fkValue.toString().trim()));
        }
        return fkValue;
    }

    /**
     * Search the BO FK value for given XREF FK value;
     * 
     * @param bos list of BOs.
     * @param xrefFkValue search value.
     * @return BO value for given XREF value, or null if nothing was found.
     */
    private BaseObjectRow getBoFkValueByXrefFkValue(List<BaseObjectRow> bos, Object xrefFkValue,
            String columnNameXref) {
        if (xrefFkValue != null && bos != null && bos.size() > 0) {
            for (BaseObjectRow bo : bos) {
                for (XrefRow xref : bo.getXrefRows()) {
                    // BigDecimal values are compared with compareTo so that 1024 and 1024.0 match;
                    // equals would treat them as different because of scale.
                    if (xrefFkValue instanceof BigDecimal) {
                        BigDecimal fkValue = SqlHelper.toBigDecimal(xref.get(columnNameXref));
                        if (((BigDecimal) xrefFkValue).compareTo(fkValue) == 0) {
                            return bo;
                        }
                    } else {
                        if (xrefFkValue.equals(xref.get(columnNameXref))) {
                            return bo;
                        }
                    }
                }
            }
        }
        return null;
    }

    protected void lock(UnmergeWorkspace ws) throws CmxLockException, SQLException {

        // Batch mode takes no row locks at all.
        if (config.isBatchMode()) // in batch mode lock is skipped
            return;

        String module = this.getClass().getName();
        Long interactionId = input.getInteractionId();
        deala.lock(ws.getExistedBoTree().getBo(), null, module, interactionId);
        for (Map.Entry<String, AffectedChild> entry : ws.getChildrenToUpdateMap().entrySet()) {
            for (BaseObjectRow childBO : entry.getValue().getAffecteBos()) {
                deala.lock(childBO, null, module, interactionId);
            }
        }
        if (config.getParentBoRowsMap() != null) {
            for (BaseObjectRow bo : config.getParentBoRowsMap().values()) {
                deala.lock(bo, null, module, interactionId);
            }
        }
        if (config.getNotUnmergedParentBoRowsMap() != null) {
            for (BaseObjectRow bo : config.getNotUnmergedParentBoRowsMap().values()) {
                MrmBaseObject meta = repos.findBaseObjectByName(bo.getTableName());
                // Lookup tables are not locked even when they are parents.
                if (meta != null && !meta.isLookup()) {
                    deala.lock(bo, null, module, interactionId);
                }
            }
        }
    }

    /**
     * Here we change the UNMERGE workspace, by saving the changes for BOs, XREs etc.
     * 
     * @throws SQLException
     */
    protected void process(UnmergeWorkspace ws) throws ReposException, SQLException {
        // The cached BVT is cleared first, so later reads do not use values from before the
        // unmerge.
        BVTCacheUtil.cleanupBvtCache(ws.getOriginalBO(), config.getBoMetaData().getId(), deala);
        if (ws.getDeleteWorkspace() != null) {
            DeleteCore.process(deala, ws.getDeleteInput(), ws.getDeleteMetaData(),
                    ws.getDeleteWorkspace());
        } else {
            ws.setDeala(deala);
            ws.setStorage(storage);
            ws.getExistedBoTree().updateBo(loadedBos, config, ws);
            boolean historyEnabled = config.isHistoryEnabled();
            // With no new trees, only the existing BO is written; cascades, FK updates, dirty
            // marking, queue messages and task closing are all skipped.
            if (ws.getNewBosTrees().isEmpty()) {
                ws.getExistedBoTree().toDeala(deala, historyEnabled);
            } else {
                for (TreeBo newBo : ws.getNewBosTrees()) {
                    newBo.updateBo(loadedBos, config, ws);
                }

                // Child cascades run after the new BOs are updated and before child FKs are
                // rewritten and anything is flushed to the database.
                for (UnmergeCascade cascadeUnmerge : ws.getChildrenToUnmergeList()) {
                    cascadeUnmerge.process();
                }

                updateChildFKColumns(ws);
                flushToDeala(ws, historyEnabled);

                if (config.getDirtyObjectHandler() != null) {
                    for (TreeBo newBo : ws.getNewBosTrees()) {
                        config.getDirtyObjectHandler().markObjects(deala, null, newBo.getBo());
                    }
                    config.getDirtyObjectHandler().markObjects(deala, null, ws.getExistedBoTree().getBo());
                }

                if (config.getMqTriggers() != null && !config.getMqTriggers().isEmpty()) {
                    UnmergeMessageQueueHandler handler = new UnmergeMessageQueueHandler(input, config, ws, deala);
                    for (MessageQueueTrigger trigger : config.getMqTriggers()) {
                        handler.handle(trigger);
                    }
                }

                if (!input.isTreeUnmerge()) {
                    // Closing task from 'pending' task list
                    TaskUtils.moveTaskToHistory(deala, ws.getTaskRows(), TaskStatusEnum.CLOSED, input.getUser());
                }
            }
        }
    }

    void flushToDeala(UnmergeWorkspace ws, boolean historyEnabled) {
        // When the root was unmerged, the tree reported as updated is written first and each other
        // tree once; reference checks stop it being written twice.
        if (ws.isRootUnmerged()) {
            TreeBo updateTreeBo = ws.getUpdatedBo();
            if (updateTreeBo != null) {
                updateTreeBo.toDeala(deala, historyEnabled);
            }
            for (TreeBo newBo : ws.getNewBosTrees()) {
                if (newBo != updateTreeBo) {
                    newBo.toDeala(deala, historyEnabled);
                }
            }
            TreeBo existedBo = ws.getExistedBoTree();
            if (existedBo != updateTreeBo) {
                ws.getExistedBoTree().toDeala(deala, historyEnabled);
            }
        } else {
            ws.getExistedBoTree().toDeala(deala, historyEnabled);
            for (TreeBo newBo : ws.getNewBosTrees()) {
                newBo.toDeala(deala, historyEnabled);
            }
        }
    }

    /**
     * Here we change the UNMERGE workspace for the child BOs, by saving the changes for BOs
     * accroding the FK in corresponding XREF rows.
     */
    private void updateChildFKColumns(UnmergeWorkspace ws) {
        BaseObjectRow changedBo = ws.getExistedBoTree().getBo();
        Object oldBoFkValue = null;
        // The TreeMap maps each XREF FK value, as trimmed text (a parent's ROWID_XREF is a number,
        // a child holds it as text), to the new BO's parent column value.
        Map<Object, Object> newBosFkValues = new TreeMap<Object, Object>();
        ArrayList<XrefRow> unmergedXrefs = new ArrayList<XrefRow>(); 

        for (Map.Entry<String, AffectedChild> entry : ws.getChildrenToUpdateMap().entrySet()) {
            AffectedChild affectedChild = entry.getValue();
            oldBoFkValue = changedBo.get(affectedChild.getForeignKey().getParentColumnName());

            for (TreeBo newTree : ws.getNewBosTrees()) {
                newTree.getXrefs(newTree.getRoot(), unmergedXrefs);
                BaseObjectRow newBo = newTree.getBo();
                
                for (XrefRow xref : unmergedXrefs) {
                    newBosFkValues.put(xref.get(affectedChild.getForeignKey().getParentXrefColumnName()).toString().trim(),
                            newBo.get(affectedChild.getForeignKey().getParentColumnName()));
                }
                unmergedXrefs.clear();
            }
            affectedChild.doUpdate(oldBoFkValue, newBosFkValues);
            // The map is cleared after each FK because values from one constraint's columns would
            // be wrong for the next.
            newBosFkValues.clear(); // used for one FK
        }
    }

    private List<TreeBo> getUnmergedBoTrees(UnmergeWorkspace ws) {
        // When the root was unmerged, the existing tree is reported as the unmerged BO and the new
        // trees are not returned.
        if (ws.isRootUnmerged()) {
            return Collections.singletonList(ws.getExistedBoTree());
        }
        return ws.getNewBosTrees();
    }

    /**
     * Find and return the rowidObject for unmerged BO in UNMERGE workspace.
     */
    String getUnmergedBoRowidObject(UnmergeWorkspace ws) {
        List<TreeBo> unmergdBoTrees = getUnmergedBoTrees(ws);
        if (!unmergdBoTrees.isEmpty()) {
            /* In case of some issues in the process, XREFs can be empty */
            return unmergdBoTrees.get(0).getBo().getRowidObject().toString();
        }
        return null;
    }

    void fillResponse(UnmergeWorkspace ws, UnmergeResponse response) {
        response.setMessage("The UNMERGE was executed successfully");
        response.setCascade(config.isCascade());

        List<TreeBo> unmergedBoTrees = getUnmergedBoTrees(ws);
        if (!unmergedBoTrees.isEmpty()) {
            response.setNewBos(getResponseDetails(unmergedBoTrees));
            BaseObjectRow boRow = unmergedBoTrees.get(0).getBo();
            RecordKey recordKey = RecordKey.rowid(boRow.getRowidObject().toString());
            response.setRecordKey(recordKey);
            response.setTableBoName(boRow.getTableName());
            // The raw cast reuses the new BO's XrefKey list as the unmerged XREF list in the
            // response.
            response.setUnmergedXrefs((List) response.getNewBos().get(recordKey));

            List<UnmergeResponse> unmergedChildren = new ArrayList<UnmergeResponse>();
            for (UnmergeCascade unmergeCascade : ws.getChildrenToUnmergeList()) {
                unmergedChildren.addAll(unmergeCascade.getResponses());
            }
            response.setUnmergedChildren(unmergedChildren);
        }
    }

    private Map<RecordKey, List<XrefKey>> getResponseDetails(List<TreeBo> unmergedBoTrees) {
        Map<RecordKey, List<XrefKey>> responseDetails = new HashMap<RecordKey, List<XrefKey>>();
        for (TreeBo newTree : unmergedBoTrees) {
            BaseObjectRow boRow = newTree.getBo();
            RecordKey recordKey = RecordKey.rowid(boRow.getRowidObject().toString());
            List<XrefKey> xrefKeys = new ArrayList<XrefKey>();
            List<XrefRow> xrefs = new ArrayList<XrefRow>();
            newTree.getXrefs(newTree.getRoot(), xrefs);
            for (XrefRow xrefRow : xrefs) {
                XrefKey xrefKey = new XrefKey();
                xrefKey.setRowidXref(xrefRow.getRowidXref().toString().trim());
                xrefKey.setSourceKey(xrefRow.getSourceKey().toString());
                xrefKey.setRowidSystem(xrefRow.getRowidSystem());
                xrefKeys.add(xrefKey);
            }
            responseDetails.put(recordKey, xrefKeys);
        }
        return responseDetails;
    }

    private class UnmergeCascadeImpl implements UnmergeCascade {

        // There can be only one UnmergeCore per BO because the FK can exist only in one table
        private List<UnmergeCore> unmergeList = new ArrayList<UnmergeCore>();

        private Set<String> boBvtRecalculateSet = null;

        private UnmergeBO affectedBo;

        public UnmergeCascadeImpl(UnmergeBO aAffectedBo, UnmergeWorkspace ws,
                Map<String, TreeBo> aLoadedBos, Set<String> xrefsInQueueForUnmerge)
                        throws DataAccessException, SQLException, ReposException {
            affectedBo = aAffectedBo;
            constructCascadeUnmerge(affectedBo, ws, aLoadedBos, xrefsInQueueForUnmerge);
        }

        /**
         * 
         * @param candidateList
         *            list of all selected XREF nodes to unmerge and their ROWID_OBJECT parent (at the same time)
         *            nodes which will not be unmerged.
         * @param xrefRow
         *            XREF which should be checked for unmerge.
         * @param xrefsInQueueForUnmerge
         *            keys of XREFs already queued for unmerge.
         * @return true if this XREF can be unmerged for cascade UNMERGE, otherwise false.
         */
        private boolean shouldBeUnmerged(Collection<XrefRow> candidateList, XrefRow xrefRow, Set<String> xrefsInQueueForUnmerge) {
            // key for this XREF should not be in buffer.
            String keyXref = getCascadeUnmergedXrefKey(xrefRow);
            // it should be unmerged only if all other XREFs in ROWID_OBJECT node is also should be unmerged
            // (are present in candidates list)
           if (!xrefsInQueueForUnmerge.contains(keyXref) && !xrefRow.isFromConsoleEdit()) {
                // A node count above one means the candidates span more than one ROWID_OBJECT
                // node; an XREF alone in its node has nowhere to be split from and is not
                // unmerged.
                if (TreeHelper.getTreeNodeCount(candidateList, false) > 1) {
                    // not the only one XREF in ROWID_OBJECT node
                    return true;
                }
            }
           return false;
        }

        private void addToBvtRecalculateOnly(XrefRow xrefRow, UnmergeCore cascadeUnmerge,
                String keyBoBvtRecalculate, TreeBo affectedBoTree) throws SQLException,
                DataAccessException, ReposException, CmxLockException {
            // create special workspace which is used only for recalculation of SBVT/GBVT/BVT.
            cascadeUnmerge.cascadeWorkspace = cascadeUnmerge.initWorkspace(affectedBoTree,
                    Collections.singletonList(xrefRow));
            cascadeUnmerge.config.setNotUnmergedParentBoRowsMap(new HashMap<String, BaseObjectRow>());
            cascadeUnmerge.fillMapOfRelatedParents(cascadeUnmerge.cascadeWorkspace,
                    cascadeUnmerge.config.getNotUnmergedParentBoRowsMap(),
                    cascadeUnmerge.config.getNotUnmergedParentFksMap());
            // the same logic as for lock in the regular UnmergeCore
            cascadeUnmerge.lock(cascadeUnmerge.cascadeWorkspace);
            boBvtRecalculateSet.add(keyBoBvtRecalculate);
        }

        /**
         * @param affectedBo
         * @param wsParent
         *            parent workspace.
         * @param bo
         *            to get xrefs from
         * @param affectedBoTree
         *            tree whose nodes give all candidate XREFs.
         * @param xrefsInQueueForUnmerge
         *            to store the selected XREF keys
         * @return list of XREFs which should be unmerged.
         */
        private List<XrefRow> getXrefsToUnmerge(UnmergeBO affectedBo, UnmergeWorkspace wsParent,
                BaseObjectRow bo, TreeBo affectedBoTree, Set<String> xrefsInQueueForUnmerge) {
            List<XrefRow> xrefsToUnmerge = new ArrayList<XrefRow>();

            String column = affectedBo.getForeignKey().getParentXrefColumnName();
            int bufferSize = bo.getXrefRows().size();
            Set<String> unmergedKeys = new HashSet<String>(bufferSize);
            Set<String> existedKeys = new HashSet<String>(bufferSize);
            Map<Object, XrefRow> candidateList = new HashMap<Object, XrefRow>();
            for (TreeNode tNode : affectedBoTree.getTreeNodeMap().values()) {
                XrefRow xr = tNode.getXrefRows().get(0);
                candidateList.put(xr.getRowidXrefAsLong(), xr);
            }
            LOG.debug("Child Bo for unmerge " + bo.getTableName() + " : " + bo.getRowidObject());
            for (XrefRow xrefRow : bo.getXrefRows()) {
                String keyToAdd = getCascadeUnmergedXrefKey(xrefRow);
                existedKeys.add(keyToAdd);
                // select XREFs only if XREF and ROWID_OBJECT are not in the buffers.
                if (!unmergedKeys.contains(keyToAdd)
                        && shouldBeUnmerged(candidateList.values(), xrefRow, xrefsInQueueForUnmerge)
                        && wsParent.isXrefFkValueInNewBo(column, xrefRow.get(affectedBo
                                .getForeignKey().getChildColumnName()))) {
                    LOG.debug("xref selected for unmerge " + xrefRow.getRowidXref());
                    unmergedKeys.add(keyToAdd);
                    xrefsToUnmerge.add(xrefRow);
                }
            }
            // Every XREF of this child qualified, so moving them all would leave no record behind;
            // the XREF whose ORIG_ROWID_OBJECT equals the record's own ROWID_OBJECT is kept so the
            // original BO survives under its rowid.
            if (unmergedKeys.size() == existedKeys.size()) {
                // all xrefs should be unmerged, but according sequence this is the original BO;
                for (XrefRow xrefRow : bo.getXrefRows()) {
                    if (xrefRow.getOrigRowidObject().equals(bo.getRowidObject())
                            && xrefsToUnmerge.contains(xrefRow)) {
                        xrefsToUnmerge.remove(xrefRow);
                        break;
                    }
                }
                // it is possible that there is no xrefs for unmerge
                if (xrefsToUnmerge.size() == existedKeys.size()) {
                    xrefsToUnmerge.clear();
                }
            } else {
                // keys were not selected for update anywhere else. Add the keys to buffers.
                xrefsInQueueForUnmerge.addAll(unmergedKeys);
            }
            return xrefsToUnmerge;
        }

        /**
         * The key is table:sourceKey:rowidSystem with both parts trimmed, so the same XREF gives
         * one key whether or not its padded source key or system id came from a CHAR column.
         */
        private String getCascadeUnmergedXrefKey(XrefRow xrefRow) {
            return xrefRow.getTableName() + ":" + xrefRow.getSourceKey().toString().trim() + ":"
                    + xrefRow.getRowidSystem().trim();
        }

        private UnmergeCore getCascadeUnmerge(XrefRow xrefRow, Map<String, TreeBo> aLoadedBos,
                String tableRowId) {
            // Passing true skips creating a new storage, cache and queue; all three are assigned
            // from the parent before use.
            UnmergeCore cascadeUnmerge = new UnmergeCore(repos, deala, true);
            cascadeUnmerge.storage = storage;
            cascadeUnmerge.loadedBos = aLoadedBos;
            cascadeUnmerge.input = new UnmergeInput(false, tableRowId, xrefRow.getRowidSystem(),
                    xrefRow.getSourceKey().toString(), input.getUser(), input.getInteractionId(), false);
            // The parent's FK map is passed in as the parent-FK map, so FKs already handled
            // upstream are not looked up again for this child.
            cascadeUnmerge.initConfig(repos, true, config.getFkMap(), config.isBatchMode(), false);
            cascadeUnmerge.getConfig().setBackfillHfkmUpLoad(config.isBackfillHfkmUpLoad());
            return cascadeUnmerge;
        }

        /***
         * Construction of the UnmergeCore for given BO.
         * 
         * @param affectedBo
         *            from wsParent.
         * @param wsParent
         *            parent workspace.
         * @throws ReposException
         * @throws SQLException
         * @throws DataAccessException
         */
        private void constructCascadeUnmerge(UnmergeBO affecteBo, UnmergeWorkspace wsParent,
                Map<String, TreeBo> aLoadedBos, Set<String> xrefsInQueueForUnmerge) 
                        throws DataAccessException, SQLException, ReposException {
            boBvtRecalculateSet = new TreeSet<String>();

            BaseObjectRow bo = affectedBo.getRow();
            // The first XREF only supplies the system and source key for the cascade input; a BO
            // with no XREFs would throw here.
            XrefRow xrefRow0 = bo.getXrefRows().get(0);
            String tableRowId = affectedBo.getTableRowid();
            UnmergeCore cascadeUnmerge = getCascadeUnmerge(xrefRow0, aLoadedBos, tableRowId);
            cascadeUnmerge.xrefsInQueueForUnmerge = xrefsInQueueForUnmerge;

            TreeBo affectedBoTree = buildTree(affecteBo.getRow(), cascadeUnmerge.config, cascadeUnmerge.input);

            String keyBoBvtRecalculate = bo.getRowidObject().toString().trim();

            List<XrefRow> xrefsToUnmerge = getXrefsToUnmerge(affecteBo, wsParent, bo, affectedBoTree,
                    xrefsInQueueForUnmerge);

            if (xrefsToUnmerge.isEmpty()) {
                addToBvtRecalculateOnly(xrefRow0, cascadeUnmerge, keyBoBvtRecalculate, affectedBoTree);
            } else {
                cascadeUnmerge.cascadeWorkspace = cascadeUnmerge.loadWorkspace(affectedBoTree,
                        xrefsToUnmerge, true);
                // The BO is removed from the recalculation-only set because it is fully unmerged.
                boBvtRecalculateSet.remove(keyBoBvtRecalculate);
            }
            // Parent trees are linked after either branch, so even a recalculation-only workspace
            // can resolve the parent's new ROWID_OBJECTs.
            cascadeUnmerge.cascadeWorkspace.setExistedParentBoTree(wsParent.getExistedBoTree());
            cascadeUnmerge.cascadeWorkspace.setNewParentBosTrees(wsParent.getNewBosTrees());
            unmergeList.add(cascadeUnmerge);
        }

        public void process() throws ReposException, SQLException {

            BVTCacheUtil.cleanupBvtCache(affectedBo.getRow(), affectedBo.getTableRowid().trim(),
                    deala);
            for (UnmergeCore unmerge : unmergeList) {
                unmerge.process(unmerge.cascadeWorkspace);
            }
        }

        public void callUserExitCascade() throws Exception {
            for (UnmergeCore unmerge : unmergeList) {
                unmerge.callUserExit(unmerge.cascadeWorkspace);
            }
        }

        /**
         * Collects responses for all UNMERGEd BO in the cascade data model.
         * 
         * @return list of responses.
         */
        public List<UnmergeResponse> getResponses() {
            List<UnmergeResponse> unmergedChildren = new ArrayList<UnmergeResponse>();
            UnmergeResponse responseCascade;
            for (UnmergeCore unmerge : unmergeList) {
                responseCascade = new UnmergeResponse();
                unmerge.fillResponse(unmerge.cascadeWorkspace, responseCascade);
                unmergedChildren.add(responseCascade);
            }
            return unmergedChildren;
        }

        public List<UnmergeWorkspace> getCascadeWorkspaces() {
            List<UnmergeWorkspace> cascadeWorkspaces = new ArrayList<UnmergeWorkspace>(
                    unmergeList.size());
            for (UnmergeCore unmerge : unmergeList) {
                cascadeWorkspaces.add(unmerge.cascadeWorkspace);
            }
            return cascadeWorkspaces;
        }

        public void getAffectedBos(List<BaseObjectRow> bos, Set<String> ids) {
            for (UnmergeCore unmerge : unmergeList) {
                unmerge.fillAffectedBos(bos, unmerge.cascadeWorkspace, ids);
            }
        }

    }

    /**
     * Collects parent and child BOs for recalculation of BVT according workspace and added it in the list of all affected BOs.
     * 
     * @param bos where to collected affected BOs.
     * @param ws workspace for which affected BOs should be collected.
     */
    public void fillAffectedBos(List<BaseObjectRow> bos, UnmergeWorkspace ws, Set<String> ids) {
        Map<String, BaseObjectRow> mapBoRow = getConfig().getParentBoRowsMap();
        if (mapBoRow != null) {
            for (BaseObjectRow row : mapBoRow.values()) {
                // Set.add returns false for a key already seen, so each BO is added to the list
                // once across all cascade levels.
                if (ids.add(TreeBo.getTreeBoKey(row))) {
                    bos.add(row);
                }
            }
        }
        mapBoRow = getConfig().getNotUnmergedParentBoRowsMap();
        if (mapBoRow != null) {
            for (BaseObjectRow row : mapBoRow.values()) {
                if (ids.add(TreeBo.getTreeBoKey(row))) {
                    bos.add(row);
                }
            }
        }

        Map<String, AffectedChild> mapChildBoRow = ws.getChildrenToUpdateMap();
        if (mapChildBoRow != null) {
            for (AffectedChild child : mapChildBoRow.values()) {
                for (BaseObjectRow row : child.getAffecteBos()) {
                    if (ids.add(TreeBo.getTreeBoKey(row))) {
                        bos.add(row);
                    }
                }
            }
        }
    }

    private void callJavaUserExit(UnmergeWorkspace ws) throws Exception {
        if (userExitManagerPostUnmerge == null) {
            userExitManagerPostUnmerge = new UserExitManager<PostUnmergeUserExit>(
                    deala.getDatabaseId(), PostUnmergeUserExit.class);
        }
        // If no Java user exit is registered, the call returns before any context is created.
        if (!userExitManagerPostUnmerge.canProcessUserExit())
            return;
        if (userExitContextPostUnmerge == null) {
            userExitContextPostUnmerge = new UserExitContext(config.getTableName(),
                    deala.getConnection());
        }
        PostUnmergeUserExit postUnmergeUserExit = userExitManagerPostUnmerge.getUserExit();
        Set<PostUnmergeResponse> reponses = new HashSet<PostUnmergeResponse>();
        reponses.add(new PostUnmergeResponseImpl(getUnmergedBoRowidObject(ws), config.getTableName()));
        postUnmergeUserExit.processUserExit(userExitContextPostUnmerge, reponses);
    }

    private void callDbUserExit(UnmergeWorkspace ws) throws SQLException, DataAccessException {

        /** call plsql user exit */
        List<Deala.OutParameter> outParameters = Arrays.asList(new Deala.OutParameter(
                NUM_IN_PARAM_POST_UE, Types.VARCHAR), new Deala.OutParameter(NUM_OUT_PARAM_POST_UE,
                        Types.INTEGER));
        List<Object> res = deala.executeStoredProcedure("cmxue.POST_UNMERGE", outParameters, "",
                config.getTableName(), getUnmergedBoRowidObject(ws), null, null);
        // The procedure's outputs come back in order: error message first, then return code.
        String errorMsg = (String) res.get(0);
        Integer returnCode = (Integer) res.get(1);

        // A null return code means the procedure did not report a status, which is raised as
        // SIP-14386.
        if (returnCode == null) {
            throw new SipRuntimeException("SIP-14386");
        }
        // Any return code other than zero fails the unmerge with that code and message.
        if (returnCode.intValue() != 0) {
            String[] errs = { returnCode.toString(), errorMsg };
            throw new DataAccessException("SIP-16061", errs, null, null);
        }
    }

    /**
     * method runs all user-exits for UNMERGE.
     */
    protected void callUserExit(UnmergeWorkspace ws) throws Exception {
        if (config.isBatchMode()) // in bath mode UE is skipped
            return;

        // first call cascaded UE
        for (UnmergeCascade cascadeUnmerge : ws.getChildrenToUnmergeList()) {
            cascadeUnmerge.callUserExitCascade();
        }

        // Now call the UE for this BO
        if (!UnmergeHelper.isDbPostUnmergeUserExit()) { // java UE
            callJavaUserExit(ws);
        } else {
            callDbUserExit(ws);
        }
    }

    private void callPreUnmergeJavaUserExit() throws Exception {
        // The custom library is initialized only on first use for this database id.
        if (ReposCustomLibrary.getUEClassLoaderMap().get(deala.getDatabaseId()) == null) {
            ConnectionData conn = new UserExitConnectionData(deala.getConnection(),
                    deala.getDatabaseId());
            ReposCustomLibrary.initialize(conn);
        }

        if (userExitManagerPreUnmerge == null) {
            userExitManagerPreUnmerge = new UserExitManager<PreUnmergeUserExit>(
                    deala.getDatabaseId(), PreUnmergeUserExit.class);
        }
        if (!userExitManagerPreUnmerge.canProcessUserExit())
            return;

        if (userExitContextPreUnmerge == null) {
            userExitContextPreUnmerge = new UserExitContext(config.getTableName(),
                    deala.getConnection());
        }

        PreUnmergeUserExit preUnmergeUserExit = userExitManagerPreUnmerge.getUserExit();

        Set<UnmergeKey> unmergeKeys = new HashSet<UnmergeKey>();
        UnmergeHelper.addUnmergeKey(unmergeKeys, input.getRowidSystem(), input.getPrimaryKey());
        preUnmergeUserExit.processUserExit(userExitContextPreUnmerge, unmergeKeys);
    }

    private void callPreUnmergeDbUserExit() throws SQLException, DataAccessException {

        /** call plsql user exit */
        List<Deala.OutParameter> outParameters = Arrays.asList(new Deala.OutParameter(
                NUM_IN_PARAM_PRE_UE, Types.VARCHAR), new Deala.OutParameter(NUM_OUT_PARAM_PRE_UE,
                        Types.INTEGER));
        List<Object> res = deala.executeStoredProcedure("cmxue.PRE_UNMERGE", outParameters, "",
                config.getTableName(), input.getRowidSystem(), input.getPrimaryKey(), null, null);
        String errorMsg = (String) res.get(0);
        Integer returnCode = (Integer) res.get(1);

        if (returnCode == null) {
            throw new SipRuntimeException("SIP-14386");
        }

        if (returnCode.intValue() != 0) {
            String[] errs = { returnCode.toString(), errorMsg };
            throw new DataAccessException("SIP-16061", errs, null, null);
        }
    }

    /**
     * method to run user-exits before UNMERGE started.
     */
    void callPreUnmergeUserExit() throws Exception {
        if (!UnmergeHelper.isDbPreUnmergeUserExit()) {
            callPreUnmergeJavaUserExit();
        } else {
            callPreUnmergeDbUserExit();
        }
    }

    protected void setInput(UnmergeInput aInput) {
        this.input = aInput;
    }

    protected void setOperationTime(Timestamp aOperationTime) {
        this.operationTime = aOperationTime;
    }

    UnmergeConfig getConfig() {
        return config;
    }

    Map<String, TreeBo> getLoadedBos() {
        // Callers get a read-only view; only this class changes the shared cache.
        return Collections.unmodifiableMap(loadedBos);
    }
}
