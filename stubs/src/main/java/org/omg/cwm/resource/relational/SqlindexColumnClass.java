/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of SQL index column entries. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds SQL index column entries.
 */
public interface SqlindexColumnClass extends RefClass {

    /**
     * Creates an empty SqlindexColumn in the extent.
     *
     * @return the new object
     */
    SqlindexColumn createSqlindexColumn();
}
