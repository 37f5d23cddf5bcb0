/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the exception raised when an extent cannot be created in a metadata repository.
 */
package org.netbeans.api.mdr;

/**
 * Raised when an extent cannot be created in a metadata repository.
 */
public class CreationFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message what went wrong
     */
    public CreationFailedException(String message) {
        super(message);
    }
}
