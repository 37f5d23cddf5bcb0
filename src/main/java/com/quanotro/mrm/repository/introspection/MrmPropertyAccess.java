package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * MrmPropertyAccess objects handle property access themselves instead of
 *   going through bean getters/setters.
 */

@SuppressWarnings("javadoc")
public interface MrmPropertyAccess {

    /**
     * Access the described property of this object.
     * @param propDesc a property descriptor of the required property
     * @param repos a repository object
     * @return the property value
     */
    public Object getProperty(MrmPropertyDescriptor propDesc, MrmRepository repos)
            throws PropertyNotFound;

    /**
     * Set the described property of this object.
     * @param propDesc a property descriptor of the required property
     * @param repos a repository object
     * @param val the new value
     */
    public void setProperty(MrmPropertyDescriptor propDesc, Object val, MrmRepository repos) throws MrmIntrospectionException;
}
