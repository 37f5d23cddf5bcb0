/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a simple SQL data type. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefObject;

/**
 * A simple SQL data type.
 */
public interface SqlsimpleType extends RefObject {

    /**
     * Returns the name of the type.
     *
     * @return the name
     */
    String getName();

    /**
     * Sets the name of the type.
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Sets the JDBC type number of the type.
     *
     * @param typeNumber the number, as in java.sql.Types
     */
    void setTypeNumber(int typeNumber);
}
