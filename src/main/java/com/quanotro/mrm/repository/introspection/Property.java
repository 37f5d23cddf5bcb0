package com.quanotro.mrm.repository.introspection;

import java.io.Serializable;

/**
 * A named property value, as carried by repository changes and read or written through
 * {@link MrmIntrospector}.
 */
public class Property implements Serializable {

    /**
     * Changing this breaks reading back instances serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    private String m_name;
    /**
     * Holds the reference it was given, so changes to a mutable value by its owner show here too.
     */
    private Object m_value;

    /**
     * Creates a property without name or value.
     */
    public Property() {
    }

    /**
     * Creates a property.
     *
     * @param name the property name
     * @param value the value, may be null
     */
    public Property(String name, Object value) {
        m_name = name;
        m_value = value;
    }

    /**
     * @return the property name
     */
    public String getName() {
        return m_name;
    }

    /**
     * @param name the property name
     */
    public void setName(String name) {
        m_name = name;
    }

    /**
     * @return the value, may be null
     */
    public Object getValue() {
        return m_value;
    }

    /**
     * @param value the value, may be null
     */
    public void setValue(Object value) {
        m_value = value;
    }

    /**
     * The name and the value, as "name=value".
     */
    @Override
    public String toString() {
        // Concatenation prints null parts as "null"; for example, name "code" with a null value
        // gives "code=null".
        return m_name + "=" + m_value;
    }
}
