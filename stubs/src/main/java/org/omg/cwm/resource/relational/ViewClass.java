/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of views. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

/**
 * Creates and finds views.
 */
public interface ViewClass extends RefClass {

    /**
     * Creates an empty View in the extent.
     *
     * @return the new object
     */
    View createView();
}
