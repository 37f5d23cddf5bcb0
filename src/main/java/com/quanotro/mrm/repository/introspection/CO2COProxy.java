/*
 * Adapts a CO2CO bean to MrmPropertyAccess with two String properties: "name", and one named
 * "CO2CO" that is mapped to the bean's co accessors. createDataObjectDef registers the class under
 * the same "CO2CO" type name.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy class for CO2CO objects
 */
public class CO2COProxy implements MrmPropertyAccess, Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Used as a property name. It is the same string as the type name given to PropertyNotFound
     * and to the definition.
     */
    private static final String CO2CO = "CO2CO";
    private static final String NAME = "name";

    private CO2CO co;

    /**
     * Creates a proxy for the CO2CO bridge objects
     */
    public CO2COProxy() {
        // Wraps a new, empty bean.
        this(new CO2CO());
    }

    /**
     * 
     * @param co2Co - the bean to proxy
     */
    public CO2COProxy(CO2CO co2Co) {
        this.co = co2Co;
    }

    /**
     * @return the bean to proxy
     */
    public CO2CO getCo() {
        return co;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
        case CO2CO:
        	// The "CO2CO" property reads the bean's co value.
        	return co.getCo();
        case NAME:
		return co.getName();
        default:
            throw new PropertyNotFound("CO2CO", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
        case CO2CO:
        	// Casts to String, so other types throw ClassCastException and null is passed through.
        	co.setCo((String)val);
            break;
        case NAME:
    		co.setName((String)val);
            break;
        default:
            throw new PropertyNotFound("CO2CO", propDef.getName());
        }
    }

    /**
     * @return the definition of this proxy
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // Two String descriptors, with the same names the switches handle.
        return new MrmIntrospector.DataObjectDef(CO2COProxy.class, "CO2CO", new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(CO2CO, String.class),
                MrmIntrospector.createVirtualProperty(NAME, String.class)
        });
    }

}
