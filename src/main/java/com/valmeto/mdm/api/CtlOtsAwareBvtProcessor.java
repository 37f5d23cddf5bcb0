/*
 * Best-version-of-truth processor that applies control-table (CtlRow) data on top of the default
 * trust logic for trust-enabled columns. It wraps the CTL rows in a SourceLudProvider. Per-column
 * source last-update dates break trust-lite ties, and per-xref override trust settings feed a
 * survivorship trust calculator. The winning xref's override settings are also stamped on the
 * TrustWinner. Columns without trust enabled get the DefaultBvtProcessor behaviour unchanged.
 */
package com.valmeto.mdm.api;

import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.DefaultBvtProcessor;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.trust.MrmXrefTrustSettingProvider;
import com.valmeto.mdm.trust.OtsAwareTrustSettingsProvider;
import com.valmeto.mdm.trust.SurviveshipTrustCalculator;
import com.valmeto.mdm.trust.TrustCalculatorSettings;
import com.valmeto.mdm.trust.TrustScoreCalculator;
import com.valmeto.mdm.trust.TrustSettingsProvider;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.TrustSetting;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

public class CtlOtsAwareBvtProcessor extends DefaultBvtProcessor
{
	private final SourceLudProvider sourceLudProvider;
	/**
	 * Passed to every TrustCalculatorSettings built in getTrustCalculator; the five-argument
	 * constructor leaves it true.
	 */
	private boolean downgradePendings = true;
	
	public CtlOtsAwareBvtProcessor(Map<String, MrmSystemColumnTrust> aTrustSettings,
								   MrmTable boMetaData, MrmTable xrefMetaData, boolean stateManagementEnabled,
								   List<CtlRow> aCtlRows)
	{
		this(aTrustSettings, boMetaData, xrefMetaData, stateManagementEnabled, aCtlRows, true);
	}

	public CtlOtsAwareBvtProcessor(Map<String, MrmSystemColumnTrust> aTrustSettings, 
								   MrmTable boMetaData, MrmTable xrefMetaData, boolean stateManagementEnabled,
								   List<CtlRow> aCtlRows, boolean aDowngradePendings)
	{
		super(aTrustSettings, boMetaData, xrefMetaData);
		sourceLudProvider = new SourceLudProvider(aCtlRows);
		downgradePendings = aDowngradePendings;
	}
	
	@Override
	protected TrustWinner calculateTrustWinnerForColumn(List<XrefRow> xrefs, MrmColumn column, Timestamp targetDate)
	{
		// The default logic picks the winner. For trust-enabled columns the winner then gets the
		// encoded override of its own xref, or null if the CTL rows hold none for that xref and
		// column.
		TrustWinner winner = super.calculateTrustWinnerForColumn(xrefs, column, targetDate);
		
		if (winner != null && column.isTrusEnabled())
			winner.setOverrideTrustSettings(getOverridenTrustSettings(winner.getXref().getRowidXrefAsLong(), column.getName()));
		
		return winner;
	}
	
	@Override
	protected XrefRow getTrustLiteWinner(MrmColumn column, XrefRow xref1, XrefRow xref2)
	{
		if (!column.isTrusEnabled())
			return super.getTrustLiteWinner(column, xref1, xref2);
		
		String columnName = column.getName();

		Timestamp lud1 = sourceLudProvider.getSourceLud(columnName, xref1);
		// Validate.notNull throws IllegalArgumentException if either xref has no source
		// last-update date for this column.
		Validate.notNull(lud1);
		Timestamp lud2 = sourceLudProvider.getSourceLud(columnName, xref2);
		Validate.notNull(lud2);
		
		// The later date wins: if lud1 is after lud2, cmpLuds is positive and xref1 is returned.
		// Equal dates fall back to the default tie-break.
		int cmpLuds = lud1.compareTo(lud2);
		if (cmpLuds == 0)
			return super.getTrustLiteWinner(column, xref1, xref2);
		
		return cmpLuds > 0 ? xref1 : xref2;
	}
	
	@Override
	protected TrustScoreCalculator<XrefRow> getTrustCalculator(MrmColumn column, XrefRow xref)
	{
		if (column.isTrusEnabled())
		{
			// The inherited OVERRIDE_NULLABLE flag decides where permission for null updates comes
			// from: a per-xref check, or the column's merge-update null-allow indicator.
			TrustCalculatorSettings trustCalculatorSettings = OVERRIDE_NULLABLE
					? new TrustCalculatorSettings(column, getXrefColumnMetadata(column.getName()), isStateEnabled(), downgradePendings, allowNullUpdateForOverrideNullable(column, xref))
					: new TrustCalculatorSettings(column, getXrefColumnMetadata(column.getName()), isStateEnabled(), downgradePendings, column.getColumn().getMergeUpdateNullAllowIndicator().booleanValue());
			// Repository trust settings for the column are combined with the CTL overrides, keyed
			// by xref rowid.
			TrustSettingsProvider<XrefRow> provider = new OtsAwareTrustSettingsProvider(new MrmXrefTrustSettingProvider(mrmTrustSettings, column),
																						collectOverridenSettings(column.getName()));
			return new SurviveshipTrustCalculator(provider, trustCalculatorSettings, sourceLudProvider);
		}

		return super.getTrustCalculator(column, xref);
	}	
	
	private Map<Long, TrustSetting> collectOverridenSettings(String columnName)
	{
		// Only CTL rows that have both an xref rowid and an override for the column contribute. If
		// two rows share an xref rowid, the later one replaces the earlier in the map.
		Map<Long, TrustSetting> result = new HashMap<>();
		
		for (CtlRow ctl : this.sourceLudProvider.getCtlRows())
		{
			TrustSetting settings = getOverridenSettings(ctl, columnName);
			if (settings != null)
				result.put(ctl.getXrefRowidAsLong(columnName), settings);
		}
		
		return result;
	}
	
	private TrustSetting getOverridenSettings(CtlRow ctl, String columnName)
	{
		if (ctl.getXrefRowid(columnName) == null || ctl.getOverrideTrustSettings(columnName) == null)
			return null;
		
		// String.valueOf turns the stored override into text before it is decoded.
		return TrustSetting.createFromEncodedString(String.valueOf(ctl.getOverrideTrustSettings(columnName)));
	}
	
	private String getOverridenTrustSettings(Long rowidXref, String columnName)
	{
		// Rebuilds the whole override map for one lookup, then matches the winner's rowid as a
		// Long key; it returns null when there is no entry.
		Map<Long, TrustSetting> overriden = collectOverridenSettings(columnName);
		
		if (overriden.containsKey(rowidXref))
			return overriden.get(rowidXref).getAsEncodedStringNoWrapper();
		
		return null;
	}
}
