/*
 * Modifies an existing hierarchy relationship by writing the change's properties onto the object
 * found by the change id, viewed as a COHierarchyRelationshipProxy. It keeps the inherited
 * relationship validation and adds the hierarchy check from AddCOHierarchyRelationshipExecution,
 * so add and modify follow the same rules.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.introspection.COHierarchyRelationshipProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyCOHierarchyRelationshipExecution extends ModifyCORelationshipExecution<ModifyCOHierarchyRelationship> {
    
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        if (super.validate(context, change)) {
            // Runs only after the inherited hub-object and relationship checks pass, so all three
            // checks must succeed for the change to be valid.
            return AddCOHierarchyRelationshipExecution.validateCoHierarchyRelationship(context, change);
        }
        return false;
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyCOHierarchyRelationship change) {
        try {
            MrmRepository repository = context.getRepository();
            String relUid = change.getId();
            QuanotroObjectProvider relObject = repository.findObjectByQuanotroObjectUid(relUid);
            // Unlike the parent version, this casts to COHierarchyRelationshipProxy; a data object
            // of another kind throws ClassCastException, which is not caught here.
            COHierarchyRelationshipProxy coRelationshipProxy = (COHierarchyRelationshipProxy)MrmRepository.getDataObject(relObject);
            MrmIntrospector.setProperties(change.getObjectType(), coRelationshipProxy, change.getProperties(), repository);
            return true;
         } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
