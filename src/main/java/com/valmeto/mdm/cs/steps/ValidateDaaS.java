/*
 * Finds a named DaaS provider in the repository's extensions configuration and checks that every
 * field the provider lists as required is set on the input object. A missing configuration or
 * unknown provider raises a StepException with a plain message. Unset fields become SIP-50023
 * validation errors, which are passed to handleValidationErrors from TransformationStep; the
 * provider is returned only if that call completes.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.util.I18N;
import com.google.common.base.Optional;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class ValidateDaaS extends TransformationStep {

    private static final Logger LOGGER = Logger.getLogger(ValidateDaaS.class);

    private static final String SIP_50023 = "SIP-50023";

    private StepContext stepContext;

    public ValidateDaaS(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public DaaSProvider getDaaSProvider(final CompositeObjectBase inputSdo, final String providerName) throws StepException {
        MrmRepository mrmRepository = stepContext.getMrmRepository();
        ExtensionsConfig extensionsConfig = mrmRepository.getExtensionsConfig();
        if (extensionsConfig == null) {
            throw new StepException("EXTENSIONS configuration is not found.");
        }
        Optional<DaaSProvider> providerOptional = extensionsConfig.findDaaSProvider(providerName);
        if (!providerOptional.isPresent()) {
            throw new StepException("DaaSProvider '" + providerName + "'is not found.");
        }

        List<ValidationError> errorList = new ArrayList<>();
        DaaSProvider daaSProvider = providerOptional.get();
        List<String> requiredFields = daaSProvider.getRequiredFields();

        // An empty required-field list produces no errors. Each entry is a CO path converted to an
        // SDO XPath and tested on the entity's root data object.
        for (final String requiredField : requiredFields) {
            String beName = ((DataObject)inputSdo).getType().getName();
            DataObject beRoot = ((DataObject) inputSdo).getDataObject(beName);
            String sdoXPath = COUtil.coPath2SdoXPath(requiredField);
            if (!beRoot.isSet(sdoXPath)) {
                LOGGER.error("Required field " + requiredField + " is not set.");
                final ValidationError error = (ValidationError) stepContext.getRepository().getCsBaseTypes().create("ValidationError");
                error.setCode(SIP_50023);
                error.setMessage(I18N.getInstance().getParametrizedString(SIP_50023, new Object[]{requiredField}));
                // The reported field is the required field as configured, in CO path form, not the
                // converted XPath.
                error.setField(Collections.singletonList(requiredField));
                errorList.add(error);
            }
        }
        // All missing fields are collected before this single call, so they are reported together.
        handleValidationErrors(stepContext, errorList);
        return daaSProvider;
    }
}
