/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of simple SQL types. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds simple SQL types.
 */
public interface SqlsimpleTypeClass extends RefClass {

    /**
     * Creates an empty SqlsimpleType in the extent.
     *
     * @return the new object
     */
    SqlsimpleType createSqlsimpleType();
}
