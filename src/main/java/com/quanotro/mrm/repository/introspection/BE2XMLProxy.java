/*
 * Adapts a BE2XML bean to MrmPropertyAccess by mapping five String properties one to one onto the
 * bean's getters and setters: name, be, type, uri and target. createDataObjectDef registers the
 * class as "BE2XML" with a descriptor for each of the five names.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy class to wrap BE2XML objects
 */
public class BE2XMLProxy implements MrmPropertyAccess, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final String NAME = "name";
	/**
	 * The property "be" maps to the bean's beName accessors.
	 */
	public static final String BE = "be";
	public static final String TYPE = "type";
	public static final String URI = "uri";
	public static final String TARGET = "target";
	
	private BE2XML be2XML;
	
    /**
     * See class description
     */
	public BE2XMLProxy() {
		// Wraps a new, empty bean, so the proxy can be built without arguments.
		this(new BE2XML());
	}

    /**
     * See class description
     * @param be2XML the bean to proxy
     */
	public BE2XMLProxy(BE2XML be2XML) {
		this.be2XML = be2XML;
	}
	
    /**
     * getter
     * @return the be2XML
     */
	public BE2XML getBE2XML() {
		return be2XML;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			return be2XML.getName();
		case BE:
			return be2XML.getBeName();
		case TYPE:
			return be2XML.getType();
		case URI:
			return be2XML.getUri();
		case TARGET:
			return be2XML.getTarget();
		default:
			// Names outside the five raise PropertyNotFound under "BE2XML".
			throw new PropertyNotFound("BE2XML", propDef.getName());
		}
	}

	@Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			// Every setter casts to String, so a value of another type throws ClassCastException.
			// Null passes the cast and is handed to the bean.
			be2XML.setName((String) val);
			break;
		case BE:
			be2XML.setBeName((String) val);
			break;
		case TYPE:
			be2XML.setType((String) val);
			break;
		case URI:
			be2XML.setUri((String) val);
			break;
		case TARGET:
			be2XML.setTarget((String) val);
			break;
		default:
			throw new PropertyNotFound("BE2XML", propDef.getName());
		}
    }

    /**
     * @return the definition of this proxy
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // Each descriptor is String, matching the casts in setProperty and the five switch cases.
        return new MrmIntrospector.DataObjectDef(BE2XMLProxy.class, "BE2XML", new MrmPropertyDescriptor[] {
        		MrmIntrospector.createVirtualProperty(NAME, String.class),
        		MrmIntrospector.createVirtualProperty(BE, String.class),
        		MrmIntrospector.createVirtualProperty(TYPE, String.class),
        		MrmIntrospector.createVirtualProperty(URI, String.class),
        		MrmIntrospector.createVirtualProperty(TARGET, String.class)
        });
    }
    
}
