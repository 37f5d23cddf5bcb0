package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.CVInOut;

import java.io.Serializable;

/**
 *  Base proxy for CVInput and CVOutput: name, field, value and the null-value flag.
 */
public abstract class CVInOutProxy
    implements MrmPropertyAccess, Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String NAME = "name";

    private static final String FIELD = "field";

    private static final String VALUE = "value";

    private static final String NULL_VALUE = "nullValue";

    // data objects
    protected CVInOut cVInOut;

    /**
     * Subclasses supply the object. The accessors below take the object type as an argument
     * instead of storing it, so one base serves both inputs and outputs.
     */
    protected CVInOutProxy(CVInOut cVInOut)
    {
        this.cVInOut = cVInOut;
    }

    /**
     * Property getter.
     *
     * @param name the property name
     * @param objectType the object type, reported when the property is not found
     * @return the property value
     * @throws PropertyNotFound for an unknown name
     */
    protected Object getProperty(String name, String objectType) throws PropertyNotFound
    {
        // Compared with equals on name, so a null name throws NullPointerException.
        if(name.equals(NAME)) {
            return cVInOut.getName();
        }
        if(name.equals(FIELD)) {
            return cVInOut.getField();
        }
        if(name.equals(VALUE)) {
            return cVInOut.getValue();
        }
        if(name.equals(NULL_VALUE)) {
            return cVInOut.isNullValue();
        }
        // Reports the type passed in by the caller rather than a fixed name.
        throw new PropertyNotFound(objectType,name);
    }

    /**
     * Property setter.
     *
     * @param name the property name
     * @param objectType the object type, reported when the property is not found
     * @param val the new value
     * @throws MrmIntrospectionException for an unknown name
     */
    protected void setProperty(String name, String objectType, Object val)
    throws MrmIntrospectionException
    {
        if(name.equals(NAME)) {
            cVInOut.setName((String)val);
            return;
        }
        if(name.equals(FIELD)) {
            cVInOut.setField((String)val);
            return;
        }
        if(name.equals(VALUE)) {
            cVInOut.setValue((String)val);
            return;
        }
        if(name.equals(NULL_VALUE)) {
            // A value that is not a Boolean throws ClassCastException.
            cVInOut.setNullValue((Boolean)val);
            return;
        }
        throw new PropertyNotFound(objectType,name);
    }

    /**
     * @return the property descriptors shared by inputs and outputs
     */
    protected static MrmPropertyDescriptor[] getProperties()
    {
        // A new array on each call, so subclasses may extend it with their own descriptors.
        return new MrmPropertyDescriptor[] {
            MrmIntrospector.createVirtualProperty(NAME,String.class),
            MrmIntrospector.createVirtualProperty(FIELD,String.class),
            MrmIntrospector.createVirtualProperty(VALUE,String.class),
            MrmIntrospector.createVirtualProperty(NULL_VALUE,Boolean.class)
        };
    }
}
