/*
 * Wraps a DbBundleConfig so it can be registered with the introspection layer as
 * "DbBundleConfiguration" while exposing no properties. Its content is reached only through
 * getConfig.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.NO_PROPERTIES;

import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class DbResourceBundlesProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = -5620846178579636485L;

    public static DataObjectDef createDataObjectDef() {
        // Registered with the shared NO_PROPERTIES descriptor set.
        return new DataObjectDef(
                DbResourceBundlesProxy.class,
                "DbBundleConfiguration",
                NO_PROPERTIES
        );
    }

    /**
     * Returns a new empty descriptor array on each call.
     */
    private static MrmPropertyDescriptor[] getBundleProperties() {
        return new MrmPropertyDescriptor[0];
    }

    private DbBundleConfig dbBundleConfig;

    public DbResourceBundlesProxy() {
        this(new DbBundleConfig());
    }

    public DbResourceBundlesProxy(DbBundleConfig dbBundleConfig) {
        this.dbBundleConfig = dbBundleConfig;
    }

    public DbBundleConfig getConfig() {
        return dbBundleConfig;
    }

    /**
     * With no properties defined, every read raises PropertyNotFound naming the requested
     * property.
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repository)
            throws PropertyNotFound {
        throw new PropertyNotFound("DbBundleConfiguration", propDef.getName());
    }

    /**
     * Writes behave the same way and leave the config unchanged.
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repository)
            throws MrmIntrospectionException {
        throw new PropertyNotFound("DbBundleConfiguration", propDef.getName());
    }
}
