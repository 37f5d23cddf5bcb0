/*
 * Extends the simple proxy's property set for a COLookup with one Boolean flag, stateManagement.
 * Reads return isStateManagementEnabled, writes set it, and all other names are passed to
 * COSimpleProxy. getLookupProperties appends the flag's descriptor after the simple descriptors,
 * and createDataObjectDef registers them under "Lookup".
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LookupElement;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

/**
 * Proxy class for lookup defined at co level to provide mrm based property access
 * to the lookups.
 * @see COLookup
 */
public class COLookupProxy extends COSimpleProxy<COLookup> {

	private static final String STATE_MANAGEMENT = "stateManagement";

	private static final long serialVersionUID = 855710203652403650L;
	
	public COLookupProxy(){
		// The default lookup is built around a fresh LookupElement, so a newly created proxy
		// already has its data element.
		this(new COLookup(new LookupElement()));
	}

	public COLookupProxy(COLookup coLookup) {
		super(coLookup, "Lookup");
	}

	public COLookup getCoLookup(){
		return getSimple();
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case STATE_MANAGEMENT:
			return getCoLookup().isStateManagementEnabled();
		default:
			return super.getProperty(propDef, repos);
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
			throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case STATE_MANAGEMENT:
			// A null value is stored as false. Any other value must be a Boolean or the cast
			// fails.
			getCoLookup().setStateManagementEnabled(val == null ? false : (Boolean) val);
			break;
		default:
			super.setProperty(propDef, val, repos);
		}
	}
	
	private static MrmPropertyDescriptor[] getLookupProperties() {
		MrmPropertyDescriptor[] simpleProperties = COSimpleProxy.getSimpleProperties();
		// One slot is added after the simple descriptors; for example, four simple descriptors
		// give five entries, with stateManagement at index 4.
		MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[simpleProperties.length + 1];
		System.arraycopy(simpleProperties, 0, descriptors, 0, simpleProperties.length);

		descriptors[simpleProperties.length] = createVirtualProperty(STATE_MANAGEMENT, Boolean.class);
		return descriptors;
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(COLookupProxy.class, "Lookup", getLookupProperties());
	}

}
