/*
 * Applies a ModifyDbResourceBundle change by finding the bundle object through the change's UID,
 * unwrapping its data object as a DbResourceBundleProxy and writing the change's properties onto
 * it through MrmIntrospector. Validation of the proxy is handed to the inherited validateDbBundle.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.introspection.DbResourceBundleProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Change execution for {@link ModifyDbResourceBundle} changes.
 */
public class ModifyDbResourceBundleExecution extends DbResourceBundleExecution<ModifyDbResourceBundle> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyDbResourceBundle change) {
        try {
            MrmRepository repository = context.getRepository();
            QuanotroObjectProvider bundleObject = repository.findObjectByQuanotroObjectUid(change.getId());
            // The cast expects the UID to name a DB resource bundle; any other data object type
            // raises ClassCastException, which the catch below does not handle.
            DbResourceBundleProxy proxy = (DbResourceBundleProxy) MrmRepository.getDataObject(bundleObject);

            MrmIntrospector.setProperties(change.getObjectType(), proxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            // An introspection failure is registered on the context and becomes a false result
            // instead of propagating.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return validateDbBundle(context, (DbResourceBundleProxy) proxy);
    }
}
