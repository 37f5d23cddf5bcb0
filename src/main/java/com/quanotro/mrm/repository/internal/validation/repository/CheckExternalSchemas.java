/*
 * Turns errors that the XSD repository recorded for external schemas into validation errors. There
 * is one error per SOAP schema error and at most one for the custom schema.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XsdRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Checklet which validates additional external schemas: soap and custom schema.
 */
public class CheckExternalSchemas extends CheckCompositeBase {

    /**
     * The simple class name, CheckExternalSchemas, is what createError stores as the checklet ID.
     */
    private static final String CHECKLET_ID = CheckExternalSchemas.class.getSimpleName();
    private static final int INVALID_CUSTOM_SCHEMA = 19000;
    private static final int INVALID_WSDL_SCHEMA = 19001;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(com.quanotro.mrm.
     * repository.beans.schema.MrmRepository)
     */
    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<>();
        XsdRepository xsdRepository = repository.getXsdRepository();
        List<String> soapSchemaErrors = xsdRepository.getSoapSchemaError();
        // An empty list adds nothing. Each message becomes its own SIP-MV-19001 error, and these
        // come before any custom schema error in the result.
        for (String soapSchemaError : soapSchemaErrors) {
            errors.add(createError(INVALID_WSDL_SCHEMA, soapSchemaError));
        }
        String customSchemaError = xsdRepository.getCustomSchemaError();
        // The custom schema error is a single string, and null means no error was recorded for
        // that schema.
        if (customSchemaError != null) {
            errors.add(createError(INVALID_CUSTOM_SCHEMA, customSchemaError));
        }
        return errors;
    }

    @Override
    protected String getCheckletId() {
        return CHECKLET_ID;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
