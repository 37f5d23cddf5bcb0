/*
 * Maps a row to the trust settings that apply to it.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.sif.message.TrustSetting;

public interface TrustSettingsProvider<T extends Row> {
	
	TrustSetting getTrustSettings(T row);
}
