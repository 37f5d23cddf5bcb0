/*
 * Common base for the extension change executions, built on the XML upsert execution with the
 * repository's ExtensionsConfig as its configuration. It also holds the DaaS provider validation.
 * That validation turns the change's properties into a provider object through the introspector
 * and checks it against the names of providers already configured. Any findings become change
 * errors before the inherited validation can run.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.internal.validation.CheckExtensions;
import com.quanotro.mrm.repository.introspection.DaaSProviderProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

abstract class ExtensionsChangeExecution<T extends BasicChange> extends XMLUpsertExecution<T, ExtensionsConfig> {

    /**
     * Every extension change works against the one configuration held by the repository, whatever
     * the change.
     */
    @Override
    protected ExtensionsConfig getConfig(ExecutionContext context, T extensionsChange) {
        return context.getRepository().getExtensionsConfig();
    }

    /**
     * Only AddDaaSProvider and ModifyDaaSProvider changes are accepted; any other change type
     * throws IllegalArgumentException. The method returns false after adding errors to the
     * context, otherwise it returns the result of the inherited validate.
     */
    protected boolean validateExtensionsChange(ExecutionContext context, Change change,
            String objectType, Property[] properties) throws Exception {
        try {
            MrmRepository repository = context.getRepository();
            // The provider is built from the properties passed in, so the checks read the values
            // the change would set.
            DaaSProviderProxy dpProxy = (DaaSProviderProxy) MrmIntrospector.createObject(objectType, properties, repository);
            DaaSProvider daasProvider = dpProxy.getDaasProvider();
            List<ValidationError> validationErrors = new ArrayList<ValidationError>();
            List<String> existingDaasNames = getExistingDaasNames(repository);
            if (change instanceof AddDaaSProvider) {
                validateInsert(repository, daasProvider, validationErrors, existingDaasNames);
            } else if (change instanceof ModifyDaaSProvider) {
                validateUpdate(repository, properties, daasProvider, validationErrors, existingDaasNames);
            } else {
                throw new IllegalArgumentException();
            }
            // Inherited validation runs only when the extension checks found nothing, so a
            // rejected change carries only the DaaS errors.
            if (validationErrors.isEmpty() == false) {
                createMetErrorFromValidationResults(context, validationErrors);
                return false;
            }
           return super.validate(context, change);
        } catch(MrmIntrospectionException ex) {
            registerUnexpectedException(context, change, ex);
            return false;
        }
    }

    /**
     * With no extensions configuration the list is empty, so no name can clash.
     */
    private List<String> getExistingDaasNames(MrmRepository repository) {
        List<String> existingDaasNames = new ArrayList<String>();
        ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();
        if (extensionsConfig != null) {
            for (DaaSProvider dp : extensionsConfig.getDaasProviders()) {
                existingDaasNames.add(dp.getName());
            }
        }
        return existingDaasNames;
    }

    /**
     * Each validation error becomes its own change error under the same message key, for inserts
     * and updates alike, with the message text as its one parameter. For example, two findings
     * yield two change errors.
     */
    private void createMetErrorFromValidationResults(ExecutionContext context, List<ValidationError> validationErrors) {
        for (ValidationError validationError : validationErrors) {
            ChangeError metError = context.createError("addDaaSProvider.invalidConfiguration");
            metError.getParameters().add(MessageUtil.getValidationMessageText(validationError));
        }
    }

    /**
     * Inserts pass the whole provider, together with the existing names, to a single check.
     */
    private void validateInsert(MrmRepository repository, DaaSProvider daasProvider,
            List<ValidationError> validationErrors, List<String> existingDaasNames) {
        CheckExtensions.validateDaasProvider(repository, validationErrors, existingDaasNames, daasProvider) ;
    }

    // Only the properties touched by the change are validated.
    private void validateUpdate(MrmRepository repository, Property[] properties,
            DaaSProvider daasProvider, List<ValidationError> errors,
            List<String> existingDaasNames) {

        // A change that sets name and be2xml, for example, runs only the uniqueness check and the
        // BE2XML check; property names outside these six are ignored.
        for (Property property : properties) {
            if ("name".equals(property.getName())) {
                CheckExtensions.validateUniquenessOfName(errors, existingDaasNames, daasProvider.getName());
            } else if ("systemName".equals(property.getName())) {
                CheckExtensions.validateExistanceOfSystemName(errors, repository, daasProvider.getSystemName());
            } else if ("soapService".equals(property.getName())) {
                CheckExtensions.validateExistanceOfSoapService(errors, repository, daasProvider.getSoapService());
            } else if ("be".equals(property.getName())) {
                CheckExtensions.validateBE(errors, repository, daasProvider.getBE());
            } else if ("be2xml".equals(property.getName())) {
                // The BE2XML and XML2BE checks receive the provider's BE as well as the mapping.
                CheckExtensions.validateBE2XML(errors, repository, daasProvider.getBE(), daasProvider.getBE2XML());
            } else if ("xml2be".equals(property.getName())) {
                CheckExtensions.validateXML2BE(errors, repository, daasProvider.getBE(), daasProvider.getXML2BE());
            }
        }
    }

    /**
     * Always true, so every extension execution reports that the composite objects XSD is to be
     * reset.
     */
    @Override
    public boolean isToResetCompositeObjectsXSD() {
        return true;
    }
}
