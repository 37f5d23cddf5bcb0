/*
 * Presents a DbBundleMapping to the introspection layer as five string properties: the mapping's
 * name and the names of its key, country, language and value columns. getProperty reads each value
 * through the mapping's own getters, while setProperty writes through the mapping's data object.
 * Adding a property means touching both paths and the descriptor list in getProperties. Any other
 * name raises PropertyNotFound.
 */
package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class DbBundleMappingProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 4111797289857558979L;

    /**
     * These strings are both the descriptor names and the switch labels, so changing one changes
     * the public property name.
     */
    private static final String NAME = "name";
    private static final String KEY_COLUMN = "keyColumn";
    private static final String COUNTRY_COLUMN = "countryColumn";
    private static final String LANGUAGE_COLUMN = "languageColumn";
    private static final String VALUE_COLUMN = "valueColumn";

    /**
     * Final, so a proxy stays bound to the one mapping it was built with.
     */
    private final DbBundleMapping mapping;

    /**
     * Registers this proxy under the type name "DbBundleMapping".
     */
    public static DataObjectDef createDataObjectDef() {
        return new DataObjectDef(DbBundleMappingProxy.class, "DbBundleMapping", getProperties());
    }

    protected static MrmPropertyDescriptor[] getProperties() {
        return new MrmPropertyDescriptor[]{
                createVirtualProperty(NAME, String.class),
                createVirtualProperty(KEY_COLUMN, String.class),
                createVirtualProperty(COUNTRY_COLUMN, String.class),
                createVirtualProperty(LANGUAGE_COLUMN, String.class),
                createVirtualProperty(VALUE_COLUMN, String.class)
        };
    }

    public DbBundleMappingProxy(DbBundleMapping mapping) {
        this.mapping = mapping;
    }

    /**
     * Starts from a new, empty DbBundleMapping.
     */
    public DbBundleMappingProxy() {
        this(new DbBundleMapping());
    }

    public DbBundleMapping getMapping() {
        return mapping;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repository)
            throws PropertyNotFound {
        // Lookup is by exact name, so "KeyColumn" does not match "keyColumn" and falls through to
        // PropertyNotFound.
        switch(propDef.getName()) {
            case NAME:
                return mapping.getName();

            case KEY_COLUMN:
                return mapping.getKeyColumn();

            case COUNTRY_COLUMN:
                return mapping.getCountryColumn();

            case LANGUAGE_COLUMN:
                return mapping.getLanguageColumn();

            case VALUE_COLUMN:
                return mapping.getValueColumn();

            default:
                throw new PropertyNotFound("DbBundleMapping", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val,
                            MrmRepository repository) throws MrmIntrospectionException {
        // Each value is cast to String, so any other type throws ClassCastException before
        // anything is written.
        switch(propDef.getName()) {
            case NAME:
                mapping.getDataObject().setName((String)val);
                break;

            case KEY_COLUMN:
                mapping.getDataObject().setKeyColumn((String)val);
                break;

            case COUNTRY_COLUMN:
                mapping.getDataObject().setCountryColumn((String)val);
                break;

            case LANGUAGE_COLUMN:
                mapping.getDataObject().setLanguageColumn((String)val);
                break;

            case VALUE_COLUMN:
                mapping.getDataObject().setValueColumn((String)val);
                break;

            default:
                throw new PropertyNotFound("DbBundleMapping", propDef.getName());
        }
    }
}
