package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;

import java.io.Serializable;

/**
 * Proxy class for WriteCOConfiguration.
 */
public class WriteCOConfigProxy implements MrmPropertyAccess, Serializable {
    
    private static final long serialVersionUID = 1L;

    private WriteCOConfig writeCOConfig;

    /**
     * Constructs proxy.
     */
    public WriteCOConfigProxy() {
        // Starts from an empty WriteCOConfig so the proxy can be built without arguments.
        this(new WriteCOConfig());
    }

    /**
     * Constructor.
     * @param writeCOConfig config to wrap by proxy
     */
    public WriteCOConfigProxy(WriteCOConfig writeCOConfig) {
        // The config is stored as given, not copied, so getWriteCOConfig returns this same
        // instance.
        this.writeCOConfig = writeCOConfig;
    }
    
    /**
     * Gets writeCOConfig.
     * @return proxied object
     */
    public WriteCOConfig getWriteCOConfig() {
        return writeCOConfig;
    }

    /** 
     * {@inheritDoc}
     */
    @Override  
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        //TODO: decide what is needed.  This is a placeholder
        switch (propDef.getName()) {
            default:
                throw new PropertyNotFound("WriteCOConfiguration", propDef.getName());
        }
    }

    /** 
     * {@inheritDoc}
     */ 
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException {
        //TODO: decide what is needed.  This is a placeholder
        switch (propDef.getName()) {
            default:
                throw new PropertyNotFound("WriteCOConfiguration", propDef.getName());
        }
    }

    /**
     * Create DataObjectDef for WriteCOConfigProxy.
     * @return data object definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // Registers the shared NO_PROPERTIES descriptors, so WriteCOConfiguration declares no
        // properties.
        return new MrmIntrospector.DataObjectDef(WriteCOConfigProxy.class, "WriteCOConfiguration",
            MrmIntrospector.NO_PROPERTIES);    
    }

}
