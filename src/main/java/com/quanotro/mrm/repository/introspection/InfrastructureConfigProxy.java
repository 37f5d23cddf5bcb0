/*
 * Exposes an InfrastructureConfig through the generic property interface, with esIndexSettings as
 * its only property. createDataObjectDef registers that one property as a String-typed virtual
 * property under the name "InfrastructureConfiguration". getProperty and setProperty map that
 * single name to the config's getter and setter, and reject any other name with PropertyNotFound.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy for the InfrastructureConfig collection.
 */
public class InfrastructureConfigProxy implements MrmPropertyAccess, Serializable {
    private static final long serialVersionUID = 1L;
    
    private static final String ES_INDEX_SETTINGS = "esIndexSettings";
    
    private InfrastructureConfig infrastructureConfig;
    
    public InfrastructureConfigProxy() {
        this(new InfrastructureConfig());
    }
    
    public InfrastructureConfigProxy(InfrastructureConfig infrastructureConfig) {
        this.infrastructureConfig = infrastructureConfig;
    }
    
    public InfrastructureConfig getInfrastructureConfig() {
        return infrastructureConfig;
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.introspection.MrmPropertyAccess#getProperty(com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor
     * , com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // Any property name other than esIndexSettings, when read, throws PropertyNotFound naming
        // this object type.
        switch (propDef.getName()) {
            case ES_INDEX_SETTINGS:
                return infrastructureConfig.getESIndexSettings();
            default:
                throw new PropertyNotFound("InfrastructureConfiguration", propDef.getName());
        }
        
    }
    
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        switch (propDef.getName()) {
            case ES_INDEX_SETTINGS:
                // The value is cast to String, and any other name is refused exactly as in the
                // getter.
                infrastructureConfig.setESIndexSettings((String) val);
                return;
            default:
                throw new PropertyNotFound("InfrastructureConfiguration", propDef.getName());
        }
        
    }
    
    /**
     * The descriptor declares only esIndexSettings, which matches the one case both accessors
     * accept.
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(InfrastructureConfigProxy.class, "InfrastructureConfiguration",
                new MrmPropertyDescriptor[] { MrmIntrospector.createVirtualProperty(ES_INDEX_SETTINGS, String.class) });
    }
}
