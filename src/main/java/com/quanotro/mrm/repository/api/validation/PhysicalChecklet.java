package com.quanotro.mrm.repository.api.validation;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.List;

/** 
 * The method which must be implemented whenever a new physical checklet needs to be added.
 */
public abstract class PhysicalChecklet implements Checklet {
    /**
     * Physical checks get both the repository model and the schema metadata so they can compare
     * the two.
     */
    public abstract List<ValidationError> validate(MrmRepository repository, SchemaMetaData pDBSchoolMetaData);

    @Override
    public ValidationCheck getCheckType() {
        // Every physical checklet reports the same type and no sub type.
        return ValidationCheck.PHYSICAL_CHECKLETS;
    }
    
    @Override
    public ValidationCheck getCheckSubType() {
        return null;
    }
}
