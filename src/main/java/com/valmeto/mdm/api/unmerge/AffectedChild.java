/*
 * Finds the child base objects that refer, through one foreign key, to a parent base object in an
 * unmerge, and resets that key on them afterwards. The constructor loads the children and, only
 * when some exist, looks up the child table and builds a trust processor over it and its _XREF
 * table. doUpdate then skips children already in the shared map of loaded tree objects. For each
 * remaining child it recomputes the trusted winner of the foreign key column, chooses a new or the
 * old parent key, and queues changed children, plus history rows where the table keeps history, in
 * Deala.
 */
package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtProcessor;
import com.valmeto.mdm.bvt.DefaultBvtProcessor;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AffectedChild {

    private final List<BaseObjectRow> affectedChildren;
    private final BaseObjectRow parentBo;
    private final ForeignKey foreignKey;
    private final Deala deala;
    private BvtProcessor bvtProcessor;
    private MrmTable childTable;
    private final UnmergeInput input;
    private final DealaStorage storage;
    private final Map<String ,TreeBo> loadedBos;
    /**
     * Trust winners from the previous child, kept between calls and offered again as extra
     * candidate cross-references.
     */
    private final List<TrustWinner> lastWinners = new ArrayList<>();
    private BaseObjectRow lastBo;

    public AffectedChild(BaseObjectRow aBoRow,
                            ForeignKey aFk, Deala aDeala,
                            UnmergeConfig config,
                            UnmergeInput aInput,
                            DealaStorage Storage, Map<String ,TreeBo> aLoadedBos) throws SQLException{
        parentBo = aBoRow;
        foreignKey = aFk;
        deala = aDeala;
        input = aInput;
        loadedBos = aLoadedBos;
        storage = Storage;
        affectedChildren = loadAffectedBos();

        // With no children, childTable and bvtProcessor stay null; doUpdate then never reads them,
        // because its loop has nothing to visit.
        if (!affectedChildren.isEmpty()) {
            childTable = config.getMrmRepository().findTableByName(foreignKey.getChildBoTableName());
            bvtProcessor = new DefaultBvtProcessor(config.getMrmTrustSettings(), childTable,
                            config.getMrmRepository().findTableByName(childTable.getName() + "_XREF"));
        }
    }

    /**
     * Stamps the history row with the current time before it is queued.
     */
    private static void addToDeala(final Deala deala, final BaseObjectHistoryRow historyRow) {
        historyRow.setHistoryCreateDate(new Timestamp(System.currentTimeMillis()));
        deala.toUpdate(historyRow);
    }

    public List<BaseObjectRow> getAffecteBos() {
        return affectedChildren;
    }

    /**
     * Only children whose foreign key value actually changes get fresh system fields, an update
     * and, if history is enabled, a history row.
     */
    public void doUpdate(Object oldParentFkValue, Map<Object, Object> newParentFkValue) {
        for (BaseObjectRow childBO : affectedChildren) {
            if (loadedBos.containsKey(TreeBo.getTreeBoKey(childBO))){
                continue;
            }
            boolean needUpdate = doUpdate(childBO, childBO.getXrefRows(), oldParentFkValue, newParentFkValue);
            if (needUpdate) {
                PutUtils.updateSystemFields(childBO, input.getUser());
                deala.toUpdate(childBO);
                if (childTable.isHistoryEnabled()) {
                    addToDeala(deala, childBO.createBOHistoryRow());
                }
            }
        }
    }

    private boolean doUpdate(BaseObjectRow childBO, List<XrefRow> xrefRows, Object oldParentFkValue,
                    Map<Object, Object> newParentFkValues) {
        boolean needUpdate = false;
        Object fkVWinner = null;
        List<TrustWinner> winners;
        if (lastBo == null || lastBo != parentBo) {
            lastWinners.clear();
        }
        // When earlier winners remain, their cross-references are added to this child's list,
        // without duplicates, so the trust calculation can also pick them.
        if (lastWinners.isEmpty()) {
            winners = bvtProcessor.calculateTrustWinners(xrefRows, null);
        } else {
            List<XrefRow> possibleWinningXrefs = new ArrayList<>();
            possibleWinningXrefs.addAll(xrefRows);
            for (TrustWinner tw: lastWinners) {
                if (!possibleWinningXrefs.contains(tw.getXref())) {
                    possibleWinningXrefs.add(tw.getXref());
                }
            }
            winners = bvtProcessor.calculateTrustWinners(possibleWinningXrefs, null);
        }
        lastWinners.clear();
        lastWinners.addAll(winners);
        // Only the first winner for the child's foreign key column counts.
        for (TrustWinner winner: winners) {
            if (winner.getColumnName().equals(foreignKey.getChildColumnName())) {
                fkVWinner = winner.getWinValue();
                break;
            }
        }

        Object fKeyValue = childBO.get(foreignKey.getChildColumnName());
        // The winning foreign key value is looked up, as trimmed text, in the map of new parent
        // keys; no winner or no entry falls back to the old parent key.
        Object newParentFkValue = fkVWinner == null ? null : newParentFkValues.get(fkVWinner.toString().trim());
        // Example: the winner "P1 " is trimmed to "P1" and maps to "P9"; a child holding "P1" is
        // set to "P9" and marked changed. If there is no mapping, a child holding any other value
        // is set back to oldParentFkValue.
        if (newParentFkValue != null) {
            if (!fKeyValue.equals(newParentFkValue)) {
                childBO.set(foreignKey.getChildColumnName(), newParentFkValue);
                needUpdate = true;
            }
        } else {
            if (!(fKeyValue.equals(oldParentFkValue))){
                childBO.set(foreignKey.getChildColumnName(), oldParentFkValue);
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    /**
     * When no cross-references are named for unmerge, or for a tree unmerge, this loads all
     * children holding the parent's key value. Otherwise it checks each named cross-reference. One
     * that originally belonged to this parent replaces the list with all of the parent's children.
     * Any other adds the children found through the child cross-reference table by that key.
     */
    private List<BaseObjectRow> loadAffectedBos() throws SQLException{
        List<BaseObjectRow> affectedBos = new ArrayList<>();
        if (input.getRowIdXrefsToUnmere().isEmpty() || input.isTreeUnmerge()) {
            affectedBos = BaseObjectQueries.findBaseObjectByBoColumnValue(
                            storage,
                            deala,
                            foreignKey.getChildBoTableName(),
                            foreignKey.getChildColumnName(),
                            parentBo.get(foreignKey.getParentColumnName()));
        } else {
            for (Object xrefKey : input.getRowIdXrefsToUnmere()) {
                XrefRow parentBoXref = parentBo.findXrefByRowid(xrefKey.toString());
                if (parentBo.getRowidObject().equals(parentBoXref.getOrigRowidObject())) {
                    affectedBos = BaseObjectQueries.findBaseObjectByBoColumnValue(
                                    storage,
                                    deala,
                                    foreignKey.getChildBoTableName(),
                                    foreignKey.getChildColumnName(),
                                    parentBo.get(foreignKey.getParentColumnName()));
                }else{
                    affectedBos.addAll(BaseObjectQueries.findBaseObjectByXrefColumnValue(
                                    storage,
                                    deala,
                                    foreignKey.getChildBoTableName(),
                                    foreignKey.getChildXrefTableName(),
                                    foreignKey.getChildColumnName(),
                                    xrefKey));
                }
            }
        }
        return affectedBos;
    }

    public ForeignKey getForeignKey() {
        return foreignKey;
    }
}
