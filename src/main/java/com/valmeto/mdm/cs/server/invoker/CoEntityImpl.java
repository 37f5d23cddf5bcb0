/*
 * Builds an API entity tree from a compound-object element in the constructor. A Reference is
 * resolved to its referenced element, a Simple is used directly, and anything else is rejected.
 * Each field becomes an attribute, and the children of a Composite become sub-entities
 * recursively. Metadata marks the entity required only when it wraps a ReferenceImpl whose
 * reference is flagged required.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.COReference;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.namespace.QName;

public class CoEntityImpl implements Entity {

	private Element delegate;

	private Collection<Attribute> attributes = new ArrayList<>();
	private Collection<Entity> subEntities = new ArrayList<>();

	public CoEntityImpl(Element delegate) {
		this.delegate = delegate;

		boolean withChildren = true;
		QuanotroUID lookupParentColumn = null;
		Simple simple;
		if (delegate instanceof Reference) {
			Reference reference = (Reference) delegate;
			simple = reference.getReferenced();
			// A reference to a root does not expand that root's children, so recursion stops
			// there.
			withChildren = !(simple instanceof CoRoot);
			if (simple instanceof Lookup) {
				lookupParentColumn = reference.getParentColumn();
			}
		} else if (delegate instanceof Simple) {
			simple = (Simple) delegate;
		} else {
			throw new IllegalArgumentException("Can't create Entity from " + delegate);
		}

		for (Field field : simple.getFields()) {
			// For a lookup reference, the field on the join column is forced required; with no
			// lookup the column is null, so equals yields false.
			boolean lookupCode = field.getColumn().equals(lookupParentColumn);
			attributes.add(new CoAttributeImpl(field, lookupCode));
		}

		if (simple instanceof Composite && withChildren) {
			Composite composite = (Composite) simple;
			Collection<Constrained> children = composite.getChildren();
			for (Constrained child : children) {
				subEntities.add(new CoEntityImpl(child));
			}
		}
	}

	@Override
	public Collection<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public Collection<Entity> getSubEntities() {
		return subEntities;
	}

	@Override
	public QName getXmlType() {
		return delegate.getXmlType();
	}

	@Override
	public String getName() {
		return delegate.getName();
	}

	@Override
	public String getFullName() {
		return delegate.getFullName();
	}

	@Override
	public boolean isMany() {
		return delegate instanceof Child && ((Child) delegate).isMany();
	}

	@Override
	public AttributeMetadata getMetadata() {
		boolean required = false;
		if (delegate instanceof ReferenceImpl) {
			ReferenceImpl referenceImpl = (ReferenceImpl) delegate;
			COReference<?> coReference = referenceImpl.getCoReference();
			required = BooleanUtil.isTrue(coReference.isRequired());
		}

		return new StaticAttributeMetadata(required, false);
	}
}
