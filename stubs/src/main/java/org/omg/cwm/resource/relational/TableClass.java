/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of tables. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds tables.
 */
public interface TableClass extends RefClass {

    /**
     * Creates an empty Table in the extent.
     *
     * @return the new object
     */
    Table createTable();
}
