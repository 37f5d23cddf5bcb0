package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.AbstractPropertiesBundle;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.Collection;
import java.util.List;

/**
 * Validates the properties bundles of the repository.
 *
 */
public class CheckPropertiesBundle extends RepositoryChecklet {

    /**
     * Validate bundles
     *
     * @param errors a Collection of errors
     * @param bundle Bundle to validate
     */
    private void validateBundle(Collection<ValidationError> errors, AbstractPropertiesBundle bundle) {
        List<Pair<AbstractPropertiesBundle.BundleError, Object[]>> bundleErrors = bundle.getErrors();
        for (Pair<AbstractPropertiesBundle.BundleError, Object[]> bundleError : bundleErrors) {
            String id = null;
            // Each bundle error kind maps to a fixed message id; a kind outside these three leaves
            // id null and still produces an error.
            switch (bundleError.getObject1()) {
                case CANT_READ:
                    id = "SIP-MV-21000";
                    break;
                case INVALID_FILE_NAME:
                    id = "SIP-MV-21001";
                    break;
                case EMPTY_BUNDLE:
                    id = "SIP-MV-21002";
                    break;
            }
            // The bundle's own parameters are passed through as the message arguments.
            errors.add(createError(id, bundleError.getObject2()));
        }
    }

    /**
     * Create new validation error
     *
     * @param id         Error id
     * @param parameters error parameters
     * @return new ValidationError instance
     */
    protected ValidationError createError(String id, Object... parameters) {
        // This builds the error directly with this checklet's id instead of using a shared helper.
        ValidationError e = new ValidationError();
        e.setErrorId(id);
        e.setCheckletId("CheckPropertiesBundle");
        // Parameters keep their given order, matching the placeholders of the message id.
        for (Object parameter : parameters) {
            e.getParameters().add(parameter);
        }
        return e;
    }

    /**
     * Validate the {@link com.quanotro.mrm.repository.beans.schema.AbstractPropertiesBundle} from
     * {@link MrmRepository#getBesMetadataBundle()}
     *
     * @param repository repository
     * @return a list of validation errors
     */
    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        ValidationContext context = new ValidationContext(repository);
        // validate besMetadataBundle
        BesMetadataBundle besMetadataBundle = repository.getBesMetadataBundle();
        // A repository without a BES metadata bundle has nothing to check and returns no errors.
        if (besMetadataBundle != null) {
            validateBundle(context.getErrors(), besMetadataBundle);
        }
        return context.getErrors();
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
