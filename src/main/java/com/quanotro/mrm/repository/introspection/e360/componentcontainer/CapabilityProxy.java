/*
 * Exposes a wrapped Capability's data object through two string properties, "name" and "type".
 * getProperty and setProperty switch on the descriptor's name and read or write the matching field
 * on the data object. Any other name raises PropertyNotFound tagged
 * "ComponentContainerCapability", the same label createDataObjectDef registers along with a
 * descriptor for each of the two names. The switch cases and the descriptor array must therefore
 * stay in step, and the repository argument is never used.
 */
package com.quanotro.mrm.repository.introspection.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Capability;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;

public class CapabilityProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;

    private static final String NAME = "name";
    private static final String TYPE = "type";


    /**
     * The wrapped bean; every read and write goes through its data object, so the proxy keeps no
     * property values of its own.
     */
    private Capability capability;


    /**
     * Wraps a new empty Capability so that properties can be set on a proxy built without
     * arguments.
     */
    public CapabilityProxy() {
        this.capability = new Capability();
    }


    public CapabilityProxy(Capability capability) {
        this.capability = capability;
    }


    public Capability getCapability() {
        return capability;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // A null descriptor name makes this string switch throw NullPointerException before any
        // case is tried.
        switch (propDef.getName()) {
            case NAME: {
                return getCapability().getDataObject().getName();
            }
            case TYPE: {
                return getCapability().getDataObject().getType();
            }
            default:
                throw new PropertyNotFound("ComponentContainerCapability", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
            case NAME: {
                // The cast lets null through, which clears the field, but any non-String value
                // fails here with ClassCastException.
                getCapability().getDataObject().setName((String) val);
                break;
            }
            case TYPE: {
                getCapability().getDataObject().setType((String) val);
                break;
            }
            default:
                throw new PropertyNotFound("ComponentContainerCapability", propDef.getName());
        }
    }

    private static MrmPropertyDescriptor[] getComponentContainerRoleProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(TYPE, String.class)
        };
    }


    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(CapabilityProxy.class, "ComponentContainerCapability", getComponentContainerRoleProperties());
    }
}
