/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a relational view. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import java.util.List;

import javax.jmi.reflect.RefObject;

import org.omg.cwm.foundation.datatypes.QueryExpression;

/**
 * A relational view: its columns as features and its query.
 */
public interface View extends RefObject {

    /**
     * Returns the name of the view.
     *
     * @return the name
     */
    String getName();

    /**
     * Sets the name of the view.
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Returns the live list of the columns of the view, in order; adding one makes the view its owner.
     *
     * @return the columns
     */
    List<Object> getFeature();

    /**
     * Returns the query of the view.
     *
     * @return the query
     */
    QueryExpression getQueryExpression();

    /**
     * Sets the query of the view.
     *
     * @param queryExpression the query
     */
    void setQueryExpression(QueryExpression queryExpression);
}
