package com.quanotro.mrm.repository.api.validation;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.List;

/**
 * The method which must be implemented whenever a new system checklet needs to be added.
 */
public abstract class SystemChecklet implements Checklet {
    /**
     * System checks compare two sets of schema metadata and need no repository model.
     */
    public abstract List<ValidationError> validate(SchemaMetaData repMetaData, SchemaMetaData pdbMetaData);

    @Override
    public ValidationCheck getCheckType() {
        // Every system checklet reports the same type and no sub type.
        return ValidationCheck.SYSTEM_CHECKLETS;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return null;
    }
}
