/*
 * Shrinks and reorders a ChangeList in place in two passes. optimize walks the changes from last
 * to first. It marks landing-table column deletions that come before a deletion of the same table.
 * It also folds landing-table column additions that follow an addition of the same table into that
 * table change's column array. All marked changes are dropped in one removeAll after the walk.
 * fixDeltaDetection then runs on the pruned list and moves a staging table's delta detection
 * column setting into a ModifyStagingTable placed after the addition of that column.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTable;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableColumn;
import com.quanotro.mrm.repository.change.staging.AddStagingTable;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTable;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper for optimizing the size of ChangeLists by restructuring
 * or otherwise pruning the list of changes.
 */
public class ChangeListOptimizer extends Object {

    /**
     * Mutates the input!
     * @param cl The change list. WILL be MUTATED!! 'cause of the side effect.
     */
    public static void optimize(ChangeList cl) {
        // Removal waits for one removeAll after the loop so that i and j keep pointing at the same
        // changes while scanning; a change marked twice, for example by two deletions of one
        // table, is simply removed.
        List changesToRemove = new ArrayList();
        for (int i = cl.getChanges().size() - 1; i >= 0; i--) {
            Object ii = cl.getChanges().get(i);
            if (ii instanceof DeleteLandingTable) {
                DeleteLandingTable dlt = (DeleteLandingTable) ii;
                // Drop the earlier column deletions of the table being deleted
                for (int j = 0; j < i; j++) {
                    Object jj = cl.getChanges().get(j);
                    if (jj instanceof DeleteLandingTableColumn) {
                        DeleteLandingTableColumn dltc = (DeleteLandingTableColumn) jj;
                        // Only column deletions placed before the table deletion are marked, and
                        // one placed after it is kept; the names are compared with equals, so a
                        // null table name on the table deletion throws.
                        if (dlt.getTableName().equals(dltc.getTableName())) {
                            changesToRemove.add(dltc);
                        }
                    }
                }
            } else if (ii instanceof AddLandingTable) {
                AddLandingTable alt = (AddLandingTable) ii;
                // Collects the matching column additions in list order; each is both marked for
                // removal and kept on the table change.
                List columns = new ArrayList();
                // Only column additions after the table addition are folded in; one placed before
                // it stays a separate change.
                for (int j = i + 1; j < cl.getChanges().size(); j++) {
                    Object jj = cl.getChanges().get(j);
                    if (jj instanceof AddLandingTableColumn) {
                        AddLandingTableColumn altc = (AddLandingTableColumn) jj;
                        if (altc.getTableName().equals(alt.getTableName())) {
                            changesToRemove.add(altc);
                            columns.add(altc);
                        }
                    }
                }
                AddLandingTableColumn[] tc =
                        (AddLandingTableColumn[]) columns.toArray(
                            new AddLandingTableColumn[columns.size()]);
                // Called even when nothing matched, leaving a zero-length array; e.g. an
                // AddLandingTable followed by two column additions for its table gets a
                // two-element array, and those two changes are removed.
                alt.setColumns(tc);
            }
        }
        cl.getChanges().removeAll(changesToRemove);
        // Runs after removeAll so it scans the pruned list.
        fixDeltaDetection(cl);
    }

    static void fixDeltaDetection(ChangeList cl) {
        // Insertions go into this copy while the loop reads the unchanged list, so i indexes the
        // original and inserted changes are never visited.
        List<Change> changes = new ArrayList<>(cl.getChanges());
        for (int i = 0; i < cl.getChanges().size(); i++) {
            Change ii = cl.getChanges().get(i);
            if (ii instanceof AddStagingTable && !(ii instanceof ModifyStagingTable)) {
                ChangeWithProperties tableChange = (ChangeWithProperties) ii;

                String deltaColumn = (String) tableChange.getProperty("deltaDetectionColumn");
                if (deltaColumn != null) {
                    String tableName = QuanotroObjectType.getQuanotroObjectName(tableChange.getId());
                    // E.g. a table id that resolves to ORDERS with property LAST_UPD gives
                    // COLUMN.ORDERS|LAST_UPD, compared with column addition ids.
                    String s = String.format("COLUMN.%s|%s", tableName, deltaColumn);

                    AddStagingTableColumn addColumn = null;

                    // The search starts at index i of the copy and takes the first match.
                    for (int j = i; j < changes.size(); j++) {
                        Change jj = changes.get(j);
                        if (jj instanceof AddStagingTableColumn) {
                            AddStagingTableColumn temp = (AddStagingTableColumn) jj;
                            if (s.equals(temp.getId())) {
                                addColumn = temp;
                                break;
                            }
                        }
                    }
                    // With no matching column addition, the property stays on the table change.
                    if (addColumn != null) {
                        int idxAddColumn = changes.indexOf(addColumn);

                        // the delta detection column can only be set once the column exists
                        tableChange.removeProperty("deltaDetectionColumn");

                        ModifyStagingTable modifyTable = new ModifyStagingTable();
                        modifyTable.setId(tableChange.getId());
                        modifyTable.setProperty("deltaDetectionColumn", deltaColumn);

                        // Placed right after the column addition, so the setting follows the
                        // column's creation in list order.
                        changes.add(idxAddColumn + 1, modifyTable);
                    }
                }
            }
        }

        // Replaces the change list with the copy holding the inserted changes.
        cl.setChanges(changes);
    }

}
