/*
 * Reports an error when the CS ORS schema held by the XSD repository has no parsed XSD. The error
 * carries the error text the XSD repository recorded for that schema; if the XSD is present,
 * nothing is reported.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.common.xml.XmlSchema;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XsdRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

public class CheckCsOrsSdoSchema
        extends CheckCompositeBase {

    private static final String CHECKLET_ID = CheckCsOrsSdoSchema.class.getSimpleName();
    private static final int INVALID_CS_ORS_SCHEMA = 13033;
    
    @Override
    public List<ValidationError> validate(MrmRepository repository) {

        List<ValidationError> errors = new ArrayList<>();
        
        XsdRepository xsdRepository = repository.getXsdRepository();
        XmlSchema csOrsSchema = xsdRepository.getCsOrsSchema();
        
        // A missing XSD is the only failure checked here. The single message parameter is whatever
        // getCsOrsSchemaError returns, and with code 13033 the error ID becomes SIP-MV-13033.
        if (csOrsSchema.getXsd() == null) {
            errors.add(createError(INVALID_CS_ORS_SCHEMA, xsdRepository.getCsOrsSchemaError()));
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
