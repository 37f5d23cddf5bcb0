package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FromElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ToElement;
import com.quanotro.mrm.repository.beans.schema.COFromNode;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.COToNode;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * Base proxy for relationships: the simple properties plus state management, direction, color,
 * the relationship type field and the object and constraint of the from and to ends.
 *
 * @param <T> the type of the proxied relationship
 */
public class CORelationshipProxy<T extends CORelationship<?>> extends COSimpleProxy<T> {
	private static final long serialVersionUID = 1L;

	private static final String STATE_MANAGEMENT = "stateManagement";
	private static final String DIRECTION = "direction";
	private static final String COLOR = "color";
	private static final String REL_TYPE_FIELD = "relTypeField";
	private static final String FROM_OBJECT = "fromObject";
	private static final String FROM_CONSTRAINT = "fromConstraint";
	private static final String TO_OBJECT = "toObject";
	private static final String TO_CONSTRAINT = "toConstraint";

	/**
	 * @param coRelationship the relationship to proxy
	 * @param mrmObjectType the object type of the relationship
	 */
	public CORelationshipProxy(T coRelationship, String mrmObjectType) {
		super(coRelationship, mrmObjectType);
	}

	/**
	 * @return the proxied relationship
	 */
	public T getCORelationship() {
		return getSimple();
	}

	/** Reads a property of the proxied object. */
	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		// Both ends are fetched before the switch. Either may be null, and then its object and
		// constraint read as null.
		T rel = getCORelationship();
		COFromNode from = rel.getFrom();
		COToNode to = rel.getTo();
		switch (propDef.getName()) {
		case STATE_MANAGEMENT:
			return rel.isStateManagementEnabled();
		case DIRECTION:
			// The direction is exposed as its string value; an unset direction reads as null.
			return rel.getDirection() == null ? null : rel.getDirection().value();
		case COLOR:
			return rel.getColor();
		case REL_TYPE_FIELD:
			// Read through the data object rather than the wrapper.
			return rel.getDataObject().getRelTypeField();
		case FROM_OBJECT:
			return from == null ? null : from.getObject();
		case FROM_CONSTRAINT:
			return from == null ? null : from.getConstraint();
		case TO_OBJECT:
			return to == null ? null : to.getObject();
		case TO_CONSTRAINT:
			return to == null ? null : to.getConstraint();
		default:
			return super.getProperty(propDef, repos);
		}
	}

	/** Writes a property of the proxied object. */
	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
			throws MrmIntrospectionException {
		T rel = getCORelationship();
		switch (propDef.getName()) {
		case STATE_MANAGEMENT:
			// Null turns state management off.
			rel.setStateManagementEnabled(val == null ? false : (Boolean) val);
			break;
		case DIRECTION:
			// A blank direction falls back to the default direction of the relationship.
			rel.setDirection((String) val);
			break;
		case COLOR:
			rel.setColor((String) val);
			break;
		case REL_TYPE_FIELD:
			rel.getDataObject().setRelTypeField((String) val);
			break;
		case FROM_OBJECT:
			// Writing the object or constraint of a missing end first creates and attaches that
			// end. So even writing null leaves a new empty end on the relationship.
			getOrCreateFrom(rel).setObject((String) val);
			break;
		case FROM_CONSTRAINT:
			getOrCreateFrom(rel).setConstraint((String) val);
			break;
		case TO_OBJECT:
			getOrCreateTo(rel).setObject((String) val);
			break;
		case TO_CONSTRAINT:
			getOrCreateTo(rel).setConstraint((String) val);
			break;
		default:
			super.setProperty(propDef, val, repos);
		}
	}

	/**
	 * The from end of the relationship; a new one is attached when there is none yet.
	 */
	private static COFromNode getOrCreateFrom(CORelationship<?> rel) {
		COFromNode from = rel.getFrom();
		if (from == null) {
			// The new end is set on the relationship before it is returned, so the caller's write
			// lands on the attached end.
			from = new COFromNode(new FromElement());
			rel.setFrom(from);
		}
		return from;
	}

	/**
	 * The to end of the relationship; a new one is attached when there is none yet.
	 */
	private static COToNode getOrCreateTo(CORelationship<?> rel) {
		COToNode to = rel.getTo();
		if (to == null) {
			to = new COToNode(new ToElement());
			rel.setTo(to);
		}
		return to;
	}

	/**
	 * The descriptors of the simple properties followed by the relationship properties.
	 *
	 * @return the property descriptors
	 */
	protected static MrmPropertyDescriptor[] getRelationshipProperties() {
		MrmPropertyDescriptor[] simpleProperties = COSimpleProxy.getSimpleProperties();
		// These follow the simple properties. With 4 simple and 8 relationship descriptors the
		// result holds 12, with these at indexes 4 to 11.
		MrmPropertyDescriptor[] relationshipProperties = new MrmPropertyDescriptor[] {
				createVirtualProperty(STATE_MANAGEMENT, Boolean.class),
				createVirtualProperty(DIRECTION, String.class),
				createVirtualProperty(COLOR, String.class),
				createVirtualProperty(REL_TYPE_FIELD, String.class),
				createVirtualProperty(FROM_OBJECT, String.class),
				createVirtualProperty(FROM_CONSTRAINT, String.class),
				createVirtualProperty(TO_OBJECT, String.class),
				createVirtualProperty(TO_CONSTRAINT, String.class) };
		MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[simpleProperties.length
				+ relationshipProperties.length];
		System.arraycopy(simpleProperties, 0, descriptors, 0, simpleProperties.length);
		// Copied to start right after the simple properties.
		System.arraycopy(relationshipProperties, 0, descriptors, simpleProperties.length,
				relationshipProperties.length);
		return descriptors;
	}
}
