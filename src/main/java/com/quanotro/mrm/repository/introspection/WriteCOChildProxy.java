/*
 * Exposes a WriteCOChild object to the introspection layer through two String properties, name and
 * body, mapped directly to its getters and setters. Both property methods switch on the descriptor
 * name and throw PropertyNotFound naming the type WriteChild for anything else.
 * createDataObjectDef registers the class under that same type name with the two matching
 * descriptors.
 */
package com.quanotro.mrm.repository.introspection;

import com.valmeto.mdm.cs.jaxb.writeco.WriteChildElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Proxy class for WriteChild.
 */
public class WriteCOChildProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(WriteCOChildProxy.class);

    private static final String NAME = "name";
    private static final String BODY = "body";

    private WriteCOChild writeCOChild;

    /**
     * Constructs proxy.
     */
    public WriteCOChildProxy() {
        // The no-argument constructor wraps a new WriteCOChild around an empty WriteChildElement.
        this(new WriteCOChild(new WriteChildElement()));
    }

    /**
     * Constructor.
     * @param writeCOChild object to wrap by proxy
     */
    public WriteCOChildProxy(WriteCOChild writeCOChild) {
        this.writeCOChild = writeCOChild;
    }

    /**
     * Gets proxied {@code writeCOChild}.
     * @return proxied object
     */
    public WriteCOChild getWriteCOChild() {
        return writeCOChild;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // The type name WriteChild in the error matches the name used in createDataObjectDef, not
        // the class name WriteCOChild.
        switch (propDef.getName()) {
            case NAME:
                return writeCOChild.getName();
            case BODY:
                return writeCOChild.getBody();
            default:
                throw new PropertyNotFound("WriteChild", propDef.getName());
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException {
        // Values are cast to String; any other type fails with ClassCastException before the
        // setter runs.
        switch (propDef.getName()) {
            case NAME:
                writeCOChild.setName((String) val);
                break;
            case BODY:
                writeCOChild.setBody((String) val);
                break;
            default:
                throw new PropertyNotFound("WriteChild", propDef.getName());
        }
    }

    /**
     * Create DataObjectDef for WriteCOChildProxy.
     * @return data object definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // The trailing comma in the initializer is legal Java and adds no element, so the array
        // holds two descriptors.
        return new MrmIntrospector.DataObjectDef(WriteCOChildProxy.class, "WriteChild",
            new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(BODY, String.class),
            });
    }

}
