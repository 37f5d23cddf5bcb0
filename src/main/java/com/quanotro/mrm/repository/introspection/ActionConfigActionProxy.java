/*
 * Adapts an ActionConfigAction bean to the MrmPropertyAccess contract, exposing its name and
 * action message as two String properties. Reads use the bean's own getters, while writes go to
 * its data object. createDataObjectDef registers the class under the type name
 * "ActionConfigAction" with matching descriptors.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * proxy class
 */
public class ActionConfigActionProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 0L;
    
    /**
     * Property names; each must match a case label in both switches and a descriptor in
     * createDataObjectDef.
     */
    private static final String NAME = "name";
    private static final String ACTION_MESSAGE = "actionMessage";
    private ActionConfigAction actionConfigAction;

    /**
     * See class description
     */
    public ActionConfigActionProxy() {
        // Wraps a fresh, empty bean, so the proxy can be created without arguments.
        this(new ActionConfigAction());
    }

    /**
     * See class description
     * @param actionConfigAction the bean to proxy
     */
    public ActionConfigActionProxy(ActionConfigAction actionConfigAction) {
        this.actionConfigAction = actionConfigAction;
    }

    /**
     * getter
     * @return the actionConfigAction
     */
    public ActionConfigAction getActionConfigAction() {
        return actionConfigAction;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
            throws PropertyNotFound {
        switch (propDef.getName()) {
        case NAME:
            return actionConfigAction.getName();
        case ACTION_MESSAGE:
            return actionConfigAction.getActionMessage();
        default:
            // Any other name fails with the same type name that the definition uses.
            throw new PropertyNotFound("ActionConfigAction", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        
        switch (propDef.getName()) {
        case NAME:
            // Writes land on the data object rather than on the bean itself. A value that is not a
            // String fails the cast with ClassCastException, while null is passed through.
            actionConfigAction.getDataObject().setName((String) val);
            break;
        case ACTION_MESSAGE:
            actionConfigAction.getDataObject().setActionMessage((String) val);
            break;
        default:
            throw new PropertyNotFound("ActionConfigAction", propDef.getName());
        }
    }

    /**
     * @return the definition of this proxy
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // Two descriptors, both String, with the same names the switches handle.
        return new MrmIntrospector.DataObjectDef(ActionConfigActionProxy.class, "ActionConfigAction", new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(ACTION_MESSAGE, String.class)
        });
    }

}
