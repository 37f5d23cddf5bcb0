/*
 * Creates a TaskEntity from the change's properties and adds it as a business entity to the
 * TaskRole whose uid is the change's parent id. Introspection errors are recorded on the context
 * and reported as false.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskEntityProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddTaskEntityExecution extends TaskChangeExecution<AddTaskEntity> {

    public AddTaskEntityExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddTaskEntity change) {
        MrmRepository repository;
        try {
            repository = context.getRepository();

            // The introspector returns a proxy built from the type name and property map, and the
            // entity bean is read from it.
            TaskEntityProxy taskEntityProxy = (TaskEntityProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            TaskEntity taskEntity = taskEntityProxy.getTaskEntity();

            String parentUid = change.getParentId();

            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);

            // The parent must be a TaskRole. Another type throws ClassCastException, which escapes
            // because only introspection errors are caught.
            TaskRole taskRole = (TaskRole) parentObject;
            taskRole.addBusinessEntity(taskEntity);

            return true;
        } catch (MrmIntrospectionException e) {
            // Records the failure for this change and returns false, leaving the role's entities
            // unchanged.
            registerUnexpectedException(context, change, e);
            return false;
        }

    }

}
