/*
 * Applies a ModifyDbResourceBundles change to the repository's DB bundle configuration. The
 * DbBundleConfig is fetched from the repository, unwrapped to a DbResourceBundlesProxy, and the
 * change's properties are written to it through MrmIntrospector.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.DbResourceBundlesProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Change execution for {@link ModifyDbResourceBundles} changes.
 */
public class ModifyDbResourceBundlesExecution extends DbResourceBundleExecution<ModifyDbResourceBundles> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyDbResourceBundles change) {
        try {
            MrmRepository repository = context.getRepository();
            // The change's id does not select the target here; getDbBundleConfig supplies it
            // directly.
            DbBundleConfig dbBundleConfig = repository.getDbBundleConfig();
            DbResourceBundlesProxy configProxy = (DbResourceBundlesProxy) MrmRepository.getDataObject(dbBundleConfig);
            MrmIntrospector.setProperties(change.getObjectType(), configProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            // An MrmIntrospectionException is registered on the context and reported as failure by
            // returning false.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
