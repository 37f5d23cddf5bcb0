/*
 * Adapts an ActionConfigEntity bean to MrmPropertyAccess with a single String property, name.
 * Reading uses the bean's getter and writing goes to its data object. createDataObjectDef
 * registers the class as "ActionConfigEntity" with that one descriptor.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.ActionConfigEntity;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * proxy
 */
public class ActionConfigEntityProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * The only property name; it must match the switch cases and the descriptor below.
     */
    private static final String NAME = "name";
    private ActionConfigEntity actionConfigEntity;

    /**
     * Proxy for action configuration for entities
     */
    public ActionConfigEntityProxy() {
        // The no-argument form wraps a new, empty bean.
        this(new ActionConfigEntity());
    }

    /**
     * Proxy for action configuration for entities
     * @param actionConfigEntity the bean to proxy
     */
    public ActionConfigEntityProxy(ActionConfigEntity actionConfigEntity) {
        this.actionConfigEntity = actionConfigEntity;
    }

    /**
     * getter
     * @return the actionConfigEntity
     */
    public ActionConfigEntity getActionConfigEntity() {
        return actionConfigEntity;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
            throws PropertyNotFound {
        switch (propDef.getName()) {
        case NAME:
            return actionConfigEntity.getName();
        default:
            // Every name other than "name" is rejected, reported under the type name used in the
            // definition.
            throw new PropertyNotFound("ActionConfigEntity", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        
        switch (propDef.getName()) {
        case NAME:
            // Stored on the data object, not through a setter on the bean. A value that is not a
            // String throws ClassCastException.
            actionConfigEntity.getDataObject().setName((String) val);
            break;
        default:
            throw new PropertyNotFound("ActionConfigEntity", propDef.getName());
        }
    }

    /**
     * Creates the definition of this proxy
     * @return the definition of this proxy
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // One descriptor only, so "name" is the only property this definition advertises.
        return new MrmIntrospector.DataObjectDef(ActionConfigEntityProxy.class,
                "ActionConfigEntity", new MrmPropertyDescriptor[] {
                        MrmIntrospector.createVirtualProperty(NAME, String.class),
                });
    }

}
