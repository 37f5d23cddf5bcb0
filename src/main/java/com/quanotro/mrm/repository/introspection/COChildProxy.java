/*
 * Adds three virtual properties to the simple proxy's property handling for child objects: a
 * constraint string and two logical constraint groups. getProperty and setProperty switch on the
 * property name, handle these three, and pass every other name to COSimpleProxy. The two groups
 * are stored on the child keyed by LogicalConstraintTypeElement. COUtil converts them to a
 * ValueMap when read and back when written. getChildProperties builds the descriptor array that
 * the One and Many subclasses register, so the names used in the switches must match the ones
 * declared there.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintTypeElement;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ValueMap;
import com.quanotro.mrm.repository.util.COUtil;

/**
 * Base business object proxy class for the child type objects
 */
public class COChildProxy<T extends COChild<?>> extends COSimpleProxy<T> {
	private static final long serialVersionUID = 3579497254196135949L;
	/**
	 * The same constant names both the switch case and the descriptor, which keeps the two from
	 * drifting apart.
	 */
	private static final String CONSTRAINT = "constraint";

	public COChildProxy(T simple, String mrmObjectType) {
		super(simple, mrmObjectType);
	}

	public T getCoChild() {
		return getSimple();
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case CONSTRAINT:
			return getCoChild().getConstraint();
		case "stateIntegrity":
			// Each logical constraint property reads only the constraints of its own type and
			// returns them converted to a ValueMap.
			return COUtil.toValueMap(getCoChild().getLogicalConstraints(
					LogicalConstraintTypeElement.STATE_INTEGRITY));
		case "oneToOneEnforcement":
			return COUtil.toValueMap(getCoChild().getLogicalConstraints(
					LogicalConstraintTypeElement.ONE_TO_ONE));
		default:
			return super.getProperty(propDef, repos);
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case CONSTRAINT:
			// The value must be a String (or null); any other type fails the cast.
			getCoChild().setConstraint((String) val);
			break;
		case "stateIntegrity":
			// A value that is not a ValueMap, including null, is silently ignored, so the existing
			// constraints of that type stay unchanged.
			if (val instanceof ValueMap) {
				ValueMap valueMap = (ValueMap) val;
				getCoChild().setLogicalConstraints(
						LogicalConstraintTypeElement.STATE_INTEGRITY,
						COUtil.fromValueMap(valueMap));
			}
			break;
		case "oneToOneEnforcement":
			if (val instanceof ValueMap) {
				ValueMap valueMap = (ValueMap) val;
				getCoChild().setLogicalConstraints(
						LogicalConstraintTypeElement.ONE_TO_ONE,
						COUtil.fromValueMap(valueMap));
			}
			break;
		default:
			super.setProperty(propDef, val, repos);
		}
	}

	/**
	 * Convenience function to add the properties for a co "child" to the base
	 * simple proxy property set
	 */
	protected static MrmPropertyDescriptor[] getChildProperties() {
		MrmPropertyDescriptor[] simpleProperties = COSimpleProxy
				.getSimpleProperties();
		// The simple descriptors are copied first and the three child descriptors follow in a
		// fixed order. For example, four simple properties give an array of seven, with constraint
		// at index 4, stateIntegrity at 5 and oneToOneEnforcement at 6.
		MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[simpleProperties.length + 3];
		System.arraycopy(simpleProperties, 0, descriptors, 0,
				simpleProperties.length);

		descriptors[simpleProperties.length] = createVirtualProperty(
				CONSTRAINT, String.class);
		descriptors[simpleProperties.length + 1] = createVirtualProperty(
				"stateIntegrity", ValueMap.class);
		descriptors[simpleProperties.length + 2] = createVirtualProperty(
				"oneToOneEnforcement", ValueMap.class);
		return descriptors;
	}
}
