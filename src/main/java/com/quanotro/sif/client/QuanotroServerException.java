package com.quanotro.sif.client;

import com.quanotro.sif.message.QuanotroRequestException;

/**
 * Unchecked exception a {@link QuanotroClient} throws when the server rejects a request. It
 * carries the error code and message of the server's QuanotroRequestException.
 */
public class QuanotroServerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    private final String errorMessage;

    private final String requestName;

    /**
     * Creates the exception from the server's exception.
     *
     * @param cause the exception the server threw
     */
    public QuanotroServerException(QuanotroRequestException cause) {
        // The server's error message becomes this exception's message, and the original exception
        // stays as the cause.
        super(cause.getErrorMessage(), cause);
        // Copied once here, so the getters do not go back to the cause.
        this.errorCode = cause.getErrorCode();
        this.errorMessage = cause.getErrorMessage();
        this.requestName = cause.getRequestName();
    }

    /**
     * Returns the error code, e.g. "SIP-18028".
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the error message of the server.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the name of the failed request.
     */
    public String getRequestName() {
        return requestName;
    }
}
