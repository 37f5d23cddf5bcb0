package com.quanotro.mrm.repository.api.validation;

import com.quanotro.sif.message.ValidationCheck;

/**
 * Common contract of validation checklets; the type selects which group of checks runs it.
 */
public interface Checklet {
    
    /** 
     * Return the type of the Checklet in question.
     */
    public ValidationCheck getCheckType();

    /** 
     * Return the sub type of the Checklet in question. May return null if the sub type is irrelevant to the
     * checklet in question
     */
    public ValidationCheck getCheckSubType();

}
