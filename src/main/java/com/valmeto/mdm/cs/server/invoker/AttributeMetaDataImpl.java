/*
 * Reports the required and read-only flags of a repository field. It reads them from the COField
 * or ViewField subtype, and a null flag or any other subtype counts as false. The forceRequired
 * override affects only isRequired.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.ViewField;

public class AttributeMetaDataImpl implements AttributeMetadata {

	private BEField beField;
	private boolean forceRequired;

	public AttributeMetaDataImpl(BEField coField) {
		beField = coField;
	}

	public AttributeMetaDataImpl(BEField beField, boolean forceRequired) {
		this.beField = beField;
		this.forceRequired = forceRequired;
	}

	@Override
	public boolean isRequired() {
		// Checked first, so a forced field is required even when its own flag is false or null.
		if (forceRequired)
			return true;

		// COField
		Boolean b = Boolean.FALSE;
		if (beField instanceof COField) {
			b = ((COField) beField).isRequired();
		} else if (beField instanceof ViewField) {
			b = ((ViewField) beField).isRequired();
		}
		return b == null ? false : b.booleanValue();
	}

	@Override
	public boolean isReadOnly() {

		// COField
		Boolean b = Boolean.FALSE;
		if (beField instanceof COField) {
			b = ((COField) beField).isReadOnly();
		} else if (beField instanceof ViewField) {
			b = ((ViewField) beField).isReadOnly();
		}
		return b == null ? false : b.booleanValue();
	}

	public BEField getBeField() {
		return beField;
	}

}
