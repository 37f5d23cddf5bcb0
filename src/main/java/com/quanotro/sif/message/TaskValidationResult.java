package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The result of the validation of one task.
 */
public class TaskValidationResult implements Serializable {

    /**
     * Changing this value makes results serialized with the old value fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** The id of the task. */
    private String taskId;

    /** Whether the task is valid. */
    private boolean isValid;

    /** The error code when it is not. */
    private String errorCode;

    /** The error message when it is not. */
    private String errorMessage;

    /**
     * Creates an empty instance.
     */
    public TaskValidationResult() {
    }

    /**
     * Returns the id of the task.
     *
     * @return the id of the task
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the id of the task.
     *
     * @param taskId
     *            the id of the task
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns whether the task is valid.
     *
     * @return whether the task is valid
     */
    public boolean getIsValid() {
        // The getIsValid and setIsValid pair gives the JavaBeans property the name "isValid";
        // renaming either method changes that property name.
        return isValid;
    }

    /**
     * Sets whether the task is valid.
     *
     * @param isValid
     *            whether the task is valid
     */
    public void setIsValid(boolean isValid) {
        // A new instance starts with false, so a result reads as invalid until this is called with
        // true.
        this.isValid = isValid;
    }

    /**
     * Returns the error code when it is not.
     *
     * @return the error code when it is not
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the error code when it is not.
     *
     * @param errorCode
     *            the error code when it is not
     */
    public void setErrorCode(String errorCode) {
        // Setting the code does not change isValid, and setting isValid to true does not clear the
        // code or the message.
        this.errorCode = errorCode;
    }

    /**
     * Returns the error message when it is not.
     *
     * @return the error message when it is not
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the error message when it is not.
     *
     * @param errorMessage
     *            the error message when it is not
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
