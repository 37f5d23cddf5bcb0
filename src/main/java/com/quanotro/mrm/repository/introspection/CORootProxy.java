package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.CoRootElement;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

/**
 * Proxy class for a composite object root: the simple properties plus state management and
 * color.
 * @see CORoot
 */
public class CORootProxy extends COSimpleProxy<CORoot> {
	private static final long serialVersionUID = 1L;

	/**
	 * Same property names as in the relationship proxy, kept as separate constants here.
	 */
	private static final String STATE_MANAGEMENT = "stateManagement";
	private static final String COLOR = "color";

	/**
	 * Creates a proxy around a new root with an empty data object.
	 */
	public CORootProxy() {
		// Wraps a fresh CoRootElement, so a proxy made with no arguments has a root to write to.
		this(new CORoot(new CoRootElement()));
	}

	/**
	 * @param coRoot the root to proxy
	 */
	public CORootProxy(CORoot coRoot) {
		super(coRoot, "Root");
	}

	/**
	 * @return the proxied root
	 */
	public CORoot getCoRoot() {
		return getSimple();
	}

	/** Reads a property of the proxied object. */
	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case STATE_MANAGEMENT:
			return getCoRoot().isStateManagementEnabled();
		case COLOR:
			return getCoRoot().getColor();
		default:
			// Other names go to the shared name, label, hub object and description, and any name
			// beyond those throws PropertyNotFound.
			return super.getProperty(propDef, repos);
		}
	}

	/** Writes a property of the proxied object. */
	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
			throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case STATE_MANAGEMENT:
			// Null turns state management off.
			getCoRoot().setStateManagementEnabled(val == null ? false : (Boolean) val);
			break;
		case COLOR:
			getCoRoot().setColor((String) val);
			break;
		default:
			super.setProperty(propDef, val, repos);
		}
	}

	private static MrmPropertyDescriptor[] getRootProperties() {
		MrmPropertyDescriptor[] simpleProperties = COSimpleProxy.getSimpleProperties();
		// Two slots for state management and color follow the shared descriptors. With the 4
		// simple descriptors the array holds 6.
		MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[simpleProperties.length + 2];
		System.arraycopy(simpleProperties, 0, descriptors, 0, simpleProperties.length);
		descriptors[simpleProperties.length] = createVirtualProperty(STATE_MANAGEMENT, Boolean.class);
		descriptors[simpleProperties.length + 1] = createVirtualProperty(COLOR, String.class);
		return descriptors;
	}

	/**
	 * @return the definition of the "Root" object type
	 */
	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(CORootProxy.class, "Root", getRootProperties());
	}
}
