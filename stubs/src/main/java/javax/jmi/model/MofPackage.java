/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a package of a metamodel, as held in a metamodel extent. Only the call the project makes is
 * declared.
 */
package javax.jmi.model;

import javax.jmi.reflect.RefObject;

/**
 * A package of a metamodel; extents of it can be created in a repository.
 */
public interface MofPackage extends RefObject {

    /**
     * Returns the name of the package.
     *
     * @return the name
     */
    String getName();
}
