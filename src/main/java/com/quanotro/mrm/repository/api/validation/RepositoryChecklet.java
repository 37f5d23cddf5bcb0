package com.quanotro.mrm.repository.api.validation;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.ValidationCheck;

import java.util.List;

/**
 * The method which must be implemented whenever a new repository checklet needs to be added.
 */
public abstract class RepositoryChecklet implements Checklet {

    /** Execution context available to the checklet during validation; null unless set. */
    private ExecutionContext fakeContext = null;
    
    /**
     * Repository checks see only the repository model; any execution context comes from
     * setExecutionContext.
     */
    public abstract List<ValidationError> validate(MrmRepository repository);

    @Override
    public ValidationCheck getCheckType() {
        return ValidationCheck.REPOSITORY_CHECKLETS;
    }
    
    /**
     * Stores the context that getExecutionContext returns; it is never set automatically here, so
     * callers must set it before validation reads it.
     */
    public void setExecutionContext(ExecutionContext fakeCtxt){
    	this.fakeContext = fakeCtxt;
    }
    
    public ExecutionContext getExecutionContext(){
    	return this.fakeContext;
    }
}
