/*
 * Exposes the wrapped Container's data object through a single string property, containerId.
 * getProperty and setProperty accept only that name and raise PropertyNotFound tagged
 * "ComponentContainerContainer" for any other. createDataObjectDef registers the class under the
 * same label with a one-entry descriptor array, and the repository argument is unused.
 */
package com.quanotro.mrm.repository.introspection.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;

public class ContainerProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;

    private static final String CONTAINER_ID = "containerId";

    /**
     * Wrapped bean; the container id lives on its data object, not on the proxy.
     */
    private Container container;


    /**
     * Starts from a new empty Container so that containerId can be set afterwards.
     */
    public ContainerProxy() {
        this.container = new Container();
    }


    public ContainerProxy(Container container) {
        this.container = container;
    }


    public Container getContainer() {
        return container;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // A null descriptor name throws NullPointerException here, since a switch on a String
        // dereferences it.
        switch (propDef.getName()) {
            case CONTAINER_ID: {
                return getContainer().getDataObject().getContainerId();
            }
            default:
                throw new PropertyNotFound("ComponentContainerContainer", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
            case CONTAINER_ID: {
                // A non-String value fails this cast with ClassCastException, while null clears
                // the id.
                getContainer().getDataObject().setContainerId((String) val);
                // Returning skips the default branch; without it a successful write would fall
                // through and throw PropertyNotFound.
                return;
            }
            default:
                throw new PropertyNotFound("ComponentContainerContainer", propDef.getName());
        }
    }

    /**
     * Lists containerId as the only property; keep it in step with the switch cases above.
     */
    private static MrmPropertyDescriptor[] getComponentContainerContainerProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(CONTAINER_ID, String.class)
        };
    }


    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(ContainerProxy.class, "ComponentContainerContainer", getComponentContainerContainerProperties());
    }
}
