/*
 * Applies ModifyExtensionsConfig changes to the repository's extensions configuration. Unlike the
 * other modify executions, it ignores the change's id. The target is always the configuration held
 * by the repository, whose data object is cast to ExtensionsConfigProxy before the change's
 * properties are written onto it.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.ExtensionsConfigProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyExtensionsConfigExecution
        extends ExecutionToModifyExtensionsObject<ModifyExtensionsConfig> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyExtensionsConfig metModify) {
        try {
            MrmRepository repository = context.getRepository();
            ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();
            ExtensionsConfigProxy configProxy = (ExtensionsConfigProxy)MrmRepository.getDataObject(extensionsConfig);
            MrmIntrospector.setProperties(metModify.getObjectType(), configProxy, metModify.getProperties(), repository);
            return true;
        } catch(MrmIntrospectionException ex) {
            // Introspection failures are registered against the change and reported as false.
            registerUnexpectedException(context, metModify, ex);
            return false;
        }
    }
}
