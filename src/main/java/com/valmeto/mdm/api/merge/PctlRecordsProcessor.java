/*
 * Picks one PCTL row from the PCTL rows of the source base objects and folds it into the target
 * base object. The choice is made by a PctlRecordsCalculator built from the target and the table's
 * non-system column names. For each column whose XREF rowid points to an ACTIVE XREF among the
 * target's and sources' XREF rows, the per-column values move from the winner into the target's
 * CTL row, which is created on demand. If the winner then holds no XREF rowid at all, the target's
 * previous PCTL row is marked DELETED. Otherwise the winner gets audit fields and becomes the
 * target's PCTL row.
 */
package com.valmeto.mdm.api.merge;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PctlRecordsProcessor {

    private static final Logger LOGGER = LogManager.getLogger(PctlRecordsProcessor.class);
    private final BaseObjectRow targetBo;
    private final Collection<BaseObjectRow> sourceBoRows;
    private final MrmBaseObject boTable;


    public PctlRecordsProcessor(final BaseObjectRow targetBo, Collection<BaseObjectRow> sourceBoRows,
        MrmBaseObject boTable) {
        this.targetBo = targetBo;
        this.sourceBoRows = sourceBoRows;
        this.boTable = boTable;
    }

    /**
     * Column names are computed once, on the first get, so boTable is read only after the
     * constructor has set it, and every later loop in this class sees the same list.
     */
    private Supplier<Collection<String>> columns = Suppliers.memoize(new Supplier<Collection<String>>() {
        @Override public Collection<String> get() {
            return FluentIterable.from(boTable.getNonSystemColumns())
                .transform(new Function<MrmColumn, String>() {
                    @Override
                    public String apply(MrmColumn input) {
                        return input.getName();
                    }
                }).toList();
        }
    });

    /**
     * Built lazily on first use from the memoized columns; setCalculator swaps this supplier for a
     * fixed instance, which only takes effect if done before process.
     */
    private Supplier<PctlRecordsCalculator> calculator = Suppliers.memoize(new Supplier<PctlRecordsCalculator>() {
        @Override
        public PctlRecordsCalculator get() {
            return new PctlRecordsCalculator(targetBo, columns.get());
        }
    });


    public void process(Timestamp now, String user) {
        // With no source PCTL rows the candidate list is empty; a null winner ends processing with
        // nothing changed.
        PctlRow winner = getCalculator().winner(candidates());

        if (winner == null) {
            return;
        }

        // Captured before promotion because the deletion branch below acts on the target's
        // existing PCTL row, not on the winner.
        PctlRow old = targetBo.getPctlRow();

        promoteWinner(winner);

        // Promotion nulls the XREF rowid of each promoted column, so if every column was promoted,
        // or none had one, the winner is empty and is never attached to the target.
        if (shouldDeletePctl(winner)) {
            if (old != null) {
                old.setLastUpdateDate(now);
                old.setState(Row.STATE.DELETED);
            }
            return;
        }

        // An INTACT winner keeps its audit fields and is not reassigned to the target.
        if (Row.STATE.INTACT.equals(winner.getState())) {
            return;
        }

        winner.setLastUpdateDate(now);
        winner.setUpdatedBy(user);

        // Create date and creator are filled only when absent, so an existing row keeps them,
        // while last update date and updater are always overwritten.
        if (winner.getCreateDate() == null) {
            winner.setCreateDate(now);
        }

        if (StringUtils.isEmpty(winner.getCreator())) {
            winner.setCreator(user);
        }

        targetBo.setPctlRow(winner);
    }


    PctlRecordsCalculator getCalculator() {
        return calculator.get();
    }


    private Collection<PctlRow> candidates() {
        List<PctlRow> candidates = new ArrayList<PctlRow>();

        for(BaseObjectRow source: sourceBoRows) {
            addPctlRow(source.getPctlRow(), candidates);
        }

        return candidates;
    }

    /**
     * Columns whose XREF is found but not ACTIVE stay in the winner; a missing XREF is only
     * logged, so that column also stays.
     */
    private void promoteWinner(PctlRow winner) {
        Map<String, XrefRow> xrefs = getXrefs();

        for(String column: columns.get()) {
            Object rowidXref = winner.getXrefRowid(column);

            if (rowidXref != null) {
                // Keys are trimmed here and in add(), so padding on either side does not matter.
                XrefRow xref = xrefs.get(rowidXref.toString().trim());

                if (xref != null) {
                    if (HubStateIndicator.ACTIVE.getValue() == xref.getHubStateIndicator()) {
                        promoteAndCleanUp(winner, getCtlRow(), column);
                    }
                } else {
                    LOGGER.warn(String.format("The XREF record with ROWID_XREF = [%s] is not found!",
                        rowidXref.toString().trim()));
                }
            }
        }
    }

    private boolean shouldDeletePctl(PctlRow pctl) {
        for(String column: columns.get()) {
            if (pctl.getXrefRowid(column) != null) {
                return false;
            }
        }

        return true;
    }

    private void addPctlRow(PctlRow row, Collection<PctlRow> rows) {
        if (row != null) {
            rows.add(row);
        }
    }

    /**
     * Target XREF rows go in first, so a source row with the same trimmed rowid replaces the
     * target's entry; for example " 12" and "12 " both map to key "12".
     */
    private Map<String, XrefRow> getXrefs() {
        Map<String, XrefRow> result = new HashMap<String, XrefRow>();

        add(targetBo.getXrefRows(), result);

        for (BaseObjectRow row: sourceBoRows) {
            add(row.getXrefRows(), result);
        }

        return result;
    }

    /**
     * All four values are copied into the CTL row before they are cleared in the PCTL row;
     * reversing the two blocks would copy nulls.
     */
    private void promoteAndCleanUp(PctlRow pctl, CtlRow ctl, String name) {
        ctl.setLastUpdateDate(name, pctl.getLastUpdateDate(name));
        ctl.setLastRowidSystem(name, pctl.getLastRowidSystem(name));
        ctl.setOverrideTrustSettings(name, pctl.getOverrideTrustSettingsAsString(name));
        ctl.setXrefRowid(name, pctl.getXrefRowid(name));

        pctl.setLastUpdateDate(name, null);
        pctl.setLastRowidSystem(name, null);
        pctl.setOverrideTrustSettings(name, null);
        pctl.setXrefRowid(name, null);
    }

    /**
     * A new CTL row is attached to the target at once, so later columns in the same promotion
     * reuse it instead of creating another.
     */
    private CtlRow getCtlRow() {
        CtlRow ctlRow = targetBo.getCtlRow();

        if (ctlRow == null) {
            ctlRow = targetBo.createCtlRow();
            ctlRow.setState(Row.STATE.NEW);
            targetBo.setCtlRow(ctlRow);
        }

        return ctlRow;
    }

    private void add(Collection<XrefRow> src, Map<String, XrefRow> tgt) {
        for (XrefRow row: src) {
            tgt.put(row.getRowidXref().toString().trim(), row);
        }
    }


    /**
     * Package-private hook that bypasses lazy construction; getCalculator returns the given
     * instance from then on.
     */
    void setCalculator(PctlRecordsCalculator calculator) {
        this.calculator = Suppliers.ofInstance(calculator);
    }

}
