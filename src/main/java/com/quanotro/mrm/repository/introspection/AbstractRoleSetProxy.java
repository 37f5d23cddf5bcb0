package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy class for MRM role set objects
 * @param <RS> the specific type extending AbstractRoleSet
 */
public class AbstractRoleSetProxy<RS extends AbstractRoleSet> implements MrmPropertyAccess, Serializable {

    /**
     * The same serialVersionUID as AbstractFilterSetProxy; the classes are unrelated, so changing
     * one does not require changing the other.
     */
    private static final long serialVersionUID = -1961648832469430589L;

    public static final String NAME = "name";

    private RS roleSet;
    private String mrmObjectType;

    /**
     * base methods shared by rolesets
     * @param roleSet the role set
     * @param mrmObjectType the MRM object type reported in PropertyNotFound
     */
    protected AbstractRoleSetProxy(RS roleSet,
            String mrmObjectType) {
        this.roleSet = roleSet;
        this.mrmObjectType = mrmObjectType;
    }

    /**
     * getter
     * @return the roleSet
     */
    public RS getRoleSet() {
        return roleSet;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // A descriptor with a null name makes this switch throw NullPointerException.
        switch (propDef.getName()) {
        case NAME:
        return roleSet.getName();
        default:
            throw new PropertyNotFound(mrmObjectType, propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
        // Name is read only here, so writes are dropped without error rather than rejected.
        case NAME:
            //ReadOnly
            break;
        default:
            throw new PropertyNotFound(mrmObjectType, propDef.getName());
        }
    }

    /**
     * Subclasses add to this list; each name listed must have a case in both switches.
     */
    protected static MrmPropertyDescriptor[] getProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class),
        };
    }

}
