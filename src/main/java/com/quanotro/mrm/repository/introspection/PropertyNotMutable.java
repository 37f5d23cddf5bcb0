package com.quanotro.mrm.repository.introspection;

/**
 * Exception to flag when you try to store a value into a property
 *   that is not mutable.
 */

@SuppressWarnings("javadoc")
public class PropertyNotMutable extends MrmIntrospectionException {
    
    /**
     * Arguments reach the message in the order property name, then object type, which is the
     * reverse of this constructor's parameter order.
     */
    public PropertyNotMutable(String objectType, String propertyName) {
        super("introspection.propertyNotMutable", propertyName, objectType);
    }
    
}
