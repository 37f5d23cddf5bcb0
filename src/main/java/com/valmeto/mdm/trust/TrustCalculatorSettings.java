/*
 * Immutable settings read by the survivorship calculator. The column metadata supplies the trust
 * and validation switches, nullability and default value. The xref column metadata supplies the
 * null indicator position and the validator. Three flags turn on state management, pending
 * downgrades and null values being allowed.
 */
package com.valmeto.mdm.trust;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;

public class TrustCalculatorSettings {
	private final MrmColumn aColumnMetaData;
	private final MrmColumn aXrefColumnMetaData;
	private final boolean aStateManagementEnabled;
	private final boolean aDowngradePendings;
	private final boolean aAllowNullValue;

	public TrustCalculatorSettings(MrmColumn aColumnMetaData, MrmColumn aXrefColumnMetaData,
			boolean aStateManagementEnabled, boolean aDowngradePendings,
			boolean aAllowNullValue) {
		super();
		this.aColumnMetaData = aColumnMetaData;
		this.aXrefColumnMetaData = aXrefColumnMetaData;
		this.aStateManagementEnabled = aStateManagementEnabled;
		this.aDowngradePendings = aDowngradePendings;
		this.aAllowNullValue = aAllowNullValue;
	}

	public MrmColumn getColumnMetaData() {
		return aColumnMetaData;
	}

	public MrmColumn getXrefColumnMetaData() {
		return aXrefColumnMetaData;
	}

	public boolean isStateManagementEnabled() {
		return aStateManagementEnabled;
	}

	public boolean isDowngradePendings() {
		return aDowngradePendings;
	}

	public boolean isAllowNullValue() {
		return aAllowNullValue;
	}
}
