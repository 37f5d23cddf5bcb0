package com.quanotro.mrm.repository.introspection;

/**
 * Exception object that flags when you try to access a non-existing
 * property of an object.
 */

@SuppressWarnings("javadoc")
public class PropertyNotFound extends MrmIntrospectionException {
    
    /**
     * Arguments reach the message in the order property name, then object type, which is the
     * reverse of this constructor's parameter order.
     */
    public PropertyNotFound(String objectType, String propertyName) {
        super("introspection.propertyNotFound", propertyName, objectType);
    }
    
}
