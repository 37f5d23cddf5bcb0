/*
 * Shared execution for relationship modify changes. Applying finds the object by the change id,
 * views its data object as a CORelationshipProxy and sets the change's properties under the
 * change's object type. Validation runs the hub-object check first, and runs the relationship
 * rules from AddCORelationshipExecution only if that passes, so add and modify share those rules.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.CORelationshipProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public abstract class ModifyCORelationshipExecution<REL extends ChangeToModify> extends COChangeExecution<REL> {
    
    @Override
    public boolean applyToRepository(ExecutionContext context, REL change) {
        try {
            MrmRepository repository = context.getRepository();
            String relUid = change.getId();
            QuanotroObjectProvider relObject = repository.findObjectByQuanotroObjectUid(relUid);
            // Subclasses with a different proxy type, such as the hierarchy execution, override
            // this method; other objects make the cast throw uncaught.
            CORelationshipProxy coRelationshipProxy = (CORelationshipProxy)MrmRepository.getDataObject(relObject);
            MrmIntrospector.setProperties(change.getObjectType(), coRelationshipProxy, change.getProperties(), repository);
            return true;
         } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }
        
        return false;
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        ChangeWithProperties changeWithPorperties = (ChangeWithProperties)change;
        if (validateHubObjectExistanceAndCorrectnessIfExists(context, changeWithPorperties)) {
            return AddCORelationshipExecution.validateRelationshipChange(context, changeWithPorperties);
        }
        // The hub-object check failed, so the relationship rules are not evaluated.
        return false;
    }    
}
