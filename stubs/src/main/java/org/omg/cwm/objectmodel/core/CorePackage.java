/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the core package of a CWM extent. Only the call the project makes is declared.
 */
package org.omg.cwm.objectmodel.core;

import javax.jmi.reflect.RefPackage;

/**
 * The core package of a CWM extent.
 */
public interface CorePackage extends RefPackage {

    /**
     * Returns the class proxy of expressions.
     *
     * @return the proxy
     */
    ExpressionClass getExpression();
}
