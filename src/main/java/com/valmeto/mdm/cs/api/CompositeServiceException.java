package com.valmeto.mdm.cs.api;

/**
 * The error a composite service call returns to its caller: the name of the request that failed,
 * the error code and message, and optionally a data object with error details (e.g. validation
 * errors).
 */
public class CompositeServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String requestName;
    private final String errorCode;
    /**
     * Not final: details are attached after construction through setDetails.
     */
    private DataObjectWrapper details;

    /**
     * Creates the error of a request.
     *
     * @param requestName
     *            the name of the request
     * @param errorCode
     *            the error code, e.g. "SIP-50103"
     * @param message
     *            the error message
     */
    public CompositeServiceException(String requestName, String errorCode, String message) {
        // No cause is kept. Only the request name, code, message and details travel to the caller.
        super(message);
        this.requestName = requestName;
        // The error code may be null.
        this.errorCode = errorCode;
    }

    /**
     * @return the name of the request that failed
     */
    public String getRequestName() {
        return requestName;
    }

    /**
     * @return the error code, or null
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return the error details, or null
     */
    public DataObjectWrapper getDetails() {
        return details;
    }

    /**
     * @param details
     *            the error details
     */
    public void setDetails(DataObjectWrapper details) {
        this.details = details;
    }
}
