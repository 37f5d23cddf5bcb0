package com.quanotro.sif.message;

/**
 * Raised when a request fails for a business reason, e.g. a record that does not exist. It
 * carries the error code, the error message and the name of the request, and travels back to the
 * caller through the request EJB.
 */
public class QuanotroRequestException extends Exception {

    /**
     * The value is fixed, so a change to the fields that breaks the serialized form should come
     * with a new value.
     */
    private static final long serialVersionUID = 1L;

    /** The error code, e.g. "SIP-14107". */
    private String errorCode;

    /** The error message. */
    private String errorMessage;

    /** The name of the request that failed. */
    private String requestName;

    /**
     * Creates an exception; the code, message and request name are set afterwards.
     */
    public QuanotroRequestException() {
    }

    /**
     * Returns the error message.
     *
     * @return the error message
     */
    @Override
    public String getMessage() {
        // Overridden because the no-argument constructor passes no message to Exception; without
        // it getMessage would stay null even after setErrorMessage. It returns null until
        // setErrorMessage is called.
        return errorMessage;
    }

    /**
     * Returns the error code.
     *
     * @return the error code
     */
    public String getErrorCode() {
        // Null until setErrorCode is called, since the constructor sets nothing.
        return errorCode;
    }

    /**
     * Sets the error code.
     *
     * @param errorCode
     *            the error code
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the error message.
     *
     * @return the error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the error message.
     *
     * @param errorMessage
     *            the error message
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the name of the request that failed.
     *
     * @return the request name
     */
    public String getRequestName() {
        return requestName;
    }

    /**
     * Sets the name of the request that failed.
     *
     * @param requestName
     *            the request name
     */
    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }
}
