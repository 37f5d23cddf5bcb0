/*
 * Finds the trust settings for one column and the xref's source system and converts them to
 * TrustSetting form. The lookup key joins the column rowid and the trimmed system rowid with "~".
 * One constructor takes a prefilled map and never queries further; the other starts an empty cache
 * and loads misses from the repository.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.sif.message.TrustSetting;

import java.util.HashMap;
import java.util.Map;

public class MrmXrefTrustSettingProvider implements TrustSettingsProvider<XrefRow> {

	private MrmRepository repos;
	private MrmColumn columnMetaData;
	private Map<String, MrmSystemColumnTrust> mrmTrustSettings;

	public MrmXrefTrustSettingProvider(Map<String, MrmSystemColumnTrust> aTrustSettings, MrmColumn aColumnMetaData) {
		mrmTrustSettings = aTrustSettings;
		columnMetaData = aColumnMetaData;
	}

	public MrmXrefTrustSettingProvider(MrmRepository aRepos, MrmColumn aColumnMetaData) {
		repos = aRepos;
		columnMetaData = aColumnMetaData;
		mrmTrustSettings = new HashMap<String, MrmSystemColumnTrust>();
	}

	@Override
	public TrustSetting getTrustSettings(XrefRow xref) {
		MrmSystemColumnTrust trustSettings = getTrustSettingsForSourceSystem(xref.getRowidSystem());
		if(trustSettings != null) {
			return TrustUtils.convertTrustSettings(trustSettings);
		}
		return null;
	}

	private MrmSystemColumnTrust getTrustSettingsForSourceSystem(String rowidSystem) {
		MrmSystemColumnTrust settings = null;
		// Trimming first makes " SYS1 " and "SYS1" share a key; a null system rowid still forms a
		// key, ending in "null".
		if(rowidSystem != null) {
			rowidSystem = rowidSystem.trim();
		}
		String key = columnMetaData.getRowid() + "~" + rowidSystem;
		if(mrmTrustSettings != null && mrmTrustSettings.containsKey(key)) {
			settings = mrmTrustSettings.get(key);
		} else if (repos != null) {
			settings = repos.findColumnTrust(columnMetaData.getRowid(), rowidSystem);
			mrmTrustSettings.put(key, settings);
		}
		return settings;
	}
}
