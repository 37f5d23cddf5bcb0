/*
 * Holds a COConfig and exposes a single virtual property, version, as an Integer, read and written
 * by property name. Any other name raises PropertyNotFound under the type name "COConfiguration",
 * because there is no superclass to fall back to. createDataObjectDef registers the proxy with a
 * one-entry descriptor array.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

/**
 * Proxy class providing virtual properties for a co-configuration.
 */
public class COConfigProxy implements MrmPropertyAccess, Serializable {

	private static final long serialVersionUID = -8255806628269312250L;

	private static final String VERSION = "version";

	/**
	 * The wrapped configuration; the no-argument constructor starts it as an empty COConfig.
	 */
	private COConfig coConfig;

	public COConfigProxy() {
		coConfig = new COConfig();
	}

	public COConfigProxy(COConfig coConfig) {
		this.coConfig = coConfig;
	}

	public COConfig getCoConfig() {
		return coConfig;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case VERSION:
			return getCoConfig().getVersion();
		default:
			// The type name passed here matches the one used in createDataObjectDef, so error
			// reports name the registered type.
			throw new PropertyNotFound("COConfiguration", propDef.getName());
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case VERSION:
			// A null value stores 0. Any other value must be an Integer or the cast fails.
			getCoConfig().setVersion(val == null ? 0 : (Integer) val);
			return;
		default:
			throw new PropertyNotFound("COConfiguration", propDef.getName());
		}
	}

	private static MrmPropertyDescriptor[] getConfigProperties() {

		MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[1];

		descriptors[0] = createVirtualProperty(VERSION, Integer.class);
		return descriptors;
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(COConfigProxy.class, "COConfiguration",
				getConfigProperties());
	}

}
