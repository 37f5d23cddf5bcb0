/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the data types package of a CWM extent. Only the call the project makes is declared.
 */
package org.omg.cwm.foundation.datatypes;

import javax.jmi.reflect.RefPackage;

/**
 * The data types package of a CWM extent.
 */
public interface DataTypesPackage extends RefPackage {

    /**
     * Returns the class proxy of query expressions.
     *
     * @return the proxy
     */
    QueryExpressionClass getQueryExpression();
}
