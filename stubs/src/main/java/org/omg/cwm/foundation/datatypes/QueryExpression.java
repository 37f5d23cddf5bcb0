/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a query expression, such as a view's query. Only the call the project makes is declared.
 */
package org.omg.cwm.foundation.datatypes;

import javax.jmi.reflect.RefObject;

/**
 * A query with a textual body.
 */
public interface QueryExpression extends RefObject {

    /**
     * Returns the text of the query.
     *
     * @return the text
     */
    String getBody();
}
