package com.quanotro.mrm.repository.change.hm;

/**
 * This exception is for validation errors in the HM Change package
 */
public class ReposHMValidationException extends RuntimeException
{
    /**
     * Constructor
     *
     * @param message specific message describing the validation error
     */
    public ReposHMValidationException(String message)
    {
    	// Unchecked, so callers need not declare it.
    	super(message);
    }
}
