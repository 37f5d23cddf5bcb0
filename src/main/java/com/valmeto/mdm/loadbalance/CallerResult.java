package com.valmeto.mdm.loadbalance;

import java.io.Serializable;

/**
 * Outcome of one worker run by the asynchronous EJB controller: the worker's thread name, whether
 * it ran to its end and the exception that ended it, if any.
 */
public class CallerResult implements Serializable {

    /**
     * A fixed version id keeps serialized results readable across builds that do not change the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private boolean completed;
    /**
     * The exception is serialized with the result, so everything it holds, its cause included,
     * must be serializable for the result to be.
     */
    private Exception exception;

    /**
     * Creates an empty result, not completed and without exception.
     */
    public CallerResult() {
    }

    /**
     * Creates the result of a worker.
     *
     * @param name the thread name of the worker
     * @param completed whether the worker ran to its end
     * @param exception the exception that ended the worker, null if none
     */
    public CallerResult(String name, boolean completed, Exception exception) {
        this.name = name;
        // completed does not mean success: the controller sets it true when it failed as well, so
        // callers check the exception.
        this.completed = completed;
        this.exception = exception;
    }

    /**
     * @return the thread name of the worker
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the thread name of the worker
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return true when the worker ran to its end, with or without exception
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * @param completed whether the worker ran to its end
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * @return the exception that ended the worker, null if it ended normally
     */
    public Exception getException() {
        return exception;
    }

    /**
     * @param exception the exception that ended the worker
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }
}
