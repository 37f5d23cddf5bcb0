/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of columns. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds columns.
 */
public interface ColumnClass extends RefClass {

    /**
     * Creates an empty Column in the extent.
     *
     * @return the new object
     */
    Column createColumn();
}
