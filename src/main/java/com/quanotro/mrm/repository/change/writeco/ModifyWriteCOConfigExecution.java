/*
 * Overrides the inherited modify path for the write configuration: instead of resolving an object
 * by the change's uid, it takes the repository's write configuration directly and writes the
 * change's properties onto its proxy. Introspection failures go to registerUnexpectedException and
 * return false.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.WriteCOConfigProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyWriteCOConfigExecution extends ExecutionToModifyWriteCOObject<ModifyWriteCOConfig> {
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyWriteCOConfig change) {
        try {
            MrmRepository repository = context.getRepository();

            WriteCOConfig config = repository.getWriteCOConfig();
            // The cast expects the configuration's data object to be a WriteCOConfigProxy, which
            // then becomes the target of setProperties.
            WriteCOConfigProxy configProxy = (WriteCOConfigProxy) MrmRepository.getDataObject(config);
            MrmIntrospector.setProperties(change.getObjectType(), configProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
