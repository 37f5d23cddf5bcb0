/*
 * Adapts a TransformationConfig bean to MrmPropertyAccess with a single Integer property, version,
 * registered under the type name TransformationConfiguration. VERSION is the only public constant
 * here and is the key that both switches and the descriptor use.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class TransformationConfigProxy implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = 1L;
	private TransformationConfig transformationConfig;

	public static final String VERSION = "version";

	public TransformationConfigProxy() {
		this(new TransformationConfig());
	}

	public TransformationConfigProxy(TransformationConfig transformationConfig) {
		this.transformationConfig = transformationConfig;
	}

	public TransformationConfig getTransformationConfig() {
		return transformationConfig;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case VERSION:
			// Returned as an Object; its runtime type follows whatever getVersion returns.
			return transformationConfig.getVersion();
		}

		throw new PropertyNotFound("TransformationConfiguration", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case VERSION:
			// Null is written as 0; any non-Integer value, such as a Long or a String, fails the
			// cast with ClassCastException.
			transformationConfig.setVersion(val == null ? 0 : (Integer) val);
			return;
		}
		throw new PropertyNotFound("TransformationConfiguration", propDef.getName());
	}

	/**
	 * Builds the one-element descriptor array, typed Integer.class to match the cast in
	 * setProperty.
	 */
	private static MrmPropertyDescriptor[] getConfigProperties() {
		MrmPropertyDescriptor[] temp = new MrmPropertyDescriptor[1];

		temp[0] = MrmIntrospector.createVirtualProperty(VERSION, Integer.class);

		return temp;
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(TransformationConfigProxy.class, "TransformationConfiguration", getConfigProperties());
	}
}
