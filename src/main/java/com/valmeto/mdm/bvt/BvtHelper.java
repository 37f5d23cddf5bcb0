/*
 * Prepares XREF rows and control rows for a trust calculation, hands them to a
 * CtlOtsAwareBvtProcessor and returns its trust winners. Rows come either from base objects or
 * from the caller. They are optionally filtered by effective date, and under state management only
 * the highest-hub-state XREFs at or above a minimum are kept. The processor is then given the
 * effective date, when versioning is on, and the set of null-updatable columns; an empty XREF list
 * returns an empty result without calling it. A static part caches the selective BVT flag, which
 * getFieldsToPromote uses to choose columns from deleted XREFs.
 */
package com.valmeto.mdm.bvt;

import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.CtlOtsAwareBvtProcessor;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BvtHelper {

    /**
     * Property key read through AppProperties; an absent property counts as false.
     */
    public static final String SELECTIVE_BVT_ENABLED = "cmx.server.selective.bvt.enabled";

    // Cached value of the cmx.server.selective.bvt.enabled flag
    protected static AtomicBoolean selectiveBvtEnabled = new AtomicBoolean(selectiveBvtValue());

    /**
     * Reads the property fresh on each call; it is used for the initial cached value and by
     * reInit.
     */
    private static boolean selectiveBvtValue() {
        return AppProperties.getInstance().getBooleanProperty(SELECTIVE_BVT_ENABLED, false);
    }

    /**
     * Until this is called, property changes are not seen by isSelectiveBvtEnabled.
     */
    public static void reInit() {
        selectiveBvtEnabled.set(selectiveBvtValue());
    }

    public static boolean isSelectiveBvtEnabled() {
        return selectiveBvtEnabled.get();
    }
    /**
     * A bitmap character equal to this puts the column into the fields to promote.
     */
    private static final char NULL_IS_ALLOWED = '1';
    /**
     * Starting bitmap for an XREF with no null indicator bitmap, before fillUpBitmap adjusts it.
     */
    private static final String ZERO = "0";

    /**
     * With selective BVT off, returns an empty set from Collections.emptySet. Otherwise returns
     * the union, over every deleted XREF, of its field names not set to null plus every non-system
     * column whose bitmap position holds '1'. Duplicates collapse in the set.
     */
    public static Set<String> getFieldsToPromote(MrmTable mrmTableXref, List<XrefRow> deletedXref) {

        if (isSelectiveBvtEnabled()) {
            Set<String> columnsToBvt = new HashSet<>();

            for (XrefRow xRow : deletedXref) {
                // Copying into a StringBuilder lets PutUtils.fillUpBitmap change the bitmap
                // against the XREF table before positions are read from it.
                StringBuilder bitmap = new StringBuilder(xRow.getNullIndicatorBitmap() == null ? ZERO : xRow.getNullIndicatorBitmap());
                PutUtils.fillUpBitmap(bitmap, mrmTableXref);
                // columns of the XREF that are not set to null
                for (String xField : xRow.getFieldNames()) {
                    if (!xRow.isSetNullValue(xField)) {
                        columnsToBvt.add(xField);
                    }
                }
                // columns whose null indicator is set in the XREF bitmap
                for (MrmColumn column : mrmTableXref.getNonSystemColumns()) {
                    // The null indicator sequence is 1-based, so sequence 3 reads
                    // bitmap.charAt(2); the bitmap must reach that position or charAt throws
                    // StringIndexOutOfBoundsException.
                    Integer nullSeq = column.getColumn().getNullIndicatorSeq().intValue() - 1;
                    Character nullIndicatorOfSource = bitmap.charAt(nullSeq);
                    String columnName = column.getName();
                    if (nullIndicatorOfSource.equals(NULL_IS_ALLOWED)) {
                        columnsToBvt.add(columnName);
                    }
                }
            }
            return columnsToBvt;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Per-column trust settings, passed unchanged to each processor that is created.
     */
    protected Map<String, MrmSystemColumnTrust> mrmTrustSettings;
    private MrmTable boMetaData;
    private MrmTable xrefMetaData;
    private boolean stateManagmentEnabled;
    private boolean versionEnabled;
    /**
     * When true, control rows come from getPctlCtlMerged instead of getCtlRow.
     */
    private final boolean processPendingCtl;

    public BvtHelper(Map<String, MrmSystemColumnTrust> aTrustSettings, MrmTable boTable, MrmTable xrefTable) {
        this(aTrustSettings, boTable, xrefTable, false);
    }

    public BvtHelper(Map<String, MrmSystemColumnTrust> aTrustSettings, MrmTable boTable, MrmTable xrefTable, boolean processPendingCtl) {
        this.boMetaData = boTable;
        this.xrefMetaData = xrefTable;
        // Both flags are read once here, and every calculation on this helper uses these values.
        this.stateManagmentEnabled = boTable.getTable().getStateManagementIndicator();
        this.versionEnabled = boTable.getTable().getVersioningInd();

        this.mrmTrustSettings = aTrustSettings;

        this.processPendingCtl = processPendingCtl;
    }

    /**
     * Null control rows are skipped; with a non-null effectiveDate, only XREFs covering that date
     * are kept. Here null-updatable columns are set after the state filter, so they see only the
     * surviving XREFs.
     */
    public List<TrustWinner> calculateTrustWinners(Collection<BaseObjectRow> baseObjects, Timestamp effectiveDate, int minHSI) {
        List<CtlRow> ctlRows = new ArrayList<>();
        List<XrefRow> xrefRows = new ArrayList<>();
        for (BaseObjectRow bo : baseObjects) {
            CtlRow ctlRow = processPendingCtl ? bo.getPctlCtlMerged() : bo.getCtlRow();
            if (ctlRow != null) {
                ctlRows.add(ctlRow);
            }
            if (effectiveDate == null) {
                xrefRows.addAll(bo.getXrefRows());
            } else {
                for (XrefRow xref : bo.getXrefRows()) {
                    if (xref.isIncludesEffectiveDate(effectiveDate)) {
                        xrefRows.add(xref);
                    }
                }
            }
        }
        if (stateManagmentEnabled) {
            Pair<List<XrefRow>, List<XrefRow>> promotedAndDeleted = filterXrefsAccordingToSM(xrefRows, minHSI);
            xrefRows = promotedAndDeleted.getObject1();
        }
        BvtProcessor bvt = getBvtProcessor(ctlRows);
        // Overrides of getBvtProcessor must return a DefaultBvtProcessor, or this cast throws
        // ClassCastException.
        DefaultBvtProcessor bvtProcessor = (DefaultBvtProcessor) bvt;
        if (versionEnabled) {
            bvtProcessor.setEffectiveDate(effectiveDate);
        }
        bvt = updateNullUpdatableColumns(bvtProcessor, xrefRows);
        // An empty XREF list short-circuits: the processor is never run and an empty list from
        // Collections.emptyList is returned.
        return xrefRows.isEmpty() ? Collections.<TrustWinner>emptyList() : bvt.calculateTrustWinners(xrefRows, null);
    }
    
    /**
     * Hook splitting filtered XREFs into a pair; by default the first element is the whole list
     * and the second is empty. Callers here use only the first element.
     */
    protected Pair<List<XrefRow>, List<XrefRow>> preProcess(List<XrefRow> bvtXrefs) {
        return new Pair<List<XrefRow>, List<XrefRow>>(bvtXrefs, Collections.<XrefRow>emptyList());
    }
    
    public List<TrustWinner> calculateTrustWinners(List<XrefRow> xrefs, Timestamp effectiveDate, Timestamp historyDate, int minHSI) {
    	return calculateTrustWinners(Collections.<CtlRow>emptyList(), xrefs, effectiveDate, historyDate, minHSI);
    }

    public List<TrustWinner> calculateTrustWinners(List<CtlRow> ctlRows, List<XrefRow> xrefs, Timestamp effectiveDate, Timestamp historyDate, int minHSI) {
    	return calculateTrustWinners(ctlRows, xrefs, effectiveDate, historyDate, minHSI, true);
    }
    
    public List<TrustWinner> calculateTrustWinners(List<CtlRow> ctlRows, List<XrefRow> xrefs, Timestamp effectiveDate, Timestamp historyDate, int minHSI, boolean downgradePending) {
        BvtProcessor bvt = getBvtProcessor(ctlRows, downgradePending);
        // Here null-updatable columns receive the full XREF list, before the date and state
        // filters are applied.
        bvt = updateNullUpdatableColumns((DefaultBvtProcessor) bvt, xrefs);
        // filter xrefs for Effective Date
        if (effectiveDate != null) {
            List<XrefRow> effectiveXrefs = new ArrayList<>();
            for (XrefRow xref : xrefs) {
                if (xref.isIncludesEffectiveDate(effectiveDate)) {
                    effectiveXrefs.add(xref);
                }
            }
            xrefs = effectiveXrefs;
        }
        // Running after the date filter means the maximum hub state is taken among date-effective
        // XREFs only.
        if (stateManagmentEnabled) {
            Pair<List<XrefRow>, List<XrefRow>> promotedAndDeleted = filterXrefsAccordingToSM(xrefs, minHSI);
            xrefs = promotedAndDeleted.getObject1();
        }

        DefaultBvtProcessor bvtProcessor = (DefaultBvtProcessor) bvt;
        if (versionEnabled) {
            bvtProcessor.setEffectiveDate(effectiveDate);
        }
        return xrefs.isEmpty() ? Collections.<TrustWinner>emptyList() : bvt.calculateTrustWinners(xrefs, historyDate);
    }
    
    /**
     * No date filtering is done, the versioning effective date is never set, and the state filter
     * runs with no minimum, so only the highest-state rule applies.
     */
    public List<TrustWinner> calculateTrustWinners(Collection<BaseObjectRow> baseObjects) {
        List<CtlRow> ctlRows = new ArrayList<>();
        List<XrefRow> xrefRows = new ArrayList<>();
        for (BaseObjectRow bo : baseObjects) {
            CtlRow ctlRow = processPendingCtl ? bo.getPctlCtlMerged() : bo.getCtlRow(); 
            if (ctlRow != null) {
                ctlRows.add(ctlRow);
            }
            xrefRows.addAll(bo.getXrefRows());
        }
        
        if (stateManagmentEnabled) {
            Pair<List<XrefRow>, List<XrefRow>> promotedAndDeleted = filterXrefsAccordingToSM(xrefRows);
            xrefRows = promotedAndDeleted.getObject1();
        }
        BvtProcessor bvt = getBvtProcessor(ctlRows);
        bvt = updateNullUpdatableColumns((DefaultBvtProcessor) bvt, xrefRows);
        return xrefRows.isEmpty() ? Collections.<TrustWinner>emptyList() : bvt.calculateTrustWinners(xrefRows, null);
    }
    
    protected BvtProcessor getBvtProcessor(List<CtlRow> ctlRows) {
    	return getBvtProcessor(ctlRows, true);
    }
    
    protected BvtProcessor getBvtProcessor(List<CtlRow> ctlRows, boolean downgradePending) {
        // A new processor is built per calculation from the helper's settings and the given
        // control rows.
        return new CtlOtsAwareBvtProcessor(mrmTrustSettings, boMetaData, xrefMetaData, stateManagmentEnabled, ctlRows, downgradePending);
    }

    /**
     * Collects names of base object non-system columns whose merge-update-null indicator
     * BooleanUtil.isTrue accepts. It passes them with the XREFs to the processor and returns that
     * same instance.
     */
    protected DefaultBvtProcessor updateNullUpdatableColumns(DefaultBvtProcessor bvtProcessor, List<XrefRow> xrefs) {
        // collect the columns that allow a null update on merge
        Set<String> nullUpdatableColumnList = new HashSet<>();
        List<MrmColumn> userColumns = boMetaData.getNonSystemColumns();
        for (MrmColumn mrmColumn : userColumns) {
            if (BooleanUtil.isTrue(mrmColumn.getColumn().getMergeUpdateNullAllowIndicator())) {
                nullUpdatableColumnList.add(mrmColumn.getName());
            }
        }
        bvtProcessor.setNullUpdatableColumns(nullUpdatableColumnList, xrefs);
        return bvtProcessor;
    }

    protected Pair<List<XrefRow>, List<XrefRow>> filterXrefsAccordingToSM(List<XrefRow> bvtXrefs, int minHSI) {
        return filterXrefsAccordingToSMInternal(bvtXrefs, minHSI);
    }

    private Pair<List<XrefRow>, List<XrefRow>> filterXrefsAccordingToSMInternal(List<XrefRow> bvtXrefs, int minHSI) {
        // The maximum starts at the DELETED value, so if every XREF is below it, no row equals the
        // maximum and the result is empty.
        long maxHubStateIndicator = HubStateIndicator.DELETED.getValue();
        for (XrefRow xref : bvtXrefs) {
            maxHubStateIndicator = Math.max(maxHubStateIndicator, xref.getHubStateIndicator().intValue());
        }
        List<XrefRow> filteredXrefs = new ArrayList<>();
        for (XrefRow xref : bvtXrefs) {
            // Keeps rows at the maximum state that also reach minHSI. For example, states 1, 1 and
            // 2 with minHSI 0 keep only the state-2 row (if DELETED is at most 2), and minHSI 3
            // keeps none.
            if (xref.getHubStateIndicator().intValue() == maxHubStateIndicator && xref.getHubStateIndicator().intValue() >= minHSI) {
                filteredXrefs.add(xref);
            }
        }
        return preProcess(filteredXrefs);
    }
    
    /**
     * Integer.MIN_VALUE as the minimum makes the minHSI test always pass.
     */
    protected Pair<List<XrefRow>, List<XrefRow>> filterXrefsAccordingToSM(List<XrefRow> bvtXrefs) {
        return filterXrefsAccordingToSMInternal(bvtXrefs, Integer.MIN_VALUE);
    }

    protected MrmTable getBoMetaData() {
        return boMetaData;
    }

    protected MrmTable getXrefMetaData() {
        return xrefMetaData;
    }

    protected boolean isStateManagmentEnabled() {
        return stateManagmentEnabled;
    }


}
