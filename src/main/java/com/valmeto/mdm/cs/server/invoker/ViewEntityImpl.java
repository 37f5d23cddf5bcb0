package com.valmeto.mdm.cs.server.invoker;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.namespace.QName;

/**
 * Implementation of Entity as of View
 */
public class ViewEntityImpl implements Entity {

	/**
	 * Used Delegate <code>View</code>
	 */
	private View delegate;
	/**
	 * View's attribute collection
	 */
	private Collection<Attribute> attributes = new ArrayList<>();
	/**
	 * View's sub entities collection.
	 * In fact contains again <code>ViewEntityImpl</code> instances
	 */
	private Collection<Entity> subEntities = new ArrayList<>();

	/**
	 * Builds the whole entity tree eagerly, recursing through every child view at construction
	 * time.
	 */
	public ViewEntityImpl(View delegate) {
		this.delegate = delegate;
		for (ViewField viewField : delegate.getFields()) {
			attributes.add(new ViewAttributeImpl(viewField));
		}
		for (View view : delegate.getViews()) {
			subEntities.add(new ViewEntityImpl(view));
		}
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.Entity#getAttributes()
	 */
	@Override
	public Collection<Attribute> getAttributes() {
		// The live internal list is returned, so callers can modify it.
		return attributes;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.Entity#getSubEntities()
	 */
	@Override
	public Collection<Entity> getSubEntities() {
		return subEntities;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.Entity#isMany()
	 */
	@Override
	public boolean isMany() {
		return delegate.isMany();
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.Entity#getXmlType()
	 */
	@Override
	public QName getXmlType() {
		return delegate.getXmlType();
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.Entity#getName()
	 */
	@Override
	public String getName() {
		return delegate.getName();
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.Entity#getFullName()
	 */
	@Override
	public String getFullName() {
		return delegate.getFullName();
	}

	/**
	 * This current implementation can not return any <code>AttributeMetaData</code> for a <code>ViewEntityImpl</code>
	 * <code>ViewEntity</code> will always return <code>false</code> for both <code>isReadable</code> and <code>isWriteable</code>.
	 *
	 * @see com.valmeto.mdm.cs.server.invoker.Element#getMetadata()
	 */
	@Override
	public AttributeMetadata getMetadata() {
		// Views have no field metadata, so this always reports the entity as neither readable nor
		// writeable.
		return new StaticAttributeMetadata(false,false);
	}
}
