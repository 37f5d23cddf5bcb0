/*
 * Runs two repository-wide checks. It reports SIP-MV-12701 when there is no user named "admin",
 * and SIP-MV-12703 when repos.isZdt() is true but API batch interop is not enabled. Each error is
 * built with the result list as its last constructor argument, and no checklet id is given.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Performs overall repository checks, focusing on global features
 */
public class CheckSystem extends RepositoryChecklet {

    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        if (repos.findUserByName("admin") == null) {
            // The new object is not stored here; it is built with the errors list as its last
            // argument, and the checklet id is an empty string.
            new ValidationError("SIP-MV-12701", "", new Object[] {}, errors);
        }
        if (repos.isZdt() && !repos.getReposSettings().isApiBatchInteropEnabled()) {
            new ValidationError("SIP-MV-12703", "", new Object[] {}, errors);
        }
        return errors;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_GLOBAL;
    }

}
