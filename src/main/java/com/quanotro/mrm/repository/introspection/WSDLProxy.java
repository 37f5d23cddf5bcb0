/*
 * Exposes a WSDL object to the introspection layer through three String properties, name, content
 * and url, each mapped directly onto the matching getter and setter. getProperty and setProperty
 * switch on the descriptor name and throw PropertyNotFound with type WSDL for any other name.
 * createDataObjectDef registers the class under that type with descriptors from getWSDLProperties.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.WSDLElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WSDL;

import java.io.Serializable;

/**
 * Proxy class for WSDL.
 */
public class WSDLProxy implements MrmPropertyAccess, Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * These names serve both as switch labels below and as descriptor names in getWSDLProperties,
     * so the two uses must stay identical.
     */
    public static final String NAME = "name";
    public static final String CONTENT = "content";
    public static final String URL = "url";

    private WSDL wsdl;

    /**
     * Constructs proxy.
     */
    public WSDLProxy() {
        // The no-argument constructor wraps a new WSDL around an empty WSDLElement.
        this(new WSDL(new WSDLElement()));
    }

    /**
     * Constructor.
     * @param wsdl object to wrap by proxy
     */
    public WSDLProxy(WSDL wsdl) {
        this.wsdl = wsdl;
    }

    /**
     * Gets proxied object.
     * @return proxied object
     */
    public WSDL getWsdl() {
        return wsdl;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
            case NAME:
                return wsdl.getName();
            case CONTENT:
                return wsdl.getContent();
            case URL:
                return wsdl.getUrl();
            default:
                throw new PropertyNotFound("WSDL", propDef.getName());
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        // Each value is cast to String; a null value passes the cast and is handed to the setter
        // as is, while a non-String value throws ClassCastException.
        switch (propDef.getName()) {
            case NAME:
                wsdl.setName((String) val);
                break;
            case CONTENT:
                wsdl.setContent((String) val);
                break;
            case URL:
                wsdl.setUrl((String) val);
                break;
            default:
                throw new PropertyNotFound("WSDL", propDef.getName());
        }
    }

    /**
     * Builds a new array on every call, so each DataObjectDef receives its own descriptors.
     */
    private static MrmPropertyDescriptor[] getWSDLProperties() {
        return new MrmPropertyDescriptor[] { 
            MrmIntrospector.createVirtualProperty(NAME, String.class),
            MrmIntrospector.createVirtualProperty(CONTENT, String.class),
            MrmIntrospector.createVirtualProperty(URL, String.class)
        };
    }

    /**
     * Create DataObjectDef for WSDLProxy.
     * @return data object definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(WSDLProxy.class, "WSDL", getWSDLProperties());
    }

}
