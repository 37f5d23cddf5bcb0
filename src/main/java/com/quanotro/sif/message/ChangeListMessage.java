package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A message about one change of a change list that was validated or applied.
 */
public class ChangeListMessage implements Serializable {

    /**
     * Kept at 1 so serialized instances stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** The id of the change. */
    private String changeId;

    /** The id of the error. */
    private String errorId;

    /** The message text. */
    private String text;

    /**
     * Creates an empty instance.
     */
    public ChangeListMessage() {
    }

    /**
     * Returns the id of the change.
     *
     * @return the id of the change
     */
    public String getChangeId() {
        // Null on instances made by the no-argument constructor until the setter is called; the
        // same holds for errorId and text.
        return changeId;
    }

    /**
     * Sets the id of the change.
     *
     * @param changeId
     *            the id of the change
     */
    public void setChangeId(String changeId) {
        this.changeId = changeId;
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
}
