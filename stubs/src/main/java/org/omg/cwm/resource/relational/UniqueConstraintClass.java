/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of unique constraints. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds unique constraints.
 */
public interface UniqueConstraintClass extends RefClass {

    /**
     * Creates an empty UniqueConstraint in the extent.
     *
     * @return the new object
     */
    UniqueConstraint createUniqueConstraint();
}
