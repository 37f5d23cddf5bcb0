/*
 * Scores a base object row for one column in four steps. It takes the trust settings of one of the
 * row's xrefs and measures the time since that xref's source update. A calculator chosen from the
 * settings turns that time into a decayed trust value. That value is then adjusted by the base
 * object's own validation results and rounded to two decimals.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sif.message.TrustSetting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

public class BoTrustScoreCalculator extends BaseTrustScoreCalculator implements
		TrustScoreCalculator<BaseObjectRow> {

	private MrmColumn columnMetaData;
	private RowValidator<BaseObjectRow> validator = null;

	public BoTrustScoreCalculator(TrustSettingsProvider<XrefRow> provider,
			MrmColumn aColumnMetaData) {
		super(provider);
		columnMetaData = aColumnMetaData;
	}

	/**
	 * Base object rows carry no trust of their own, so the interface method yields 0.0 whatever
	 * the row or date.
	 */
	@Override
	public double calculateTrustValue(BaseObjectRow row,
			Timestamp calculationDate) {
		// always 0.0 for BO rows
		return 0.0;
	}

	public double calculateTrustValue(BaseObjectRow row, XrefRow xref,
			Timestamp calculationDate, TrustSetting trustSetting) {
		// A setting passed in by the caller wins; otherwise the provider is asked for the xref,
		// and an xref with no settings scores 0.0 instead of failing.
		if (trustSetting == null) {
			trustSetting = getTrustSettingsProvider().getTrustSettings(xref);
			if (trustSetting == null) {
				return 0.0;
			}
		}
		TrustCalculator calculator = CalculatorFactory
				.getTrustCalculator(trustSetting);
		double elapsedTime = TrustUtils
				.getDifferenceInTimeUnits(xref.getSourceLastUpdateDate(),
						calculationDate, trustSetting.getTimeUnit());
		double trust = calculator.calculateTrustValue(elapsedTime);
		// Validation is judged on the base object row, not the xref, through the lazily created
		// BoValidator.
		trust = TrustUtils.applyValidationResult(columnMetaData, getValidator(),
				row, trustSetting, trust);
		// we need double with 2 decimal places
		return new BigDecimal(trust).setScale(2, RoundingMode.HALF_UP)
				.doubleValue();
	}

	@Override
	public RowValidator<BaseObjectRow> getValidator() {
		if (validator == null) {
			validator = new BoValidator(columnMetaData);
		}
		return validator;
	}

}
