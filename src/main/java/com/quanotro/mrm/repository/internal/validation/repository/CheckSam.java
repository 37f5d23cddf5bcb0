/*
 * Runs the SAM validations for users, then resources, then roles. Each static validateAll is given
 * the same error list, and that list is returned as this checklet's result under the security
 * access manager category.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates repository SAM objects
 */
public class CheckSam extends RepositoryChecklet {
	public static final String CHECKLET_ID = "CheckSam";

	@Override
	public List<ValidationError> validate(MrmRepository repository) {
		List<ValidationError> errors = new ArrayList<>();
		MrmUser.validateAll(repository, errors);
		MrmSamResource.validateAll(repository, errors);
		MrmSamRole.validateAll(repository, errors);
		return errors;
	}

	@Override
	public ValidationCheck getCheckSubType(){
			return ValidationCheck.REPOSITORY_SECURITY_ACCESS_MANAGER_CHECKLETS;
	}
}
