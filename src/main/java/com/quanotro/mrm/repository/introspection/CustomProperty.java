package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * A property that is not read and written through a bean getter and setter but by code of its
 * own, e.g. a reference stored as a rowid and presented as a name. Wrapped by
 * {@link MrmPropertyDescriptor}.
 */
public abstract class CustomProperty {

    /**
     * Set only by the constructor here, with no setter, but it is protected, so subclasses may
     * read or reassign it.
     */
    protected String m_name;

    /**
     * @param name the property name
     */
    public CustomProperty(String name) {
        // Stored as given, without a null check; getName returns it unchanged.
        m_name = name;
    }

    /**
     * @return the property name
     */
    public String getName() {
        return m_name;
    }

    /**
     * Reads the property of an object.
     *
     * @param obj the object owning the property
     * @param repos the repository the object belongs to
     * @return the property value
     */
    public abstract Object get(Object obj, MrmRepository repos);

    /**
     * Writes the property of an object.
     *
     * @param obj the object owning the property
     * @param val the new value
     * @param repos the repository the object belongs to
     * @throws MrmIntrospectionException if the value cannot be stored
     */
    public abstract void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException;

    /**
     * @return the type of the property values
     */
    public abstract Class getPropertyType();

    /**
     * Tells whether a value may be stored in this property.
     *
     * @param val the value
     * @param repos the repository the value is checked against
     * @return true if the value is valid
     */
    public abstract boolean check(Object val, MrmRepository repos);
}
