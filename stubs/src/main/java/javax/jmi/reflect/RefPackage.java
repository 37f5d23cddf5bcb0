/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a package of a metamodel extent. The project casts it to the package it expects and deletes
 * whole extents through it.
 */
package javax.jmi.reflect;

/**
 * A package of a metadata extent.
 */
public interface RefPackage {

    /**
     * Deletes this package together with all the objects and nested packages it holds.
     */
    void refDelete();
}
