package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.api.SifCallWorkspace;
import com.valmeto.mdm.api.delete.DeleteInput;
import com.valmeto.mdm.api.delete.DeleteMetaData;
import com.valmeto.mdm.api.delete.DeleteWorkspace;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Workspace, that stores intermediate data during unmerge call execution.
 *
 */
class UnmergeWorkspace implements SifCallWorkspace {
    /**
     * Original baseObject record, before it was updated by unmerge loading.
     * <p>
     * IMPORTANT: this object may be null.
     */
    private BaseObjectRow originalBO = null;

    /**
     * Tree of the surviving base object. Stays null until set, so readers such as getUpdatedBo
     * check it before use.
     */
    private TreeBo existedBoTree = null;
    /**
     * Starts as an empty list rather than null, so the loops in getFkValuesMap and getUpdatedBo
     * run zero times before a setter is called.
     */
    private List<TreeBo> newBosTrees = Collections.emptyList();

    private List<XrefRow> xrefRows;

    /**
     * May stay null; getChildrenToUpdateMap then hands out an immutable empty map, so callers must
     * not add to what it returns.
     */
    private Map<String, AffectedChild> childrenToUpdateMap;
    private List<UnmergeCascade> childrenToUnmergeList;

    /**
     * May stay null; getTaskRows then returns an immutable empty list instead.
     */
    private List<ReposTaskAssignmentRow> taskRows;
    private boolean rootUnmerged;

    private TreeBo existedParentBoTree = null;
    /**
     * Starts empty, like newBosTrees, so it can be iterated without a null check.
     */
    private List<TreeBo> newParentBosTrees = Collections.emptyList();

    private DealaStorage storage = null;

    DealaStorage getStorage() {
        return storage;
    }

    void setStorage(DealaStorage storage) {
        this.storage = storage;
    }

    Deala getDeala() {
        return deala;
    }

    void setDeala(Deala deala) {
        this.deala = deala;
    }

    private Deala deala = null;

    private DeleteWorkspace deleteWorkspace = null;
    private DeleteMetaData deleteMetaData = null;
    private DeleteInput deleteInput = null;

    /**
     * Cache of xref FK values found in the new BO trees, keyed by column name. Filled lazily on first lookup of a
     * column.
     */
    private Map<String, Set<Object>> xrefsKeyValuesInNewBos = new HashMap<>();

    BaseObjectRow getOriginalBO() {
        return originalBO;
    }

    void setOriginalBO(BaseObjectRow aOriginalBO) {
        originalBO = aOriginalBO;
    }

    TreeBo getExistedBoTree() {
        return existedBoTree;
    }

    void setExistedBoTree(TreeBo aExistedBoTree) {
        existedBoTree = aExistedBoTree;
    }

    List<TreeBo> getNewBosTrees() {
        return newBosTrees;
    }

    /**
     * The list is stored as given, not copied. Passing null here would break getFkValuesMap and
     * getUpdatedBo, which iterate it without a null check.
     */
    void setNewBoTree(List<TreeBo> aNewBosTree) {
        newBosTrees = aNewBosTree;
    }

    List<XrefRow> getXrefRowsToUnmerge() {
        return xrefRows;
    }

    void setXrefRowsToUnmerge(List<XrefRow> xrefRows) {
        this.xrefRows = xrefRows;
    }

    /**
     * Returns Map with the affected children to update.
     *
     * @return Map with the affected children to update or empty Map.
     */
    Map<String, AffectedChild> getChildrenToUpdateMap() {
        if (childrenToUpdateMap == null) {
            return Collections.<String, AffectedChild>emptyMap();
        }
        return childrenToUpdateMap;
    }

    void setChildrenToUpdateMap(Map<String, AffectedChild> aChildrenToUpdateMap) {
        childrenToUpdateMap = aChildrenToUpdateMap;
    }

    /**
     * Returns list of the affected children to unmerge.
     *
     * @return List with the affected children to unmerge or empty List.
     */
    List<UnmergeCascade> getChildrenToUnmergeList() {
        if (childrenToUnmergeList == null) {
            return Collections.<UnmergeCascade>emptyList();
        }
        return childrenToUnmergeList;
    }

