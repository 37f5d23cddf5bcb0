/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the outermost package of a metamodel extent. Only the call the project makes is declared.
 */
package javax.jmi.model;

import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefPackage;

/**
 * The outermost package of an extent that holds a metamodel.
 */
public interface ModelPackage extends RefPackage {

    /**
     * Returns the class proxy of the metamodel's packages; its objects are {@link MofPackage}s.
     *
     * @return the class proxy
     */
    RefClass getMofPackage();
}
