/*
 * Exposes a Field as an API attribute, building fresh metadata from its COField on each
 * getMetadata call and passing the forceRequired flag through.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.COField;

public class CoAttributeImpl implements Attribute {

	private final Field delegate;
	private final boolean forceRequired;

	public CoAttributeImpl(Field delegate, boolean forceRequired) {
		this.delegate = delegate;
		this.forceRequired = forceRequired;
	}

	@Override
	public String getName() {
		return delegate.getName();
	}

	@Override
	public AttributeMetadata getMetadata() {
		COField coField = ((FieldImpl) delegate).getCoField();
		return new AttributeMetaDataImpl(coField, forceRequired);
	}

}
