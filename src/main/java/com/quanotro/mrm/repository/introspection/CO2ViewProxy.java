/*
 * Adapts a CO2View bean to MrmPropertyAccess with two String properties, view and name, each
 * passed straight to the bean's matching getter and setter. createDataObjectDef registers the
 * class under "CO2View".
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy class for CO2View objects
 */
public class CO2ViewProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Property names; each must appear in both switches and in the definition.
     */
    private static final String VIEW = "view";
    private static final String NAME = "name";

    /**
     * Proxy for CO2View bridge
     */
    private CO2View cO2View;

    /**
     * Proxy for CO2View bridge
     */
    public CO2ViewProxy() {
        // Wraps a new, empty bean.
        this(new CO2View());
    }

    /**
     * Proxy for CO2View bridge
     * @param cO2View the bean to proxy
     */
    public CO2ViewProxy(CO2View cO2View) {
        this.cO2View = cO2View;
    }

    /**
     * getter
     * @return the cO2View
     */
    public CO2View getCO2View() {
        return cO2View;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
        case VIEW:
        	return cO2View.getView();
        case NAME:
        	return cO2View.getName();
        default:
            // Unknown names raise PropertyNotFound under "CO2View".
            throw new PropertyNotFound("CO2View", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
        case VIEW:
        	// Casts to String, so other types throw ClassCastException and null is passed through.
        	cO2View.setView((String)val);
            break;
        case NAME:
        	cO2View.setName((String) val);
            break;
        default:
            throw new PropertyNotFound("CO2View", propDef.getName());
        }
    }

    /**
     * @return the definition of this proxy
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // Two String descriptors, matching the two cases handled in both switches.
        return new MrmIntrospector.DataObjectDef(CO2ViewProxy.class, "CO2View", new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(VIEW, String.class),
                MrmIntrospector.createVirtualProperty(NAME, String.class)
        });
    }

}
