/*
 * Exposes the raw data of a DomainConfig as one text property, config_data, kept as UTF-8 bytes in
 * the config's data object. Reading decodes those bytes. Setting encodes the new text, stores it,
 * hands the data object back to the config and then calls generateConfig. Any other property name
 * raises PropertyNotFound.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class DomainConfigProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = -2633796247661150761L;
    /**
     * Callers must use this exact name, underscore included.
     */
    private static final String CONFIG_DATA = "config_data";
    private final DomainConfig config;

    public DomainConfigProxy() {
        config = new DomainConfig();
    }

    public DomainConfigProxy(DomainConfig domainConfig) {
        config = domainConfig;
    }

    public static DataObjectDef createDataObjectDef() {
        return new DataObjectDef(
                DomainConfigProxy.class,
                "DomainConfiguration",
                getProperties()
        );
    }

    protected static MrmPropertyDescriptor[] getProperties() {
        return new MrmPropertyDescriptor[] {
                createVirtualProperty(CONFIG_DATA, String.class)
        };
    }

    public DomainConfig getConfig() {
        return config;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repository)
            throws PropertyNotFound {
        if(!propDef.getName().equals(CONFIG_DATA)) {
            throw new PropertyNotFound("DomainConfiguration", propDef.getName());
        }else {
            byte[] data = config.getDataObject().getData();
            // Missing data reads as null, not as an empty string.
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        }

    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repository)
            throws MrmIntrospectionException {
        if(!propDef.getName().equals(CONFIG_DATA)) {
            throw new PropertyNotFound("DomainConfiguration", propDef.getName());
        }else {
            try {
                // The bytes are stored and the data object passed back through setDataObject
                // before generateConfig runs. A null value throws NullPointerException here, and
                // the catch below turns it into MrmIntrospectionException.
                config.getDataObject().setData(val.toString().getBytes(StandardCharsets.UTF_8));
                config.setDataObject(config.getDataObject());
                config.generateConfig();
            } catch (Exception e) {
                // Any failure in encoding, storing or generating is rethrown as
                // MrmIntrospectionException with "DomainConfiguration" and the cause's localized
                // message. The cause itself is not attached.
                throw new MrmIntrospectionException("DomainConfiguration",e.getLocalizedMessage());
            }
        }
    }
}
