/*
 * Holds the trust settings provider that the score calculators share and builds the TrustWinner
 * record, which reports a column's winning xref with its score. Subclasses inherit the provider
 * accessor and may override the winner builder to change single fields after the default fill.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;

public abstract class BaseTrustScoreCalculator {

	protected TrustSettingsProvider<XrefRow> trustSettingsProvider = null;

	public BaseTrustScoreCalculator(TrustSettingsProvider<XrefRow> provider) {
		trustSettingsProvider = provider;
	}

	public TrustSettingsProvider<XrefRow> getTrustSettingsProvider() {
		return trustSettingsProvider;
	}

	public TrustWinner buildTrustWinnerForColumn(MrmColumn column, XrefRow xref, double trustScore) {
		return buildTrustWinnerForColumnDefault(column, xref, trustScore);
	}

	/**
	 * Fills the winner from the xref's source last update date and system rowid, the xref itself,
	 * the given score and the column's default value. Being static, it can be used without a
	 * calculator instance.
	 */
	public static TrustWinner buildTrustWinnerForColumnDefault(MrmColumn column, XrefRow xref, double trustScore) {
		TrustWinner winner = new TrustWinner();
		winner.setColumnName(column.getName());
		winner.setLastUpdateDate(xref.getSourceLastUpdateDate());
		winner.setLastRowidSystem(xref.getRowidSystem());
		winner.setXref(xref);
		winner.setTrustScore(trustScore);
		winner.setDefaultValue(MetaDataUtils.getDefaultValueForColumn(column));
		return winner;
	}
}
