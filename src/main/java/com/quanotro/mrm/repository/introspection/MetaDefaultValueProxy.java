/*
 * Exposes a MetaDefaultValue role set through the generic property interface and adds a string
 * "value" property to those handled by AbstractRoleSetProxy. getProperty and setProperty handle
 * "value" themselves (and "name" on write) and pass every other name to the superclass.
 * createDataObjectDef publishes the inherited descriptors plus one for "value", so a name added to
 * the switches also needs a descriptor there.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * MetaDefaultValueProxy is a basic proxy for simplified access to role sets of default values
 */
public class MetaDefaultValueProxy extends AbstractRoleSetProxy<MetaDefaultValue> {

    private static final long serialVersionUID = -1961648832469430589L;
    public static final String VALUE = "value";


    public MetaDefaultValueProxy() {
        this( new MetaDefaultValue() );
    }

    public MetaDefaultValueProxy(MetaDefaultValue filterValue) {
        super(filterValue, "DefaultValue");
    }

    @Override 
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
        case VALUE:
            return getRoleSet().getDataObject().getValue();
        default:
            return super.getProperty(propDef,repos);
        }
    }

    @Override 
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
        case VALUE:
            // A non-String val throws ClassCastException, and null is stored as null.
            getRoleSet().getDataObject().setValue( (String) val);
            break;
        // Writes of "name" go straight to the wrapped data object, while reads of "name" fall
        // through to the superclass.
        case "name":
            getRoleSet().getDataObject().setName( (String) val);
            break;
        default:
            super.setProperty(propDef, val,repos);
        }
    }

    /**
     * Copies the superclass descriptors and appends one virtual "value" descriptor; for example,
     * three inherited entries give a four-element array with "value" at index 3.
     */
    private static MrmPropertyDescriptor[] getDefValProperties() {
        MrmPropertyDescriptor[] simpleProperties = AbstractRoleSetProxy.getProperties( );
        MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[simpleProperties.length + 1];
        System.arraycopy(simpleProperties, 0,descriptors,0,simpleProperties.length);
        descriptors[simpleProperties.length] = MrmIntrospector.createVirtualProperty(VALUE,String.class);
        return descriptors;
    }


    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaDefaultValueProxy.class, "DefaultValue", getDefValProperties());
    }

}
