/*
 * Creates a TaskHierarchy from the change's properties and adds it to the TaskRole whose uid is
 * the change's parent id. Introspection errors are recorded on the context and turned into false.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TaskHierarchy;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskHierarchyProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddTaskHierarchyExecution extends TaskChangeExecution<AddTaskHierarchy> {

    public AddTaskHierarchyExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddTaskHierarchy change) {
        MrmRepository repository;
        try {
            repository = context.getRepository();

            // The type name and property map go to the introspector, and the hierarchy bean is
            // read from the returned proxy.
            TaskHierarchyProxy taskHierarchyProxy = (TaskHierarchyProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            TaskHierarchy taskHierarchy  = taskHierarchyProxy.getTaskHierarchy();

            String parentUid = change.getParentId();

            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);

            // The parent must be a TaskRole. Any other type throws ClassCastException, which
            // propagates because only introspection errors are caught.
            TaskRole taskRole = (TaskRole) parentObject; 
            taskRole.addHierarchy(taskHierarchy );
            
            return true;
        } catch (MrmIntrospectionException e) {
            // Records the failure for this change and returns false, so the role's hierarchies are
            // unchanged.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
