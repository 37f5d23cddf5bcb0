package com.valmeto.mdm.cs.server.invoker;

/**
 * Implementation of View Attribute as of View Field
 */
public class ViewAttributeImpl implements Attribute {

	/**
	 * Used Delegate <code>ViewField</code>
	 */
	private ViewField delegate;

	public ViewAttributeImpl(ViewField delegate) {
		this.delegate = delegate;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.Attribute#getName()
	 */
	@Override
	public String getName() {
		return delegate.getName();
	}

	/**
	 * Returns metadata built from the underlying schema view field.
	 *
	 *	@see com.valmeto.mdm.cs.server.invoker.Attribute#getMetadata()
	 */
	@Override
	public AttributeMetadata getMetadata() {
		// Assumes the delegate is a ViewFieldImpl; any other ViewField type throws
		// ClassCastException.
		com.quanotro.mrm.repository.beans.schema.ViewField coField = ((ViewFieldImpl) delegate).getViewField();
		return new AttributeMetaDataImpl(coField);
	}
}