    void setChildrenToUnmergeList(List<UnmergeCascade> aChildrenToUnmergeList) {
        childrenToUnmergeList = aChildrenToUnmergeList;
    }

    public List<ReposTaskAssignmentRow> getTaskRows() {
        if (taskRows == null) {
            return Collections.<ReposTaskAssignmentRow>emptyList();
        }
        return taskRows;
    }

    public void setTaskRows(List<ReposTaskAssignmentRow> aTaskRows) {
        taskRows = aTaskRows;
    }

    boolean isRootUnmerged() {
        return rootUnmerged;
    }

    void setRootUnmerged(boolean aRootUnmerged) {
        rootUnmerged = aRootUnmerged;
    }

    TreeBo getExistedParentBoTree() {
        return existedParentBoTree;
    }

    void setExistedParentBoTree(TreeBo aExistedParentBoTree) {
        existedParentBoTree = aExistedParentBoTree;
    }

    List<TreeBo> getNewParentBosTrees() {
        return newParentBosTrees;
    }

    void setNewParentBosTrees(List<TreeBo> aNewParentBosTrees) {
        newParentBosTrees = aNewParentBosTrees;
    }

    DeleteWorkspace getDeleteWorkspace() {
        return deleteWorkspace;
    }

    void setDeleteWorkspace(DeleteWorkspace aDeleteWorkspace) {
        deleteWorkspace = aDeleteWorkspace;
    }

    DeleteMetaData getDeleteMetaData() {
        return deleteMetaData;
    }

    void setDeleteMetaData(DeleteMetaData aDeleteMetaData) {
        deleteMetaData = aDeleteMetaData;
    }

    DeleteInput getDeleteInput() {
        return deleteInput;
    }

    void setDeleteInput(DeleteInput aDeleteInput) {
        deleteInput = aDeleteInput;
    }

    /**
     * Builds the value set for a column once and caches it. The cache is never cleared, so trees
     * set through setNewBoTree after the first lookup of a column are not reflected for that
     * column. The values are the trimmed text that TreeBo keeps.
     */
    private Set<Object> getFkValuesMap(String column) {
        Set<Object> values = xrefsKeyValuesInNewBos.get(column);
        if (values == null) {
            values = new TreeSet<>();
            for (TreeBo newTree : getNewBosTrees()) {
                values.addAll(newTree.getXrefsFkValues(column));
            }
            xrefsKeyValuesInNewBos.put(column, values);
        }
        return values;
    }

    /**
     * Checks whether the given xref FK value is present in any of the new BO trees.
     *
     * @param column xref FK column name
     * @param value value to look up
     * @return <tt>true</tt> if <code>column</code> and <code>value</code> is present in any BO from new BO trees.
     */
    public boolean isXrefFkValueInNewBo(String column, Object value) {
        // A null value is always reported as absent. The check short-circuits, so a null lookup
        // never builds the cache.
        return (value != null) && getFkValuesMap(column).contains(value.toString().trim());
    }

    /**
     * Returns the first BO from new list which is updated during load, or existed if no such.
     *
     * @return the updated BO tree, or <code>null</code> if none is updated
     */
    public TreeBo getUpdatedBo() {
        // check new
        for (TreeBo newBo : getNewBosTrees()) {
            // New trees are checked first, in list order, so an updated new BO wins over an
            // updated existing one.
            if (isBoUpdated(newBo.getBo())) {
                return newBo;
            }
        }

        // check existed
        TreeBo existedBoTree = getExistedBoTree();
        if ((existedBoTree != null) && isBoUpdated(existedBoTree.getBo())) {
            return existedBoTree;
        }

        return null;
    }

    private boolean isBoUpdated(BaseObjectRow bo) {
        // Counts only rows that existed before this load and were changed in it; freshly created
        // rows never count as updated.
        return (bo != null) && !bo.isNew() && bo.isDirty();
    }
}
