/*
 * Adapts an ActionConfigHierarchy bean to MrmPropertyAccess with one readable and writable String
 * property, name. Unlike the other action configuration proxies, the write calls setName on the
 * bean itself rather than on its data object. createDataObjectDef registers the class under
 * "ActionConfigHierarchy".
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.ActionConfigHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * proxy
 */
public class ActionConfigHierarchyProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Sole property name, shared by both switches and the single descriptor.
     */
    private static final String NAME = "name";
    private ActionConfigHierarchy actionConfigHierarchy;

    /**
     * See class description
     */
    public ActionConfigHierarchyProxy() {
        // The default form wraps a new, empty bean.
        this(new ActionConfigHierarchy());
    }

    /**
     * See class description
     * @param actionConfigHierarchy the bean to proxy
     */
    public ActionConfigHierarchyProxy(ActionConfigHierarchy actionConfigHierarchy) {
        this.actionConfigHierarchy = actionConfigHierarchy;
    }

    /**
     * getter
     * @return the actionConfigHierarchy
     */
    public ActionConfigHierarchy getActionConfigHierarchy() {
        return actionConfigHierarchy;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
            throws PropertyNotFound {
        switch (propDef.getName()) {
        case NAME:
            return actionConfigHierarchy.getName();
        default:
            // Unknown names raise PropertyNotFound under the same type name the definition uses.
            throw new PropertyNotFound("ActionConfigHierarchy", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        
        switch (propDef.getName()) {
        case NAME:
            // Set directly on the bean. A value that is not a String throws ClassCastException,
            // while null is passed through.
            actionConfigHierarchy.setName((String) val);
            break;
        default:
            throw new PropertyNotFound("ActionConfigHierarchy", propDef.getName());
        }
    }

    /**
     * @return the definition of this proxy
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // Single descriptor, matching the one case the switches handle.
        return new MrmIntrospector.DataObjectDef(ActionConfigHierarchyProxy.class, "ActionConfigHierarchy", new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class)
        });
    }
}
