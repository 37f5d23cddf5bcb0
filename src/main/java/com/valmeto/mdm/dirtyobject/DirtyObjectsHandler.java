package com.valmeto.mdm.dirtyobject;

import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.columnchangetracker.ColumnChangeIdentifier;
import com.valmeto.mdm.util.columnchangetracker.ColumnChangeIdentifierFactory;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.SQLException;

/**
 * Executes marking objects performed by MDM
 */
public class DirtyObjectsHandler {

    private ColumnChangeIdentifier sourceBoMatchColumns;
    private ColumnChangeIdentifier sourceBoReferencedColumns;
    private ColumnChangeIdentifier sourceBoHubStateColumns;
    private DirtySourceBoFinder dirtySourceBoFinder;
    private DirtyParentBoFinder dirtyParentBoFinder;
    private DirtyChildBoFinder dirtyChildBoFinder;

    /**
     * Instantiates a new handler that marks dirty objects for the given source base object.
     *
     * @param repos - {@code MrmRepository} repository
     * @param sourceBo - source base object
     */
    public DirtyObjectsHandler(MrmRepository repos, MrmBaseObject sourceBo) {
        sourceBoMatchColumns = ColumnChangeIdentifierFactory.createMatchColumnIdentifier(repos, sourceBo);
        sourceBoReferencedColumns = ColumnChangeIdentifierFactory.createReferencedColumnIdentifier(repos, sourceBo);
        sourceBoHubStateColumns = ColumnChangeIdentifierFactory.createHubStateIdentifier(repos, sourceBo);
        dirtySourceBoFinder = new DirtySourceBoFinder(sourceBo);
        dirtyParentBoFinder = new DirtyParentBoFinder(repos, sourceBo);
        dirtyChildBoFinder = new DirtyChildBoFinder(repos, sourceBo);
    }

    /**
     * Mark all objects that require reconciliation.
     *
     * @param deala {@code Deala} 
     * @param oldRow - object before update
     * @param newRow - object after update
     * @throws SQLException
     */
    public void markObjects(Deala deala, BaseObjectHistoryRow oldRow, BaseObjectRow newRow) throws SQLException {
        // Nothing is marked unless the new row passes validation.
        if (dirtySourceBoFinder.boRowDataIsValid(deala, newRow)) {
            if (sourceBoMatchColumns.hasChanges(oldRow, newRow)) {
                dirtySourceBoFinder.markDirtyRecords(deala, newRow);
            }

            // A change to referenced or hub state columns both mark parents; markParents checks
            // referenced columns only.
            if (sourceBoReferencedColumns.hasChanges(oldRow, newRow) || sourceBoHubStateColumns.hasChanges(oldRow, newRow)) {
                dirtyParentBoFinder.markDirtyParentRecords(deala, oldRow, newRow);
            }
        }
    }

    /**
     * Mark all parents that require reconciliation.
     *
     * @param deala
     * @param oldRow - BaseObjectHistoryRow
     * @param newRow - BaseObjectRow
     * @throws SQLException
     */
    public void markParents(Deala deala, BaseObjectHistoryRow oldRow, BaseObjectRow newRow) throws SQLException {
        if (dirtySourceBoFinder.boRowDataIsValid(deala, newRow)) {
            if (sourceBoReferencedColumns.hasChanges(oldRow, newRow)) {
                dirtyParentBoFinder.markDirtyParentRecords(deala, oldRow, newRow);
            }
        }
    }

    /**
     * Mark direct children that require reconciliation.
     *
     * @param deala
     * @param foreignKey - reference object parent reference
     * @param value      - value of the parent bo column referenced by the child column
     * @throws SQLException
     */
    public void markChildren(Deala deala, ForeignKey foreignKey, Object value) throws SQLException {
        dirtyChildBoFinder.markDirtyChildRecords(deala, foreignKey, value);
    }

    /**
     * Marks dirty BO records that need re-consolidation as a result of records merge.
     *
     * @param deala
     * @param oldRow - BaseObjectHistoryRow data structure
     * @param newRow - BaseObjectRow data structure
     * @throws SQLException
     */
    public void markDirtyForMerge(Deala deala, BaseObjectHistoryRow oldRow, BaseObjectRow newRow) throws SQLException {

        // Dirty object finder needs to perform updates in the following cases:
        // 1. source bo match field changed
        // 2. merge in child table that is in source bo's match path
        if (dirtySourceBoFinder.boRowDataIsValid(deala, newRow)) {
            // A child in the match path marks the source record even when no source match column
            // changed.
            if (sourceBoMatchColumns.hasChanges(oldRow, newRow) || dirtyChildBoFinder.hasChildInMatchPath()) {
                dirtySourceBoFinder.markDirtyRecords(deala, newRow);
            }

            if (sourceBoReferencedColumns.hasChanges(oldRow, newRow)) {
                dirtyParentBoFinder.markDirtyParentRecords(deala, oldRow, newRow);
            }
        }

    }
}
