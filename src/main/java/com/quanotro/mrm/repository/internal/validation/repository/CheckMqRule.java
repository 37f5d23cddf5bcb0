/*
 * Hands message-queue rule validation to each rule's own validate method, first for the rules of
 * every base object, then for MrmMqRule objects found in the repository's junk list. All rules
 * append to one shared error list, which is returned.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

public class CheckMqRule extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckMqRule"; //$NON-NLS-1$

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<ValidationError>();

        // Check rules in the base object
        for (MrmBaseObject baseObject : repository.getBaseObjects()) {
            List<MrmMqRule> rules = baseObject.getMessageQueueRules();
            for (MrmMqRule mqRule : rules) {
                // The checks themselves live in MrmMqRule.validate; this method only supplies the
                // repository and the shared list.
                mqRule.validate(repository, errors);
            }
        }

        // And check junk rules
        List junk = repository.getJunk();
        for (Object object : junk) {
            // instanceof filters out junk of other types, and null entries fail it as well, so
            // they are skipped.
            if (object instanceof MrmMqRule) {
                MrmMqRule mqRule = (MrmMqRule) object;
                mqRule.validate(repository, errors);
            }
        }

        return errors;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
