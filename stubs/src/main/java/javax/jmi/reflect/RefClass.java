/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the class proxy of a metamodel class. Only the call the project makes is declared.
 */
package javax.jmi.reflect;

import java.util.Collection;

/**
 * The proxy of one metamodel class in an extent: it creates and finds that class's objects.
 */
public interface RefClass {

    /**
     * Returns all objects of exactly this class in the extent.
     *
     * @return the objects, never null
     */
    Collection<?> refAllOfClass();
}
