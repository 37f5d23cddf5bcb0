/*
 * Fills trust child objects for best-version winners. Each field gets a score, the hub trust
 * settings when they exist, and validity data read from the BO's VCT row.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.sdo.co.base.TrustData;
import com.quanotro.sif.message.TrustSetting;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.math.BigInteger;

import org.apache.commons.lang.BooleanUtils;

/**
 * A factory for creating TrustCO objects.
 */
public class TrustCoGenerator extends BvtCoGeneratorBase {

	/**
	 * Instantiates a new trust co generator.
	 *
	 * @param boConverter
	 *            the bo converter
	 * @param bvtCalulator
	 *            the bvt calulator
	 */
	protected TrustCoGenerator(BoToCoConverter boConverter, BvtCalculator bvtCalulator) {
		super(boConverter, bvtCalulator, ".TRUST");
	}

	@Override
	protected void addField(DataObject sdoTrust, TrustWinner winner, Property property) {
		// Creates the trust child under the given property, so each call adds a new child on
		// sdoTrust.
		TrustData trustData = (TrustData) sdoTrust.createDataObject(property);

		// A negative winner score is stored as 0; for example -5.0 becomes 0.0.
		trustData.setScore(getTrustScore(winner));
		TrustSetting hubTrustSetting = bvtCalulator.getHubTrustSettingsForTheWinner(winner);
		// The trustSetting child is created only when the hub has settings for this winner; its
		// enum fields are stored by name and its numeric limits as BigInteger.
		if (hubTrustSetting != null) {
			com.valmeto.mdm.sdo.co.base.TrustSetting trustSetting =
				(com.valmeto.mdm.sdo.co.base.TrustSetting) 
					((DataObject) trustData).createDataObject("trustSetting");
			trustSetting.setCustom(hubTrustSetting.isCustom());
			trustSetting.setGraphType(hubTrustSetting.getGraphType().getName());
			trustSetting.setTimeUnit(hubTrustSetting.getTimeUnit().getName());
			trustSetting.setMinimumTrust(BigInteger.valueOf(hubTrustSetting.getMinimumTrust()));
			trustSetting.setMaximumTrust(BigInteger.valueOf(hubTrustSetting.getMaximumTrust()));
			trustSetting.setMaximumTimeUnits(BigInteger.valueOf(hubTrustSetting.getMaximumTimeUnits()));
		}
		// Subclasses can override this step to read validity from a different row.
		addValidationData(winner, trustData);
	}

	/**
	 * Gets the trust score.
	 *
	 * @param winner
	 *            the winner
	 * @return the trust score
	 */
	private double getTrustScore(TrustWinner winner) {
		double trustScore = winner.getTrustScore();
		// Scores of zero or more pass through unchanged, so 0.0 stays 0.0.
		if (trustScore >= 0) {
			return trustScore;
		} else {
			return 0;
		}
	}

	/**
	 * Adds the validation data.
	 *
	 * @param winner
	 *            the winner
	 * @param trustData
	 *            the trust data
	 */
	protected void addValidationData(TrustWinner winner, TrustData trustData) {
		// Validity columns are named after the winner column; for column NAME the flag is NAME_VOK
		// and the downgrade percent is NAME_VPC.
		VctRow vctRow = bvtCalulator.getBoRow().getVctRow();
		String vok = winner.getColumnName() + "_VOK";
		if (vctRow != null && vctRow.getFieldNames().contains(vok)) {
			// BooleanUtils maps 0 to false and any other integer to true.
			boolean valid = BooleanUtils.toBoolean(vctRow.getInteger(vok, 1));
			trustData.setValid(valid);
			// The downgrade percent is set only for invalid values; valid ones leave it unset.
			if (!valid) {
				trustData.setDowngradePerCent(vctRow.getBigDecimal(winner.getColumnName() + "_VPC")
						.doubleValue());
			}
		}
	}

}
