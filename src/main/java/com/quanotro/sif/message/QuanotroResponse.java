package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The base of every response: the interaction id of the request it answers and a message.
 */
public class QuanotroResponse implements Serializable {

    /**
     * The value is fixed, so a change to the fields that breaks the serialized form of responses
     * should come with a new value.
     */
    private static final long serialVersionUID = 1L;

    /** The interaction id of the request. */
    private String interactionId;

    /** The message about the processing of the request. */
    private String message;

    /**
     * Creates an empty instance.
     */
    public QuanotroResponse() {
    }

    /**
     * Returns the interaction id of the request.
     *
     * @return the interaction id of the request
     */
    public String getInteractionId() {
        // Null until setInteractionId is called.
        return interactionId;
    }

    /**
     * Sets the interaction id of the request.
     *
     * @param interactionId
     *            the interaction id of the request
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the message about the processing of the request.
     *
     * @return the message about the processing of the request
     */
    public String getMessage() {
        // Null until setMessage is called.
        return message;
    }

    /**
     * Sets the message about the processing of the request.
     *
     * @param message
     *            the message about the processing of the request
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
