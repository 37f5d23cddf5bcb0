/*
 * Shared base for proxies whose bean is a ComponentContainer subtype. It exposes one string
 * property, "name", which reads and writes the data object's instance name rather than a field
 * called name. The object-type label each subclass passes in is used only to tag PropertyNotFound
 * errors. getComponentContainerProperties supplies the matching one-entry descriptor array that
 * subclasses use in their own definitions.
 */
package com.quanotro.mrm.repository.introspection.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;

public abstract class ComponentContainerProxy<T extends ComponentContainer> implements
        MrmPropertyAccess,
        Serializable {

    private static final long serialVersionUID = 1L;

    private static final String NAME = "name";

    /**
     * Label reported in PropertyNotFound; each subclass shown here passes the same string it
     * registers its definition under.
     */
    private final String mrmObjectType;
    private T componentContainer;

    /**
     * Both values are stored as given and the bean is not copied, so writes through this proxy are
     * visible through the caller's reference to the same bean.
     */
    public ComponentContainerProxy(T componentContainer, String mrmObjectType) {
        this.componentContainer = componentContainer;
        this.mrmObjectType = mrmObjectType;
    }

    public T getComponentContainer() {
        return componentContainer;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
            case NAME: {
                return getComponentContainer().getDataObject().getInstanceName();
            }
            default:
                throw new PropertyNotFound(mrmObjectType, propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
            case NAME: {
                getComponentContainer().getDataObject().setInstanceName((String) val);
                // Returning skips the default branch; without it the write would fall through and
                // throw PropertyNotFound after succeeding.
                return;
            }
            default:
                throw new PropertyNotFound(mrmObjectType, propDef.getName());
        }
    }

    /**
     * Protected so that subclasses' createDataObjectDef can reuse it; a new array is built on
     * every call.
     */
    protected static MrmPropertyDescriptor[] getComponentContainerProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class)
        };
    }
}
