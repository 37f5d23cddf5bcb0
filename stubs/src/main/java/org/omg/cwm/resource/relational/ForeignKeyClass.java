/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of foreign keys. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds foreign keys.
 */
public interface ForeignKeyClass extends RefClass {

    /**
     * Creates an empty ForeignKey in the extent.
     *
     * @return the new object
     */
    ForeignKey createForeignKey();
}
