package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy class for MRM filter set objects
 * @param <FS> the specific type extending AbstractFilterSet
 */
public class AbstractFilterSetProxy<FS extends AbstractFilterSet> implements MrmPropertyAccess, Serializable {

    /**
     * The same serialVersionUID as AbstractRoleSetProxy, so keep the two in step only if their
     * serialized forms must stay compatible.
     */
    private static final long serialVersionUID = -1961648832469430589L;

    public static final String NAME = "name";

    private FS filterSet;
    private String mrmObjectType;

    /**
     * base methods shared by filter sets
     * @param filterSet the filter set
     * @param mrmObjectType the MRM object type reported in PropertyNotFound
     */
    protected AbstractFilterSetProxy(FS filterSet,
            String mrmObjectType) {
        this.filterSet = filterSet;
        this.mrmObjectType = mrmObjectType;
    }

    /**
     * getter
     * @return the filterSet
     */
    public FS getFilterSet() {
        return filterSet;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // The switch on a null name throws NullPointerException, so the descriptor must always
        // carry a name.
        switch (propDef.getName()) {
        case NAME:
        return filterSet.getName();
        default:
            // Any name outside getProperties() is rejected with the type supplied by the subclass.
            throw new PropertyNotFound(mrmObjectType, propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
        // The name is reported but never written, so a set on it is ignored without error.
        case NAME:
            //ReadOnly
            break;
        default:
            throw new PropertyNotFound(mrmObjectType, propDef.getName());
        }
    }

    /**
     * Subclasses build their own descriptor lists from this one; each name listed here must have a
     * case in both switches.
     */
    protected static MrmPropertyDescriptor[] getProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class),
        };
    }

}
