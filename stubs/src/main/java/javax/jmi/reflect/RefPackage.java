/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a package of a metamodel extent. The project only casts it to the package it expects.
 */
package javax.jmi.reflect;

/**
 * A package of a metadata extent.
 */
public interface RefPackage {
}
