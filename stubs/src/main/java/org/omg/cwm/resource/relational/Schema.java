/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a relational schema. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import java.util.Collection;

import javax.jmi.reflect.RefObject;

/**
 * A relational schema, owning tables, views and indexes.
 */
public interface Schema extends RefObject {

    /**
     * Returns the name of the schema.
     *
     * @return the name
     */
    String getName();

    /**
     * Sets the name of the schema.
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Returns the live collection of the elements the schema owns; adding an element makes the schema its owner.
     *
     * @return the owned elements
     */
    Collection<Object> getOwnedElement();
}
