/*
 * Exposes an XML2BE object to the introspection layer through six properties: five Strings and the
 * Boolean exposeAsService. getProperty and setProperty switch on the descriptor name, map each
 * name to the matching XML2BE accessor, and throw PropertyNotFound with type XML2BE for other
 * names. createDataObjectDef declares the same six names and types under that type name.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XML2BE;

import java.io.Serializable;

/**
 * Proxy class for {@link XML2BE}.
 */
public class XML2BEProxy implements MrmPropertyAccess, Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * These names serve as both switch labels and descriptor names; be maps to the beName
     * accessors, not to an accessor called be.
     */
    public static final String NAME = "name";
    public static final String BE = "be";
    public static final String TYPE = "type";
    public static final String URI = "uri";
    public static final String SOURCE = "source";
    public static final String EXPOSE_AS_SERVICE = "exposeAsService";

    private XML2BE xml2BE;

    /**
     * Constructs proxy.
     */
    public XML2BEProxy() {
        // The no-argument constructor wraps a new XML2BE made with its own no-argument
        // constructor.
        this(new XML2BE());
    }

    /**
     * Constructor.
     * @param xml2BE object to wrap by proxy
     */
    public XML2BEProxy(XML2BE xml2BE) {
        this.xml2BE = xml2BE;
    }

    /**
     * Gets proxied object.
     * @return proxied object
     */
    public XML2BE getXML2BE() {
        return xml2BE;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
            case NAME:
                return xml2BE.getName();
            case BE:
                return xml2BE.getBeName();
            case TYPE:
                return xml2BE.getType();
            case URI:
                return xml2BE.getUri();
            case SOURCE:
                return xml2BE.getSource();
            case EXPOSE_AS_SERVICE:
                return xml2BE.isExposeAsService();
            default:
                throw new PropertyNotFound("XML2BE", propDef.getName());
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        switch (propDef.getName()) {
            case NAME:
                // The String cases pass val through a cast, so null reaches the setter unchanged
                // while a non-String value throws ClassCastException.
                xml2BE.setName((String) val);
                break;
            case BE:
                xml2BE.setBeName((String) val);
                break;
            case TYPE:
                xml2BE.setType((String) val);
                break;
            case URI:
                xml2BE.setUri((String) val);
                break;
            case SOURCE:
                xml2BE.setSource((String) val);
                break;
            case EXPOSE_AS_SERVICE:
                // A null value is stored as false, so clearing exposeAsService turns it off rather
                // than failing. For example, val null gives false and val Boolean.TRUE gives true.
                Boolean bol = (Boolean) val;
                xml2BE.setExposeAsService(bol != null ? bol : false);
                break;
            default:
                throw new PropertyNotFound("XML2BE", propDef.getName());
        }
    }

    /**
     * Create DataObjectDef for XML2BEProxy.
     * @return data object definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // exposeAsService is declared as Boolean here to match the cast in setProperty; the
        // trailing comma adds no element, leaving six descriptors.
        return new MrmIntrospector.DataObjectDef(XML2BEProxy.class, "XML2BE", new MrmPropertyDescriptor[] {
            MrmIntrospector.createVirtualProperty(NAME, String.class),
            MrmIntrospector.createVirtualProperty(BE, String.class),
            MrmIntrospector.createVirtualProperty(TYPE, String.class),
            MrmIntrospector.createVirtualProperty(URI, String.class),
            MrmIntrospector.createVirtualProperty(SOURCE, String.class),
            MrmIntrospector.createVirtualProperty(EXPOSE_AS_SERVICE, Boolean.class),
        });    
    }

}
