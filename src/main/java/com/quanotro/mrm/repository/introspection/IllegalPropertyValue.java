package com.quanotro.mrm.repository.introspection;

/**
 * Thrown when a value for an externally-presented property is illegal.
 */
public class IllegalPropertyValue extends MrmIntrospectionException {

    /**
     * The msg argument is not used in the resulting message.
     */
	public IllegalPropertyValue(String propertyName, Object value, String msg) {
		// The message key receives the property name and value as text; a null value becomes
		// "null".
		super(
    		"introspection.illegalPropertyValue", propertyName, String.valueOf(value)
		);
	}
		
}
