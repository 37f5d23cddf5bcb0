/*
 * Wraps an ExtensionsConfig for the introspection layer under the type name "ExtConfiguration",
 * with no properties of its own. Both accessors have only a default branch, so every property name
 * raises PropertyNotFound. The config itself is reached through getExtensionsConfig.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class ExtensionsConfigProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 3599436544474441708L;

    public static DataObjectDef createDataObjectDef() {
        return new DataObjectDef(
                ExtensionsConfigProxy.class,
                "ExtConfiguration",
                getConfigProperties()
        );
    }

    /**
     * Returns a fresh empty array on each call, which becomes the descriptor list in
     * createDataObjectDef.
     */
    private static MrmPropertyDescriptor[] getConfigProperties() {
        return new MrmPropertyDescriptor[0];
    }

    private ExtensionsConfig extensionsConfig;

    /**
     * The no-argument form starts from a new, empty ExtensionsConfig.
     */
    public ExtensionsConfigProxy() {
        extensionsConfig = new ExtensionsConfig();
    }

    public ExtensionsConfigProxy(ExtensionsConfig extensionsConfig) {
        this.extensionsConfig = extensionsConfig;
    }

    public ExtensionsConfig getExtensionsConfig() {
        return extensionsConfig;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repository)
            throws PropertyNotFound {
        // A case added here also needs a matching descriptor in getConfigProperties so the
        // introspection layer knows the name.
        switch (propDef.getName()) {
            default:
                throw new PropertyNotFound("ExtConfiguration", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repository)
            throws MrmIntrospectionException {
        switch (propDef.getName()) {
            default:
                throw new PropertyNotFound("ExtConfiguration", propDef.getName());
        }
    }
}
