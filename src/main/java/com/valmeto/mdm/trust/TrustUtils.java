/*
 * Computes trust inputs and adjusts trust scores for column values. It converts the time between
 * two timestamps into a trust time unit and builds TrustSetting objects from repository
 * column-trust records. It writes per-column override trust settings into a base object's control
 * row, and lowers a score when a row fails validation. The methods share no mutable state, since
 * everything is static and the constants are fixed.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.api.merge.ColumnTrustSetting;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.sif.message.TrustGraphType;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.TrustTimeUnit;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TrustUtils {
    
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in int before it is widened to long.
     */
    private static final long MILLSECS_PER_DAY = 1000 * 60 * 60 * 24;
    /**
     * A month is always taken as 31 days (2,678,400,000 ms, computed in long), so month-based
     * units do not follow the calendar.
     */
    private static final long MILLSECS_PER_MONTH = MILLSECS_PER_DAY * 31;
    /**
     * "SYS0" right-padded with spaces to 14 characters, used as the fixed second key when looking
     * up high-confidence column trust.
     */
    private static final String ADMIN_ROWID_PADDED = StringUtils.rightPad("SYS0", 14);

    /*
     * Calculate the Difference between 2 Dates in Days
     */
    private static double getDifferenceInDays(Timestamp date1, Timestamp date2) {
        // The result is fractional and is negative when date2 is before date1; for example, 36
        // hours apart gives 1.5.
        return (double)(date2.getTime() - date1.getTime()) * 1D / (double)MILLSECS_PER_DAY;
    }

    /*
     * Calculate the Difference between 2 Dates in Months
     */
    private static double getDifferenceInMonths(Timestamp date1, Timestamp date2) {
        // A 30-day span gives 30/31 ≈ 0.968 months, because of the fixed 31-day month.
        return (double)(date2.getTime() - date1.getTime()) * 1D / (double)MILLSECS_PER_MONTH;
    }

    /*
     * Calculate the Difference between 2 dates in the given time Unit
     */
    static double getDifferenceInTimeUnits(Timestamp date1, Timestamp date2, TrustTimeUnit unit) {
        // Weeks derive from days, and quarters and years derive from 31-day months, so a year is
        // 372 days; for example, 186 days gives 6 months and 0.5 year. A null or unlisted unit
        // falls through to the exception.
        if (TrustTimeUnit.DAY.equals(unit)) {
            return getDifferenceInDays(date1, date2);
        } else if (TrustTimeUnit.WEEK.equals(unit)) {
            return getDifferenceInDays(date1, date2) / 7D;
        } else if (TrustTimeUnit.MONTH.equals(unit)) {
            return getDifferenceInMonths(date1, date2);
        } else if (TrustTimeUnit.QUARTER.equals(unit)) {
            return getDifferenceInMonths(date1, date2) / 3.0;
        } else if (TrustTimeUnit.YEAR.equals(unit)) {
            return getDifferenceInMonths(date1, date2) / 12.0;
        } else {
            throw new IllegalStateException("Unknown time unit type");
        }
    }

    /**
     * The result is always marked custom. The time unit is first mapped through the repository's
     * own TrustTimeUnit representation, and its number is then used to pick the message enum
     * value.
     */
    public static TrustSetting convertTrustSettings(MrmSystemColumnTrust mrmTrust) {
        TrustSetting settings = new TrustSetting();
        settings.setCustom(true);
        settings.setGraphType(TrustGraphType.getById(mrmTrust.getSysColTrustDataObject().getGraphType()));
        settings.setMaximumTrust(mrmTrust.getSysColTrustDataObject().getTrust());
        settings.setMinimumTrust(mrmTrust.getSysColTrustDataObject().getMinimumTrust());
        settings.setMaximumTimeUnits(mrmTrust.getSysColTrustDataObject().getMaximumTimeUnits());
        com.torsanor.cmx.server.datalayer.repository.trust.TrustTimeUnit trustTimeUnit = com.torsanor.cmx.server.datalayer.repository.trust.TrustTimeUnit.mapFromTimeUnitRepresentation(mrmTrust.getSysColTrustDataObject().getTimeUnit());
        settings.setTimeUnit(TrustTimeUnit.getById(trustTimeUnit.getNumber()));
        return settings;
    }

    /**
     * Returns null when the repository holds no trust record for this column under the padded
     * admin rowid.
     */
    public static TrustSetting createHighConfidenceTrust(MrmRepository repos, String columnRowid) {
        MrmSystemColumnTrust mrmTrust = repos.findColumnTrust(columnRowid, ADMIN_ROWID_PADDED);
        if (mrmTrust == null) {
             return null;
        }

        return convertTrustSettings(mrmTrust);
    }

    public static boolean isXrefContainsNullValueForColumn(XrefRow xref, MrmColumn columnMetaData) {
        // True when the row has no field named after the column, or when that field's value is
        // null.
        return !(xref.getFieldNames().contains(columnMetaData.getName()) && xref.get(columnMetaData.getName()) != null) ;
    }

    /**
     * Entries are keyed by column rowid. Entries are skipped when the column is unknown to the
     * base object or has trust disabled, and nothing is done when the map is null or empty or the
     * row has no control row.
     */
    public static void updateCtlUsingOts(MrmRepository repos, MrmBaseObject mrmBo, BaseObjectRow boRow, Map<String, TrustSetting> otsList) {
        if (otsList != null && !otsList.isEmpty()) {
            CtlRow ctlRow = boRow.getCtlRow();
            if (ctlRow != null) {
                for (Map.Entry<String, TrustSetting> entry : otsList.entrySet()) {
                    if ((mrmBo.findColumnById(entry.getKey()) != null) && (mrmBo.findColumnById(entry.getKey()).isTrusEnabled())) {
                        String columnName = mrmBo.findColumnById(entry.getKey()).getName();
                        TrustSetting trustSetting = entry.getValue();
                        // If it's not a custom setting it means we have to lookup High Confidence Trust Settings
                        if (!trustSetting.isCustom() ) {
                            // A non-custom setting is replaced by the column's high-confidence
                            // trust from the repository before it is encoded.
                            trustSetting = TrustUtils.createHighConfidenceTrust(repos, entry.getKey());
                        }
                        ctlRow.setOverrideTrustSettings(columnName, trustSetting.getAsEncodedStringNoWrapper());
                    }
                }
            }
        }
    }

    /**
     * Entries here are keyed by column name, not rowid. Besides the encoded override setting, each
     * trusted column also records its source system rowid, xref rowid and the given source last
     * update date in the control row.
     */
    public static void updateCtlUsingOts(Timestamp srcLud, MrmBaseObject mrmBo, BaseObjectRow boRow, Map<String, ColumnTrustSetting> otsList) {
        if (otsList != null && !otsList.isEmpty()) {
            CtlRow ctlRow = boRow.getCtlRow();
            if (ctlRow != null) {
                for (Map.Entry<String, ColumnTrustSetting> entry : otsList.entrySet()) {
                    MrmColumn column = mrmBo.findColumnByName(entry.getKey());
                    if (column != null && column.isTrusEnabled()) {
                        ColumnTrustSetting cts = entry.getValue();
                        String columnName = column.getName();
                        ctlRow.setOverrideTrustSettings(columnName, cts.getTrustSetting().getAsEncodedStringNoWrapper());
                        ctlRow.setLastRowidSystem(columnName, cts.getRowidSystem());
                        ctlRow.setXrefRowid(columnName, new BigDecimal(cts.getRowidXref()));
                        ctlRow.setLastUpdateDate(columnName, srcLud);
                    }
                }
            }
        }
    }

    
    /**
     * The score is returned unchanged when validation is off for the column or the row is valid.
     * Otherwise it drops by the validator's percentage. For example, score 80 with 25% becomes 80
     * - 20 = 60, and if minimum trust is kept and is 70, it becomes 70.
     */
    static <T extends Row> double applyValidationResult(MrmColumn col, RowValidator<T> validator, T row, TrustSetting trustSettings, double score) {
        if (!col.isValidationEnabled()) {
            return score;
        }
        if (validator.isValid(row)) {
            return score;
        }
        int percent = validator.getDowngradePersentage(row);
        score = score - (score * percent / 100);
        if (validator.keepMinimumTrust(row) && score < trustSettings.getMinimumTrust()) {
            score = trustSettings.getMinimumTrust();
        }
        return score;
        
    }
    
}
