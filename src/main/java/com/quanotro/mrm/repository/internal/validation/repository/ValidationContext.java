package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one run of a repository checklet: the repository being checked and the errors found
 * so far.
 */
public class ValidationContext {

    private final MrmRepository mrmRepository;

    /**
     * An unsynchronized list, so a context belongs to one run on one thread.
     */
    private final List<ValidationError> errors = new ArrayList<ValidationError>();

    /**
     * @param mrmRepository the repository to check
     */
    public ValidationContext(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    /**
     * @return the repository being checked
     */
    public MrmRepository getMrmRepository() {
        return mrmRepository;
    }

    /**
     * @return the errors found so far, in the order they were found (the list itself, not a copy)
     */
    public List<ValidationError> getErrors() {
        return errors;
    }

    /**
     * Records an error.
     *
     * @param error the error
     */
    public void addError(ValidationError error) {
        // Null and duplicate errors are stored as they are.
        errors.add(error);
    }
}
