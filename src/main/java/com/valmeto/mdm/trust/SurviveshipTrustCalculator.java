/*
 * Computes a column's trust score for one xref during survivorship. The base score is a
 * time-decayed value from the xref's settings, adjusted by validation, or a fixed 1 or -1 when
 * trust is off. Null-value and hub-state penalties then push it far below any normal score, and
 * the result is rounded to two decimals. Xrefs without settings start at 1.0 and receive only the
 * penalties. The winner it builds takes its last update date per column from a SourceLudProvider
 * instead of from the xref.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.api.SourceLudProvider;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.TrustSetting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class SurviveshipTrustCalculator extends BaseTrustScoreCalculator implements TrustScoreCalculator<XrefRow> {

	private static Logger logger = Logger.getLogger(SurviveshipTrustCalculator.class);

	private final TrustCalculatorSettings trustCalculatorSettings;
	private final SourceLudProvider sourceLudProvider;

	private RowValidator<XrefRow> validator;

	public SurviveshipTrustCalculator(
		TrustSettingsProvider<XrefRow> trustSettingsProvider,
		TrustCalculatorSettings trustCalculatorSettings) {

		// Defaults to a new SourceLudProvider; the three-argument form lets a caller supply
		// another.
		this(trustSettingsProvider, trustCalculatorSettings, new SourceLudProvider());
	}

	public SurviveshipTrustCalculator(
		TrustSettingsProvider<XrefRow> trustSettingsProvider,
		TrustCalculatorSettings trustCalculatorSettings,
		SourceLudProvider sourceLudProvider) {
		super(trustSettingsProvider);
		this.trustCalculatorSettings = trustCalculatorSettings;
		this.sourceLudProvider = sourceLudProvider;
	}

	@Override
	public double calculateTrustValue(XrefRow xref, Timestamp calculationDate) {
		TrustSetting settings = getTrustSettingsProvider().getTrustSettings(xref);
		// For example, a deleted xref with no settings under state management scores 1.0 - 2000000
		// = -1999999.0.
		if (settings == null) {
			// without trust settings start from 1.0 and apply the downgrades
			// right away
			BigDecimal trustScore = BigDecimal.valueOf(downgradeTrustValue(xref, Double.valueOf(1.0d)));
			return trustScore.setScale(2, RoundingMode.HALF_UP).doubleValue();
		}
		return calculateTrustValue(xref, calculationDate, settings);
	}

	/**
	 * Penalties are large fixed offsets, so a penalised score stays below every unpenalised one
	 * whatever its decayed value. The null penalty is applied before the hub-state penalty, and
	 * the two can add up.
	 */
	public double downgradeTrustValue(XrefRow xref, double trustScore) {
		if (TrustUtils.isXrefContainsNullValueForColumn(xref, trustCalculatorSettings.getColumnMetaData())) {
			// the xref contains null indicator for current column value. Need additionnal trust score degradation
			Integer nullIndicatorSeq = trustCalculatorSettings
				.getXrefColumnMetaData()
				.getColumn()
				.getNullIndicatorSeq();
			// Only a positive null indicator sequence points into the xref's indicators; otherwise
			// no null penalty is applied.
			if (nullIndicatorSeq != null && nullIndicatorSeq > 0) {
				char provideNullIndicator = xref.getNullIndicator(nullIndicatorSeq);
				// '0', a blank and any unknown character all replace the score with -9999 outright
				// instead of subtracting from it.
				if (provideNullIndicator == '0'
					|| provideNullIndicator == ' ') {
					trustScore = -9999.0;
				} else if (provideNullIndicator == '1') {
					boolean noDefaultValue = !trustCalculatorSettings.getColumnMetaData().isNullable()
						&& trustCalculatorSettings.getColumnMetaData().getColumn().getDataDefault() == null;
					// if null value is un-confirmed now or no-default value with not null attribute
					if (!trustCalculatorSettings.isAllowNullValue() && xref.getHubStateIndicator() < 2
						|| noDefaultValue) {
						trustScore -= 9000.0;
					}
				} else {
					trustScore = -9999.0;
					logger.error("null indicator is neither 0, 1 or ' '");
				}
			}
		}

		// Hub-state penalties are skipped entirely unless state management is on. Pending rows
		// lose 1000000 only when configured, so 0.75 becomes -999999.25; deleted rows always lose
		// 2000000.
		if (trustCalculatorSettings.isStateManagementEnabled()) {
			long hubStateIndicator = xref.getHubStateIndicator();
			if (HubStateIndicator.PENDING.getValue() == hubStateIndicator && trustCalculatorSettings.isDowngradePendings()) {
				trustScore -= 10 * 100000;
			} else if (HubStateIndicator.DELETED.getValue() == hubStateIndicator) {
				trustScore -= 20 * 100000;
			}
		}
		return trustScore;
	}

	/**
	 * Each branch only picks the base score; the result always passes through downgradeTrustValue
	 * before rounding, so penalties apply in every branch.
	 */
	protected double calculateTrustValue(XrefRow xref, Timestamp calculationDate, TrustSetting settings) {

		double trustScore;
		// With trust disabled but validation enabled, a valid row scores 1 and an invalid one -1.
		if ( trustCalculatorSettings.getColumnMetaData().isTrusEnabled() ) {
			if (logger.isDebugEnabled()) {
				logger.debug(
					"Xref: " +
					xref.getRowidXref() +
					": calculate trust score using settings: " +
					settings.getAsEncodedString());
			}
			TrustCalculator calculator = CalculatorFactory.getTrustCalculator(settings);
			// Elapsed time runs from the xref's source last update date to calculationDate, in the
			// settings' time unit. The calculator keeps the result between minimum and maximum
			// trust before validation adjusts it.
			double delta = TrustUtils.getDifferenceInTimeUnits(
				xref.getSourceLastUpdateDate(),
				calculationDate,
				settings.getTimeUnit());
			double trust = calculator.calculateTrustValue(delta);
			trustScore = TrustUtils.applyValidationResult(
				trustCalculatorSettings.getColumnMetaData(),
				getValidator(),
				xref,
				settings,
				trust);
		} else if (trustCalculatorSettings.getColumnMetaData().isValidationEnabled()) {
			if (getValidator().isValid(xref)) {
				trustScore = 1;
			} else {
				trustScore = -1;
			}
		} else {
			// With neither trust nor validation enabled every xref scores 1, so only the penalties
			// separate them.
			trustScore = 1;
		}

		trustScore = downgradeTrustValue(xref, trustScore);

		// we need double with 2 decimal places
		return new BigDecimal(trustScore).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	@Override
	public RowValidator<XrefRow> getValidator() {
		// Created on first use from the xref column metadata and reused afterwards.
		if (validator == null) {
			validator = new XrefValidator(trustCalculatorSettings.getXrefColumnMetaData());
		}
		return validator;
	}

	@Override
	public TrustWinner buildTrustWinnerForColumn(MrmColumn column, XrefRow xref, double trustScore) {
		TrustWinner trustWinner = super.buildTrustWinnerForColumn(column, xref, trustScore);
		// Replaces the xref-wide source update date set by the default builder with the
		// column-specific date from the source LUD provider.
		trustWinner.setLastUpdateDate(sourceLudProvider.getSourceLud(column.getName(), xref));
		return trustWinner;
	}

}
