/*
 * Runs the Activity Manager checks by delegating to static validators for rules, rulesets and
 * action libraries, each appending to one shared error list that is then returned.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.AmActionLib;
import com.quanotro.mrm.repository.beans.schema.AmRule;
import com.quanotro.mrm.repository.beans.schema.AmRuleset;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates Activity Manager metadata: rules, rulesets and action libraries.
 */
public class CheckAm extends RepositoryChecklet {
	public static final String CHECKLET_ID = "CheckAm";

	@Override
    public List<ValidationError> validate(MrmRepository repository) {
		List<ValidationError> errors = new ArrayList<ValidationError>();
		
		AmRule.validate(repository.getAmRules(), errors);
		// Unlike the other two calls, the ruleset validator is passed the whole repository rather
		// than a single list.
		AmRuleset.validateAll(repository, errors);
		AmActionLib.validate(repository.getAmActionLibs(), errors);

		return errors;
	}
	
	@Override
    public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_ACTIVITY_MANAGER_CHECKLETS;
	}	
}
