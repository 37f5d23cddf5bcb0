/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * one column entry of an SQL index. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefObject;

/**
 * One column entry of an SQL index.
 */
public interface SqlindexColumn extends RefObject {

    /**
     * Returns the indexed column.
     *
     * @return the column
     */
    Column getFeature();

    /**
     * Sets the indexed column.
     *
     * @param feature the column
     */
    void setFeature(Column feature);

    /**
     * Adds this entry to an index, at the end of its indexed features.
     *
     * @param index the index
     */
    void setIndex(Sqlindex index);
}
