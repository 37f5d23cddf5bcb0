/*
 * Mutable bean holding the inputs PreviewMergeCOCore reads, with every field null or false until
 * set. A null coFilter makes the core create an empty filter, and a null interactionId skips
 * loading stored pending merges. A null effectiveDate leaves the read parameters' date as it is.
 * readSystemFields is passed through to the CO read.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;

import java.util.Date;

public class PreviewMergeCOParams {

	private BusinessEntityKey businessEntityKey;
	private KeysAndOverrides keysAndOverrides;
	private CoFilter coFilter;
	private Date effectiveDate;
	private String interactionId;
	private boolean readSystemFields;

	public BusinessEntityKey getBusinessEntityKey() {
		return businessEntityKey;
	}

	public void setBusinessEntityKey(BusinessEntityKey businessEntityKey) {
		this.businessEntityKey = businessEntityKey;
	}

	public KeysAndOverrides getKeysAndOverrides() {
		return keysAndOverrides;
	}

	public void setKeysAndOverrides(KeysAndOverrides keysAndOverrides) {
		this.keysAndOverrides = keysAndOverrides;
	}

	public CoFilter getCoFilter() {
		return coFilter;
	}

	public void setCoFilter(CoFilter coFilter) {
		this.coFilter = coFilter;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getInteractionId() {
		return interactionId;
	}

	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

	public boolean isReadSystemFields() {
		return readSystemFields;
	}

	public void setReadSystemFields(boolean readSystemFields) {
		this.readSystemFields = readSystemFields;
	}
}
