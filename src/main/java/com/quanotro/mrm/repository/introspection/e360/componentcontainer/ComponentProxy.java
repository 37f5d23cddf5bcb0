/*
 * Maps six string properties onto the wrapped Component's data object: name, businessEntity,
 * colspan, configuration, type and view. Both accessors switch on the descriptor name, and the
 * descriptor array behind createDataObjectDef lists the same six names. Adding a property
 * therefore means adding a constant, a getter case, a setter case and a descriptor. Unknown names
 * raise PropertyNotFound tagged "ComponentContainerComponent", the label the definition is
 * registered under, and the repository argument is ignored.
 */
package com.quanotro.mrm.repository.introspection.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;

public class ComponentProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;

    private static final String NAME = "name";
    /**
     * The exposed name businessEntity is stored through the data object's getBe and setBe
     * accessors, so the property name and the bean accessor name differ.
     */
    private static final String BUSINESS_ENTITY = "businessEntity";
    /**
     * Declared and cast as String in both accessors and in the descriptor, so a value passed as an
     * Integer fails the setter's cast with ClassCastException.
     */
    private static final String COLSPAN = "colspan";
    private static final String CONFIGURATION = "configuration";
    private static final String TYPE = "type";
    private static final String VIEW = "view";

    /**
     * Wrapped bean whose data object holds all six values; the proxy only forwards to it.
     */
    private Component component;


    /**
     * Wraps a new empty Component so that the no-argument form can be filled property by property.
     */
    public ComponentProxy() {
        this.component = new Component();
    }


    public ComponentProxy(Component component) {
        this.component = component;
    }


    public Component getComponent() {
        return component;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // Each case returns whatever the data object currently holds, including null for unset
        // fields; nothing is converted.
        switch (propDef.getName()) {
            case NAME: {
                return getComponent().getDataObject().getName();
            }
            case BUSINESS_ENTITY: {
                return getComponent().getDataObject().getBe();
            }
            case COLSPAN: {
                return getComponent().getDataObject().getColspan();
            }
            case CONFIGURATION: {
                return getComponent().getDataObject().getConfiguration();
            }
            case TYPE: {
                return getComponent().getDataObject().getType();
            }
            case VIEW: {
                return getComponent().getDataObject().getView();
            }
            default:
                throw new PropertyNotFound("ComponentContainerComponent", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        // Every case casts to String: null passes and is stored as is, while any other type throws
        // ClassCastException before the field changes.
        switch (propDef.getName()) {
            case NAME: {
                getComponent().getDataObject().setName((String) val);
                break;
            }
            case BUSINESS_ENTITY: {
                getComponent().getDataObject().setBe((String) val);
                break;
            }
            case COLSPAN: {
                getComponent().getDataObject().setColspan((String) val);
                break;
            }
            case CONFIGURATION: {
                getComponent().getDataObject().setConfiguration((String) val);
                break;
            }
            case TYPE: {
                getComponent().getDataObject().setType((String) val);
                break;
            }
            case VIEW: {
                getComponent().getDataObject().setView((String) val);
                break;
            }
            default:
                throw new PropertyNotFound("ComponentContainerComponent", propDef.getName());
        }
    }

    /**
     * Each call builds a fresh array whose names and types must match the switch cases above, or
     * the definition will advertise properties the accessors reject.
     */
    private static MrmPropertyDescriptor[] getComponentContainerComponentProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(BUSINESS_ENTITY, String.class),
                MrmIntrospector.createVirtualProperty(COLSPAN, String.class),
                MrmIntrospector.createVirtualProperty(CONFIGURATION, String.class),
                MrmIntrospector.createVirtualProperty(TYPE, String.class),
                MrmIntrospector.createVirtualProperty(VIEW, String.class)
        };
    }


    /**
     * Registers this proxy class under the same label that its PropertyNotFound errors use.
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(ComponentProxy.class, "ComponentContainerComponent", getComponentContainerComponentProperties());
    }
}
