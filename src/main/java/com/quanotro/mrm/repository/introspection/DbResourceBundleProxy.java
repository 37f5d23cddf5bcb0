/*
 * Exposes a DbBundle to the introspection layer as two string properties: its name and its hub
 * object. Reads use the bundle's getters, while writes go through its data object. Other property
 * names raise PropertyNotFound.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class DbResourceBundleProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 6323311998299958408L;

    private static final String HUB_OBJECT = "hubObject";
    private static final String NAME = "name";

    /**
     * Registers this proxy under the type name "DbResourceBundle" with the name and hubObject
     * descriptors.
     */
    public static DataObjectDef createDataObjectDef() {
        return new DataObjectDef(
                DbResourceBundleProxy.class,
                "DbResourceBundle",
                getProperties()
        );
    }

    protected static MrmPropertyDescriptor[] getProperties()
    {
        return new MrmPropertyDescriptor[] {
                createVirtualProperty(NAME, String.class),
                createVirtualProperty(HUB_OBJECT, String.class)
        };
    }

    /**
     * Assigned only by the constructors. getDbBundle hands out this same instance.
     */
    private DbBundle dbBundle;

    /**
     * Wraps a new, empty DbBundle.
     */
    public DbResourceBundleProxy() {
        this(new DbBundle());
    }

    public DbResourceBundleProxy(DbBundle dbBundle) {
        this.dbBundle = dbBundle;
    }

    public DbBundle getDbBundle() {
        return dbBundle;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repository)
            throws PropertyNotFound {
        // Any name outside the two constants, including a differently cased one, raises
        // PropertyNotFound.
        switch (propDef.getName()) {
            case NAME:
                return dbBundle.getName();

            case HUB_OBJECT:
                return dbBundle.getHubObject();

            default:
                throw new PropertyNotFound("DbResourceBundle", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repository)
            throws MrmIntrospectionException {
        switch (propDef.getName()) {
            case NAME:
                // The value is cast to String, so a non-string value fails with
                // ClassCastException.
                dbBundle.getDataObject().setName((String)val);
                break;

            case HUB_OBJECT:
                dbBundle.getDataObject().setHubObject((String)val);
                break;

            default:
                throw new PropertyNotFound("DbResourceBundle", propDef.getName());
        }
    }
}
