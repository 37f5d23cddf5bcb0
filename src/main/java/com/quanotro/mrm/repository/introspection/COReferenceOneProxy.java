package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ReferenceOneElement;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.MetaDependsOn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

/**
 * Proxy class for a reference to one object: the reference properties plus the lookup display
 * field and the field the reference depends on.
 * @see COReferenceOne
 */
public class COReferenceOneProxy extends COReferenceProxy<COReferenceOne> {
	private static final long serialVersionUID = 1L;

	private static final String LOOKUP_DISPLAY_FIELD = "lookupDisplayField";
	private static final String DEPENDS_ON = "dependsOn";

	/**
	 * Creates a proxy around a new reference with an empty data object.
	 */
	public COReferenceOneProxy() {
		// Wraps a fresh ReferenceOneElement, so a proxy made with no arguments starts with a
		// non-null reference to write to.
		this(new COReferenceOne(new ReferenceOneElement()));
	}

	/**
	 * @param coReferenceOne the reference to proxy
	 */
	public COReferenceOneProxy(COReferenceOne coReferenceOne) {
		super(coReferenceOne, "ReferenceOne");
	}

	/**
	 * @return the proxied reference
	 */
	public COReferenceOne getCoReferenceOne() {
		return getCoReference();
	}

	/** Reads a property of the proxied object. */
	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case LOOKUP_DISPLAY_FIELD:
			return getCoReferenceOne().getLookupDisplayField();
		case DEPENDS_ON:
			MetaDependsOn dependsOn = getCoReferenceOne().getDependsOn();
			// The dependency is exposed only as its target string. A write with that same value
			// builds a new MetaDependsOn with just the target set.
			return dependsOn != null ? dependsOn.getDataObject().getTarget() : null;
		default:
			// Other names go to the reference properties, which throw PropertyNotFound for any
			// name they do not know.
			return super.getProperty(propDef, repos);
		}
	}

	/** Writes a property of the proxied object. */
	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
			throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case LOOKUP_DISPLAY_FIELD:
			// Written through the data object, while the getter reads through the reference
			// itself.
			getCoReferenceOne().getDataObject().setLookupDisplayField((String) val);
			break;
		case DEPENDS_ON:
			// Null removes the dependency.
			MetaDependsOn metaDependsOn = null;
			if (val != null) {
				metaDependsOn = new MetaDependsOn();
				metaDependsOn.getDataObject().setTarget((String) val);
			}
			getCoReferenceOne().setDependsOn(metaDependsOn);
			break;
		default:
			super.setProperty(propDef, val, repos);
		}
	}

	private static MrmPropertyDescriptor[] getReferenceOneProperties() {
		MrmPropertyDescriptor[] referenceProperties = COReferenceProxy.getReferenceProperties();
		// Two extra slots are added after the inherited reference descriptors, which keep their
		// order at the front. With 7 inherited descriptors the array holds 9.
		MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[referenceProperties.length + 2];
		System.arraycopy(referenceProperties, 0, descriptors, 0, referenceProperties.length);
		descriptors[referenceProperties.length] = createVirtualProperty(LOOKUP_DISPLAY_FIELD, String.class);
		descriptors[referenceProperties.length + 1] = createVirtualProperty(DEPENDS_ON, String.class);
		return descriptors;
	}

	/**
	 * @return the definition of the "ReferenceOne" object type
	 */
	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(COReferenceOneProxy.class, "ReferenceOne", getReferenceOneProperties());
	}
}
