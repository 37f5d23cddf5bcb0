package com.valmeto.mdm.versioning;

import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.Timestamp;

/**
 * A timestamp period of a cross-reference record, identified by its source key and source system.
 */
public class XrefPeriod extends Period<Timestamp> {

    private String sourceKey;
    public String rowidSystem;

    /**
     * Fields come straight from the arguments; nulls are stored as given and only fail later when
     * compared in sameVersionKey.
     */
    public XrefPeriod(String pkeySrcObject, String rowidSystem, Timestamp startDate, Timestamp endDate) {
        super(startDate, endDate);
        this.sourceKey = pkeySrcObject;
        this.rowidSystem = rowidSystem;
    }

    public XrefPeriod(XrefRow xrefRow) {
        super(xrefRow.getPeriodStartDate(), xrefRow.getPeriodEndDate());
        // Calls toString on the source key, so an xref row with a null source key throws here.
        this.sourceKey = xrefRow.getSourceKey().toString();
        this.rowidSystem = xrefRow.getRowidSystem();
    }

    /**
     * Compares an Xref, taking in account the dates and versionKey
     *
     * @param existingXrefPeriod
     * @param disableversioning
     */
    PeriodRelationship compareTo(XrefRow existingXrefPeriod, boolean disableversioning) {
        // With versioning disabled the key check is skipped and only the dates decide; otherwise
        // rows with another system or source key never overlap.
        return (disableversioning || sameVersionKey(existingXrefPeriod)) ? super.compareTo(existingXrefPeriod) : PeriodRelationship.DIFFFENT_VERSION_KEY;
    }

    boolean sameVersionKey(XrefRow xrefPeriod) {
        // Both system and source key must match after trimming, so keys differing only in
        // surrounding spaces count as the same version.
        return UberUtil.equalsTrimmed(rowidSystem, xrefPeriod.getRowidSystem()) && UberUtil.equalsTrimmed(sourceKey, xrefPeriod.getSourceKey().toString());
    }
}
