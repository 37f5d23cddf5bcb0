/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * an instance object of the repository. Only the call the project makes is declared.
 */
package javax.jmi.reflect;

/**
 * An object held in a metadata repository.
 */
public interface RefObject {

    /**
     * Returns the repository-wide unique id of this object.
     *
     * @return the id
     */
    String refMofId();
}
