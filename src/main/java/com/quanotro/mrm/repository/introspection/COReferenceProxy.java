package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintTypeElement;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ValueMap;
import com.quanotro.mrm.repository.util.COUtil;

import java.io.Serializable;

/**
 * Base proxy for references from a composite node to another composite object: name, label,
 * referenced object, constraint, required flag and the logical constraints.
 *
 * @param <T> the type of the proxied reference
 */
public class COReferenceProxy<T extends COReference<?>> implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = 1L;

	private static final String NAME = "name";
	private static final String LABEL = "label";
	private static final String OBJECT = "object";
	private static final String CONSTRAINT = "constraint";
	private static final String REQUIRED = "required";
	private static final String STATE_INTEGRITY = "stateIntegrity";
	private static final String ONE_TO_ONE_ENFORCEMENT = "oneToOneEnforcement";

	/**
	 * The type parameter lets subclasses get their own reference type back from getCoReference
	 * without a cast.
	 */
	private T coReference;
	/**
	 * Only used to name the type in PropertyNotFound.
	 */
	private String mrmObjectType;

	/**
	 * @param coReference the reference to proxy
	 * @param mrmObjectType the object type, used when a property is not found
	 */
	public COReferenceProxy(T coReference, String mrmObjectType) {
		this.coReference = coReference;
		this.mrmObjectType = mrmObjectType;
	}

	/**
	 * @return the proxied reference
	 */
	public T getCoReference() {
		return coReference;
	}

	/** Reads a property of the proxied object. */
	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			return coReference.getName();
		case LABEL:
			return coReference.getLabel();
		case OBJECT:
			return coReference.getObject();
		case CONSTRAINT:
			return coReference.getConstraint();
		case REQUIRED:
			return coReference.isRequired();
		case STATE_INTEGRITY:
			// Each kind of logical constraint is exposed as a ValueMap built by COUtil. Both kinds
			// read and write through the same conversion, differing only in the constraint type.
			return COUtil.toValueMap(coReference.getLogicalConstraints(
					LogicalConstraintTypeElement.STATE_INTEGRITY));
		case ONE_TO_ONE_ENFORCEMENT:
			return COUtil.toValueMap(coReference.getLogicalConstraints(
					LogicalConstraintTypeElement.ONE_TO_ONE));
		default:
			// Unknown names end here. Subclasses fall back to this method after their own cases.
			throw new PropertyNotFound(mrmObjectType, propDef.getName());
		}
	}

	/** Writes a property of the proxied object. */
	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			coReference.setName((String) val);
			break;
		case LABEL:
			coReference.setLabel((String) val);
			break;
		case OBJECT:
			coReference.setObject((String) val);
			break;
		case CONSTRAINT:
			coReference.setConstraint((String) val);
			break;
		case REQUIRED:
			// A value that is not a Boolean throws ClassCastException.
			coReference.setRequired((Boolean) val);
			break;
		case STATE_INTEGRITY:
			// A value that is not a ValueMap, null included, leaves the constraints unchanged.
			if (val instanceof ValueMap) {
				coReference.setLogicalConstraints(LogicalConstraintTypeElement.STATE_INTEGRITY,
						COUtil.fromValueMap((ValueMap) val));
			}
			break;
		case ONE_TO_ONE_ENFORCEMENT:
			// Same rule as state integrity: only a ValueMap replaces the one-to-one constraints.
			if (val instanceof ValueMap) {
				coReference.setLogicalConstraints(LogicalConstraintTypeElement.ONE_TO_ONE,
						COUtil.fromValueMap((ValueMap) val));
			}
			break;
		default:
			throw new PropertyNotFound(mrmObjectType, propDef.getName());
		}
	}

	/**
	 * The descriptors of the reference properties, in a new array that subclasses may extend.
	 *
	 * @return the property descriptors
	 */
	protected static MrmPropertyDescriptor[] getReferenceProperties() {
		// Builds a new array on each call, so a subclass can copy it into a longer one. The order
		// here is the order the descriptors appear in.
		return new MrmPropertyDescriptor[] {
				createVirtualProperty(NAME, String.class),
				createVirtualProperty(LABEL, String.class),
				createVirtualProperty(OBJECT, String.class),
				createVirtualProperty(CONSTRAINT, String.class),
				createVirtualProperty(REQUIRED, Boolean.class),
				createVirtualProperty(STATE_INTEGRITY, ValueMap.class),
				createVirtualProperty(ONE_TO_ONE_ENFORCEMENT, ValueMap.class) };
	}
}
