/*
 * Exposes a WriteCORoot object to the introspection layer through a single String property, name.
 * getProperty and setProperty accept only that name and throw PropertyNotFound with the type
 * WriteRoot for any other. createDataObjectDef registers the class under WriteRoot with one
 * matching descriptor.
 */
package com.quanotro.mrm.repository.introspection;

import com.valmeto.mdm.cs.jaxb.writeco.WriteRootElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;

import java.io.Serializable;

/**
 * Proxy class for WriteRoot.
 */
public class WriteCORootProxy implements MrmPropertyAccess, Serializable {
    
    private static final long serialVersionUID = 1L;

    private static final String NAME = "name";
    
    private WriteCORoot writeCORoot;
    
    /**
     * Constructs proxy.
     */
    public WriteCORootProxy() {
        // The no-argument constructor wraps a new WriteCORoot around an empty WriteRootElement.
        this(new WriteCORoot(new WriteRootElement()));
    }

    /**
     * Constructor.
     * @param writeCORoot object to wrap by proxy
     */
    public WriteCORootProxy(WriteCORoot writeCORoot) {
        this.writeCORoot = writeCORoot;
    }

    /**
     * Returns proxied {@code writeCORoot}.
     * @return proxied object
     */
    public WriteCORoot getWriteCORoot() {
        return writeCORoot;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
            case NAME:
                return writeCORoot.getName();
            default:
                throw new PropertyNotFound("WriteRoot", propDef.getName());
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException {
        // Only name is writable; val is cast to String, so another type fails with
        // ClassCastException rather than PropertyNotFound.
        switch (propDef.getName()) {
            case NAME:
                writeCORoot.setName((String) val);
                break;
            default:
                throw new PropertyNotFound("WriteRoot", propDef.getName());
        }
    }

    /**
     * Create DataObjectDef for WriteCORootProxy.
     * @return data object definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // The one descriptor here must match the single case in both switches; a second property
        // needs all three places updated.
        return new MrmIntrospector.DataObjectDef(WriteCORootProxy.class, "WriteRoot", 
            new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class)
            });
    }

}
