/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of primary keys. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds primary keys.
 */
public interface PrimaryKeyClass extends RefClass {

    /**
     * Creates an empty PrimaryKey in the extent.
     *
     * @return the new object
     */
    PrimaryKey createPrimaryKey();
}
