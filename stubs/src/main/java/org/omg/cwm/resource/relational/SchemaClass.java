/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of schemas. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds schemas.
 */
public interface SchemaClass extends RefClass {

    /**
     * Creates an empty Schema in the extent.
     *
     * @return the new object
     */
    Schema createSchema();
}
