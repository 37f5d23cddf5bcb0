/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of query expressions. Only the call the project makes is declared.
 */
package org.omg.cwm.foundation.datatypes;

import javax.jmi.reflect.RefClass;

/**
 * Creates query expressions.
 */
public interface QueryExpressionClass extends RefClass {

    /**
     * Creates a query expression in the extent.
     *
     * @param body the text of the query
     * @param language the language of the text, e.g. SQL
     * @return the new query expression
     */
    QueryExpression createQueryExpression(String body, String language);
}
