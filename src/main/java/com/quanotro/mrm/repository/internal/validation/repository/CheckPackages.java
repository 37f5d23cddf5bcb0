/*
 * Flags each editable column in a user package whose table has put disabled. For every such
 * package, each column whose read-only indicator BooleanUtil treats as false adds SIP-MV-12603,
 * carrying the package display name and the column name.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Packages validator.
 * - reference data packages containing columns that are mutable on a table that has put disabled.
 */
public class CheckPackages extends RepositoryChecklet {

    /**
     * Checklet id.
     */
    private static final String CHECKLET_ID = "CheckPackages";

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<>();
        for (MrmPackage mrmPackage : repository.getUserPackages()) {
            // only check tables with put disabled
            if (BooleanUtil.isFalse(mrmPackage.getTable().getPutEnabledIndicator())) {
                for (MrmColumn col : mrmPackage.getColumns()) {
                    // only check for user editable columns
                    if (BooleanUtil.isFalse(col.getColumn().getReadOnlyIndicator())) {
                        // One error per editable column, so a package with three editable columns
                        // gives three errors.
                        Object[] params = {mrmPackage.getDisplayName(), col.getName()};
                        // The error is built with the checklet id and the errors list that
                        // validate returns.
                        new ValidationError("SIP-MV-12603", CHECKLET_ID, params, errors);
                    }
                }
            }
        }
        return errors;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
