/*
 * Modifies an existing database bundle mapping, found by the change id, by setting the change's
 * properties on its DbBundleMappingProxy. Everything except applying to the repository is
 * inherited from DbResourceBundleExecution.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.introspection.DbBundleMappingProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyDbBundleMappingExecution extends DbResourceBundleExecution<ModifyDbBundleMapping> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyDbBundleMapping change) {
        try {
            MrmRepository repository = context.getRepository();
            QuanotroObjectProvider mappingObject = repository.findObjectByQuanotroObjectUid(change.getId());
            // A non-mapping object behind the id makes the cast throw, and the catch below does
            // not handle it.
            DbBundleMappingProxy proxy = (DbBundleMappingProxy)MrmRepository.getDataObject(mappingObject);
            MrmIntrospector.setProperties(change.getObjectType(), proxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }
        
        // Returned after an introspection failure has been registered on the context.
        return false;
    }
}
