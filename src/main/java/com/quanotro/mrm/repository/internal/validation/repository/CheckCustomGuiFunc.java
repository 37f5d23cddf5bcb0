/*
 * Gathers validation errors from every custom GUI function in the repository by having each
 * function validate itself into one shared list. The result is filed under the miscellaneous
 * repository checks.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmCustomGuiFunc;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Checklet which validates custom GUI functions.
 */
public class CheckCustomGuiFunc extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckCustomGuiFunc";
            //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(com.quanotro
     * .mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<>();

        for (ReposCustomGuiFunctionDataObject reposCustomGuiFunctionDataObject : repository.getCustomGuiFuncs()) {
           // Each element must be an MrmCustomGuiFunc or the cast throws ClassCastException. This
           // checklet extends RepositoryChecklet directly, so its errors come only from each
           // function's own validate, not from createError.
           MrmCustomGuiFunc func = (MrmCustomGuiFunc) reposCustomGuiFunctionDataObject;
            func.validate(errors);
        }
        return errors;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_MISCELLANEOUS;
    }
}
