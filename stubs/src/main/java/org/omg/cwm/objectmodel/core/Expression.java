/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * an expression, such as a column's default value. Only the call the project makes is declared.
 */
package org.omg.cwm.objectmodel.core;

import javax.jmi.reflect.RefObject;

/**
 * An expression with a textual body.
 */
public interface Expression extends RefObject {

    /**
     * Sets the text of the expression.
     *
     * @param body the text
     */
    void setBody(String body);
}
