/*
 * Checks every entry of the repository's IM repository and returns one error per problem: an empty
 * or missing object name, or a stored object scope or object type that does not resolve to a known
 * constant.
 */
package com.quanotro.mrm.repository.internal.validation.physical;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.IMRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

public class CheckImRepository extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckImRepository";

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        // The three checks are independent, so one entry can produce up to three errors, each
        // carrying the entry id.
        for (IMRepository.IMReposEntry imReposEntry : repository.getImRepository().getEntries()) {

            String objectName = imReposEntry.getObjectName();
            // Null and empty names are treated alike, but a name made only of spaces passes.
            if (objectName == null || objectName.length() == 0) {
                Object[] params = {imReposEntry.getEntryID()};
                errors.add(new ValidationError("SIP-MV-12501",
                    CHECKLET_ID, params, null));
            }

            // A null from resolveByDbValue is taken as an unrecognised stored value, and that raw
            // value is added as the second parameter.
            IMRepository.IMObjectScope imObjectScope = IMRepository.IMObjectScope.resolveByDbValue(imReposEntry.getObjectScope());
            if (imObjectScope == null) {
                Object[] params = {imReposEntry.getEntryID(), imReposEntry.getObjectScope()};
                errors.add(new ValidationError("SIP-MV-12502",
                    CHECKLET_ID, params, null));
            }

            IMRepository.IMObjectType imObjectType = IMRepository.IMObjectType.resolveByDbValue(imReposEntry.getObjectType());
            if (imObjectType == null) {
                Object[] params = {imReposEntry.getEntryID(), imReposEntry.getObjectType()};
                errors.add(new ValidationError("SIP-MV-12503",
                    CHECKLET_ID, params, null));
            }
        }
        return errors;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_INSIGHT_MANAGER_CHECKLETS;
    }

}
