/*
 * Merges PCTL rows into one row for a target record, column by column, keeping the values that
 * carry the latest last-update date. winner starts from the target's own PCTL row, or from a new
 * row marked INTACT, and folds in each given row through updateWinners and updateWinner over the
 * non-system columns. The resulting row state shows whether any column changed.
 */
package com.valmeto.mdm.api.merge;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * 
 * A helper class to calculate PCTL records referenced by source records after merge process completion
 * 
 */
public class PctlRecordsCalculator {

    private final BaseObjectRow target;
    private final Set<String> columns;

    public PctlRecordsCalculator(BaseObjectRow target, Collection<String> nonSystemColumns) {
        Validate.notNull(target);
        Validate.notNull(nonSystemColumns);
        this.target = target;
        // Copied into a set, so later changes to the caller's collection have no effect here.
        this.columns = new HashSet<String>(nonSystemColumns);
    }

    public PctlRow winner(Collection<PctlRow> rows) {

        // With no rows to merge, the target's current PCTL row is returned as it is, which may be
        // null.
        PctlRow winners = target.getPctlRow();

        if (rows == null || rows.isEmpty()) {
            return winners;
        }

        if (winners == null) {
            winners = target.createPctlRow();
            // INTACT means nothing has won yet, so a new row that wins no column is discarded.
            winners.setState(Row.STATE.INTACT);
        }
        for (PctlRow current : rows) {
            updateWinners(winners, current);
        }
        // Returns null whenever the result is still INTACT.
        return Row.STATE.INTACT.equals(winners.getState()) ? null : winners;
    }

    private void updateWinners(PctlRow winners, PctlRow current) {
        Validate.notNull(current);
        for (String column : columns) {
            updateWinner(winners, current, column);
        }
    }

    private void updateWinner(PctlRow winners, PctlRow current, String name) {
        final Timestamp winnerLud = winners.getLastUpdateDate(name);
        final Timestamp currentLud = current.getLastUpdateDate(name);

        // A column without a date in the current row never replaces the winner.
        if (currentLud == null) {
            // Current record doesn't have value so there is nothing to compare
            return;
        }

        // The comparison is strict, so ties keep the earlier winner: with a winner at 10:00, a
        // current value at 10:00 is ignored, while one at 11:00 replaces it.
        if (winnerLud == null || currentLud.after(winnerLud)) {
            // Set values from current row as they are more relevant than destination row
            winners.setLastUpdateDate(name, current.getLastUpdateDate(name));
            winners.setLastRowidSystem(name, current.getLastRowidSystem(name));
            winners.setOverrideTrustSettings(name, current.getOverrideTrustSettingsAsString(name));
            winners.setXrefRowid(name, current.getXrefRowid(name));

            // The row is NEW when the target had no PCTL row, and DIRTY otherwise.
            winners.setState(target.getPctlRow() == null ? Row.STATE.NEW : Row.STATE.DIRTY);
        }
    }
}
