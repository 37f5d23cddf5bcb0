/*
 * Stand-in for the exception of a native name-matching key library, which can't be had here.
 * Only what the project calls is present: a checked exception with a message.
 */
package ssa.ssautil;

/**
 * Raised by the name-matching key library when a call cannot be carried out.
 */
public class SSAException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     *
     * @param message what went wrong
     */
    public SSAException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and its cause.
     *
     * @param message what went wrong
     * @param cause the underlying failure
     */
    public SSAException(String message, Throwable cause) {
        super(message, cause);
    }
}
