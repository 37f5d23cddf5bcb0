/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a relational table. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import java.util.Collection;
import java.util.List;

import javax.jmi.reflect.RefObject;

/**
 * A relational table: its columns as features, its keys and constraints as owned elements.
 */
public interface Table extends RefObject {

    /**
     * Returns the name of the table.
     *
     * @return the name
     */
    String getName();

    /**
     * Sets the name of the table.
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Returns the live list of the columns of the table, in order; adding one makes the table its owner.
     *
     * @return the columns
     */
    List<Object> getFeature();

    /**
     * Returns the live collection of the elements the table owns; adding an element makes the table its owner.
     *
     * @return the owned elements
     */
    Collection<Object> getOwnedElement();
}
