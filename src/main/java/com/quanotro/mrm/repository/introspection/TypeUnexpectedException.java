/*
 * Reports a value of the wrong type, using the introspection.typeUnexpected key with the expected
 * type and the property name.
 */
package com.quanotro.mrm.repository.introspection;

public class TypeUnexpectedException extends MrmIntrospectionException {
	public TypeUnexpectedException(String type, String propertyName) {
		super("introspection.typeUnexpected", type, propertyName);
	}
}
