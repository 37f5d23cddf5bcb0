/*
 * Stand-in for the constants interface of a native name-matching key library, which can't be had
 * here. The project implements it but reads none of its constants, so it declares none.
 */
package ssa.ssaname3;

/**
 * Marker for classes that speak to the name-matching key library.
 */
public interface N3Constants {
}
