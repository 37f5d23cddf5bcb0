package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;

import java.io.Serializable;

/**
 * Proxy class for ViewConfiguration.
 */
public class ViewConfigProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;
    private ViewConfig viewConfig;

    /**
     * Constructs proxy.
     */
    public ViewConfigProxy() {
        // Starts from an empty ViewConfig so the proxy can be built without arguments.
        this(new ViewConfig());
    }

    /**
     * Constructor.
     * @param viewConfig config to wrap by proxy
     */
    public ViewConfigProxy(ViewConfig viewConfig) {
        // The config is stored as given, not copied, and there is no null check here.
        this.viewConfig = viewConfig;
    }

    /**
     * Returns proxied object.
     * @return proxied object
     */
    public ViewConfig getViewConfig() {
        // Returns the wrapped instance itself, so changes made through it act on the proxied
        // config.
        return viewConfig;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        //TODO: decide what is needed.  This is a placeholder.
        switch (propDef.getName()) {
            default:
                throw new PropertyNotFound("ViewConfiguration", propDef.getName());
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException {
        //TODO: decide what is needed.  This is a placeholder.
        switch (propDef.getName()) {
            default:
                throw new PropertyNotFound("ViewConfiguration", propDef.getName());
        }
    }

    /**
     * Create DataObjectDef for ViewConfiguration.
     * @return data object definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // Registers a new empty descriptor array, so ViewConfiguration declares no properties.
        return new MrmIntrospector.DataObjectDef(ViewConfigProxy.class, "ViewConfiguration",
            new MrmPropertyDescriptor[0]);    
    }

}
