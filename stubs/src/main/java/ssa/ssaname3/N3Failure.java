/*
 * Part of the stand-in for a native name-matching key library, which can't be had here. Carries a
 * failed call's response code and message inside the stand-in; callers never see it, they get
 * the code and message in their output parameters.
 */
package ssa.ssaname3;

/**
 * A call that failed with a response code.
 */
final class N3Failure extends Exception {

    private static final long serialVersionUID = 1L;

    private final String rspCode;

    /**
     * Creates the failure.
     *
     * @param rspCode the response code to report
     * @param message the message to report
     */
    N3Failure(String rspCode, String message) {
        super(message);
        this.rspCode = rspCode;
    }

    /**
     * Returns the response code to report.
     *
     * @return the code
     */
    String getRspCode() {
        return rspCode;
    }
}
