package com.quanotro.mrm.repository.introspection;

/**
 * Gives access to the properties of a meta data object by property name.
 */
public interface XmlPropertySupport {
    /**
     * Return the underlying meta data object type as a string. 
     * @return object type
     */
    public String getObjectType();
    
    /**
     * Get the value of the named property.
     * @param property name of property to get value
     * @return property value
     */
    public Object getProperty(String property);
    
    /**
     * Set the value of the named property.
     * @param property name of property to be set
     * @param value to be set
     */
    public void setProperty(String property, Object value);
    
    /**
     * Get the property object for the named property.
     * @param property name of property
     * @return {@link Property}
     */
    public Property getPropertyObject(String property);
}
