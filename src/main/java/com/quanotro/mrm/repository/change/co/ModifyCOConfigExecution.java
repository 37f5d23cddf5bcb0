/*
 * Updates the repository's single CO configuration. Instead of a uid lookup, it takes the COConfig
 * from the repository, casts its data object to COConfigProxy, and writes the change's properties
 * through MrmIntrospector. The change id is not read here. An introspection failure is registered
 * on the context and gives false.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.COConfigProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Update existing COConfig information.
 */
public class ModifyCOConfigExecution extends COChangeExecution<ModifyCOConfig> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyCOConfig change) {
        try {
            MrmRepository repository = context.getRepository();
            COConfig coConfig = repository.getCOConfig();
            COConfigProxy configProxy = (COConfigProxy) MrmRepository.getDataObject(coConfig);
            // The object type passed here is always COConfiguration, which comes from
            // ModifyCOConfig.
            MrmIntrospector.setProperties(change.getObjectType(), configProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            // Registering keeps the failure visible on the context, while the caller only sees
            // false.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
