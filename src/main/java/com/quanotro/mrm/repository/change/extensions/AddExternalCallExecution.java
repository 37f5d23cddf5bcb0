package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.ExternalCall;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.ExternalCallProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Builds an external call from the change's properties and attaches it to the existing extensions
 * configuration.
 */
public class AddExternalCallExecution extends ExtensionsChangeExecution<AddExternalCall> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddExternalCall change) {
        try {
            MrmRepository repos = context.getRepository();
            ExternalCallProxy externalCallProxy = (ExternalCallProxy) MrmIntrospector.createObject(
                    change.getObjectType(), change.getProperties(), repos);
            ExternalCall externalCall = externalCallProxy.getExternalCall();
            ExtensionsConfig extensionsConfig = repos.getExtensionsConfig();
            extensionsConfig.addExternalCall(externalCall);
            return true;
        }
        catch (MrmIntrospectionException mrme) {
            // Introspection failures are recorded on the context and reported as a false result.
            registerUnexpectedException(context, change, mrme);
            return false;
        }

    }

}
