/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * an SQL index. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import java.util.List;

import javax.jmi.reflect.RefObject;

/**
 * An SQL index over columns of a table.
 */
public interface Sqlindex extends RefObject {

    /**
     * Sets the name of the index.
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Sets whether the index is unique.
     *
     * @param unique true for a unique index
     */
    void setUnique(boolean unique);

    /**
     * Returns the table the index is on.
     *
     * @return the table
     */
    Table getSpannedClass();

    /**
     * Sets the table the index is on.
     *
     * @param spannedClass the table
     */
    void setSpannedClass(Table spannedClass);

    /**
     * Returns the live list of the index's SqlindexColumn entries, in order.
     *
     * @return the index columns
     */
    List<Object> getIndexedFeature();
}
