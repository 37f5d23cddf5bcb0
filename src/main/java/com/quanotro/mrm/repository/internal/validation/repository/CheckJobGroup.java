/*
 * Reports job group items whose table object rowid cannot be found in the repository. Each such
 * item gives error 12412 with its level, its own rowid, the group name and the rowid that failed
 * to resolve. Every call builds and returns a fresh list, so no state is kept between calls.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

public class CheckJobGroup extends RepositoryChecklet {
    /**
     * Every error from this checklet carries this id.
     */
    public static final String CHECKLET_ID = "CheckJobGroups";

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<ValidationError>();

        for (MrmJobGroup jobGroup : repository.getJobGroups()) {
            for (ReposJobGroupItemDataObject j : jobGroup.getJobGroupItems()) {
                ReposTableObjectDataObject tableObject =
                        repository.findTableObject(j.getRowidTableObject());
                if (tableObject == null) {
                    ValidationError error = createError(errors, 12412);
                    // The level is stored as a string because every error parameter here is passed
                    // as text.
                    error.getParameters().add(String.valueOf(j.getLevel()));
                    error.getParameters().add(j.getRowid());
                    error.getParameters().add(jobGroup.getName());
                    error.getParameters().add(j.getRowidTableObject());
                }
            }
        }

        return errors;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_MISCELLANEOUS;
    }

    /**
     * Adds an error with id "SIP-MV-" plus the number to the given list and returns it for
     * parameters.
     */
    private ValidationError createError(List<ValidationError> errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }
}
