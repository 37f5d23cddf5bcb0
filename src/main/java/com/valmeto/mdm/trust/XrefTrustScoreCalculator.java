/*
 * Scores the trust of one column's value in a cross-reference row at a given calculation date. A
 * null or absent value scores 0 when the column has a positive null-indicator sequence and that
 * indicator in the row is not '1'. Otherwise, the provider's settings select a calculator, which
 * is fed the elapsed time since the row's source last update in the setting's unit. A failed
 * validation may then downgrade the result, and the result is rounded to two decimals.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sif.message.TrustSetting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

public class XrefTrustScoreCalculator extends BaseTrustScoreCalculator implements TrustScoreCalculator<XrefRow> {

    private MrmColumn columnMetaData;
    /**
     * Column metadata on the xref side, used only for the null check; columnMetaData drives
     * validation.
     */
    private MrmColumn xrefColumnMetaData;
    private RowValidator<XrefRow> validator = null;

    public XrefTrustScoreCalculator(TrustSettingsProvider<XrefRow> trustSettingsProvider, MrmColumn aColumnMetaData, MrmColumn aXrefColumnMetaData) {
        super(trustSettingsProvider);
        columnMetaData = aColumnMetaData;
        xrefColumnMetaData = aXrefColumnMetaData;
    }

    @Override
    public double calculateTrustValue(XrefRow xref, Timestamp calculationDate) {
        if (TrustUtils.isXrefContainsNullValueForColumn(xref, xrefColumnMetaData)) {
            Integer nullIndicatorSeq = xrefColumnMetaData.getColumn().getNullIndicatorSeq();

            // With no null-indicator sequence, or one of zero or less, a null value is still
            // scored normally below.
            if ((nullIndicatorSeq != null) && (nullIndicatorSeq.intValue() > 0)) {
                if (xref.getNullIndicator(nullIndicatorSeq.intValue()) != '1') {
                    return 0D;
                }
            }
        }

        double trust = 0D;

        TrustSetting settings = getTrustSettingsProvider().getTrustSettings(xref);
        if (settings != null) {
            TrustCalculator calculator = CalculatorFactory.getTrustCalculator(settings);
            // A missing source last update date makes the elapsed time zero.
            Timestamp lud = (xref.getSourceLastUpdateDate() == null ? calculationDate : xref.getSourceLastUpdateDate());
            trust = calculator.calculateTrustValue(TrustUtils.getDifferenceInTimeUnits(lud, calculationDate, settings.getTimeUnit()));

            trust = TrustUtils.applyValidationResult(columnMetaData, getValidator(), xref, settings, trust);

        }

        // Rounds half-up to two decimal places; with no trust settings the result is 0.0.
        return new BigDecimal(trust).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public TrustSettingsProvider<XrefRow> getTrustSettingsProvider() {
        return trustSettingsProvider;
    }
    
    @Override
    public RowValidator<XrefRow> getValidator() {
        // The validator is created on first use and reused by later calls.
        if(validator==null){
            validator = new XrefValidator(columnMetaData);
        }
        return validator;
    }
    
    

}
