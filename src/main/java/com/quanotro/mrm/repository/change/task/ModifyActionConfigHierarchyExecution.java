package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.introspection.ActionConfigHierarchyProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link ModifyActionConfigHierarchy}.
 * 
 */
public class ModifyActionConfigHierarchyExecution
    extends TaskChangeExecution<ModifyActionConfigHierarchy> {

    /**
     * Writes the properties of the change onto a hierarchy of a task action configuration,
     * found by the change id.
     * @return <i>true</i> if the properties are set, <i>false</i> otherwise.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyActionConfigHierarchy change) {
        // Only MrmIntrospectionException is handled here. Any other runtime exception from the
        // lookup or from setProperties reaches the caller instead of becoming false.
        try {
            MrmRepository repository = context.getRepository();
            String objectUid = change.getId();
            QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(objectUid);
            // The cast assumes the uid names the object type of the change; any other type throws
            // ClassCastException, which is not caught.
            ActionConfigHierarchyProxy proxy = (ActionConfigHierarchyProxy) MrmRepository.getDataObject(object);
            // The type name and the cast above must describe the same object. The name picks how
            // the properties are applied; the cast picks the proxy they are applied to.
            MrmIntrospector.setProperties(change.getObjectType(), proxy, change.getProperties(), repository);
            // Reached only when setProperties returns normally.
            return true;
        } catch (MrmIntrospectionException e) {
            // Introspection failure is recorded on the context and reported as false rather than
            // thrown.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
