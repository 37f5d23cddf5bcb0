/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of expressions. Only the call the project makes is declared.
 */
package org.omg.cwm.objectmodel.core;

import javax.jmi.reflect.RefClass;

/**
 * Creates expressions.
 */
public interface ExpressionClass extends RefClass {

    /**
     * Creates an empty expression in the extent.
     *
     * @return the new expression
     */
    Expression createExpression();
}
