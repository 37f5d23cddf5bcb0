/*
 * Per-xref overrides are keyed by the xref rowid as a Long, so they take effect per record rather
 * than per source system.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.sif.message.TrustSetting;

import java.util.Map;

/**
 * Returns overridden trust settings for an xref where present, otherwise
 * delegates to the wrapped provider.
 *
 */
public class OtsAwareTrustSettingsProvider implements TrustSettingsProvider<XrefRow> {

	TrustSettingsProvider<XrefRow> delegate;
	private Map<Long, TrustSetting> overridenSettings;

	public OtsAwareTrustSettingsProvider(TrustSettingsProvider<XrefRow> provider, Map<Long, TrustSetting> overridenSettings) {
		delegate = provider;
		this.overridenSettings = overridenSettings;
	}

	@Override
	public TrustSetting getTrustSettings(XrefRow xref) {
		// The check uses containsKey, so an xref mapped to null yields null instead of falling
		// through to the delegate.
		if (this.overridenSettings.containsKey(xref.getRowidXrefAsLong())) {
			return this.overridenSettings.get(xref.getRowidXrefAsLong());
		} else {
			return delegate.getTrustSettings(xref);
		}
	}

}
