package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Base proxy for the simple composite object nodes (roots, children, lookups, relationships):
 * gives property access to the name, label, hub object and description they all share.
 *
 * @param <T> the type of the proxied node
 */
public class COSimpleProxy<T extends COSimple<?, ?>> implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = 1L;

	private static final String NAME = "name";
	private static final String LABEL = "label";
	private static final String HUB_OBJECT = "hubObject";
	private static final String DESCRIPTION = "description";

	/**
	 * Set once in the constructor, and every property reads and writes through it. A proxy built
	 * over null fails on first access.
	 */
	private T simple;
	/**
	 * Only used to name the type in PropertyNotFound, for example Root for the root proxy.
	 */
	private String mrmObjectType;

	/**
	 * @param simple the node to proxy
	 * @param mrmObjectType the object type, used when a property is not found
	 */
	public COSimpleProxy(T simple, String mrmObjectType) {
		this.simple = simple;
		this.mrmObjectType = mrmObjectType;
	}

	/**
	 * @return the proxied node
	 */
	public T getSimple() {
		return simple;
	}

	/**
	 * Reads one of the shared properties; an unknown name throws PropertyNotFound.
	 */
	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			return simple.getName();
		case LABEL:
			return simple.getLabel();
		case HUB_OBJECT:
			return simple.getHubObject();
		case DESCRIPTION:
			return simple.getDescription();
		default:
			// Subclasses handle their own names first and end up here, so this is where any
			// unhandled name fails.
			throw new PropertyNotFound(mrmObjectType, propDef.getName());
		}
	}

	/**
	 * Writes one of the shared properties; an unknown name throws PropertyNotFound.
	 */
	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			// Casts to String: a value of another type throws ClassCastException, while null is
			// passed through.
			simple.setName((String) val);
			break;
		case LABEL:
			simple.setLabel((String) val);
			break;
		case HUB_OBJECT:
			simple.setHubObject((String) val);
			break;
		case DESCRIPTION:
			simple.setDescription((String) val);
			break;
		default:
			throw new PropertyNotFound(mrmObjectType, propDef.getName());
		}
	}

	/**
	 * The descriptors of the shared properties, in a new array that subclasses may extend.
	 *
	 * @return the property descriptors
	 */
	protected static MrmPropertyDescriptor[] getSimpleProperties() {
		// Each call builds a new array, so subclasses can copy it into a longer one without
		// changing a shared copy.
		return new MrmPropertyDescriptor[] {
				createVirtualProperty(NAME, String.class),
				createVirtualProperty(LABEL, String.class),
				createVirtualProperty(HUB_OBJECT, String.class),
				createVirtualProperty(DESCRIPTION, String.class) };
	}
}
