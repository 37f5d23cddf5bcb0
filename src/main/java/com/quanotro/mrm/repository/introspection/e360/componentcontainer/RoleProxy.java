/*
 * Exposes the wrapped Role's data object through a single string property, roleId, which
 * getProperty and setProperty read and write. Any other name raises PropertyNotFound tagged
 * "ComponentContainerRole". createDataObjectDef registers that same label with a one-entry
 * descriptor array, and the repository argument is unused.
 */
package com.quanotro.mrm.repository.introspection.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;

public class RoleProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Protected rather than private, so code in this package or in a subclass can refer to the
     * same property name.
     */
    protected static final String ROLE_ID = "roleId";
    private Role role;

    /**
     * Wraps a new empty Role so that roleId can be set after construction.
     */
    public RoleProxy() {
        this.role = new Role();
    }


    public RoleProxy(Role role) {
        this.role = role;
    }


    public Role getRole() {
        return role;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
            case ROLE_ID: {
                return getRole().getDataObject().getRoleId();
            }
            default:
                throw new PropertyNotFound("ComponentContainerRole", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
            case ROLE_ID: {
                // A non-String value fails this cast with ClassCastException; null clears the id.
                getRole().getDataObject().setRoleId((String) val);
                // Returning skips the default branch; without it the write would fall through and
                // throw PropertyNotFound.
                return;
            }
            default:
                throw new PropertyNotFound("ComponentContainerRole", propDef.getName());
        }
    }

    /**
     * Lists roleId as the only property; keep it in step with the switch cases above.
     */
    private static MrmPropertyDescriptor[] getComponentContainerRoleProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(ROLE_ID, String.class)
        };
    }


    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(RoleProxy.class, "ComponentContainerRole", getComponentContainerRoleProperties());
    }
}
