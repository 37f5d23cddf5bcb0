/*
 * Adapts an ActionConfigRole bean to MrmPropertyAccess with one String property, name. Reads use
 * the bean's getter and writes go to its data object. createDataObjectDef registers the class
 * under "ActionConfigRole" with that single descriptor.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.ActionConfigRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * proxy remote-role
 */
public class ActionConfigRoleProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 0L;

    private static final String NAME = "name";
    private ActionConfigRole actionConfigRole;

    /**
     * See class description
     */
    public ActionConfigRoleProxy() {
        // Wraps a new, empty bean when no bean is supplied.
        this(new ActionConfigRole());
    }

    /**
     * See class description
     * @param actionConfigRole the bean to proxy
     */
    public ActionConfigRoleProxy(ActionConfigRole actionConfigRole) {
        this.actionConfigRole = actionConfigRole;
    }

    /**
     * getter
     * @return the actionConfigRole
     */
    public ActionConfigRole getActionConfigRole() {
        return actionConfigRole;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
            throws PropertyNotFound {
        switch (propDef.getName()) {
        case NAME:
            return actionConfigRole.getName();
        default:
            // Any other name is rejected under the definition's type name.
            throw new PropertyNotFound("ActionConfigRole", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        
        switch (propDef.getName()) {
        case NAME:
            // Written to the data object. A value that is not a String fails the cast; null is
            // stored as given.
            actionConfigRole.getDataObject().setName((String) val);
            break;
        default:
            throw new PropertyNotFound("ActionConfigRole", propDef.getName());
        }
    }

    /**
     * @return the definition of this proxy
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // One descriptor, with the same name both switches handle.
        return new MrmIntrospector.DataObjectDef(ActionConfigRoleProxy.class, "ActionConfigRole", new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class)
        });
    }
}
