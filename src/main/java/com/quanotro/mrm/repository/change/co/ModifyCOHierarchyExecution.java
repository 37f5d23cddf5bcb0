/*
 * Applies a modify change to an existing composite-object hierarchy. The change id locates the
 * repository object, its data object is treated as a COHierarchyProxy, and MrmIntrospector writes
 * the change's properties onto it under the change's object type. Validation runs the inherited
 * check first. Only when that passes and a root property is supplied does it reuse the root check
 * from AddCOHierarchyExecution.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COHierarchyProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Optional;

public class ModifyCOHierarchyExecution extends COChangeExecution<ModifyCOHierarchy> {
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyCOHierarchy change) {
        try {
            MrmRepository repository = context.getRepository();
            String relUid = change.getId();
            QuanotroObjectProvider relObject = repository.findObjectByQuanotroObjectUid(relUid);
            // Only MrmIntrospectionException is caught below, so a failed cast here propagates to
            // the caller instead of returning false.
            COHierarchyProxy coHierarchyProxy = (COHierarchyProxy)MrmRepository.getDataObject(relObject);
            MrmIntrospector.setProperties(change.getObjectType(), coHierarchyProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }
        
        // Reached only when the introspector failed, after the error has been registered on the
        // context.
        return false;
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        if (super.validate(context, change)) {
            ChangeWithProperties changeWithProperties = (ChangeWithProperties) change;
            Optional<String> rootValue = Optional.ofNullable((String) changeWithProperties.getProperty("root"));
            if (!rootValue.isPresent()) {
                return true;
            }
            return AddCOHierarchyExecution.validateCoHierarchyRoot(context, changeWithProperties, rootValue.get());
        }
        return false;
    }
}
