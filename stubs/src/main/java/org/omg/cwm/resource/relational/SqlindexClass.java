/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of SQL indexes. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds SQL indexes.
 */
public interface SqlindexClass extends RefClass {

    /**
     * Creates an empty Sqlindex in the extent.
     *
     * @return the new object
     */
    Sqlindex createSqlindex();
}
