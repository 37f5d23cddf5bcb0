/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a unique constraint of a table. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import java.util.List;

import javax.jmi.reflect.RefObject;

/**
 * A unique constraint over columns of a table.
 */
public interface UniqueConstraint extends RefObject {

    /**
     * Returns the live list of the columns of the constraint, in order.
     *
     * @return the columns
     */
    List<Object> getFeature();
}
