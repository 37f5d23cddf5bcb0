/*
 * Serializable holder that pairs a result value with an optional error message. exceptionOccurred
 * is true exactly when a message is set.
 */
package com.torsanor.cmx.server.interact;

import java.io.Serializable;

public class Result implements Serializable
{
    private Object resultData;
    private String exceptionMessage;

    public Result(Object object) {
        resultData = object;
        exceptionMessage = null;
    }

    /**
     * Falls back to the exception's class name so that exceptionOccurred stays true even when
     * getMessage returns null. exc must not be null.
     */
    public Result(Object object, Exception exc) {
        resultData = object;    
        exceptionMessage = exc.getMessage();
        if (exceptionMessage == null) {
            exceptionMessage = exc.getClass().getName();
        }    
    }
    
    /**
     * Passing a null message yields a result that reports no exception.
     */
    public Result(Object object, String pExceptionMessage) {
        resultData = object;    
        exceptionMessage = pExceptionMessage;
    }

    public Object getResultData() {
        return resultData;
    }
    
    public boolean exceptionOccurred() {
        return exceptionMessage != null;    
    }
    
    public String getExceptionMessage() {
        return exceptionMessage;
    }

}
