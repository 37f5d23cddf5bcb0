package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.DaaSProviderProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Builds a DaaS provider from the change's properties and attaches it to the repository's
 * extensions configuration.
 */
public class AddDaaSProviderExecution extends ExtensionsChangeExecution<AddDaaSProvider> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddDaaSProvider change) {
        try {
            MrmRepository repos = context.getRepository();
            DaaSProviderProxy dpProxy = (DaaSProviderProxy) MrmIntrospector.createObject(
                    change.getObjectType(), change.getProperties(), repos);
            DaaSProvider daasProvider = dpProxy.getDaasProvider();
            // Assumes an extensions configuration already exists in the repository.
            ExtensionsConfig extensionsConfig = repos.getExtensionsConfig();
            extensionsConfig.addDaaSProvider(daasProvider);
            return true;
        }
        catch (MrmIntrospectionException mrme) {
            // Introspection failures are recorded on the context and reported as a false result.
            registerUnexpectedException(context, change, mrme);
            return false;
        }

    }

    /**
     * Validation is delegated to the shared extensions check using this change's type and
     * properties.
     */
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        AddDaaSProvider addChange = (AddDaaSProvider) change;
        return validateExtensionsChange(context, change, addChange.getObjectType(), addChange.getProperties());
    }

}
