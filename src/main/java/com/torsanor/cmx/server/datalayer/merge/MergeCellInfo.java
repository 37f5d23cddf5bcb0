/*
 * Tracks one candidate value for a cell during a merge: its trust, the trust settings of its
 * column, and whether it is the accepted value for that column. indicateAcceptedCell picks the
 * winner among candidates of one column and records it as both the original and the current
 * acceptance. markAsAccepted and setOverrideTrustSettings can change that choice later, and
 * isOverridden reports when the final state differs from the computed one in a column that allows
 * overrides.
 */
package com.torsanor.cmx.server.datalayer.merge;

import com.torsanor.cmx.server.datalayer.data.DataCellInfo;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;

import org.apache.log4j.Category;

public class MergeCellInfo extends DataCellInfo {

    private MergeInfo parentMergeInfo;
    private ReposSystemColumnTrust columnTrustSettings;
    /**
     * originallyAcceptedCell keeps the choice made at construction or by indicateAcceptedCell,
     * while acceptedCell also follows later markAsAccepted calls; isOverridden compares the two.
     */
    private boolean originallyAcceptedCell;
    private boolean acceptedCell;
    private ReposSystemColumnTrust currentTrustSettings;
    /**
     * Starts with default settings. The changed flag becomes true only through the setter, not
     * when this default instance is mutated through the getter.
     */
    private OverrideTrustSettings overrideTrustSettings = new OverrideTrustSettings();
    private boolean overrideTrustSettingsChanged = false;

    private static Category log = Category.getInstance(MergeCellInfo.class);

    public MergeCellInfo(MergeInfo parentMergeInfo, float cellTrust, ReposColumn packageColumn, ReposSystemColumnTrust columnTrustSettings, boolean acceptedCell, Object cellData) {
        super(cellTrust, packageColumn, cellData);
        this.parentMergeInfo = parentMergeInfo;
        this.columnTrustSettings = columnTrustSettings;
        this.acceptedCell = acceptedCell;
        this.originallyAcceptedCell = acceptedCell;
    }

    @Override
    public String toString() {
        String representation = this.getClass().getName() + ": " + getPackageColumn().getPhysicalName() + ", accepted=" + acceptedCell;
        if (this.getCellData() != null) {
            representation = representation + ", data=" + this.getCellData();
        }
        return representation;
    }

    /**
     * Clears acceptance on this cell and on every listed cell, then marks the one with the highest
     * trust. This cell starts as the winner and stays only if no listed cell has equal or higher
     * trust; with an empty array it wins. For example, this cell at 0.5 with the list [0.7, 0.7]
     * picks the second 0.7. A listed cell from another column throws, after the earlier cells have
     * already been reset.
     */
    void indicateAcceptedCell(MergeCellInfo[] mergeCellInfoList) {
        log.debug("Determining accepted cell");
        originallyAcceptedCell = false;
        acceptedCell = false;
        MergeCellInfo winningCellInfo = this;
        for (int i = 0; i < mergeCellInfoList.length; i++) {
            MergeCellInfo sourceCellInfo = mergeCellInfoList[i];
            sourceCellInfo.originallyAcceptedCell = false;
            sourceCellInfo.acceptedCell = false;

            if (!sourceCellInfo.getPackageColumn().equals(this.getPackageColumn()))
                throw new IllegalArgumentException("Unable to determine accepted cell as they don't all belong to the same column: " + sourceCellInfo.getPackageColumn().getPrimaryKey() + ", " + this.getPackageColumn());

            // If a cell has the same trust, prefer the later cell in the list.
            if (sourceCellInfo.getCellTrust() >= winningCellInfo.getCellTrust()) {
                winningCellInfo = sourceCellInfo;
            }
        }
        winningCellInfo.originallyAcceptedCell = true;
        winningCellInfo.acceptedCell = true;
    }

    public MergeInfo getParentMergeInfo() {
        return parentMergeInfo;
    }

    public boolean isAccepted() {
        return this.acceptedCell;
    }

    public void markAsAccepted(boolean accepted) {
        this.acceptedCell = accepted;
    }

    /**
     * True only for an accepted cell in a non-system column whose acceptance was set by hand or
     * whose override settings were replaced. A cell chosen by indicateAcceptedCell stays not
     * overridden until setOverrideTrustSettings is called on it.
     */
    public boolean isOverridden() {
        return canOverride() && this.acceptedCell && (this.overrideTrustSettingsChanged || !this.originallyAcceptedCell);
    }

    public boolean canOverride() {
        try {
            // A repository failure while resolving the parent column counts as not overridable and
            // is not passed on.
            return !this.getPackageColumn().getParentColumn().isSystemColumn();
        } catch (ReposException ex) {
            return false;
        }
    }

    public ReposSystemColumnTrust getCellTrustSettings() {
        return columnTrustSettings;
    }

    public OverrideTrustSettings getOverrideTrustSettings() {
        return overrideTrustSettings;
    }

    public void setOverrideTrustSettings(OverrideTrustSettings overrideTrustSettings) {
        this.overrideTrustSettings = overrideTrustSettings;
        overrideTrustSettingsChanged = true;
    }
}
