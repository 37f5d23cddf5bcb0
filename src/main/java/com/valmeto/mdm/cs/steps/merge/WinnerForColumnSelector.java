/*
 * Finds the trust winner for one column of a base object row. The constructor loads trust settings
 * for the non-system columns and builds a preview BVT helper over them and the xref table. It also
 * fixes the effective date. findWinner computes winners for that single row and returns the one
 * whose column name matches exactly, or null.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.PreviewBvtHelper;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WinnerForColumnSelector {
    private final MrmBaseObject mrmBaseObj;
    private final Map<String, MrmSystemColumnTrust> mrmTrustSettings;
    private final BvtHelper bvt;
    private final Timestamp effectiveDate;

    public WinnerForColumnSelector(MrmRepository mrmRepository, MrmBaseObject mrmBaseObj, Long interactionId) {
        this.mrmBaseObj = mrmBaseObj;
        mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns(mrmRepository, mrmBaseObj.getNonSystemColumns());
        bvt = new PreviewBvtHelper(mrmTrustSettings, mrmBaseObj, mrmBaseObj.getXrefTable(), true, false, interactionId);
        // Captured once, so every call on this instance is judged at the same moment.
        effectiveDate = new Timestamp(new Date().getTime());
    }

    private List<TrustWinner> getWinners(BaseObjectRow row) {
        return bvt.calculateTrustWinners(Collections.singletonList(row), effectiveDate, 0);
    }

    /**
     * Winners are computed again on each call, and null is returned when no winner has the given
     * column name.
     */
    public TrustWinner findWinner(BaseObjectRow bo, String columnName) {
        List<TrustWinner> winners = getWinners(bo);
        for (TrustWinner winner : winners) {
            if (winner.getColumnName().equals(columnName)) {
                return winner;
            }
        }
        return null;
    }
}
