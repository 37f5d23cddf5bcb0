/*
 * Computes per-column trust winners for one base-object row from its control row and xref rows
 * using BvtHelper. Table metadata, trust settings and the winner map are loaded lazily and cached,
 * and setBoRow clears these caches so the next call reloads them for the new row. The effective
 * date, history date and downgradePending flag feed each calculation. The no-argument
 * getTrustWinners caches its result unless recalculateWinners is set, while the single-xref and
 * rowid-subset overloads always recalculate and leave the cache alone. setBoRow must come first,
 * because init reads the row's table name.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.trust.TrustUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.TrustSetting;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class BvtCalculator {

    private final StepContext stepContext;
    /**
     * Resolved from the step context on first use unless it is supplied through setMrmRepository.
     */
    private MrmRepository mrmRepository;
    private MrmTable boMrmTable;
    private MrmTable xrefMrmTable;
    /**
     * Looked up by column rowid, "~" and trimmed last system rowid, as in
     * getHubTrustSettingsForTheWinner.
     */
    private Map<String, MrmSystemColumnTrust> mrmTrustSettings;
    /**
     * Cached result of the full calculation, keyed by column name.
     */
    private Map<String, TrustWinner> winners;
    private boolean recalculateWinners = false;
    private BaseObjectRow boRow;
    private Date effectiveDate;
    private Date historyDate;
    private boolean downgradePending = true;

    public BvtCalculator(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Loads the BO table and its xref table (table name plus the XREF suffix) once per row. Only
     * boMrmTable is checked, and cleanUp nulls both tables.
     */
    private void init() throws StepException {
        String tableName = boRow.getTableName();

        if (boMrmTable == null){
            boMrmTable = getMrmRepository().findTableByName(tableName);
            xrefMrmTable = getMrmRepository().findTableByName(tableName + TableType.XREF.getTableSuffix());
        }
    }

    /**
     * Builds a new helper on each call from the current tables and lazily loaded trust settings,
     * so init must already have run.
     */
    BvtHelper getBvtHelper() {
        return new BvtHelper(getMrmTrustSettings(boMrmTable), boMrmTable, xrefMrmTable);
    }

    /**
     * A non-blank override string wins and is marked custom. Otherwise the repository trust for
     * the column and last system is used and marked non-custom; with neither, the result is null.
     * Both boMrmTable and mrmTrustSettings must already be loaded, as after a winner calculation
     * for the current row.
     */
    public TrustSetting getHubTrustSettingsForTheWinner(TrustWinner winner) {
        TrustSetting hubTrustSetting = null;
        String encodedTrustSetting = winner.getOverrideTrustSettings();
        String key = boMrmTable.findColumnByName(winner.getColumnName()).getRowid().toString() + "~" + winner.getLastRowidSystem().trim();
        MrmSystemColumnTrust mrmTrust = mrmTrustSettings.get(key);
        if (StringUtils.isNotBlank(encodedTrustSetting)) {
            hubTrustSetting = TrustSetting.createFromEncodedString(encodedTrustSetting);
            hubTrustSetting.setCustom(true);
        } else if (mrmTrust != null) {
            hubTrustSetting = TrustUtils.convertTrustSettings(mrmTrust);
            hubTrustSetting.setCustom(false);
        }
        return hubTrustSetting;
    }

    /**
     * When two winners share a column name, the later one replaces the earlier.
     */
    private Map<String, TrustWinner> listWinnersToMap(List<TrustWinner> winnersList) {
        Map<String, TrustWinner> winners = new HashMap<>(winnersList.size());
        for (TrustWinner winner : winnersList) {
            winners.put(winner.getColumnName(), winner);
        }
        return winners;
    }

    public Map<String, TrustWinner> getTrustWinners() throws StepException {
        return getTrustWinners(boRow.getXrefRows(), true);
    }

    /**
     * keepResult=false always recalculates and returns a fresh map without caching it.
     * keepResult=true reuses the cache unless it is null or recalculation is requested.
     */
    private Map<String, TrustWinner> getTrustWinners(List<XrefRow> xrefs, boolean keepResult) throws StepException {
        if(winners == null || recalculateWinners || !keepResult) {
            init();
            BvtHelper helper = getBvtHelper();
            // The effective timestamp defaults to the current time, and the history timestamp
            // stays null when no history date is set.
            Timestamp tsp = effectiveDate != null ? new Timestamp(effectiveDate.getTime()) : new Timestamp(System.currentTimeMillis());
            Timestamp historyTsp = historyDate != null ? new Timestamp(historyDate.getTime()) : null;
            CtlRow ctlRow = boRow.getCtlRow();
            // The control row is passed as a one-element list, or as an empty list when there is
            // none.
            List<TrustWinner> winnersList = helper.calculateTrustWinners(
                    ctlRow == null ? Collections.emptyList() : Collections.singletonList(ctlRow),
                    xrefs,
                    tsp, historyTsp,
                    HubStateIndicator.DELETED.getValue(),
                    downgradePending);
            if (!keepResult){
                return listWinnersToMap(winnersList);
            }
            winners = listWinnersToMap(winnersList);
        }
        return winners;
    }

    public Map<String, TrustWinner> getTrustWinners(XrefRow xref) throws StepException {
        return getTrustWinners(Collections.singletonList(xref), false);
    }

    /**
     * Sorts the caller's array in place, then keeps the row's xrefs whose rowids it contains, in
     * row order. Unknown rowids are ignored, and an empty array calculates over no xrefs.
     */
    public Map<String, TrustWinner> getTrustWinners(long ... rowidXrefs) throws StepException {
        Arrays.sort(rowidXrefs);
        List<XrefRow> xrefsToCalc = new ArrayList<>(rowidXrefs.length);
        for (XrefRow xref : boRow.getXrefRows()) {
            if (Arrays.binarySearch(rowidXrefs, xref.getRowidXrefAsLong()) >= 0){
                xrefsToCalc.add(xref);
            }
        }
        return getTrustWinners(xrefsToCalc, false);
    }

    private MrmRepository getMrmRepository() throws StepException {
        if (mrmRepository == null) {
            mrmRepository = StepHelper.getRepository(stepContext);
        }
        return mrmRepository;
    }

    public void setMrmRepository(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    /**
     * Cached until cleanUp, so the argument matters only on the first call after each reset.
     */
    private Map<String, MrmSystemColumnTrust> getMrmTrustSettings(MrmTable boMrmTable) {
        if (mrmTrustSettings == null) {
            mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns(mrmRepository, boMrmTable.getNonSystemColumns());
        }
        return mrmTrustSettings;
    }

    /**
     * Injected settings are also cleared by setBoRow, so they must be set after it.
     */
    void setMrmTrustSettings(Map<String, MrmSystemColumnTrust> mrmTrustSettings) {
        this.mrmTrustSettings = mrmTrustSettings;
    }

    public boolean isRecalculateWinners() {
        return recalculateWinners;
    }

    /**
     * When true, each no-argument getTrustWinners call recomputes and replaces the cached map.
     */
    public void setRecalculateWinners(boolean recalculateWinners) {
        this.recalculateWinners = recalculateWinners;
    }

    public BaseObjectRow getBoRow() {
        return boRow;
    }

    /**
     * Clears cached winners, trust settings and tables but keeps the repository.
     */
    public BvtCalculator setBoRow(BaseObjectRow boRow) {
        this.boRow = boRow;
        cleanUp();
        return this;
    }

    private void cleanUp() {
        winners = null;
        mrmTrustSettings = null;
        boMrmTable = null;
        xrefMrmTable = null;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * The date and flag setters do not clear cached winners, so a cached map stays in use until
     * setBoRow or recalculation.
     */
    public BvtCalculator setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
        return this;
    }

    public Date getHistoryDate() {
        return historyDate;
    }

    public BvtCalculator setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
        return this;
    }

    public boolean isDowngradePending() {
        return downgradePending;
    }

    public BvtCalculator setDowngradePending(boolean downgradePending) {
        this.downgradePending = downgradePending;
        return this;
    }
}
