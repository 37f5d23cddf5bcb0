package com.torsanor.cmx.server.datalayer;

/**
 * Temporary name-to-object values kept alongside a connection data object, for passing state
 * between layers.
 */
public interface ConnectionDataProperties 
{
    /**
     * Sets a temporary property based on the string key and object value.
     * 
     * @param propertyName
     *             A key-value identifier of the property.
     * @param propertyValue
     *             The temporary object value.
     */
    public void setProperty(String propertyName,Object propertyValue);
    
    /**
     * Gets the temporary property value given the key.
     * 
     * @param propertyName
     *             The key-value identifier of the temporary value.
     * @return Object
     */
    public Object getProperty(String propertyName);
    
    /**
     * Deletes a temporary property.
     * 
     * @param propertyName
     *             The key-value identifier of the temporary property.
     */
    public void removeProperty(String propertyName);
}
