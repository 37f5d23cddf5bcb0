package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A message of a metadata validation.
 */
public class ValidationMessage implements Serializable {

    /**
     * Keep this value while the fields stay compatible, or older serialized messages will no
     * longer deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The id of the error. */
    private String errorId;

    /** The message text. */
    private String text;

    /** The severity. */
    private ValidationMessageLevel level;

    /**
     * Creates an empty instance.
     */
    public ValidationMessage() {
    }

    /**
     * Returns the id of the error.
     *
     * @return the id of the error
     */
    public String getErrorId() {
        return errorId;
    }

    /**
     * Sets the id of the error.
     *
     * @param errorId
     *            the id of the error
     */
    public void setErrorId(String errorId) {
        // No setter checks its argument, so any field may be null, as all are on a new instance.
        this.errorId = errorId;
    }

    /**
     * Returns the message text.
     *
     * @return the message text
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the message text.
     *
     * @param text
     *            the message text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the severity.
     *
     * @return the severity
     */
    public ValidationMessageLevel getLevel() {
        return level;
    }

    /**
     * Sets the severity.
     *
     * @param level
     *            the severity
     */
    public void setLevel(ValidationMessageLevel level) {
        // Levels compare by name, so a deserialized level still equals its constant.
        this.level = level;
    }
}
