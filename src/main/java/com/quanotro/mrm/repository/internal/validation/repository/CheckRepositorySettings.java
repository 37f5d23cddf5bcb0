/*
 * Flags missing database proxy credentials when the repository settings have the zdt flag set. A
 * null proxy user name gives SIP-MV-12701 and a null proxy password gives SIP-MV-12702, each
 * checked on its own, so both can be reported. With the flag off no error is created and the
 * returned list is empty.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

public class CheckRepositorySettings extends RepositoryChecklet {
    public static final String CHECKLET_ID = "CheckRepositorySettings";

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<>();
        MrmRepositorySetting repositorySettings = repository.getReposSettings();
        if (repositorySettings.isZdt()) {
            if (repositorySettings.getDbProxyUserName() == null) {
                new ValidationError("SIP-MV-12701", CHECKLET_ID, null, errors);
            }
            if (repositorySettings.getDbProxyPassword() == null) {
                new ValidationError("SIP-MV-12702", CHECKLET_ID, null, errors);
            }
        }
        return errors;
    }

    /**
     * Files these checks under the miscellaneous repository category.
     */
    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_MISCELLANEOUS;
    }
}
