/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the outermost package of a CWM extent. Only the call the project makes is declared.
 */
package org.netbeans.jmi.cwm.extrelational;

import javax.jmi.reflect.RefPackage;

import org.omg.cwm.resource.relational.RelationalPackage;

/**
 * The outermost package of a CWM extent, holding the relational package.
 */
public interface ExtRelationalPackage extends RefPackage {

    /**
     * Returns the relational package of the extent.
     *
     * @return the relational package
     */
    RelationalPackage getRelational();
}
